package es.solmevo.frmk.infraestructura.mail;

/**
 * Interfaz pública del gestor de correo de la factoría.
 */
public interface Q70GestorMailInterface {

	/**
	 * Método que realiza un "send" y recibe un "mailEnvelope" con todos los datos necesarios para enviar el email.
	 * 
	 * @param mailEnvelope Datos del email.
	 * @throws Exception Excepcion
	 */
	public void dispatch(Q70MailEnvelope mailEnvelope) throws Exception;

}
