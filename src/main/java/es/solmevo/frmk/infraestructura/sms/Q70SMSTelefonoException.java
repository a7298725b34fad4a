package es.solmevo.frmk.infraestructura.sms;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

/**
 * <p>
 * Title: Q70SMSTelefonoException
 * </p>
 * <p>
 * Description:
 * </p>
 * <p>
 * Esta clase proporciona la excepcion para el envío a un teléfono.
 * </p>
 */
public class Q70SMSTelefonoException extends Q70FrameworkException {

	private static final long serialVersionUID = 1L;

	/**
	 * Atributo con el número de teléfono que ha fallado.
	 * 
	 * @serial
	 */
	private String numeroTelefono = null;
	/**
	 * Atributo con el código de error devuelto por la pasarela.
	 * 
	 * @serial
	 */
	private Integer codigoError = null;

	public Q70SMSTelefonoException(String clase, String metodo, String mensajeError, String numeroTelefono, Integer codigoError) {
		// No cause is chained; the failing number and gateway code are kept in their own fields
		// instead.
		super("gestorSMS", clase, metodo, mensajeError, null);

		this.numeroTelefono = numeroTelefono;
		// Being an Integer, the error code may be null when the gateway gave none.
		this.codigoError = codigoError;
	}

	/**
	 * Método para leer el número de teléfono.
	 * 
	 * @return <code>String</code> con el número de teléfono.
	 */
	public String getNumeroTelefono() {

		return this.numeroTelefono;
	}

	/**
	 * Método para leer el código de error.
	 * 
	 * @return <code>Integer</code> con el código de error.
	 */
	public Integer getCodigoError() {

		return this.codigoError;
	}
}
