package es.solmevo.frmk.conectores.conectorJMS;

import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;

/**
 * Interfaz del conector JMS: conexiones, sesiones y tópicos por ubicación.
 */
public interface Q70ConectorJMSInterface {

	/**
	 * Obtiene (o reutiliza) la conexión de la ubicación con usuario y password.
	 */
	public TopicConnection getConnection(String usuario, String password, String ubicacion) throws Q70ConectorJMSExcepcion;

	/**
	 * Obtiene (o reutiliza) la conexión de la ubicación sin credenciales.
	 */
	public TopicConnection getConnection(String ubicacion) throws Q70ConectorJMSExcepcion;

	/**
	 * Crea una sesión sobre la conexión abierta de la ubicación.
	 */
	public TopicSession getSession(String ubicacion) throws Q70ConectorJMSExcepcion;

	/**
	 * Busca un tópico por su nombre JNDI en el contexto de la ubicación.
	 */
	public Topic getTopic(String nombreTopic, String ubicacion) throws Q70ConectorJMSExcepcion;

	/**
	 * Cierra la conexión de la ubicación.
	 */
	public void closeConnection(String ubicacion);
}
