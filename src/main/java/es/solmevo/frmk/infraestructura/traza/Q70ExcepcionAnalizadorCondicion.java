package es.solmevo.frmk.infraestructura.traza;

/**
 * Excepción lanzada cuando la condición de traza no se puede analizar.
 */
public class Q70ExcepcionAnalizadorCondicion extends Exception {

	/**
	 * Fixed serial version; change it only when the serialized form changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @param mensaje descripción del error de análisis
	 */
	public Q70ExcepcionAnalizadorCondicion(String mensaje) {
		super(mensaje);
	}
}
