package es.solmevo.frmk.infraestructura.sms;

/**
 * <p>
 * Title: Q70SMSError
 * </p>
 * <p>
 * Description:
 * </p>
 * <p>
 * Esta clase proporciona los métodos necesarios para relizar la gestión de un objeto <code>Q70SMSError</code>, que es lo devuelto por la pasarela en caso de error.
 * </p>
 */
public class Q70SMSError {

	// INICIANDO ATRIBUTOS POR DEFECTO
	/**
	 * Atributo con el origen del error.
	 * 
	 * @serial
	 */
	private String origen = null;
	/**
	 * Atributo con la camalización del error.
	 * 
	 * @serial
	 */
	private String razon = null;
	/**
	 * Atributo con la descripción del error.
	 * 
	 * @serial
	 */
	private String descripcion = null;
	/**
	 * Atributo con el código del error acorde al <code>n.S04</code>.
	 * 
	 * @serial
	 */
	private String codigo = null;

	// CONTRUCTOR
	/**
	 * Método para construir un objeto <code>error</code> e inicializar sus atributos.
	 */
	public Q70SMSError() {
		// Every field starts as an empty string, so a default error never returns null from its
		// getters until a setter stores null.
		this.origen = "";
		this.razon = "";
		this.descripcion = "";
		this.codigo = "";
	}

	/**
	 * Método para construir un objeto <code>error</code> con sus atributos definidos.
	 * 
	 * @param origen
	 *            String con el origen del error.
	 * @param razon
	 *            String con la camalización del error.
	 * @param descripcion
	 *            String con la descripción del error.
	 * @param codigo
	 *            String con el código del error
	 * @throws Q70SMSException
	 *             excepción si hay error.
	 */
	protected Q70SMSError(String origen, String razon, String descripcion, String codigo) throws Q70SMSException {
		// Values are stored as given, with no check; null arguments stay null.
		this.origen = origen;
		this.razon = razon;
		this.descripcion = descripcion;
		this.codigo = codigo;
	}

	/**
	 * Método para leer el código del error.
	 * 
	 * @return <code>String</code> con el código de error.
	 * @throws Q70SMSException
	 *             excepción si hay error.
	 */
	public String getCodigo() throws Q70SMSException {

		// The checked exception in the signature is never thrown here; it only keeps the contract
		// open for subclasses.
		return this.codigo;
	}

	/**
	 * Método para forzar el código del error.
	 * 
	 * @param codigo
	 *            String con el código.
	 * @throws Q70SMSException
	 *             excepción si hay error.
	 */
	public void setCodigo(String codigo) throws Q70SMSException {

		this.codigo = codigo;
	}

	/**
	 * Método para leer la descripción del error.
	 * 
	 * @return <code>String</code> con la descripción del error.
	 * @throws Q70SMSException
	 *             excepción si hay error.
	 */
	public String getDescripcion() throws Q70SMSException {

		return this.descripcion;
	}

	/**
	 * Método para forzar la descripción del error.
	 * 
	 * @param descripcion
	 *            String con la descripción.
	 * @throws Q70SMSException
	 *             excepción si hay error.
	 */
	public void setDescripcion(String descripcion) throws Q70SMSException {

		this.descripcion = descripcion;
	}

	/**
	 * Método para leer el origen del error.
	 * 
	 * @return <code>String</code> con el origen del error.
	 * @throws Q70SMSException
	 *             excepción si hay error.
	 */
	public String getOrigen() throws Q70SMSException {

		return this.origen;
	}

	/**
	 * Método para forzar el origen del error.
	 * 
	 * @param origen
	 *            String con el origen.
	 * @throws Q70SMSException
	 *             excepción si hay error.
	 */
	public void setOrigen(String origen) throws Q70SMSException {

		this.origen = origen;
	}

	/**
	 * Método para leer la camalización del error.
	 * 
	 * @return <code>String</code> con la camalización del error.
	 * @throws Q70SMSException
	 *             excepción si hay error.
	 */
	public String getRazon() throws Q70SMSException {

		return this.razon;
	}

	/**
	 * Método para forzar la camalización del error.
	 * 
	 * @param razon
	 *            String con la camalización.
	 */
	public void setRazon(String razon) {

		// Unlike the other setters, this one declares no checked exception, so callers need no try
		// block for it.
		this.razon = razon;
	}

}
