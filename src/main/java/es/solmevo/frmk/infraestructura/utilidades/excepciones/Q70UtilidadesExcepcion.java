package es.solmevo.frmk.infraestructura.utilidades.excepciones;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

/**
 * Excepción de las utilidades del framework. El componente lo indica quien la crea
 * (UTILIDADES_GENERAL, UTILIDADES_MAPEADOR, UTILIDADES_LOCK, ...).
 */
public class Q70UtilidadesExcepcion extends Q70FrameworkException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param componente String
	 * @param clase String
	 * @param metodo String
	 * @param mensaje String
	 * @param ex Throwable
	 */
	public Q70UtilidadesExcepcion(String componente, String clase, String metodo, String mensaje, Throwable ex) {
		// All five values go to Q70FrameworkException unchanged; this class adds no state, only
		// its type.
		super(componente, clase, metodo, mensaje, ex);
	}
}
