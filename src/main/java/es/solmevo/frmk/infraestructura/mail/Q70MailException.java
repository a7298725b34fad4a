/*
 * Mail-specific framework exception that always passes the fixed component name "gestorMail" to
 * Q70FrameworkException, together with the caller's code, message, file string and cause.
 */
package es.solmevo.frmk.infraestructura.mail;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

public class Q70MailException extends Q70FrameworkException {

    public Q70MailException(String codigoError, String mensaje, String stringFichero, Throwable causa) {
        super("gestorMail", codigoError, mensaje, stringFichero, causa);
    }
}
