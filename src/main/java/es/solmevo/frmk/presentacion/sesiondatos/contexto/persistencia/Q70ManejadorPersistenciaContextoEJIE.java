package es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia;

import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoJerarquicoEJIE;

import java.io.Serializable;

import org.apache.commons.beanutils.DynaBean;

/**
 * Manejador de la persistencia de un contexto.
 */
public interface Q70ManejadorPersistenciaContextoEJIE extends Serializable {

	/**
	 * Carga en el contexto padre los datos de la persistencia.
	 * @return true si se han obtenido los datos.
	 */
	public boolean doGetContexto();

	/**
	 * Guarda en la persistencia los datos del contexto padre.
	 */
	public void doSaveContexto();

	/**
	 * Borra de la persistencia el contexto padre.
	 */
	public void doDeleteContexto();

	/**
	 * @return true si los datos del contexto padre son los de la persistencia.
	 */
	public boolean isMismoContexto();

	/**
	 * @return true si los cambios se guardan fuera de la memoria local.
	 */
	public boolean isCambiosPersistentes();

	/**
	 * @return true si el contexto se puede mantener.
	 */
	public boolean isMantenible();

	/**
	 * @return Los datos de la persistencia en un DynaBean.
	 */
	public DynaBean toDynaBean();

	/**
	 * @param contextoEJIEParent Contexto cuyos datos maneja.
	 */
	public void setContextoEJIEParent(Q70ContextoJerarquicoEJIE contextoEJIEParent);
}
