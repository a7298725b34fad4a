package es.solmevo.frmk.infraestructura.mail;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Administrable;

/**
 * Interfaz pública del gestor de cliente de mail de la factoría.
 */
public interface Q70GestorMailServidorInterface extends Q70GestorMailInterface, Q70Administrable {

	/**
	 * Establece el servidor smtp.
	 * 
	 * @param smtp
	 *            Host del servidor smtp.
	 */
	public void setSMTP(String smtp) throws Q70FrameworkException;

	/**
	 * Establece el valor del propiedad sendPartial.
	 * 
	 * @param sendPartial
	 *            Se puede enviar al menos a un destinatario
	 */
	public void setSendPartial(String sendPartial) throws Q70FrameworkException;

	/**
	 * Devuelve el host del servidor SMTP.
	 * 
	 * @return Devuelve el host del servidor SMTP.
	 */
	public String getSMTP();

	/**
	 * Devuelve el valor del propiedad sendPartial.
	 * 
	 * @return Devuelve el valor del propiedad sendPartial.
	 */
	public String getSendPartial();
}
