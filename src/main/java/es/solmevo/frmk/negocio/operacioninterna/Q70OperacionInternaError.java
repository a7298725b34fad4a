package es.solmevo.frmk.negocio.operacioninterna;

import java.io.Serializable;

/**
 * Error de una operación interna, identificado por la clave de su mensaje.
 */
public class Q70OperacionInternaError implements Serializable {

	private static final long serialVersionUID = 1L;

	private String claveMensaje = null;

	/**
	 * Constructor.
	 * @param claveMensaje Clave del mensaje de error.
	 */
	public Q70OperacionInternaError(String claveMensaje) {
		// The key is stored as given. A null key is accepted and returned unchanged.
		this.claveMensaje = claveMensaje;
	}

	/**
	 * @return Clave del mensaje de error.
	 */
	public String getClaveMensaje() {
		return claveMensaje;
	}
}
