package es.solmevo.frmk.infraestructura.sms;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

/**
 * <p>
 * Title: Q70SMSException
 * </p>
 * <p>
 * Description:
 * </p>
 * <p>
 * Esta clase proporciona la excepcion para el mensaje de SMS
 * </p>
 */
public class Q70SMSException extends Q70FrameworkException {

	/**
	 * Every SMS exception is tagged with the fixed component id "gestorSMS", so traces and logs
	 * group them under that name.
	 */
	public Q70SMSException(String clase, String metodo, String descripcion, Throwable causa) {
		super("gestorSMS", clase, metodo, descripcion, causa);
	}

}
