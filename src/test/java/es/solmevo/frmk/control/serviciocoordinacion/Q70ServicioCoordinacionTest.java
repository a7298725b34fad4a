/*
 * Tests publication by the running coordination service through the JMS connector. A subscriber on
 * jms/coordinacion must receive a plain message, which carries the instance name property and no
 * expiration. It must then receive a message with a 60-second time to live, whose expiration lies
 * in the future. Publishing to a topic missing from JNDI must throw Q70ConectorJMSExcepcion.
 */
package es.solmevo.frmk.control.serviciocoordinacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.solmevo.frmk.Q70Servidor;
import es.solmevo.frmk.conectores.conectorJMS.Q70ConectorJMSExcepcion;

import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSubscriber;
import javax.naming.InitialContext;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Publicación del servicio de coordinación arrancado, por el conector JMS, al broker ActiveMQ.
 */
public class Q70ServicioCoordinacionTest {

	@BeforeClass
	public static void arrancar() throws Exception {
		Q70Servidor.arrancar();
	}

	@Test
	public void mensajePublicadoLlegaAlSuscriptor() throws Exception {
		InitialContext jndi = new InitialContext();
		TopicConnection conexion = ((TopicConnectionFactory) jndi.lookup("jms/q70CF")).createTopicConnection();
		try {
			// The subscriber exists, and the connection is started, before anything is published,
			// so neither message is missed.
			TopicSubscriber suscriptor = conexion.createTopicSession(false, Session.AUTO_ACKNOWLEDGE)
					.createSubscriber((Topic) jndi.lookup("jms/coordinacion"));
			conexion.start();
			// La ubicación "coordinacion" no tiene contexto inicial con nombre: el tópico se busca en el por defecto
			Q70ServicioCoordinacion.getSingleton().publishMessage("jms/coordinacion", "aviso");
			// The second argument is a time to live of 60000 ms, so this message gets an
			// expiration time.
			Q70ServicioCoordinacion.getSingleton().publishMessage("jms/coordinacion", 60000, "caduca");
			ObjectMessage mensaje = (ObjectMessage) suscriptor.receive(5000);
			assertEquals("aviso", mensaje.getObject());
			// The service tags each message with the instance's name, here the one configured
			// instance.
			assertEquals("instancia1", mensaje.getStringProperty("GLOBAL_NOMBRE_INSTANCIA"));
			// In JMS an expiration of 0 means the message never expires, which is the case without
			// a time to live.
			assertEquals(0, mensaje.getJMSExpiration());
			mensaje = (ObjectMessage) suscriptor.receive(5000);
			assertEquals("caduca", mensaje.getObject());
			// With the 60-second time to live, the expiration lies after the moment of receipt.
			assertTrue(mensaje.getJMSExpiration() > System.currentTimeMillis());
		} finally {
			conexion.close();
		}
	}

	@Test
	public void topicoInexistente() throws Exception {
		try {
			// The topic lookup fails, and the connector reports it as its own exception.
			Q70ServicioCoordinacion.getSingleton().publishMessage("jms/noExiste", "aviso");
			fail("El tópico no está en el JNDI");
		} catch (Q70ConectorJMSExcepcion e) {
			// esperado
		}
	}
}
