package es.solmevo.frmk.infraestructura.mail;

import java.io.Serializable;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * Credenciales SMTP de un envío de correo.
 */
public class Q70MailAuthentication extends Authenticator implements Serializable {

	private static final long serialVersionUID = 1L;

	private String usuario = null;
	private String password = null;

	/**
	 * @param usuario usuario del servidor SMTP.
	 * @param password contraseña del usuario.
	 */
	public Q70MailAuthentication(String usuario, String password) {
		this.usuario = usuario;
		this.password = password;
	}

	/**
	 * Devuelve el usuario y la contraseña a la sesión de correo.
	 */
	protected PasswordAuthentication getPasswordAuthentication() {
		// Called by the mail session when the server asks for credentials; a new
		// PasswordAuthentication is built each time from the stored values.
		return new PasswordAuthentication(this.usuario, this.password);
	}
}
