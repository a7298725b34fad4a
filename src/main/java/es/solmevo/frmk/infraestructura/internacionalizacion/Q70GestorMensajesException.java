package es.solmevo.frmk.infraestructura.internacionalizacion;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

/**
 * Excepción del gestor de mensajes de internacionalización.
 */
public class Q70GestorMensajesException extends Q70FrameworkException {

	private static final long serialVersionUID = 1L;

	/**
	 * 
	 * @param clase String
	 * @param metodo String
	 * @param mensaje String
	 * @param ex Throwable
	 */
	public Q70GestorMensajesException(String clase, String metodo, String mensaje, Throwable ex) {
		// All internationalization errors carry the fixed component code "I18N" in the base
		// exception.
		super("I18N", clase, metodo, mensaje, ex);
	}
}
