package es.solmevo.frmk.control.eventosremotos;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

/**
 * Excepción del gestor de eventos remotos.
 */
public class Q70GestorEventosRemotosExcepcion extends Q70FrameworkException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param clase clase donde se produce el error.
	 * @param metodo método donde se produce el error.
	 * @param mensaje descripción del error.
	 * @param ex excepción origen, puede ser null.
	 */
	public Q70GestorEventosRemotosExcepcion(String clase, String metodo, String mensaje, Exception ex) {
		// Unlike most framework exceptions here, the cause must be an Exception, not any
		// Throwable; the code is GESTOR_EVENTOS_REMOTOS.
		super("GESTOR_EVENTOS_REMOTOS", clase, metodo, mensaje, ex);
	}
}
