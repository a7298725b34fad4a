/*
 * Base of the tracing service. It keeps a log configuration, builds the log through the factory in
 * inicializar, and parses the CONDICION property once into a postfix token list. Each trace call
 * evaluates that condition against the common data plus COMPONENTE and NIVEL, and if it passes,
 * logs a message with those fields. The subclass must set the lock first. setConfiguracionLog and
 * inicializar must then run, both with the lock held, before trace, which uses the log directly.
 * destruir runs liberar, then the subclass hook, then reactivates the lock.
 */
package es.solmevo.frmk.infraestructura.traza;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.control.excepciones.Q70GestorDeExcepcionesServidor;
import es.solmevo.frmk.infraestructura.logs.base.Q70ConfiguracionLog;
import es.solmevo.frmk.infraestructura.logs.base.Q70LogInterno;
import es.solmevo.frmk.infraestructura.logs.base.Q70Mensaje;
import es.solmevo.frmk.infraestructura.logs.base.impl.Q70FactoriaLogImpl;
import es.solmevo.frmk.infraestructura.logs.base.impl.Q70GestorDatosComunesImpl;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70GestorDatosComunes;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70Log;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70LogFactory;
import es.solmevo.frmk.infraestructura.utilidades.concurrencia.Q70Lock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;


public abstract class Q70TrazaBase implements Q70TrazaServidorInterface {

	/**
	 * Component name used in exceptions and in the error trace written by destruir.
	 */
	static final String componente = "TRAZAS ";

	private Q70LogFactory logFactory = new Q70FactoriaLogImpl();
	/**
	 * The same manager is handed to the log factory and read by evaluateCondition, so the
	 * condition sees the same common data the log uses.
	 */
	private Q70GestorDatosComunes commonDataManager = new Q70GestorDatosComunesImpl();

	private Q70Log log;
    private Q70ConfiguracionLog conf = null;
    /**
     * Null until parseCondition runs; null or empty lets every message through.
     */
    private ArrayList postFixCondition;
	/**
	 * Must be set, as the subclass constructor does, before any method that calls getLock.
	 */
	private Q70Lock lock = null;
	protected Q70Lock getLock() {
		return lock;
	}
	protected void setLock(Q70Lock lock) {
		this.lock = lock;
	}
    /**
     * Holds the lock's critical zone only while fetching the reference; the finally releases it on
     * every path.
     */
    public Q70GestorDatosComunes getCommonDataManager(){
		getLock().entradaZonaCritica();
        try {
            return commonDataManager;
        } catch (RuntimeException e) {
            throw e;
        } finally {
			getLock().salidaZonaCritica();
		}
    }

	/**
	 * Needs the log created by inicializar.
	 */
	protected void flushPendingMessages() {
		log.flush();
	}

    /**
     * Fails unless the lock is held. Builds the log and then parses the condition, so a bad
     * CONDICION leaves the log assigned but the call failing.
     */
    public void inicializar() throws Q70FrameworkException {
		if (!getLock().isBloqueo()) {
			throw new Q70FrameworkException(componente, getClass().toString(), "inicializar", "Se ha entrado por un método que necesita que el bloqueo del componente esté activo.", null);
		}

        if (Q70LogInterno.isEnabled()) {
            Q70LogInterno.log(
                "inicializar called: \n        configuracion= " +
                getConfiguracionLog());
        }
        try {
            // The name comes from getNombreTraza, so with CODIGO_APLICACION "APP" the base class
            // asks for "TRACERAPP".
            log = logFactory.getLog(getNombreTraza(getConfiguracionLog()), getConfiguracionLog(),
                                    commonDataManager, getLock());
            parseCondition();
        } catch (Q70FrameworkException e) {
        	throw new Q70FrameworkException("TRACER", getClass().toString(), "inicializar", "Se ha producido un error en el método inicializar.", e);
        }
    }

    /**
     * Appends the application code to "TRACER"; if the property is absent, StringBuffer appends
     * the text "null".
     */
    protected String getNombreTraza(Q70ConfiguracionLog l){
        return new StringBuffer("TRACER").append(l.getProperty("CODIGO_APLICACION")).toString();
    }

    /**
     * Fails unless the lock is held; otherwise flushes any messages the log still holds.
     */
    public void liberar() throws Q70FrameworkException{
		if (!getLock().isBloqueo()) {
			throw new Q70FrameworkException("trazas", getClass().toString(), "liberar", "Se ha entrado por un método que necesita que el bloqueo del componente esté activo.", null);
		}
		flushPendingMessages();
        if (Q70LogInterno.isEnabled()) Q70LogInterno.log("liberar called");
    }

    /**
     * Subclass hook that destruir runs between liberar and activar.
     */
    protected abstract void doDestruir();

    /**
     * Builds a fresh variable map on each call. Common data is copied first, so COMPONENTE and
     * NIVEL overwrite any common entries with the same names. Evaluator errors are wrapped in
     * Q70FrameworkException.
     */
    private boolean evaluateCondition(String componente, String nivel)
    throws Q70FrameworkException
    {
        if (postFixCondition==null || postFixCondition.size()==0)
            return true;
        Q70EvaluadorCondicion evaluador=new Q70EvaluadorCondicion();
        HashMap variables=new HashMap();
        Map commonData = commonDataManager.getDataMap();
        if (commonData!=null) variables.putAll(commonData);
        variables.put("COMPONENTE", componente);
        variables.put("NIVEL", nivel);
        evaluador.setVariables(variables);
        try
        {
            return evaluador.evaluateBoolExpr(postFixCondition);
        } catch(Q70ExcepcionEvaluadorCondicion e)
        {
            if (Q70LogInterno.isEnabled())
                Q70LogInterno.log("Error al evaluar la expresión de activación. "+e.getMessage());
            throw new Q70FrameworkException("TRACER", getClass().toString(), "evaluateCondition", "Se ha producido un error en el método evaluateCondition.", e);
        }
    }
    /**
     * Gives the parser the CONDICION text and the list of allowed variable names, then stores the
     * resulting postfix tokens for evaluateCondition.
     */
    private void parseCondition() throws Q70FrameworkException
    {
        Q70AnalizadorCondicion parser = new Q70AnalizadorCondicion();
        parser.setCondition(getConfiguracionLog().getProperty("CONDICION"));
        // ATRIBUTOS_GENERICOS must be present, since trim() is called on it. Column sizes are
        // dropped and COMPONENTE and NIVEL are always appended, e.g. "A(15),B" becomes
        // "A,B,COMPONENTE,NIVEL" and "" becomes "COMPONENTE,NIVEL".
        String nombres_atributos = (getConfiguracionLog().getProperty("ATRIBUTOS_GENERICOS")).trim().replaceAll("\\([^)]*\\)", "");
        if (!nombres_atributos.equals("")) nombres_atributos = nombres_atributos.concat(",");
        nombres_atributos = nombres_atributos.concat("COMPONENTE,NIVEL");
        parser.setVariableNames(nombres_atributos);
        try
        {
            parser.parseBoolExpr();
            postFixCondition = parser.getParsedCondition();
        } catch (Q70ExcepcionAnalizadorCondicion e)
        {
        	Q70LogInterno.log(e.getMessage());
            throw new Q70FrameworkException("TRACER", getClass().toString(), "parseCondition", "Se ha producido un error en el método parseCondition.", e);
        }
    }

    /**
     * Returns false, with a message on standard error, when inicializar has not yet created the
     * log.
     */
    public boolean isTraceActive() {
		if (null == log) {
			System.err.println("Error. El servicio de traza no está disponible. Debe configurarse antes de ser utilizado.");
			return false;
		}
		return log.isEnabled();
	}

	/**
	 * A null level is treated as DEBUG. log.isEnabled runs outside the try, so the log must exist.
	 * Failures in evaluation or logging are printed and handed to the server exception manager
	 * instead of reaching the caller.
	 */
	public void trace(String componente, Q70TraceLevel level, String mensaje) {
		if (null == level) level = Q70TraceLevel.DEBUG;
		if (log.isEnabled())
			try {
                if (evaluateCondition(componente, level.toString())) {
                    Q70Mensaje msg=new Q70Mensaje();
                    msg.put("COMPONENTE", componente);
                    msg.put("NIVEL", level.toString());
                    msg.put("MENSAJE", mensaje);

                    log.log(msg);
                }
			} catch (Exception e) {
				System.out.println("Se ha producido un error en el método trace de la clase Q70TrazaBase."+"La excepción es: " +e.getMessage());
				Q70GestorDeExcepcionesServidor.getSingleton().recogerThrowable(new Q70FrameworkException("TRACER", getClass().toString(), "trace", "Se ha producido un error en el método trace.",e));
			}
	}

    /**
     * Delegates to the lock.
     */
    public void activar() {
        getLock().activar();
    }

    public void suspender() throws Q70FrameworkException {
    	try {
    		getLock().suspender();
		} catch (Q70FrameworkException e) {
			Q70LogInterno.log("\nSe ha producido un error en el método suspender de la clase Q70TrazaBase.\n");
			throw new Q70FrameworkException("TRACER", getClass().toString(), "suspender", "Se ha producido un error en el método suspender.", e);
		}
    }

    /**
     * Any Throwable from the three steps, including liberar refusing because the lock is not held,
     * is traced at ERROR through the factory's tracer when it is active. It is then rethrown
     * wrapped.
     */
    public void destruir() throws Q70FrameworkException {
		try {
			liberar();
			doDestruir();
			activar();
		} catch (Throwable e) {
			Q70TrazaInterface traza = Q70Factoria.getTraza();
			if (traza.isTraceActive()) traza.trace(componente, Q70TraceLevel.ERROR, "Se ha producido un error en el método destruir de la clase Q70TrazaBase");
			throw new Q70FrameworkException(componente, getClass().toString(), "destruir", "Se ha producido un error en el método destruir.", e);
		}
    }

    public Q70ConfiguracionLog getConfiguracionLog() {
        return conf;
    }

    /**
     * Must run with the lock held and before inicializar, which reads this configuration.
     */
    public void setConfiguracionLog(Q70ConfiguracionLog conf) throws Q70FrameworkException {
		if (!getLock().isBloqueo()) {
		throw new Q70FrameworkException("trazas", getClass().toString(), "setConfiguracionLog", "Se ha entrado por un método que necesita que el bloqueo del componente esté activo.", null);
		}
        this.conf = conf;
    }

}
