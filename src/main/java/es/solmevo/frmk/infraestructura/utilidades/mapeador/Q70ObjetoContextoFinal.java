package es.solmevo.frmk.infraestructura.utilidades.mapeador;

import org.apache.commons.beanutils.DynaBean;

/**
 * Vista como DynaBean del objeto destino de un mapeo, formada como la del origen
 * (<i>Q70ObjetoContextoInicial</i>). Asignar una propiedad desconocida o no escribible
 * lanza IllegalArgumentException.
 */
public class Q70ObjetoContextoFinal {

	private DynaBean finalDynaBean = null;

	/**
	 * Constructor.
	 * @param objeto Objeto destino: se usa tal cual si es un DynaBean y si no se envuelve.
	 */
	public Q70ObjetoContextoFinal(Object objeto) {
		// This reuses the origin wrapping. A DynaBean destination is written directly; any other
		// object is written through its setters.
		finalDynaBean = new Q70ObjetoContextoInicial(objeto).getInicialDynaBean();
	}

	/**
	 * @return El DynaBean del objeto destino.
	 */
	public DynaBean getFinalDynaBean() {
		return finalDynaBean;
	}
}
