/*
 * Subscribes a test listener to the contextoGlobal and desconexionUsuario topics through the JMS
 * factory jms/q70CF. It then checks two messages from the running event manager. One comes from a
 * change to a global context that the manager listens to; the other from a user disconnection.
 * Each message is handed over from the JMS thread through a blocking queue and awaited for up to
 * five seconds.
 */
package es.solmevo.frmk.control.eventosremotos;

import static org.junit.Assert.assertEquals;

import es.solmevo.frmk.Q70Servidor;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoGlobal;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.naming.InitialContext;

import org.apache.commons.beanutils.BasicDynaClass;
import org.apache.commons.beanutils.DynaProperty;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Eventos remotos: el gestor arrancado publica los cambios de un contexto global y las
 * desconexiones, y un Q70EscuchaEventos suscrito al broker los recibe.
 */
public class Q70GestorEventosRemotosTest {

	/** Escuchador de prueba: guarda el destino y el contenido de cada mensaje. */
	private static class EscuchaPrueba extends Q70EscuchaEventos {
		/**
		 * This queue is filled from the JMS delivery thread and read by the test thread. A
		 * blocking queue lets the test wait for messages without extra locking.
		 */
		private final BlockingQueue recibidos = new LinkedBlockingQueue();

		protected void executeEvent(Message mensaje, String destino) throws Exception {
			// Stores the destination and the object of each message. Anything other than an
			// ObjectMessage would throw ClassCastException.
			recibidos.add(new Object[] {destino, ((ObjectMessage) mensaje).getObject()});
		}
	}

	@BeforeClass
	public static void arrancar() throws Exception {
		Q70Servidor.arrancar();
	}

	@Test
	public void cambioDeContextoYDesconexionLleganAlEscuchador() throws Exception {
		InitialContext jndi = new InitialContext();
		TopicConnection conexion = ((TopicConnectionFactory) jndi.lookup("jms/q70CF")).createTopicConnection();
		try {
			EscuchaPrueba escucha = new EscuchaPrueba();
			// Both subscribers are created, and the connection started, before any change is made.
			// Non-durable subscribers receive only messages published after they exist.
			TopicSession sesion = conexion.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
			sesion.createSubscriber((Topic) jndi.lookup("jms/contextoGlobal")).setMessageListener(escucha);
			sesion.createSubscriber((Topic) jndi.lookup("jms/desconexionUsuario")).setMessageListener(escucha);
			conexion.start();

			// A global context with a single String property "campo". Registering the event
			// manager as its listener is what makes the set below publish a message.
			Q70ContextoGlobal contexto = new Q70ContextoGlobal(new BasicDynaClass("global", null, new DynaProperty[] {new DynaProperty("campo", String.class)}));
			contexto.setTipoContexto("global");
			contexto.setIdContexto("ctxRemoto");
			contexto.addContextoListener(Q70GestorEventosRemotos.getSingleton());
			contexto.set("campo", "nuevo");

			// poll returns null if nothing arrives within 5 seconds, which makes the next line
			// fail.
			Object[] recibido = (Object[]) escucha.recibidos.poll(5, TimeUnit.SECONDS);
			assertEquals("topic://contextoGlobal", recibido[0]);
			// The payload is a map with the context type and id, the field name and the new value.
			Map esperado = new HashMap();
			esperado.put("tipo", "global");
			esperado.put("id", "ctxRemoto");
			esperado.put("campo", "campo");
			esperado.put("valor", "nuevo");
			assertEquals(esperado, recibido[1]);

			// The disconnection message carries only the user's login.
			Q70GestorEventosRemotos.getSingleton().desconectarUsuario("usuRemoto");
			recibido = (Object[]) escucha.recibidos.poll(5, TimeUnit.SECONDS);
			assertEquals("topic://desconexionUsuario", recibido[0]);
			assertEquals("usuRemoto", recibido[1]);
		} finally {
			// Closing the connection also ends both subscribers.
			conexion.close();
		}
	}
}
