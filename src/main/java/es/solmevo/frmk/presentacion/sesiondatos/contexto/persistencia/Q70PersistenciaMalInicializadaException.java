package es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

/**
 * Excepcion lanzada cuando un manejador de persistencia de contexto no se
 * puede inicializar o usar.
 */
public class Q70PersistenciaMalInicializadaException extends Q70FrameworkException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param componente String
	 * @param clase String
	 * @param metodo String
	 * @param mensaje String
	 * @param ex Throwable
	 */
	public Q70PersistenciaMalInicializadaException(String componente,
			String clase, String metodo, String mensaje, Throwable ex) {
		// Unlike the other framework exceptions shown, the component is chosen by the caller, for
		// example PERSISTENCIA_DESDE_DYNABEAN.
		super(componente, clase, metodo, mensaje, ex);
	}
}
