package es.solmevo.frmk.presentacion.sesiondatos;

/**
 * Observador de los cambios de los campos de un contexto.
 */
public interface Q70ContextoEJIEObservador {

	/**
	 * Aviso de que un campo del contexto ha cambiado.
	 * 
	 * @param contexto Contexto modificado.
	 * @param tipo Tipo del contexto.
	 * @param id Identificador del contexto.
	 * @param campo Nombre del campo modificado.
	 * @param valor Nuevo valor del campo.
	 */
	public void update(Q70ContextoEJIE contexto, String tipo, String id,
			String campo, Object valor);
}
