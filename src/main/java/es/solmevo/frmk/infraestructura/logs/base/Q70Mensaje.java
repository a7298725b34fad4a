package es.solmevo.frmk.infraestructura.logs.base;

import java.util.HashMap;

/**
 * Mensaje de log: mapa de nombre de columna a valor (COMPONENTE, NIVEL, MENSAJE, ...).
 * Los layouts y appenders lo leen como HashMap.
 */
public class Q70Mensaje extends HashMap {

	private static final long serialVersionUID = 1L;

	/**
	 * Raw HashMap: keys and values of any type, including null, are accepted.
	 */
	public Q70Mensaje() {
		super();
	}
}
