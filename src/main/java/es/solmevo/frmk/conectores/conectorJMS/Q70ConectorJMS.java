/*
 * Opens and caches one started JMS topic connection per location name, and hands out sessions and
 * topics for it through a single shared instance. configure reads a configuration file into the
 * naming contexts and into a map from location to connection-factory name, and getConnection uses
 * both to look up the factory. getSession only works for a location whose connection getConnection
 * has already cached. reConfigure and beforeDestroy close every cached connection, so later calls
 * reopen them under the current configuration.
 */
package es.solmevo.frmk.conectores.conectorJMS;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.conectores.Q70ConectorBase;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.control.excepciones.Q70GestorDeExcepcionesServidor;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;

/**
 * <p>
 * Description: Clase conector JMS. Proporciona la conexion con los tópicos JMS.
 * Esta clase es un singleton.
 * </p>
 */

public class Q70ConectorJMS extends Q70ConectorBase implements Q70ConectorJMSInterface {

    /**
     * Created lazily by getSingleton; the constructor is private, so no other instance is made
     * here.
     */
    private static Q70ConectorJMS conectorJMS = null;
    /**
     * Cached connections keyed by location; an entry is added only after its connection has
     * started and removed only after it closes without error.
     */
    private HashMap	conexiones = new HashMap();
    /**
     * Location to JNDI name of its topic connection factory, replaced as a whole by configure.
     */
    private HashMap	ubicaciones = new HashMap();
    
    private Q70ConectorJMS() {
    }
    
    public static Q70ConectorJMS getSingleton() {
        if (conectorJMS == null)
            conectorJMS = new Q70ConectorJMS ();
        return conectorJMS;    
    }
    
    /**
     * Cierra todas las conexiones abiertas, sean o no de ubicaciones configuradas.
     */
    public void beforeDestroy() {
        Object init=null;
        // The keys are copied first because closeConnection removes entries from conexiones, which
        // would break an iterator over the live key set.
        Iterator claves=new ArrayList(conexiones.keySet()).iterator();
        while(claves.hasNext())
            closeConnection((String)claves.next());
    }
    
    public void reConfigure() throws Q70FrameworkException {
        String method = "reConfigure";
        try {
            // Closing first means no connection opened under the old settings survives into the
            // new configuration; the next getConnection for each location reopens it.
            beforeDestroy();//Cierro todas las conexiones
            configure();
       }
       catch (Q70FrameworkException ex)  {
            Q70TrazaInterface trace = Q70Factoria.getTraza ();
            if (trace.isTraceActive ())
                trace.trace (Q70Constantes.ID_COMPONENTE, Q70TraceLevel.ERROR, "Se ha producido un error en el método " + method + " de la clase Q70ConectorJMS");                
            throw new Q70FrameworkException (Q70Constantes.ID_COMPONENTE, getClass().toString(), method, "Se ha producido un error en el método " + method + ".", ex);	
       }
    }
    
    /**
     * Does nothing when no configuration file name is set; otherwise both maps are replaced by
     * what the configurator read, and any failure is traced and rethrown wrapped.
     */
    protected void configure() throws Q70FrameworkException {
        String method = "configure";
       // Configuración del conector
       if (this.fileNameConfiguracion != null) {
            try {
                Q70Configurador configurador=new Q70Configurador(this.fileNameConfiguracion);
                configurador.lanzarConfigurador();
                this.contextos=configurador.getContextos();                
                this.ubicaciones=configurador.getDestinations();
            } catch(Exception ex) {
                Q70TrazaInterface trace = Q70Factoria.getTraza ();
                if (trace.isTraceActive ())
                    trace.trace (Q70Constantes.ID_COMPONENTE, Q70TraceLevel.ERROR, "Se ha producido un error en el método " + method + " de la clase Q70ConectorJMS");
                throw new Q70FrameworkException (Q70Constantes.ID_COMPONENTE, getClass().toString(), method, "Se ha producido un error en el método " + method + ".", ex);	
            }
        }
    }
    
    /**
     * A cached connection is returned whatever credentials are passed, so credentials only matter
     * on the first call per location. Otherwise the factory is looked up in the location's own
     * context, or the default one, under the name mapped in ubicaciones, or under the location
     * itself when unmapped: location "L" with no mapping looks up "L". Any failure is wrapped and
     * nothing is cached.
     */
    public synchronized TopicConnection getConnection(String usuario, String password, String ubicacion) throws Q70ConectorJMSExcepcion {
        TopicConnectionFactory  factory = null;
        TopicConnection         connection = null;
        Q70TrazaInterface       trace = Q70Factoria.getTraza ();
        if (trace.isTraceActive ())
            trace.trace (Q70Constantes.ID_COMPONENTE, Q70TraceLevel.DEBUG, "ConectorJMS --> getConnection");          
        connection = (TopicConnection)conexiones.get(ubicacion);        
        if (connection != null)
            return connection;
        
        try {
            // obtenemos el contexto
            if (contextos.get(ubicacion) == null)
                contexto = getContexto ();
            else
                contexto = getContexto (ubicacion);            
            String destination=null;
            try {
                //Obtengo el destino que sirva para referenciar la cola
                destination = (String) ubicaciones.get(ubicacion);
            } catch (Throwable thr) {}
            
            if (destination==null)
                destination=ubicacion;
                        
            factory = (TopicConnectionFactory) contexto.lookup (destination);
            
            // Credentials are used only when both are non-null; if either is null the factory's
            // default identity is used.
            if ((usuario != null) && (password != null))
                connection = factory.createTopicConnection (usuario, password);
            else
                connection = factory.createTopicConnection ();            
            // Started before it is cached, so consumers on sessions created later get messages
            // without another start call.
            connection.start ();
            conexiones.put(ubicacion,connection);            
        } catch (Exception e) {
            throw new Q70ConectorJMSExcepcion (getClass ().getName (), " getConnection"
                    , "Error conexion JMS", e);
        }
        return connection;
    }
    
    public TopicConnection getConnection(String ubicacion) throws Q70ConectorJMSExcepcion {
        return getConnection(null,null,ubicacion);
    }
    
    /**
     * Creates a new non-transacted, auto-acknowledge session on each call, which the caller must
     * close. For a location with no cached connection the map lookup yields null and the resulting
     * exception is wrapped as "Error sesion JMS".
     */
    public TopicSession getSession(String ubicacion) throws Q70ConectorJMSExcepcion {
        TopicSession session = null;
        Q70TrazaInterface	trace = Q70Factoria.getTraza ();
        if (trace.isTraceActive ())
            trace.trace (Q70Constantes.ID_COMPONENTE, Q70TraceLevel.DEBUG, "ConectorJMS --> getSession");        
        try {
            session = ((TopicConnection)conexiones.get(ubicacion)).createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
        } catch (Exception e) {
            throw new Q70ConectorJMSExcepcion (getClass ().getName (), " getSession"
                    , "Error sesion JMS", e);
        }
        return session;
    }
    
    /**
     * The topic is looked up by its JNDI name in the context of the given location, or in the
     * default one when the location has no named context (as getConnection does).
     */
    public synchronized Topic getTopic (String nombreTopic, String ubicacion) throws Q70ConectorJMSExcepcion {
        Topic topic = null;
        Q70TrazaInterface trace = Q70Factoria.getTraza ();
        if (trace.isTraceActive ())
            trace.trace (Q70Constantes.ID_COMPONENTE, Q70TraceLevel.DEBUG, "ConectorJMS --> getTopic");        
        try {
            // Same context choice as getConnection; both methods write the shared contexto field
            // and are synchronized on the instance.
            if (contextos.get(ubicacion) == null)
                contexto = getContexto ();
            else
                contexto = getContexto (ubicacion);
            // nombreTopic corresponde con el JNDI
            topic = (Topic) contexto.lookup(nombreTopic);
        } catch (Exception e) {
            throw new Q70ConectorJMSExcepcion (getClass ().getName (), " getTopic"
                    , "Error Topic JMS", e);
        }
        return (topic);
    }
    
    /**
     * Unknown locations are ignored. If close throws, the entry stays in the map and the error
     * goes to the server exception manager instead of the caller.
     */
    public void closeConnection(String ubicacion) {
        try {
            TopicConnection connection = (TopicConnection)conexiones.get(ubicacion);
            if(null != connection){
                connection.close ();
                conexiones.remove(ubicacion);
            }
        } catch (JMSException e) {
            Q70GestorDeExcepcionesServidor.getSingleton ().recogerThrowable (e);
        }
    }
} // Q70ConectorJMS
