package es.solmevo.frmk.infraestructura.sms;

import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Administrable;

/**
 * Interfaz del gestor de SMS administrable en el servidor.
 */
public interface Q70GestorSMSServidorInterface extends Q70GestorSMSInterface, Q70Administrable {

	/**
     * Método para actualizar la URL de la pasarela de envío de SMS.
     * @param urlPasarelaSMS URL de la pasarela de SMS.
	 * @throws Q70SMSException En caso de error se lanza esta excepción.
	 */
	public void setUrlPasarelaSMS(String urlPasarelaSMS) throws Q70SMSException;

	/**
     * Método para saber la URL de la pasarela de envío de SMS.
	 */
	public String getUrlPasarelaSMS();

}
