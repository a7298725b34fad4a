package es.solmevo.frmk.conectores.conectorJDBC;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

/**
 * Excepción del conector JDBC.
 */
public class Q70ConectorJDBCException extends Q70FrameworkException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param clase clase donde se produce el error.
	 * @param metodo método donde se produce el error.
	 * @param mensaje descripción del error.
	 * @param ex excepción origen, puede ser null.
	 */
	public Q70ConectorJDBCException(String clase, String metodo, String mensaje, Throwable ex) {
		// Fixed component code for the base exception; every error of this connector carries
		// "CONECTORJDBC".
		super("CONECTORJDBC", clase, metodo, mensaje, ex);
	}
}
