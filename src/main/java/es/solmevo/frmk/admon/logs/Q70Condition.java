package es.solmevo.frmk.admon.logs;

import java.io.Serializable;

/**
 * Condición de búsqueda en los logs: el campo (columna) debe valer exactamente el valor dado.
 */
public class Q70Condition implements Serializable {

	/**
	 * Kept fixed so serialized conditions stay readable as long as the fields do not change.
	 */
	private static final long serialVersionUID = 1L;

	private String campo;
	private String valor;

	/**
	 * @param campo Nombre de la columna.
	 * @param valor Valor buscado.
	 */
	public Q70Condition(String campo, String valor) {
		this.campo = campo;
		this.valor = valor;
	}

	public String getField() {
		return campo;
	}

	public String getValue() {
		return valor;
	}
}
