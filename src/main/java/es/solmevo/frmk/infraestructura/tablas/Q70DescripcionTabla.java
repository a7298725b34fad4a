package es.solmevo.frmk.infraestructura.tablas;

import java.io.Serializable;

/**
 * Descripción de una tabla de códigos cargada en memoria.
 */
public class Q70DescripcionTabla implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Nombre lógico de la tabla.
	 * 
	 * @serial
	 */
	private String alias;

	/**
	 * @param alias nombre lógico de la tabla.
	 */
	public Q70DescripcionTabla(String alias) {
		// The alias is stored as given; null is not rejected.
		this.alias = alias;
	}

	/**
	 * @return nombre lógico de la tabla.
	 */
	public String getAlias() {
		return this.alias;
	}
}
