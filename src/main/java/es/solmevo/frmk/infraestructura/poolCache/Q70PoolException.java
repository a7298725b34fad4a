package es.solmevo.frmk.infraestructura.poolCache;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

/**
 * Excepción de las pools de recursos.
 */
public class Q70PoolException extends Q70FrameworkException {

	private static final long serialVersionUID = 1L;

	/**
	 * 
	 * @param clase String
	 * @param metodo String
	 * @param mensaje String
	 * @param ex Throwable
	 */
	public Q70PoolException(String clase, String metodo, String mensaje, Throwable ex) {
		// Every pool error is reported with the fixed component code "POOL".
		super("POOL", clase, metodo, mensaje, ex);
	}
}
