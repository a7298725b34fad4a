package es.solmevo.frmk.infraestructura.seguridad;

/**
 * Métodos del API de seguridad que se invocan por reflexión. El toString de cada constante es el
 * nombre del método invocado.
 */
public enum Q70XLNetsAPISesionToolkitMetodos {

	/** Crea la sesión de una aplicación. */
	SESION_CREAR_APP("n38APISesionCrearApp"),

	/** Destruye una sesión. */
	SESION_DESTRUIR("n38APISesionDestruir"),

	/** Documento de la sesión del usuario. */
	ITEM_SESION("n38ItemSesion"),

	/** Funciones de un objeto de seguridad. */
	ITEM_SEGURIDAD("n38ItemSeguridad"),

	/** Autorización de una función. */
	ITEM_OBTENER_AUTORIZACION("n38ItemObtenerAutorizacion");

	/**
	 * Nombre del método del API.
	 */
	private final String nombreMetodo;

	private Q70XLNetsAPISesionToolkitMetodos(String nombreMetodo) {
		this.nombreMetodo = nombreMetodo;
	}

	/**
	 * @return el nombre del método del API.
	 */
	public String toString() {
		// Returns the API method name, not the constant name; the reflective calls rely on this,
		// so use name() to get the constant.
		return this.nombreMetodo;
	}
}
