/*
 * Permissive security handler that answers true from both isModificable and isConsultable for any
 * context and field, so no context field is ever blocked from being read or changed.
 */
package es.solmevo.frmk.presentacion.sesiondatos;

import java.io.Serializable;

public class Q70SeguridadNulaContextoEJIE 
	implements Q70ManejadorSeguridadContextoEJIE,Serializable {

	/**
	 * (non-Javadoc)
	 * 
	 * @see Q70ManejadorSeguridadContextoEJIE#isModificable(Q70ContextoJerarquicoEJIE, java.lang.String)
	 */
	public boolean isModificable(
			Q70ContextoJerarquicoEJIE contexto,
			String nombreCampoAModificar) {
		return true;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see Q70ManejadorSeguridadContextoEJIE#isConsultable(Q70ContextoJerarquicoEJIE, java.lang.String)
	 */
	public boolean isConsultable(
			Q70ContextoJerarquicoEJIE contexto,
			String nombreCampoAModificar) {
		return true;
	}

}
