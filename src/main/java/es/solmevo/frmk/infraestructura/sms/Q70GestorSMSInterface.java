package es.solmevo.frmk.infraestructura.sms;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * Interfaz del gestor de SMS.
 */
public interface Q70GestorSMSInterface {

	/**
	 * Envia un SMS a los teléfonos con el texto indicado.
	 *
	 * @param listaSMS Lista de mensajes a enviar.
	 * @throws Q70SMSException Se lanzará cuando haya algún error durante el envío de los SMS.
	 */
	public void dispatch(Q70SMSPeticion listaSMS) throws Q70SMSException;

	/**
	 * Interpreta un SMS recibido.
	 * 
	 * @param httpServletRequest request HTTP recibido.
	 * @return Un HashMap con los datos del SMS recibido.
	 * @throws Q70SMSException En caso de error se lanza esta excepción.
	 */
	public HashMap interpretarSMSRecibido(HttpServletRequest httpServletRequest) throws Q70SMSException;

}
