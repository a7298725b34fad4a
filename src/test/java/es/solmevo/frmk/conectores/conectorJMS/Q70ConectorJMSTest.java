package es.solmevo.frmk.conectores.conectorJMS;

import static org.junit.Assert.fail;

import es.solmevo.frmk.Q70Servidor;
import es.solmevo.frmk.control.serviciocoordinacion.Q70ServicioCoordinacion;

import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.TopicConnection;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Cierre de las conexiones del conector JMS arrancado.
 */
public class Q70ConectorJMSTest {

	@BeforeClass
	public static void arrancar() throws Exception {
		Q70Servidor.arrancar();
	}

	@Test
	public void alDestruirseCierraLasConexionesDeUbicacionesNoConfiguradas() throws Exception {
		// Ubicación sin destino configurado: su nombre es el JNDI de la factoría
		TopicConnection conexion = Q70ConectorJMS.getSingleton().getConnection("jms/q70CF");
		// The finally block makes sure the coordination service reopens its connection even if the
		// assertion fails.
		try {
			// beforeDestroy closes the connector's connections, so the one obtained above must now
			// refuse new sessions.
			Q70ConectorJMS.getSingleton().beforeDestroy();
			try {
				conexion.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
				fail("La conexión debe estar cerrada");
			} catch (JMSException e) {
				// esperado
			}
		} finally {
			// El servicio de coordinación vuelve a abrir la conexión de su ubicación
			Q70ServicioCoordinacion.getSingleton().reConfigure();
		}
	}
}
