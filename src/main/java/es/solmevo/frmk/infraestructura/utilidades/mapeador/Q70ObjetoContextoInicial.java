package es.solmevo.frmk.infraestructura.utilidades.mapeador;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.WrapDynaBean;

/**
 * Vista como DynaBean del objeto origen de un mapeo.
 * Un nombre de propiedad desconocido lanza IllegalArgumentException.
 */
public class Q70ObjetoContextoInicial {

	private DynaBean inicialDynaBean = null;

	/**
	 * Constructor.
	 * @param objeto Objeto origen: se usa tal cual si es un DynaBean y si no se envuelve.
	 */
	public Q70ObjetoContextoInicial(Object objeto) {
		// A plain object gets a new WrapDynaBean on every construction. A DynaBean is used as is,
		// without copying.
		inicialDynaBean = (objeto instanceof DynaBean) ? (DynaBean) objeto : new WrapDynaBean(objeto);
	}

	/**
	 * @return El DynaBean del objeto origen.
	 */
	public DynaBean getInicialDynaBean() {
		return inicialDynaBean;
	}
}
