package es.solmevo.frmk.presentacion.sesiondatos;

/**
 * Interfaz de gestion de seguridad para los contexto de las sesiones.
 */
public interface Q70ManejadorSeguridadContextoEJIE {

	/**
	 * Determina si el campo de contexto es modificable o no.
	 * 
	 * @param contexto Contexto que contiene al objeto de tipo conjunto que contiene el campo.
	 * @param nombreCampoAModificar Nombre del campo de Contexto que se quiere saber 
	 * si es modificable o no.
	 * 
	 * @return true si el campo  es modificable. false si no lo es.
	 */
	public boolean isModificable(
			Q70ContextoJerarquicoEJIE contexto, 
			String nombreCampoAModificar);
	

	/**
	 * Determina si el campo de contexto es consultable o no.
	 * 
	 * @param contexto Contexto que contiene al objeto de tipo conjunto que contiene el campo.
	 * @param nombreCampoAModificar Nombre del campo de Contexto que se quiere saber 
	 * si es consultable o no.
	 * 
	 * @return true si el campo  es consultable. false si no lo es.
	 */
	public boolean isConsultable(
			Q70ContextoJerarquicoEJIE contexto, 
			String nombreCampoAModificar);
	
}
