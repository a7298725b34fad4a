/*
 * Tests the SMS manager against a local PasarelaSMS, started on the port of the gateway URL the
 * manager is configured with and stopped after the class. Requests carry the application's n38
 * session built from a test request over the servlet context. The tests send messages with
 * non-ASCII text and check both the gateway-assigned identifiers and the text the gateway
 * received. They also parse an incoming SMS, send through a URL set on the request, and check two
 * rejections: of a single phone, and of a whole request whose session is invalid.
 */
package es.solmevo.frmk.infraestructura.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.Q70Servidor;
import es.solmevo.frmk.listeners.base.Q70PeticionPrueba;

import java.net.URL;
import java.util.HashMap;

import javax.servlet.ServletContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import pasarelasms.PasarelaSMS;

/**
 * Envío de SMS por la pasarela configurada (sustituto pasarelasms.PasarelaSMS) y lectura de un SMS
 * recibido.
 */
public class Q70GestorSMSTest {

	private static ServletContext contexto;

	private static PasarelaSMS pasarela;

	@BeforeClass
	public static void arrancar() throws Exception {
		contexto = Q70Servidor.arrancar().getServletContext();
		// Only the port of the configured URL is used to start the gateway.
		URL url = new URL(((Q70GestorSMSServidorInterface) Q70Factoria.getGestorSMS()).getUrlPasarelaSMS());
		pasarela = new PasarelaSMS(url.getPort());
		pasarela.arrancar();
	}

	@AfterClass
	public static void parar() {
		pasarela.parar();
	}

	/** Petición de la aplicación desplegada (sesión n38 de aplicación) con un mensaje. */
	private static Q70SMSPeticion peticion(String texto, String[] telefonos) throws Exception {
		// The first phone goes to the constructor and the rest are added one by one.
		Q70SMSMessage mensaje = new Q70SMSMessage(new Q70SMSTelefono(telefonos[0]));
		for (int i = 1; i < telefonos.length; i++) {
			mensaje.addTelefono(new Q70SMSTelefono(telefonos[i]));
		}
		mensaje.setTexto(texto);
		Q70SMSPeticion peticion = new Q70SMSPeticion(mensaje, "x70a");
		// Without this n38 session the gateway rejects the request, as the invalid-session case
		// below shows.
		peticion.setN38Sesion(Q70Constantes.REMITENTE_APLICACION, Q70PeticionPrueba.crear(contexto));
		return peticion;
	}

	@Test
	public void enviaYRecibeSMS() throws Exception {
		// Texto no ASCII: la pasarela debe recibirlo tal cual (cuerpo en ISO-8859-1)
		String texto = "Cita confirmada para mañana <10:00> en Información";
		Q70SMSPeticion peticion = peticion(texto, new String[] { "600111222", "+34700333444" });
		Q70Factoria.getGestorSMS().dispatch(peticion);
		Q70SMSMessage mensaje = (Q70SMSMessage) peticion.getAllMensajes().get(0);
		assertNotNull(mensaje.getTelefono("600111222").getIdentificador());
		// The number was sent with its +34 prefix, but it is found by its digits alone.
		assertNotNull(mensaje.getTelefono("700333444").getIdentificador());
		// The gateway keeps received texts in order, so the last one is this message.
		assertEquals(texto, pasarela.getTextosRecibidos().get(pasarela.getTextosRecibidos().size() - 1));

		// Encoded as ISO-8859-1 to match the encoding the XML declares, so the accented characters
		// arrive intact.
		String recibido = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><RESPUESTA IDMSG=\"77\"><TELEFONO>600111222</TELEFONO>"
				+ "<TIMESTAMP>0503241407</TIMESTAMP><MENSAJE>Sí, allí estaré</MENSAJE></RESPUESTA>";
		HashMap datos = Q70Factoria.getGestorSMS().interpretarSMSRecibido(
				Q70PeticionPrueba.crear(contexto, new HashMap(), recibido.getBytes("ISO-8859-1")));
		assertEquals("77", datos.get(Q70Constantes.SMS_RESPUESTA_ID));
		assertEquals("600111222", datos.get(Q70Constantes.SMS_RESPUESTA_TELEFONO));
		assertEquals("0503241407", datos.get(Q70Constantes.SMS_RESPUESTA_TIMESTAMP));
		assertEquals("Sí, allí estaré", datos.get(Q70Constantes.SMS_RESPUESTA_TEXTO));
	}

	@Test
	public void usaLaURLDeLaPeticion() throws Exception {
		// A second gateway; its URL is built from the port it reports.
		PasarelaSMS otra = new PasarelaSMS(0);
		otra.arrancar();
		try {
			// Counted first so the test can check that the configured gateway received nothing
			// new.
			int enviadosConfigurada = pasarela.getTextosRecibidos().size();
			Q70SMSPeticion peticion = peticion("Por otra pasarela", new String[] { "611222333" });
			peticion.setUrlPasarelaSMS("http://localhost:" + otra.getPuerto() + PasarelaSMS.RUTA);
			Q70Factoria.getGestorSMS().dispatch(peticion);
			assertEquals(1, otra.getTextosRecibidos().size());
			assertEquals(enviadosConfigurada, pasarela.getTextosRecibidos().size());
		} finally {
			otra.parar();
		}
	}

	@Test
	public void rechazaUnTelefonoOLaPeticion() throws Exception {
		// The second number is the landline that is expected to be refused.
		Q70SMSPeticion peticion = peticion("Aviso", new String[] { "622333444", "912345678" });
		try {
			Q70Factoria.getGestorSMS().dispatch(peticion);
			fail("Debe rechazar el teléfono fijo");
		} catch (Q70SMSException e) {
			// The primary exception lists only the refused phones, each with the gateway's error
			// code.
			Q70SMSTelefonoException[] errores = ((Q70SMSTelefonosException) e.getPrimaryException()).getListaTelefonosException();
			assertEquals(1, errores.length);
			assertEquals("912345678", errores[0].getNumeroTelefono());
			assertEquals(Integer.valueOf(PasarelaSMS.ERROR_TELEFONO), errores[0].getCodigoError());
		}
		Q70SMSMessage mensaje = (Q70SMSMessage) peticion.getAllMensajes().get(0);
		// The accepted phone still got an identifier, so the send was partial rather than
		// all-or-nothing.
		assertNotNull(mensaje.getTelefono("622333444").getIdentificador());
		assertNull(mensaje.getTelefono("912345678").getIdentificador());

		// Sin sesión n38 válida (lo que responde el servicio n38 sin sesión) la pasarela rechaza todo
		Q70SMSPeticion sinSesion = new Q70SMSPeticion(new Q70SMSMessage(new Q70SMSTelefono("633444555")), "x70a") {
			// Returns the error document the n38 service gives when there is no session, instead
			// of a valid session.
			public String getN38Sesion() {
				return "<n38><error codigo=\"E002\"><motivo>Sin sesion</motivo></error></n38>";
			}
		};
		sinSesion.setMailRemitente("avisos@localhost");
		((Q70SMSMessage) sinSesion.getAllMensajes().get(0)).setTexto("Aviso");
		try {
			Q70Factoria.getGestorSMS().dispatch(sinSesion);
			fail("Debe rechazar la petición");
		} catch (Q70SMSException e) {
			Q70SMSPeticionException rechazo = (Q70SMSPeticionException) e.getPrimaryException();
			// The rejection names the gateway as its origin and the session as its reason.
			assertEquals("PASARELA", rechazo.getOrigen());
			assertEquals("SESION", rechazo.getRazon());
			assertTrue(rechazo.getMessage().length() > 0);
		}
	}
}
