package es.solmevo.frmk.presentacion.sesiondatos;

import java.io.Serializable;

import org.apache.commons.beanutils.DynaBean;

/**
 * Contexto de la sesion de datos: un DynaBean identificado por su id.
 */
public interface Q70ContextoEJIE extends DynaBean, Serializable {

	/**
	 * @return El identificador del contexto dentro de su tipo.
	 */
	public String getIdContexto();
}
