/*
 * Sends one message through the mail manager to a GreenMail SMTP server listening on localhost,
 * then inspects what arrived. The @BeforeClass method starts the framework server and GreenMail
 * with an account whose credentials the test repeats in the envelope; @AfterClass stops GreenMail.
 * The message carries plain and HTML text, one recipient each in TO, CC and BCC, an attachment and
 * an embedded file. The envelope supplies the port and the authentication.
 */
package es.solmevo.frmk.infraestructura.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.Q70Servidor;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * Envío de correo por el servidor SMTP configurado (GreenMail en esta máquina; el puerto lo da el
 * sobre).
 */
public class Q70GestorMailTest {

	/**
	 * Kept as a String because the envelope takes the port as text; it is parsed for GreenMail so
	 * that both sides use the same number.
	 */
	private static final String PUERTO = "3025";

	private static GreenMail servidorSMTP;

	@BeforeClass
	public static void arrancar() throws Exception {
		Q70Servidor.arrancar();
		servidorSMTP = new GreenMail(new ServerSetup(Integer.parseInt(PUERTO), "localhost", ServerSetup.PROTOCOL_SMTP));
		// These credentials must match the Q70MailAuthentication passed to dispatch below.
		servidorSMTP.setUser("buzon@localhost", "buzon", "clave");
		servidorSMTP.start();
	}

	@AfterClass
	public static void parar() {
		servidorSMTP.stop();
	}

	@Test
	public void enviaCorreoConAdjuntos() throws Exception {
		Q70MailMessage mensaje = new Q70MailMessage();
		mensaje.setRemitente(new Q70MailUser("x70a@localhost", "Aplicación x70a"));
		mensaje.setAsunto("Información mensual");
		mensaje.setTextoPlano("Adjuntamos el informe.");
		mensaje.setTextoHTML("<p>Adjuntamos el <b>informe</b>.</p>");
		mensaje.addDestinatarios(new Q70MailUser("ana@localhost"));
		mensaje.addDestinatariosCC(new Q70MailUser("jon@localhost", "Jon"));
		mensaje.addDestinatariosCCO(new Q70MailUser("auditoria@localhost"));
		mensaje.addFicheroAdjunto(new Q70MailFile("informe.txt", "datos del informe".getBytes("ISO-8859-1"), "text/plain"));
		mensaje.addFicheroIncrustado(new Q70MailFile("logo.png", new byte[] { 1, 2, 3 }, "image/png"));
		// Host del mail.xml; puerto y credenciales del sobre
		Q70Factoria.getGestorMail().dispatch(new Q70MailEnvelope(null, PUERTO, null, new Q70MailAuthentication("buzon", "clave"), mensaje));

		// Waits up to 5000 ms for three deliveries, one each for the TO, CC and BCC addresses.
		assertTrue(servidorSMTP.waitForIncomingEmail(5000, 3));
		// All three deliveries share the same content, so the first one is enough to inspect.
		MimeMessage recibido = servidorSMTP.getReceivedMessagesForDomain("localhost")[0];
		assertEquals("Información mensual", recibido.getSubject());
		assertEquals("ana@localhost", recibido.getRecipients(Message.RecipientType.TO)[0].toString());
		assertTrue(recibido.getRecipients(Message.RecipientType.CC)[0].toString().contains("jon@localhost"));
		// The BCC address must not appear in any header the recipients receive.
		assertNull(recibido.getHeader("Bcc"));
		// Cuerpo en texto plano, el adjunto, el HTML como adjunto y el incrustado
		Multipart partes = (Multipart) recibido.getContent();
		// The order is fixed: plain text, attachment, HTML, embedded file.
		assertEquals(4, partes.getCount());
		assertEquals("Adjuntamos el informe.", GreenMailUtil.getBody(partes.getBodyPart(0)));
		assertEquals("informe.txt", partes.getBodyPart(1).getFileName());
		assertEquals("datos del informe", GreenMailUtil.getBody(partes.getBodyPart(1)));
		assertTrue(partes.getBodyPart(2).isMimeType("text/html"));
		// The Content-ID is the embedded file's name inside angle brackets.
		assertEquals("<logo.png>", ((MimeBodyPart) partes.getBodyPart(3)).getContentID());
	}
}
