package es.solmevo.frmk.infraestructura.sms;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

/**
 * <p>
 * Title: Q70SMSTelefonosException
 * </p>
 * <p>
 * Description:
 * </p>
 * <p>
 * Esta clase proporciona la excepcion para los teléfonos de SMS.
 * </p>
 */
public class Q70SMSTelefonosException extends Q70FrameworkException {

	/**
	 * Holds one exception per failing phone, so one thrown error can report several recipients.
	 */
	private Q70SMSTelefonoException[] listaTelefonosException = null;

	public Q70SMSTelefonosException(String clase, String metodo, String descripcion, Q70SMSTelefonoException[] listaTelefonosException) {
		// The cause is always null; detail on each number lives in the array, not in the chain.
		super("gestorSMS", clase, metodo, descripcion, null);
		
		this.listaTelefonosException = listaTelefonosException;
	} 

	public Q70SMSTelefonoException[] getListaTelefonosException() {
		return listaTelefonosException;
	}

	public void setListaTelefonosException(Q70SMSTelefonoException[] listaTelefonosException) {
		this.listaTelefonosException = listaTelefonosException;
	}
	
}
