package es.solmevo.frmk.presentacion.operacion;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

/**
 * Excepción de las operaciones de presentación.
 */
public class Q70OperacionDePresentacionException extends Q70FrameworkException {

	private static final long serialVersionUID = 1L;

	/**
	 * 
	 * @param clase String
	 * @param metodo String
	 * @param mensaje String
	 * @param ex Throwable
	 */
	public Q70OperacionDePresentacionException(String clase, String metodo, String mensaje, Throwable ex) {
		// Every instance carries the fixed component OPERACION_PRESENTACION. Callers only give the
		// class, method, message and cause.
		super("OPERACION_PRESENTACION", clase, metodo, mensaje, ex);
	}
}
