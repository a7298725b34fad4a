/*
 * Stores shared framework components in two levels of maps: an outer synchronized map from the key
 * Class to an inner synchronized map, and each inner map from a component name to its object.
 * Setters resolve the key and store through putComponente, and getters read through getComponente.
 * The mail, SMS, trace and log getters fall back to server singletons when nothing is found.
 * setAplicacionCode and removeAplicacion keep a per-key deployment counter as a decimal string,
 * and the key's whole inner map is dropped when that counter returns to zero.
 */
package es.solmevo.frmk;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.control.excepciones.Q70GestorDeExcepcionesServidor;
import es.solmevo.frmk.infraestructura.logs.accesos.Q70LogAccesosInterface;
import es.solmevo.frmk.infraestructura.logs.base.Q70GestorLogsServidor;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70LogServidorInterface;
import es.solmevo.frmk.infraestructura.logs.conectores.Q70LogConectoresInterface;
import es.solmevo.frmk.infraestructura.logs.incidencias.Q70LogIncidenciasInterface;
import es.solmevo.frmk.infraestructura.logs.navegacion.Q70LogNavegacionInterface;
import es.solmevo.frmk.infraestructura.logs.transacciones.Q70LogTransaccionesInterface;
import es.solmevo.frmk.infraestructura.mail.Q70GestorMailInterface;
import es.solmevo.frmk.infraestructura.mail.Q70GestorMailServidor;
import es.solmevo.frmk.infraestructura.poolCache.Q70GestorCacheInterface;
import es.solmevo.frmk.infraestructura.sms.Q70GestorSMSInterface;
import es.solmevo.frmk.infraestructura.sms.Q70GestorSMSServidor;
import es.solmevo.frmk.infraestructura.tablas.Q70GestorTablasCodigosInterface;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaServidor;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Registry of shared components kept per application. Each application is keyed by the Class
 * object "es.solmevo.frmk.Q70FactoriaKey" as loaded through the thread context class loader, so every
 * loader that sees its own copy of that class gets its own map of components.
 */
public class Q70Factoria {
    /**
     * Individual get and put calls are synchronized by the wrapper, but creating an inner map only
     * when it is missing is a compound step that putComponente guards with the class lock.
     */
    private static Map mapaDeClasesDeAplicacion = Collections.synchronizedMap(new HashMap(11));

    private static String CTE_ID_APLICACION = "codAplicacion";
    /**
     * Inner-map name under which the deployment counter is stored as a decimal string such as "2".
     */
    private static String CTE_ID_CONTADOR = "contadorWarDesplegados";
    /**
     * Shared by all keys; setAplicacionCode adds to it and removeAplicacion removes from it.
     */
    private static Collection listaAplicaciones = new HashSet();
    private static String COMPONENTE = "FACTORIA";

     /**
      * Filled lazily by the error path of getClassKey through cargarClase.
      */
     static Class claseQ70Factoria;

    /**
     * Unlike the mail or trace getters, there is no fallback here: the result is null when nothing
     * was stored under "TBLCOD" for the current key.
     */
    public static Q70GestorTablasCodigosInterface getGestorTablasCodigos() {
        return (Q70GestorTablasCodigosInterface) getComponente(getClassKey(),
                "TBLCOD");
    }

    public static void setGestorTablasCodigos(Object componente) {
        putComponente(componente, getClassKey(), "TBLCOD");
    }

    public static Q70GestorCacheInterface getGestorCache() {
        return (Q70GestorCacheInterface) getComponente(getClassKey(), "CACHE");
    }

    public static void setGestorCache(Object componente) {
        putComponente(componente, getClassKey(), "CACHE");
    }

    /**
     * When the key class cannot be loaded, or nothing is stored under "gestorMail",
     * Q70GestorMailServidor's singleton is returned in its place.
     */
    public static Q70GestorMailInterface getGestorMail() {
        Object componente = null;
        Class prueba;
        try {
            prueba = doClassForNameKey();
        } catch (ClassNotFoundException cge) {
            return Q70GestorMailServidor.getSingleton();
        }
        componente = getComponente(prueba, "gestorMail");

        if (componente == null) {
            return Q70GestorMailServidor.getSingleton();
        }

        return (Q70GestorMailInterface) componente;
    }

    public static void setGestorMail(Object componente) {
        putComponente(componente, getClassKey(), "gestorMail");
    }

    /**
     * Same fallback rule as getGestorMail, using the SMS server singleton.
     */
    public static Q70GestorSMSInterface getGestorSMS() {
        Object componente = null;
        Class prueba;

        try {
            prueba = doClassForNameKey();
        } catch (ClassNotFoundException cge) {
            return Q70GestorSMSServidor.getSingleton();
        }
        componente = getComponente(prueba, "gestorSMS");

        if (componente == null) {
            return Q70GestorSMSServidor.getSingleton();
        }

        return (Q70GestorSMSInterface) componente;
    }

    public static void setGestorSMS(Object componente) {
        putComponente(componente, getClassKey(), "gestorSMS");
    }

    /**
     * Same fallback rule, so trace calls still work for code running without a registered tracer.
     */
    public static Q70TrazaInterface getTraza() {
        Object trazaAEsclavizar = null;
        Class prueba;

        try {
            prueba = doClassForNameKey();
        } catch (ClassNotFoundException cge) {
            return Q70TrazaServidor.getSingleton();
        }

        trazaAEsclavizar = getComponente(prueba, "TRACER");

        if (trazaAEsclavizar == null) {
            return Q70TrazaServidor.getSingleton();
        }

        return (Q70TrazaInterface) trazaAEsclavizar;
    }

    public static void setTraza(Object componente) {
        putComponente(componente, getClassKey(), "TRACER");
    }

     public static void setGestorLogs(Object componente) {
        putComponente(componente, getClassKey(), "LOGGER");
    }

    /**
     * Resolves the log manager for the five log getters below, using the same fallback rule as
     * getTraza.
     */
    protected static Q70LogServidorInterface getGestorLogs() {
        Object trazaAEsclavizar = null;
        Class prueba;

        try {
            prueba = doClassForNameKey();
        } catch (ClassNotFoundException cge) {
            return Q70GestorLogsServidor.getSingleton();
        }

        trazaAEsclavizar = getComponente(prueba, "LOGGER");

        if (trazaAEsclavizar == null) {
            return Q70GestorLogsServidor.getSingleton();
        }

        return (Q70LogServidorInterface) trazaAEsclavizar;
    }

    /**
     * Each named log is looked up in whichever manager getGestorLogs resolves, either the
     * registered one or the server singleton.
     */
    public static Q70LogAccesosInterface getLogAccesos() {
        return (Q70LogAccesosInterface) getGestorLogs().getLog("LOG_ACCESOS");
    }

    public static Q70LogIncidenciasInterface getLogIncidencias() {
        return (Q70LogIncidenciasInterface) getGestorLogs().getLog(
                "LOG_INCIDENCIAS");
    }

    public static Q70LogNavegacionInterface getLogNavegacion() {
        return (Q70LogNavegacionInterface) getGestorLogs()
                                                    .getLog("LOG_NAVEGACION");
    }

    public static Q70LogTransaccionesInterface getLogTransacciones() {
        return (Q70LogTransaccionesInterface) getGestorLogs()
                                                       .getLog("LOG_TRANSACCIONES");
    }

    public static Q70LogConectoresInterface getLogConectores() {
        return (Q70LogConectoresInterface) getGestorLogs()
                                                      .getLog("LOG_CONECTORES");
    }

    /**
     * A key that has no inner map yet reads as "no component", so no inner map is ever created on
     * a read.
     */
    private static Object getComponente(Class aplicacionDummy, String nombreComp) {
        if (null == getMapaAplicaciones(aplicacionDummy)) {
            return null;
        }

        return getMapaAplicaciones(aplicacionDummy).get(nombreComp);
    }

    private static Map getMapaAplicaciones(Class aplicacionDummy) {
        return (Map) mapaDeClasesDeAplicacion.get(aplicacionDummy);
    }

    /**
     * Synchronized so that two first puts for the same key cannot each create an inner map, which
     * would let one of them replace the other's entries.
     */
    private static synchronized void putComponente(Object componente, Class dummy,
        String clave) {
        Map mapaDatosGlobalesPorAplicacion = (Map) mapaDeClasesDeAplicacion.get(dummy);

        if (mapaDatosGlobalesPorAplicacion == null) {
            mapaDatosGlobalesPorAplicacion = Collections.synchronizedMap(new HashMap(5));
            mapaDeClasesDeAplicacion.put(dummy,
                mapaDatosGlobalesPorAplicacion);
        }

        mapaDatosGlobalesPorAplicacion.put(clave, componente);
    }

    /**
     * On failure the error goes to the server exception manager with this class's name, and the
     * method returns null.
     */
    private static Class getClassKey() {
        Class claseKey = null;

        try {
            claseKey = doClassForNameKey();
        } catch (ClassNotFoundException cge) {
            Q70GestorDeExcepcionesServidor.getSingleton()
                                                    .recogerThrowable(new Q70FrameworkException(
                    COMPONENTE,
                    (( claseQ70Factoria== null)?( claseQ70Factoria= cargarClase(
                     "es.solmevo.frmk.Q70Factoria")):  claseQ70Factoria).getName(), "getClassKey",
                    "Se ha producido un error en el método getClassKey.", cge));
        }

        return claseKey;
    }

    /**
     * Passing false to Class.forName locates the key class without running its static
     * initializers.
     */
    private static Class doClassForNameKey()
        throws ClassNotFoundException {
        return Class.forName("es.solmevo.frmk.Q70FactoriaKey", false,
            Thread.currentThread().getContextClassLoader());
    }

    /**
     * Example: on the first call no counter is stored, so new Integer(null) throws and the call is
     * traced at DEBUG; the finally block then raises 0 to 1 and stores "1". A second call reads
     * "1" and stores "2".
     */
    public static void setAplicacionCode(String codigo) {
        Class componenteClase = getClassKey();
        String contador = "0";
        int contadorCalculado = 0;
        putComponente(codigo, componenteClase, CTE_ID_APLICACION);

        try {
            contador = (String) getComponente(componenteClase, CTE_ID_CONTADOR);
            contadorCalculado = new Integer(contador).intValue();
        } catch (Throwable e) {
            Q70TrazaInterface traza = Q70Factoria.getTraza();

            if (traza.isTraceActive()) {
                traza.trace(COMPONENTE, Q70TraceLevel.DEBUG,
                    "Pasa por primera vez por el método setAplicacionCode de la clase Q70Factoria para la aplicación " +
                    codigo);
            }
        } finally {
            // Done in finally so that the count and the list entry are updated whether or not the
            // stored counter could be parsed.
            contadorCalculado++;
            putComponente(String.valueOf(contadorCalculado), componenteClase,
                CTE_ID_CONTADOR);
            listaAplicaciones.add(codigo);
        }
    }

    /**
     * Returns the shared set itself, so callers see later additions and removals.
     */
    public static Collection getListaDeAplicaciones() {
        return listaAplicaciones;
    }

    public static String getAplicacionCode() {
        return (String) getComponente(getClassKey(), CTE_ID_APLICACION);
    }

    /**
     * Undoes one setAplicacionCode. From "2" the counter only drops to "1". From "1" it reaches 0,
     * so the code is removed from the list and the key's inner map is cleared and dropped; the
     * code is read before the clear because the clear erases it.
     */
    public static void removeAplicacion() {
        Class claseKeyLocal = getClassKey();
        int contadorCalculadoLocal;

        String contador = (String) getComponente(claseKeyLocal, CTE_ID_CONTADOR);
        contadorCalculadoLocal = new Integer(contador).intValue();
        contadorCalculadoLocal--;
        putComponente(String.valueOf(contadorCalculadoLocal), claseKeyLocal,
            CTE_ID_CONTADOR);

        contador = (String) getComponente(getClassKey(), CTE_ID_CONTADOR);
        contadorCalculadoLocal = new Integer(contador).intValue();

        if (0 == contadorCalculadoLocal) {
            listaAplicaciones.remove(getAplicacionCode());
            getMapaAplicaciones(claseKeyLocal).clear();
            mapaDeClasesDeAplicacion.remove(claseKeyLocal);
        }
    }

    /**
     * True only when the thread context class loader can find the key class.
     */
    public static boolean isFactoriaKey() {
        boolean isFactoriaKey = false;

        try {
            doClassForNameKey();
            isFactoriaKey = true;
        } catch (ClassNotFoundException cge) {
            isFactoriaKey = false;
        }

        return isFactoriaKey;
    }

    /**
     * A missing class is turned into a NoClassDefFoundError with the original exception as its
     * cause.
     */
    static Class cargarClase(String falloCnfe) {
    try {
      try {
        return Class.forName(falloCnfe);
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError().initCause(e);
      }
    } catch (Throwable excepcionNoDeclarada) {
      throw relanzar(excepcionNoDeclarada);
    }
  
}

    @SuppressWarnings("unchecked")
    private static <T extends Throwable>RuntimeException relanzar(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
