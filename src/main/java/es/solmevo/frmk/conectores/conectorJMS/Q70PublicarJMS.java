/*
 * Base for publishers bound to one location. Construction opens or reuses the shared connection
 * for that location through Q70ConectorJMS. Each publish then takes a fresh session from it, looks
 * up the topic by JNDI name, sends a persistent object message and closes the session. Closing the
 * connection goes through the same cache, so it affects every publisher on that location.
 */
package es.solmevo.frmk.conectores.conectorJMS;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracionServidor;
import es.solmevo.frmk.infraestructura.logs.conectores.Q70LogConectoresInterface;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;

import java.io.Serializable;

import javax.jms.ObjectMessage;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

/**
 * <p> Description: Clase base para publicar mensajes JMS.</p>
 */

abstract public class Q70PublicarJMS {

    private String ubicacion=null;
    
    /**
     * The connection is requested before the location is stored, so an unreachable location fails
     * construction rather than the first publish.
     */
    public Q70PublicarJMS(String ubicacion) throws Q70ConectorJMSExcepcion {
        //Obtengo la conexión
        Q70ConectorJMS.getSingleton().getConnection(ubicacion);
        this.ubicacion=ubicacion;
    }

	// Publica un mensaje.
	public synchronized void publishMessage(String nombreTopic, java.io.Serializable message) throws Q70ConectorJMSExcepcion {
        // In JMS a time-to-live of 0 means the message never expires.
        this.publishMessage(nombreTopic,0, message);
    }
    
	// Publica un mensaje pudiendo indicar el tiempo de vida del mensaje.
	public synchronized void publishMessage(String nombreTopic, long timetolive, java.io.Serializable message) throws Q70ConectorJMSExcepcion {
        Q70TrazaInterface trace = Q70Factoria.getTraza ();
        Q70LogConectoresInterface log = Q70Factoria.getLogConectores ();
        if (trace.isTraceActive ())
            trace.trace (Q70Constantes.ID_COMPONENTE, Q70TraceLevel.DEBUG, "Servicio de Coordinacion --> publishMessage");        
        // Taken outside the try, so a missing connection surfaces as the connector's session error
        // without the publish error trace.
        TopicSession session = Q70ConectorJMS.getSingleton().getSession(ubicacion);
        TopicPublisher publisher = null;
        try {        
            publisher = session.createPublisher (Q70ConectorJMS.getSingleton().getTopic (nombreTopic,ubicacion));
            ObjectMessage objectMsg = session.createObjectMessage();
            // Each message is tagged with the GLOBAL_NOMBRE_INSTANCIA global property as a string
            // property.
            objectMsg.setStringProperty ("GLOBAL_NOMBRE_INSTANCIA", Q70GestorArranqueConfiguracionServidor.getGlobalProperty ("GLOBAL_NOMBRE_INSTANCIA"));
            objectMsg.setObject (message);
            // Uses persistent delivery and priority 4 from Q70Constantes.
            publisher.publish (objectMsg,Q70Constantes.delivery, Q70Constantes.priority,timetolive);
        } catch (Exception e) {
            if (trace.isTraceActive ())
                trace.trace (Q70Constantes.ID_COMPONENTE, Q70TraceLevel.ERROR, "Error publicando mensaje JMS " + message.toString ());
            throw new Q70ConectorJMSExcepcion (getClass ().getName (), "publishMessage"
                    , "Error publicando mensaje JMS", e);
        } finally {
            // Publisher and session are closed on success and on failure; errors while closing are
            // dropped so they do not replace the publish outcome.
            try {
                if (publisher != null) publisher.close ();
                if (session != null) session.close ();
            } catch (Exception e) {}
        }
        
        // The debug trace and connector log run only after a successful publish, since a failure
        // has already thrown.
        if (trace.isTraceActive ())
            trace.trace (Q70Constantes.ID_COMPONENTE, Q70TraceLevel.DEBUG, "Publicado mensaje JMS " + message.getClass () + " en " + nombreTopic);
        if (log.isEnabled ())
            log.log (nombreTopic, Q70Constantes.ID_COMPONENTE, "Publicado mensaje " + message.toString (), "", "OK", "");
    }
    
    /**
     * Closes the cached connection for this location for all its users; publishMessage on this
     * object then fails until something calls getConnection for the location again.
     */
    public void closeJMSConection() {
        Q70ConectorJMS.getSingleton().closeConnection(ubicacion);
    }
    
}
