package es.solmevo.frmk.infraestructura.sms;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

/**
 * <p>
 * Title: Q70SMSPeticionException
 * </p>
 * <p>
 * Description:
 * </p>
 * <p>
 * Esta clase proporciona la excepcion para la petición del mensaje
 * </p>
 */
public class Q70SMSPeticionException extends Q70FrameworkException {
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
	 * The cause is always null; origin and reason are kept only in this subclass, not passed to
	 * the parent.
	 */
	public Q70SMSPeticionException(String origen, String razon, String clase, String metodo, String descripcion) {
		super("gestorSMS", clase, metodo, descripcion, null);

		this.origen = origen;
		this.razon = razon;
	}

	/**
	 * Método para leer el origen del error.
	 * 
	 * @return <code>String</code> con el origen del error.
	 */
	public String getOrigen() {

		return this.origen;
	}
	/**
	 * Método para forzar el origen del error.
	 * 
	 * @param origen
	 *            String con el origen.
	 */
	public void setOrigen(String origen) {

		this.origen = origen;
	}

	/**
	 * Método para leer la camalización del error.
	 * 
	 * @return <code>String</code> con la camalización del error.
	 */
	public String getRazon() {

		return this.razon;
	}
	/**
	 * Método para forzar la camalización del error.
	 * 
	 * @param razon
	 *            String con la camalización.
	 */
	public void setRazon(String razon) {

		this.razon = razon;
	}

}
