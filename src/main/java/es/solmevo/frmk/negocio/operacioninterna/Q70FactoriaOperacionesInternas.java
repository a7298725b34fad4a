package es.solmevo.frmk.negocio.operacioninterna;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.control.arranque.Q70Arrancable;
import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracionServidor;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;

import java.util.HashMap;

/**
 * Esta clase es la responsable de almacenar las operaciones internas que se definan.
 * 
 * 
 * 
 * 
 */
public class Q70FactoriaOperacionesInternas implements Q70Arrancable {

    /**
     * <code>COMPONENTE</code> es el nombre del componente para la gestión de excepciones 
     * 		tanto del framework como del componente que puede tener su fichero de 
     * 		mensajes auxiliar
     */
    private static final String COMPONENTE = "OPERACION_INTERNA";

    /**
     * <code>xmlConfiguracion</code> es el nombre del XML de configuración de operaciones internas.
     */
    private String xmlConfiguracion = null;
    
    /**
     * <code>mappingOperacionesInternas</code> es el HashMap que contiene las operaciones internas configuradas.
     */
    private HashMap mappingOperacionesInternas = null;

    /**
     * <code>operacionesInternas</code> es el HashMap que contendrá los pool de instancias de cada operación interna.
     */
    protected HashMap operacionesInternas = new HashMap();

    /**
     * Devuelve la instancia única de la factoría, creándola y registrándola en el gestor de arranque si aún no
     * existe.
     * 
     * @return la factoría de operaciones internas
     */
    public static Q70FactoriaOperacionesInternas getSingleton() {
        // The single instance is kept as an attribute of the startup manager under the component
        // name. The check and the set are not synchronized, so two concurrent first calls can each
        // create an instance.
        Q70FactoriaOperacionesInternas factoria = (Q70FactoriaOperacionesInternas) Q70GestorArranqueConfiguracionServidor.getAttribute(COMPONENTE);
        if (factoria == null) {
            factoria = new Q70FactoriaOperacionesInternas();
            Q70GestorArranqueConfiguracionServidor.setAttribute(COMPONENTE, factoria);
        }
        return factoria;
    }

    /**
     * Crea esta factoría a través del configurador{@link es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurador}
     * y con el XML pasado como parámetro.
     * 
     * @param xmlPath un parámetro de tipo String.
     * @throws Q70FrameworkException
     */
    public void afterCreate(String xmlPath) throws Q70FrameworkException {
        try {
            this.xmlConfiguracion = xmlPath;
            // Parsing ends in setMappingOperacionesInternas on the singleton, not on this object,
            // so the mapping only reaches this instance if it is that singleton.
            Q70ConfiguradorOperacionesInternas cm = new Q70ConfiguradorOperacionesInternas(xmlPath);
            cm.lanzarConfigurador();
        } catch (Q70FrameworkException e) {
            Q70TrazaInterface traza = Q70Factoria.getTraza();
            if (traza.isTraceActive()) {
                traza.trace(
                    COMPONENTE,
                    Q70TraceLevel.ERROR,
                    "Se ha producido un error en el método afterCreate de la clase Q70FactoriaOperacionesInternas");
            }
            throw new Q70FrameworkException(COMPONENTE, this.getClass().toString(), "afterCreate",
                "Se ha producido un error en el método afterCreate.", e);
        }
    }

    /**
     * No está implementado.
     * {@inheritDoc}
     * @see es.solmevo.frmk.control.arranque.Q70Arrancable#beforeDestroy()
     */
    public void beforeDestroy() {

    }
    
    /**
     * Crea y configura cada operación que le indique el HashMap de configuración en un Pool de instancias.
     * 
     *  
     * 
     * @throws Q70FrameworkException
     */
    public void reConfigure() throws Q70FrameworkException {
        try {
            // Limpiamos el map de OP definidas
            mappingOperacionesInternas.clear();
            mappingOperacionesInternas = null;
            // Limpiamos las instacias de cada OP
            operacionesInternas.clear();
            // The pool is replaced, so instances created from the old configuration are no longer
            // returned and are rebuilt on demand.
            operacionesInternas = new HashMap();
            // Llamamos a afterCreate pasandole el nombre del fichero de configuración
            afterCreate(xmlConfiguracion);
        } catch (Exception e) {
            Q70TrazaInterface traza = Q70Factoria.getTraza();
            if (traza.isTraceActive()) {
                traza.trace(
                    COMPONENTE,
                    Q70TraceLevel.ERROR,
                    "Se ha producido un error en el método reConfigure de la clase Q70FactoriaOperacionesInternas");
            }
            throw new Q70FrameworkException(COMPONENTE, this.getClass().toString(), "reConfigure",
                "Se ha producido un error en el método reConfigure.", e);
        }
    }    

    /**
     * Pide al POOL una operación interna pasándole un oiId.
     * 
     * @param oiId es el Key por el que se identifica una OI
     * @return OperacionInternaBase la OI que se solició
     * @throws Exception si no se encuentra la OI para el oiId indicado
     */
    public Q70OperacionInternaBase getOperacionInterna(String oiId) throws Exception {
        Q70OperacionInternaBase instancia = null;

        try {
            Q70TrazaInterface mng = Q70Factoria.getTraza();
            if (mng.isTraceActive()) {
                mng.trace(COMPONENTE, Q70TraceLevel.DEBUG, "Buscando instancia de OI = " + oiId + " en Pool");
            }

            Q70OperacionInternaConfigBean opInternaConfig = new Q70OperacionInternaConfigBean();

            // The bean created just above is discarded. An unknown oiId is only traced; the next
            // line then throws NullPointerException, which is wrapped as
            // Q70OperacionInternaException.
            opInternaConfig = (Q70OperacionInternaConfigBean) this.mappingOperacionesInternas.get(oiId);
            if (null == opInternaConfig) {
                if (mng.isTraceActive()) {
                    mng.trace(COMPONENTE, Q70TraceLevel.ERROR, "Error al recuperar la configuración de la OI con ID="
                        + oiId + ". Asegurese de haberla declarado en el configuracionOI.xml");
                }
            }

            Object instanceOperacionInterna = null;
            // De la op saco el nombre de la clase
            String nombreClase = opInternaConfig.getOiClase();
            String strKey = opInternaConfig.getOiId();
            Object classOperacionInterna = null;
            // The pool is keyed by the configured oiId. An empty or blank id makes the method
            // return null rather than throw.
            if (null == strKey || 0 == strKey.trim().length()) {
                if (mng.isTraceActive()) {
                    mng.trace(COMPONENTE, Q70TraceLevel.ERROR,
                        "Error al recuperar la Clase implementadora de OI. Asegurese de haberla declarado "
                            + "en el configuracionOI.xml");
                }
                return instancia;
            }

            // Si no existe instancia de la OI creamos una y la añadimos al pool
            if (mng.isTraceActive()) {
                mng.trace(COMPONENTE, Q70TraceLevel.DEBUG, "Buscando clase implementadora de OI = " + strKey);
            }

            // Locks the pool so that two threads asking for the same oiId get one shared instance.
            // Each OI is created once and reused, so implementations must tolerate concurrent
            // calls.
            synchronized (operacionesInternas) {
                classOperacionInterna = operacionesInternas.get(strKey);

                if (null == classOperacionInterna) {
                    try {
                        // Crear instancia de la OI (clase Implementadora).
                        if (mng.isTraceActive()) {
                            mng.trace(COMPONENTE, Q70TraceLevel.INFO, "Creando nueva instancia de OI");
                        }
                        instancia = (Q70OperacionInternaBase) applicationInstance(nombreClase);
                        if (mng.isTraceActive()) {
                            mng.trace(COMPONENTE, Q70TraceLevel.INFO, "Configurando la nueva instancia de OI");
                        }
                        // The instance is configured before it goes into the pool, so a failure
                        // here leaves nothing pooled and the next call tries again.
                        instancia.setConfiguracion(opInternaConfig);
                    } catch (Exception e) {
                        if (mng.isTraceActive()) {
                            mng.trace(COMPONENTE, Q70TraceLevel.INFO, "Error en la creación de nueva instancia de OI");
                        }
                        throw e;
                    }
                    // Depositar instancia en pool
                    operacionesInternas.put(strKey, instancia);
                    if (mng.isTraceActive()) {
                        mng.trace(COMPONENTE, Q70TraceLevel.INFO, "Nueva instancia de OI depositada en Pool");
                    }
                } else {
                    if (mng.isTraceActive()) {
                        mng.trace(COMPONENTE, Q70TraceLevel.INFO, "Devolviendo una instancia de OI existente en Pool");
                    }
                    instancia = (Q70OperacionInternaBase) classOperacionInterna;
                }
            }
        } catch (Exception e) {
            throw new Q70OperacionInternaException(this.getClass().toString(), "getOperacionInterna",
                "Excepción al crear/recuperar una instancia de OI", e);
        }
        return instancia;
    }

    /**
     * Crea una instancia del nombre de la clase que se le pase como parámetro.
     * 
     * @param className un parámetro de tipo String.
     * @return el valor obtenido como Object
     * @throws ClassNotFoundException
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    private static Object applicationInstance(final String className) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        final Class appClass = applicationClass(className);
        // Requires a public no-argument constructor; a class that does not extend
        // Q70OperacionInternaBase fails with ClassCastException in the caller.
        return appClass.newInstance();
    }

    /**
     * Crea un objeto Class a partir de un ClassLoader obtente con el nombre de la clase que se le pasa como parámetro.
     * 
     * @param className un parámetro de tipo String.
     * @return el valor obtenido como Class
     * @throws ClassNotFoundException
     */
    private static Class applicationClass(final String className) throws ClassNotFoundException {
        // The thread context loader is preferred so application classes can be found, with this
        // class's own loader as the fallback when none is set.
        ClassLoader theLoader = Thread.currentThread().getContextClassLoader();
        if (theLoader == null) {
            theLoader = Q70FactoriaOperacionesInternas.class.getClassLoader();
        }
        return theLoader.loadClass(className);
    }

    /**
     * Establece los valores contenidos en la configuración de las OI en el atributo <code>mappingOperacionesInternas</code> de esta clase.
     * 
     * @param moi es el HashMap que contiene las operaciones internas configuradas.
     */
    protected void setMappingOperacionesInternas(HashMap moi) {
        mappingOperacionesInternas = moi;
    }
}
