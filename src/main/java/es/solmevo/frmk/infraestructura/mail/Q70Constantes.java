package es.solmevo.frmk.infraestructura.mail;

/**
 * Clase que define las constantes del componente de correo.
 */
public class Q70Constantes {

	/**
	 * Identificador del componente.
	 */
	public static final String ID_COMPONENTE = "gestorMail";

	/**
	 * Propiedad que indica el host del servidor SMTP.
	 */
	protected static final String HOST_SMTP = "mailSmtpServer";

	/**
	 * Propiedad que indica la opción de enviar correo si hay algún error de una
	 * dirección o todas.
	 */
	protected static final String SENDPARTIAL = "mailSendPartial";

	/**
	 * Puerto por defecto de envío.
	 */
	public static final String PORT_SMTP = "25";

	/**
	 * Juego de caracteres del asunto y del contenido.
	 */
	public static final String ISO88591 = "iso-8859-1";

	/**
	 * Codificación para la cabecera.
	 */
	public static final String ENCODING = "Q";

}
