package es.solmevo.frmk.negocio.operacioninterna;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

/**
 * Excepción de las operaciones internas.
 */
public class Q70OperacionInternaException extends Q70FrameworkException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param clase String
	 * @param metodo String
	 * @param mensaje String
	 * @param ex Throwable
	 */
	public Q70OperacionInternaException(String clase, String metodo, String mensaje, Throwable ex) {
		// Every instance carries the fixed component OPERACION_INTERNA. Callers only give the
		// class, method, message and cause.
		super("OPERACION_INTERNA", clase, metodo, mensaje, ex);
	}
}
