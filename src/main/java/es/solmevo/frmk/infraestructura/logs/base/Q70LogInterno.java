package es.solmevo.frmk.infraestructura.logs.base;

/**
 * Title: Q70LogInterno. Description: Clase que gestiona un log interno en el tratamiento de errores o advertencias del sistema de log.
 */

public class Q70LogInterno {

    /** Prefijo generico antes de escribir el mensaje */
    private static final String LOG_PREFIX = "Q70Log Trace: ";

    /** Booleano que indica si el log esta activo. Si esta a false no traza nada */
    protected static boolean isLogEnabled = true;

    /**
     * Establece a 'isLogEnabled' el valor 'pEnabled'. Permite activar o desactivar el log de forma dinamica.
     * 
     * @param pEnabled
     *        Desactiva (false) o activa (true) el log.
     */
    public static void setEnabled(boolean pEnabled) {
        // The flag is static, so it switches internal tracing for every caller of this class. It
        // starts enabled.
        isLogEnabled = pEnabled;
    }

    /**
     * Indica si está activo el log interno.
     * 
     * @return Si el log interno está activo o no.
     */
    public static boolean isEnabled() {
        return isLogEnabled;
    }

    /**
     * Manda registrar por la consola un mensaje.
     * 
     * @param message
     *        Mensaje que se quiere rastrear.
     */
    public static void log(String message) {
        if (isLogEnabled) {
            // Output goes to standard output. The flag is checked here too, so a caller's
            // isEnabled guard only avoids building the message.
            System.out.println(LOG_PREFIX + message);
        }
    }

}
