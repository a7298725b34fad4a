package es.solmevo.frmk.infraestructura.logs.base;

import es.solmevo.frmk.infraestructura.logs.accesos.Q70LogAccesosServidor;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70Log;
import es.solmevo.frmk.infraestructura.logs.conectores.Q70LogConectoresServidor;
import es.solmevo.frmk.infraestructura.logs.incidencias.Q70LogIncidenciasServidor;
import es.solmevo.frmk.infraestructura.logs.navegacion.Q70LogNavegacionServidor;
import es.solmevo.frmk.infraestructura.logs.transacciones.Q70LogTransaccionesServidor;
import es.solmevo.frmk.infraestructura.utilidades.concurrencia.Q70Lock;

/**
 * Clase Singleton que gestiona la escritura de la información en los diferentes logs del sistema.
 */
public class Q70GestorLogsServidor extends Q70GestorLogsBase {
    /*
     * La instancia de este singleton.
     */
    private static Q70GestorLogsServidor instancia = null;

    /**
     * Constructor del gestor de logs del servidor. Inicializa el manager.
     */
    private Q70GestorLogsServidor() {
        super();
        // The lock must be set here, because every base-class method reaches it through getLock().
        setLock(new Q70Lock("logs"));
    }

    /**
     * Método para recuperar el singleton.
     * @return instancia del singleton.
     */
    public static Q70GestorLogsServidor getSingleton() {
        // The instance is created lazily on the first call. Later calls return the same object
        // until doDestruir clears it.
        if (instancia == null) {
            instancia = new Q70GestorLogsServidor();
        }
        return instancia;
    }

    /*
     * Elimina la instancia del singleton.
     */
    protected void doDestruir() {
        // Clearing the static reference means the next getSingleton builds a new manager, with a
        // fresh lock and an empty log map.
        instancia = null;
    }

    /*
     * En el servidor el nombre del log es el propio nombre recibido.
     */
    protected String getNombreLog(String nombreLog, Q70ConfiguracionLogs config) {
        // Unlike the base class, no application code suffix is appended on the server.
        return nombreLog;
    }

    /**
     * Método que configura el log con el nombre que se le pasa y el tipo de Log especifico.
     * 
     * @param logName
     *            Nombre del log a configurar.
     * @param logInterno
     *            El objeto que gestiona el log.
     * @return Objeto log específico que gestiona un determinado log.
     */
    protected Object getTipoLog(String logName, Q70Log logInterno) {
        // Names are matched exactly and case-sensitively. For a known name, the internal log is
        // injected into that log type's singleton, and the singleton is returned.
        if (logName.equals("LOG_ACCESOS")) {
            Q70LogAccesosServidor.getSingleton().setLog(logInterno);
            return Q70LogAccesosServidor.getSingleton();
        } else if (logName.equals("LOG_CONECTORES")) {
            Q70LogConectoresServidor.getSingleton().setLog(logInterno);
            return Q70LogConectoresServidor.getSingleton();
        } else if (logName.equals("LOG_INCIDENCIAS")) {
            Q70LogIncidenciasServidor.getSingleton().setLog(logInterno);
            return Q70LogIncidenciasServidor.getSingleton();
        } else if (logName.equals("LOG_NAVEGACION")) {
            Q70LogNavegacionServidor.getSingleton().setLog(logInterno);
            return Q70LogNavegacionServidor.getSingleton();
        } else if (logName.equals("LOG_TRANSACCIONES")) {
            Q70LogTransaccionesServidor.getSingleton().setLog(logInterno);
            return Q70LogTransaccionesServidor.getSingleton();
        }
        // Any other name is stored as the raw Q70Log.
        return logInterno;
    }
}
