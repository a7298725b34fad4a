package es.solmevo.frmk.infraestructura.logs.base;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.logs.base.impl.Q70FactoriaLogImpl;
import es.solmevo.frmk.infraestructura.logs.base.impl.Q70GestorDatosComunesImpl;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70GestorDatosComunes;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70Log;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70LogFactory;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70LogFlushable;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70LogServidorInterface;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;
import es.solmevo.frmk.infraestructura.utilidades.concurrencia.Q70Lock;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Clase base que da una funcionalidad común al gestor de logs tanto servidor como del cliente. 
 * Proporciona implementaciones de métodos comunes a ambos tipos de gestores de logs.
 */
public abstract class Q70GestorLogsBase implements Q70LogServidorInterface {

    /**
     * Implementación que nos proporciona los logs solicitados.
     */
    private Q70LogFactory logFactory = new Q70FactoriaLogImpl();

    /**
     * Bean para gestionar la obtención y establecimiento de los datos comunes de la operación en sistema.
     */
    private Q70GestorDatosComunes commonDataManager = new Q70GestorDatosComunesImpl();

    /**
     * Estructura que almacenará los logs que se creen.
     */
    private HashMap logs = new HashMap();

    /**
     * Objeto que almacenará la configuración de los logs.
     */
    private Q70ConfiguracionLogs configuracionLogs = null;

    /**
     * Implementación de un bloqueo. 
     */
    private Q70Lock lock = null;

    /**
     * Recupera el bloqueo del gestor.
     * @return bloqueo.
     */
    protected Q70Lock getLock() {
        return lock;
    }

    /**
     * Asigna el parámetro de bloqueo.
     * 
     * @param lock
     *        Bloqueo.
     */
    protected void setLock(Q70Lock lock) {
        this.lock = lock;
    }

    /**
     * Recupera commonDataManager. commonDataManager es el gestor para la obtención de la información del bean de datos comunes.
     * 
     * @return commonDataManager.
     */
    public Q70GestorDatosComunes getCommonDataManager() {
        // The lock is entered before the try, so salidaZonaCritica in the finally runs only after
        // a successful entry. The RuntimeException catch rethrows unchanged and does not alter
        // behaviour.
        getLock().entradaZonaCritica();
        try {
            return commonDataManager;
        } catch (RuntimeException re) {
            throw re;
        } finally {
            getLock().salidaZonaCritica();
        }
    }

    /**
     * Recupera el log con el nombre logName.
     * 
     * @param logName
     *        Nombre identificador del log.
     * @return Objeto log.
     */
    public Object getLog(String logName) {
        // Returns null for a name that was never registered. The value is whatever getTipoLog
        // produced for that name, so callers must cast it themselves.
        getLock().entradaZonaCritica();
        try {
            return logs.get(logName);
        } catch (RuntimeException re) {
            throw re;
        } finally {
            getLock().salidaZonaCritica();
        }
    }

    /**
     * Vuelca los mensajes pendientes en los diferentes logs. 
     */
    protected void flushPendingMessages() {
        // This method takes no lock itself and relies on callers such as liberar having checked
        // it. Every value in logs must implement Q70LogFlushable, or the cast below throws
        // ClassCastException.
        Iterator todosLosLogs = logs.values().iterator();
        Q70LogFlushable log = null;

        while (todosLosLogs.hasNext()) {
            log = (Q70LogFlushable) todosLosLogs.next();
            log.flush();
        }
    }

    /**
     * Método de inicialización del gestor.
     * 
     * @throws Q70FrameworkException
     *         Excepción del framework.
     */
    public void inicializar() throws Q70FrameworkException {
        // Initialization is refused unless the component lock is active. The check runs before any
        // configuration is read.
        if (!getLock().isBloqueo()) {
            throw new Q70FrameworkException("LOGGER", this.getClass().toString(), "inicializar", "Se ha entrado por un método que necesita que el bloqueo del componente esté activo.", null);
        }
        if (Q70LogInterno.isEnabled()) {
            Q70LogInterno.log("inicializar called: \n        configuracion= " + getConfiguracionLogs());
        }

        String logName = null;
        Q70Log logInterno = null;
        // setConfiguracionLogs must have been called first; otherwise getConfiguracionLogs returns
        // null here.
        Iterator todosLosLogs = getConfiguracionLogs().getLogs();
        while (todosLosLogs.hasNext()) {
            try {
                logName = (String) todosLosLogs.next();
                // Any failure stops the loop and is rethrown wrapped. Logs registered in earlier
                // iterations stay in the map.
                logInterno = logFactory.getLog(getNombreLog(logName, getConfiguracionLogs()), getConfiguracionLogs().getConfiguracion(logName), commonDataManager, getLock());
                // A repeated name replaces the earlier entry.
                logs.put(logName, getTipoLog(logName, logInterno));
            } catch (Exception e) {
                throw new Q70FrameworkException("TRACER", this.getClass().toString(), "inicializar", "Se ha producido un error en el método inicializar.", e);
            }
        }
    }

    /**
     * Devuelve el tipo de log en función del tipo de gestor que sea (servidor o cliente).
     * 
     * @param nombreLog
     *        El nombre del log a configurar.
     * @param log
     *        El objeto que gestiona el log.
     * @return Tipo de log específico.
     */
    protected abstract Object getTipoLog(String nombreLog, Q70Log log);

    /**
     * Recupera el nombre del log. Formado por el nombre del log más el código de la aplicación.
     * 
     * @param nombreLog
     *        Nombre del gestor de log.
     * @param config
     *        El bean con la configuración de los logs.
     * @return El nombre del log
     */
    protected String getNombreLog(String nombreLog, Q70ConfiguracionLogs config) {
        // This uses getConfiguracionLogs() rather than config. Example: LOG_ACCESOS with
        // CODIGO_APLICACION ABC gives LOG_ACCESOSABC. A missing property is appended as the text
        // null.
        return new StringBuffer().append(nombreLog).append(getConfiguracionLogs().getConfiguracion(nombreLog).getProperty("CODIGO_APLICACION")).toString();
    }

    /**
     * Libera el lock del sistema enviado los mensajes pendientes de información.
     * 
     * @throws Q70FrameworkException
     *         Error en tiempo de ejecución.
     */
    public void liberar() throws Q70FrameworkException {
        if (!getLock().isBloqueo()) {
            throw new Q70FrameworkException("LOGGER", this.getClass().toString(), "liberar", "Se ha entrado por un método que necesita que el bloqueo del componente esté activo.", null);
        }
        // Pending messages are flushed before the internal trace line, and only after the lock
        // check passes.
        flushPendingMessages();
        if (Q70LogInterno.isEnabled()) {
            Q70LogInterno.log("liberar called");
        }
    }

    /**
     * Destruye el gestor.
     */
    protected abstract void doDestruir();

    /**
     * Activa el bloqueo del componente.
     */
    public void activar() {
        getLock().activar();
    }

    /**
     * Suspende el componente mediante su bloqueo.
     * 
     * @throws Q70FrameworkException
     *         Error al suspender.
     */
    public void suspender() throws Q70FrameworkException {
        try {
            getLock().suspender();
        } catch (Exception e) {
            Q70LogInterno.log("\nERROR!!! Se ha producido un error en el método suspender de la clase Q70GestorLogsBase.\n");
            throw new Q70FrameworkException("LOGS", this.getClass().toString(), "suspender", "Se ha producido un error en el método suspender.", e);
        }
    }

    /**
     * Libera los mensajes pendientes, destruye el gestor y vuelve a activar el bloqueo.
     * 
     * @throws Q70FrameworkException
     *         Error al destruir.
     */
    public void destruir() throws Q70FrameworkException {
        try {
            // The order matters: liberar needs the lock still active and flushes first, then the
            // subclass tears down, and only then is the lock reactivated. If an earlier step
            // fails, the later ones are skipped.
            liberar();
            doDestruir();
            activar();
        } catch (Throwable e) {
            // Any Throwable, including Errors, is traced and then rethrown wrapped as
            // Q70FrameworkException.
            Q70TrazaInterface traza = Q70Factoria.getTraza();
            if (traza.isTraceActive()) {
                traza.trace("LOGGER", Q70TraceLevel.ERROR, "Se ha producido un error en el método destruir de la clase Q70GestorLogsBase");
            }
            throw new Q70FrameworkException("LOGGER", this.getClass().toString(), "destruir", "Se ha producido un error en el método destruir.", e);
        }
    }

    /**
     * Recupera la configuración de los logs.
     * 
     * @return la configuración de los logs.
     */
    public Q70ConfiguracionLogs getConfiguracionLogs() {
        return configuracionLogs;
    }

    /**
     * Establece la configuración de los logs.
     * 
     * @param configuracionLogs
     *        La configuración de los logs.
     * @throws Q70FrameworkException
     *         Excepción del framework.
     */
    public void setConfiguracionLogs(Q70ConfiguracionLogs configuracionLogs) throws Q70FrameworkException {
        // The configuration can only be replaced while the component lock is active.
        if (!getLock().isBloqueo()) {
            throw new Q70FrameworkException("LOGGER", this.getClass().toString(), "liberar", "Se ha entrado por un método que necesita que el bloqueo del componente esté activo.", null);
        }
        this.configuracionLogs = configuracionLogs;
    }
}
