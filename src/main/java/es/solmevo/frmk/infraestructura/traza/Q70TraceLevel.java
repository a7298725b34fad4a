package es.solmevo.frmk.infraestructura.traza;

/**
 * Niveles de traza, de menor a mayor gravedad.
 * toString() devuelve el nombre del nivel (DEBUG, INFO, WARN, ERROR, FATAL),
 * que es el valor con el que se evalúa la condición de traza.
 */
public enum Q70TraceLevel {
	/**
	 * Declaration order is the severity order, so ordinal() grows from DEBUG to FATAL.
	 */
	DEBUG,
	INFO,
	WARN,
	ERROR,
	FATAL
}
