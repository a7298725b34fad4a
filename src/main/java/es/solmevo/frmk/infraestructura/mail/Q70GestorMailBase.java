package es.solmevo.frmk.infraestructura.mail;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;
import es.solmevo.frmk.infraestructura.utilidades.concurrencia.Q70Lock;

import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * Clase base del gestor de correo de la factoría.
 */
public abstract class Q70GestorMailBase implements Q70GestorMailServidorInterface {

	/**
	 * Propiedad que indica el host del servidor SMTP.
	 */
	private String smtpFichero;

	/**
	 * Propiedad SendPartial.
	 */
	private String sendPartial;

	/**
	 * Lock del componente.
	 */
	private Q70Lock lock = null;

	/**
	 * Devuelve el lock del componente.
	 * 
	 * @return Devuelve el lock del componente.
	 */
	protected Q70Lock getLock() {
		return lock;
	}

	/**
	 * Establece el lock del componente.
	 * 
	 * @param lock
	 *            Lock del componente.
	 */
	protected void setLock(Q70Lock lock) {
		this.lock = lock;
	}

	/**
	 * Método para enviar correos, utilizando para ello los datos contenidos en el mail envelope.
	 * 
	 * @param mailEnvelope
	 *            datos del email.
	 * @throws Q70MailException
	 *             Excepción de mail.
	 */
	public void dispatch(Q70MailEnvelope mailEnvelope) throws Q70MailException {
		// The lock is held for the whole send and released in the finally block. getSMTP and
		// getSendPartial, called below, enter the same lock again while it is held.
		this.getLock().entradaZonaCritica();
		Q70TrazaInterface traza = Q70Factoria.getTraza();
		try {
			Q70MailMessage message = mailEnvelope.getMessage();
			Properties properties = new Properties();

			// A null or blank envelope host falls back to the configured SMTP host. For example, "
			// " gives getSMTP().
			properties.put("mail.smtp.host", this.valoresDefectos(mailEnvelope.getHost(), this.getSMTP()));
			// A null or blank envelope port falls back to "25".
			properties.put("mail.smtp.port", this.valoresDefectos(mailEnvelope.getPuerto(), Q70Constantes.PORT_SMTP));

			// An envelope value overrides the configured one.
			if (null != mailEnvelope.getSendPartial()) {
				properties.put("mail.smtp.sendpartial", mailEnvelope.getSendPartial().toString());
			} else {
				// Properties rejects null values, so a sendPartial must come from the envelope or
				// from configuration.
				properties.put("mail.smtp.sendpartial", this.getSendPartial());
			}

			// SMTP auth is switched on only when the envelope supplies an authenticator.
			if (null != mailEnvelope.getAuthentication()) {
				properties.put("mail.smtp.auth", "true");
			}

			Session session = Session.getInstance(properties, mailEnvelope.getAuthentication());

			MimeMessage mailMessage = new MimeMessage(session);
			// The body is a multipart/mixed container. Parts are added in this order: main
			// body, attachments, embedded files.
			Multipart recipientMPart = new MimeMultipart("mixed");

			// Every exception in this block, runtime ones included, is wrapped in
			// Q70MailException. The outer catch only sees runtime failures raised before this
			// point.
			try {

				mailMessage.setSentDate(new Date());

				// Asunto/Receptor/Emisor
				mailMessage.setSubject(MimeUtility.encodeText(message.getAsunto(), Q70Constantes.ISO88591, Q70Constantes.ENCODING));
				mailMessage.setFrom(new InternetAddress(message.getRemitente().getDireccionEmail(), message.getRemitente().getNombrePersonal()));

				// Añadir los diferentes tipos de receptores al MimeMessage
				if (!message.getAllDestinatarios().isEmpty()) {
					mailMessage.addRecipients(Message.RecipientType.TO, this.getAddress(message.getAllDestinatarios()));
				}

				if (!message.getAllDestinatariosCC().isEmpty()) {
					mailMessage.addRecipients(Message.RecipientType.CC, this.getAddress(message.getAllDestinatariosCC()));
				}

				if (!message.getAllDestinatariosCCO().isEmpty()) {
					mailMessage.addRecipients(Message.RecipientType.BCC, this.getAddress(message.getAllDestinatariosCCO()));
				}
				// Añadir el mensaje al representante del cuerpo del mensaje
				recipientMPart = this.getCuerpoPrincipal(message.getTextoPlano(), message.getTextoHTML(), recipientMPart);

				// When both texts are non-blank, the plain text is the body and the HTML goes in
				// as an unnamed text/html attachment. The attachment is added to the caller's
				// message object.
				if (this.crearAdjuntoHTML(message.getTextoPlano(), message.getTextoHTML())) {
					// getBytes with ISO-8859-1 replaces characters outside that charset.
					message.addFicheroAdjunto(new Q70MailFile(null, message.getTextoHTML().getBytes(Q70Constantes.ISO88591), "text/html"));

				}

				// Añadir los ficheros adjuntos al representante del cuerpo del mensaje.
				if (!message.getAllFicherosAdjuntos().isEmpty()) {
					// Regular attachments come before embedded ones, so embedded parts follow them
					// in the multipart.
					recipientMPart = this.getPartesAdjuntas(message.getAllFicherosAdjuntos(), false, recipientMPart);
				}

				if (!message.getAllFicherosIncrustados().isEmpty()) {
					recipientMPart = this.getPartesAdjuntas(message.getAllFicherosIncrustados(), true, recipientMPart);
				}

				mailMessage.setContent(recipientMPart);
				// Envio
				Transport.send(mailMessage);

				if (traza.isTraceActive()) {
					traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.DEBUG, "Correo Enviado");
				}
			} catch (Exception e) {
				throw new Q70MailException(this.getClass().getName(), "dispatch",
						"Se ha recibido una excepcion en el componente de email", e);
			}

		} catch (RuntimeException e) {
			throw e;
		} finally {
			this.getLock().salidaZonaCritica();
		}

	}

	
	/**
	 * Método que devuelve el valor por defecto si se le pasa un String vacío.
	 * 
	 * @param value "Valor" en MailEnvelope
	 * @param defaultValue Valor por defecto
	 * @return value o defaultValue
	 */
	private String valoresDefectos(String value, String defaultValue) {

		// The blank test trims, but the value is returned untrimmed. For example, " host " is used
		// as is.
		return (null != value && value.trim().length() > 0) ? value : defaultValue; 
	}
	
	/**
	 * Metodo que determina si y sólo si los dos parámetros que se le pasan no son iguales a null y además tienen en contenido se podrá crear el adjunto.
	 * 
	 * @param textoPlano Contenido del cuerpo del mensaje
	 * @param textoHTML textoHTML que se quiere añadir
	 * @return true cuando ambos textos son distintos de null y no están vacíos, false en otro caso
	 */
	private boolean crearAdjuntoHTML(String textoPlano, String textoHTML) {
		
		return (null != textoPlano && null != textoHTML && textoPlano.trim().length() > 0 && textoHTML.trim().length() > 0);
	}

	/**
	 * Método que construye el representante principal del cuerpo del mensaje.
	 * 
	 * @param textoPlano Contenido del cuerpo del mensaje
	 * @param textoHTML mensaje al que se quiere anexar cuerpo
	 * @param mp Cuerpo del mensaje existente
	 * @return Representante principal del cuerpo del mensaje
	 * @throws MessagingException Excepcion de mail
	 * @throws Exception Excepcion
	 */
	private Multipart getCuerpoPrincipal(String textoPlano, String textoHTML, Multipart mp) throws MessagingException, Exception {

		MimeBodyPart cuerpoMsg = new MimeBodyPart();

		// Choice of body: non-blank HTML plus non-blank plain text gives plain; HTML alone gives
		// HTML; otherwise plain, even when it is null or blank.
		if (null != textoHTML && textoHTML.trim().length() > 0) {
			
			if (null != textoPlano && textoPlano.trim().length() > 0) {

				cuerpoMsg.setContent(textoPlano, "text/plain;charset=" + Q70Constantes.ISO88591);
			} else {

				cuerpoMsg.setContent(textoHTML, "text/html;charset=" + Q70Constantes.ISO88591);
			}
		} else {
			cuerpoMsg.setContent(textoPlano, "text/plain;charset=" + Q70Constantes.ISO88591);
		}
		mp.addBodyPart(cuerpoMsg);

		return mp;
	}

	/**
	 * Metodo que implementa los archivos que se adjuntan al email.
	 * 
	 * @param ficherosAdjuntos fichero que se quiere enviar adjunto.
	 * @param incrustados Si queremos que el fichero aparezca en el cuerpo del mail
	 * @param mp Multiparte a la que se quiere añadir el adjunto.
	 * @return Devuelve el multiparte.
	 * @throws MessagingException Excepcion de mail
	 */
	private Multipart getPartesAdjuntas(ArrayList ficherosAdjuntos, boolean incrustados, Multipart mp) throws MessagingException {

		Q70MailFile fich = null;

		for (int i = 0; i < ficherosAdjuntos.size(); i++) {

			MimeBodyPart cuerpoMsg = new MimeBodyPart();

			fich = (Q70MailFile) ficherosAdjuntos.get(i);
			cuerpoMsg.setDataHandler(new DataHandler(fich));

			if (incrustados) {
				// The Content-ID wraps the name in angle brackets: "logo.png" becomes
				// "<logo.png>". A null name gives "<null>".
				cuerpoMsg.setHeader("Content-ID", this.getCIDFichero(fich.getName()));
			}
			// A file name is set only when it is non-blank, so the HTML attachment created in
			// dispatch has none.
			if (null != fich.getName() && fich.getName().trim().length() > 0) {
				cuerpoMsg.setFileName(fich.getName());
			}
			mp.addBodyPart(cuerpoMsg);
		}

		return mp;
	}

	/**
	 * Método que devuelve el CID del adjunto incrustado.
	 * 
	 * @param nombreFich fichero que se quiere obtener el CID.
	 * @return CID del fichero.
	 */
	private String getCIDFichero(String nombreFich) {
		return new StringBuffer().append("<").append(nombreFich).append(">").toString();
	}

	/**
	 * Método que devuelve el array de direcciones como direcciones de correo.
	 * 
	 * @param ficherosAdjuntos Lista de personas a los que tenemos que mandar un mail.
	 * @return Array con los direcciones.
	 * @throws Exception Excepcion
	 */
	private Address[] getAddress(ArrayList ficherosAdjuntos) throws Exception {

		// Each element must be a Q70MailUser. Any other type throws ClassCastException, which
		// dispatch wraps.
		Address[] addressArray = new Address[ficherosAdjuntos.size()];
		Q70MailUser usuario = null;

		for (int i = 0; i < ficherosAdjuntos.size(); i++) {

			usuario = (Q70MailUser) ficherosAdjuntos.get(i);

			addressArray[i] = new InternetAddress(usuario.getDireccionEmail(), usuario.getNombrePersonal());
		}

		return addressArray;
	}

	/**
	 * Establece el servidor smtp.
	 * 
	 * @param smtpFichero
	 *            Host del servidor smtp.
	 */
	public void setSMTP(String smtpFichero) throws Q70FrameworkException {

		// Only allowed while the component lock reports isBloqueo(). Otherwise the field is left
		// unchanged and Q70FrameworkException is thrown.
		if (!this.getLock().isBloqueo()) {
			throw new Q70FrameworkException(Q70Constantes.ID_COMPONENTE, this.getClass().toString(), "setSMTP",
					"Se ha entrado por un método que necesita que el bloqueo del componente esté activo.",
					null);
		}

		this.smtpFichero = smtpFichero;
	}

	/**
	 * Devuelve el host del servidor SMTP.
	 * 
	 * @return Devuelve el host del servidor SMTP.
	 */
	public String getSMTP() {
		this.getLock().entradaZonaCritica();
		try {
			// The read happens under the lock, so it cannot overlap a dispatch or a locked update.
			return this.smtpFichero;
		} catch (RuntimeException e) {
			throw e;
		} finally {
			this.getLock().salidaZonaCritica();
		}
	}

	/**
	 * Establece el valor del propiedad sendPartial.
	 * 
	 * @param sendPartial
	 *            Se puede enviar al menos a un destinatario
	 */
	public void setSendPartial(String sendPartial) throws Q70FrameworkException {

		// Same lock precondition as setSMTP.
		if (!this.getLock().isBloqueo()) {
			throw new Q70FrameworkException(Q70Constantes.ID_COMPONENTE, this.getClass().toString(), "setSendPartial",
					"Se ha entrado por un método que necesita que el bloqueo del componente esté activo.",
					null);
		}

		this.sendPartial = sendPartial;
	}

	/**
	 * Devuelve el valor del propiedad sendPartial.
	 * 
	 * @return Devuelve el valor del propiedad sendPartial.
	 */
	public String getSendPartial() {
		this.getLock().entradaZonaCritica();
		try {
			return this.sendPartial;
		} catch (RuntimeException e) {
			throw e;
		} finally {
			this.getLock().salidaZonaCritica();
		}
	}

	/**
	 * Método llamado por la Factoría. Inicializa el componente de mail.
	 * 
	 * @exception Q70FrameworkException
	 *                Se lanza cuando se produce cualquier error en la inicialización.
	 */
	public void inicializar() throws Q70FrameworkException {

		// Nothing to initialise. The configuration arrives through the setters.
		return;
	}

	/**
	 * Método llamado por la Factoría.
	 */
	public void liberar() throws Q70FrameworkException {

		return;
	}

	/**
	 * Método llamado por la Factoría.
	 */
	public void activar() {

		this.getLock().activar();
	}

	/**
	 * Método llamado por la Factoría. Suspende el componente de mail.
	 * 
	 * @exception Q70FrameworkException
	 *                Se lanza cuando se produce cualquier error en la operación.
	 */
	public void suspender() throws Q70FrameworkException {

		try {
			// Any failure suspending the lock is traced and rethrown as Q70FrameworkException.
			this.getLock().suspender();
		} catch (Exception exception) {
			Q70TrazaInterface traza = Q70Factoria.getTraza();

			if (traza.isTraceActive()) {
				traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.ERROR,
						"Se ha producido un error en el método suspender de la clase Q70GestorMailBase");
			}

			throw new Q70FrameworkException(Q70Constantes.ID_COMPONENTE, this.getClass().toString(), "suspender",
					"Se ha producido un error en el método suspender.", exception);
		}

		return;
	}

	/**
	 * Método para destruir en la clase final.
	 */
	protected abstract void doDestruir();

	/**
	 * Método llamado por la Factoría.
	 * 
	 * @exception Q70FrameworkException
	 *                Se lanza cuando se produce cualquier error en la destrucción.
	 */
	public void destruir() throws Q70FrameworkException {

		try {
			// Order: release, drop the instance, then reactivate the lock. If doDestruir fails,
			// activar is skipped. Any Throwable, Errors included, is wrapped.
			this.liberar();

			this.doDestruir();

			this.activar();
		} catch (Throwable t) {
			Q70TrazaInterface traza = Q70Factoria.getTraza();

			if (traza.isTraceActive()) {
				traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.ERROR,
						"Se ha producido un error en el método destruir de la clase Q70GestorMailBase");
			}

			throw new Q70FrameworkException(Q70Constantes.ID_COMPONENTE, this.getClass().toString(), "destruir",
					"Se ha producido un error en el método destruir.", t);
		}

		return;
	}
}
