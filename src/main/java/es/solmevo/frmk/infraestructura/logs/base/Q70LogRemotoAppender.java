package es.solmevo.frmk.infraestructura.logs.base;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Appender;
import org.apache.log4j.net.SocketAppender;

/**
 * <p>
 * Title: Q70LogRemotoAppender.
 * </p>
 * <p>
 * Description: Clase propia del framework.
 * </p>
 */
public class Q70LogRemotoAppender {

    /**
     * Retrieve host if log remote active.
     */
    private static String host;

    /**
     * Retrieve port if log remote active.
     */
    private static int port;

    /**
     * Establece la url (host:puerto) del appender.
     * 
     * @param anUrlLogAppender - url del appender.
     */
    public static void setUrlLogAppender(String anUrlLogAppender) {
        // A null or empty value leaves the previously stored host and port untouched.
        if (anUrlLogAppender != null && !anUrlLogAppender.equals("")) {
            host = StringUtils.substringBefore(anUrlLogAppender, ":");
            if (!StringUtils.substringAfter(anUrlLogAppender, ":").equals("")) {
                // Example: "srv:4560" gives host srv and port 4560. For "srv" or "srv:", the port
                // keeps its previous value, which is 0 if never set. A non-numeric port throws
                // NumberFormatException.
                port = Integer.parseInt(StringUtils.substringAfter(
                        anUrlLogAppender, ":"));
            }
        }
    }

    /**
     * Obtiene un nuevo appender para SocketAppender.
     * 
     * @return - un appender.
     */
    public static Appender getLogAppender() {
        // A new appender is built on every call, from the host and port current at that moment.
        return new SocketAppender(host, port);
    }
}
