package es.solmevo.frmk.conectores.conectorJMS;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

/**
 * Excepción del conector JMS.
 */
public class Q70ConectorJMSExcepcion extends Q70FrameworkException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param clase clase donde se produce el error.
	 * @param metodo método donde se produce el error.
	 * @param mensaje descripción del error.
	 * @param ex excepción origen, puede ser null.
	 */
	public Q70ConectorJMSExcepcion(String clase, String metodo, String mensaje, Throwable ex) {
		// Fixed component code for the base exception; every error of this connector carries
		// "CONECTOR_JMS".
		super("CONECTOR_JMS", clase, metodo, mensaje, ex);
	}
}
