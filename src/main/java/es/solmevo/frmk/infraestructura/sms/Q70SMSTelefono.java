package es.solmevo.frmk.infraestructura.sms;

import java.io.Serializable;

/**
 * <p>
 * Title: Q70SMSTelefono
 * </p>
 * <p>
 * Description:
 * </p>
 * <p>
 * Esta clase proporciona los métodos necesarios para relizar la gestión de un objeto <code>Q70SMSTelefono</code>, que encapsula la información de un destinatario SMS.
 * </p>
 */
public class Q70SMSTelefono implements Serializable {

	// DECLARACION DE ATRIBUTOS
	/**
	 * Atributo con el número de teléfono del destinatario.
	 * 
	 * @serial
	 */
	private String numeroTelefono = null;
	/**
	 * Atributo con el identificador del destinatario del teléfono.
	 * 
	 * @serial
	 */
	private String identificador = null;

	// CONSTRUCTOR
	/**
	 * Metodo para construir un objeto <code>SMSPhone</code> e inicializar sus atributos.
	 * 
	 * @param numeroTelefono
	 *            String con el número de teléfono del destinatario.
	 * @throws Q70SMSException
	 *             exception si hay error.
	 */
	public Q70SMSTelefono(String numeroTelefono) throws Q70SMSException {
		// Validation and normalisation happen in the setter, so an invalid number makes
		// construction fail.
		this.setNumeroTelefono(numeroTelefono);
	}

	// METODOS PUBLICOS
	/**
	 * Método para obtener el identificador del destinatario.
	 * 
	 * @return String con el identificador del destinatario.
	 */
	public String getIdentificador() {
		return this.identificador;
	}
	/**
	 * Método para forzar el identificador del destinatario.
	 * 
	 * @param identificador
	 *            String con el identificador del destinatario.
	 */
	public void setIdentificador(String identificador) {

		this.identificador = identificador;
	}
	/**
	 * Método para obtener el número de teléfono del destinatario.
	 * 
	 * @return String con el número de teléfono el destinatario.
	 */
	public String getNumeroTelefono() {

		return this.numeroTelefono;
	}
	/**
	 * Método para forzar el número de teléfono del destinatario.
	 * 
	 * @param numeroTelefono
	 *            String con el número de teléfono el destinatario.
	 * @throws Q70SMSException
	 *             exception si hay error.
	 */
	public void setNumeroTelefono(String numeroTelefono) throws Q70SMSException {
		String mensaje;

		// TRATAR EL PREFIJO DE TELEFONO
		if (numeroTelefono.length() > 9) {
			// Numbers longer than 9 characters keep only their last 9, which drops any leading
			// prefix; for example "+34600111222" becomes "600111222".
			numeroTelefono = numeroTelefono.substring(numeroTelefono.length() - 9, numeroTelefono.length());
		} else {
			if (numeroTelefono.length() == 5) {
				// A 5-character number is widened to 9 by putting the fixed "6157" before it; for
				// example "12345" becomes "615712345".
				numeroTelefono = "6157".concat(numeroTelefono);
			} else {
				// After the two cases above, only exactly 9 characters are accepted; a null
				// argument throws NullPointerException at the first length check.
				if (numeroTelefono.length() != 9) {
					mensaje = "El numero de Telefono " + numeroTelefono + " es erróneo. Es de " + numeroTelefono.length() + " caracteres.";
					throw new Q70SMSException(this.getClass().getName(), "Q70SMSTelefono", mensaje, null);
				}
			}
		}
		this.numeroTelefono = numeroTelefono;
	}

}
