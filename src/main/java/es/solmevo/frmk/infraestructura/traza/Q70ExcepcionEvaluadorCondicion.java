package es.solmevo.frmk.infraestructura.traza;

/**
 * Excepción lanzada cuando la condición de traza no se puede evaluar.
 */
public class Q70ExcepcionEvaluadorCondicion extends Exception {

	/**
	 * Fixed serial version; change it only when the serialized form changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @param mensaje descripción del error de evaluación
	 */
	public Q70ExcepcionEvaluadorCondicion(String mensaje) {
		super(mensaje);
	}
}
