/*
 * Publishes context changes and user disconnections to JMS topics whose names come from a
 * configuration file. afterCreate keeps the file name, opens it as a resource and runs a
 * Q70Configurador with this object as the callback target, which fills listaTopics through the
 * begin/end callbacks. update and desconectarUsuario look up a topic name by a fixed key and
 * publish through Q70ServicioCoordinacion. Publishing failures go to the server exception manager
 * instead of the caller. listaTopics stays null until beginList runs, so configuration must finish
 * before either publishing method is called.
 */
package es.solmevo.frmk.control.eventosremotos;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.conectores.conectorJMS.Q70ConectorJMSExcepcion;
import es.solmevo.frmk.control.arranque.Q70Arrancable;
import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracionServidor;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.control.excepciones.Q70GestorDeExcepcionesServidor;
import es.solmevo.frmk.control.serviciocoordinacion.Q70ServicioCoordinacion;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurable;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurador;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIE;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIEObservador;

import java.io.InputStream;
import java.util.HashMap;

public class Q70GestorEventosRemotos implements Q70Arrancable, Q70Configurable, Q70ContextoEJIEObservador {
	
	/**
	 * Created on the first getSingleton call and shared from then on.
	 */
	private static Q70GestorEventosRemotos singleton = null;
	/**
	 * Kept so reConfigure can reload the same file.
	 */
	private String ficheroConfiguracion=null;
	/**
	 * Key of the structure being parsed, set in beginStructure and cleared in endStructure.
	 */
	private String topic=null;
	/**
	 * Topic name read from the current structure's NombreTopic property; cleared with topic.
	 */
	private String nombreTopic=null;
	/**
	 * Maps each structure key to its topic name.
	 */
	private HashMap listaTopics = null;
	private static final String ID_COMPONENTE = "GESTOR_EVENTOS_REMOTOS";
	
	public static Q70GestorEventosRemotos getSingleton(){
		
		if(singleton==null) {
			
		    singleton = new Q70GestorEventosRemotos();
		}
		return singleton;
	}
	
	/**
	 * The file name is stored before loading so that reConfigure can reuse it even if this load
	 * fails; any exception from generateConfiguration is wrapped in a Q70FrameworkException.
	 */
	public void afterCreate(String ficheroConfiguracion)throws Q70FrameworkException{
		
		Q70TrazaInterface traza = Q70Factoria.getTraza();
		this.ficheroConfiguracion=ficheroConfiguracion;
		if (traza.isTraceActive())
		traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "Gestor de Eventos Remotos --> afterCreate");
		InputStream configFileStream = Q70GestorArranqueConfiguracionServidor.getResourceAsStream(ficheroConfiguracion);
		Q70Configurador configurador = new Q70Configurador (this, configFileStream);
		try {
			configurador.generateConfiguration();
		}catch (Exception e) {
			if (traza.isTraceActive())
			traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR,"Se ha producido un error en el método afterCreate de la clase Q70GestorEventosRemotos");
			throw new Q70FrameworkException(ID_COMPONENTE, this.getClass().toString(),"afterCreate", "Se ha producido un error en el método afterCreate.",e); 
		}
	}
	
	public void beforeDestroy(){
		
		Q70TrazaInterface traza = Q70Factoria.getTraza();
		if (traza.isTraceActive())
		traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG,  "Gestor de Eventos Remotos --> beforeDestroy");
	}
	
	/**
	 * beforeDestroy only traces, so reconfiguring means rereading the stored file. Because
	 * afterCreate already wraps its failures, an error here reaches the caller as a
	 * Q70FrameworkException nested inside another one.
	 */
	public void reConfigure() throws Q70FrameworkException{
		
		try {
			beforeDestroy();
			afterCreate(ficheroConfiguracion);
		}catch (Exception e) {
			Q70TrazaInterface traza = Q70Factoria.getTraza();
			if (traza.isTraceActive())
				traza.trace(ID_COMPONENTE,Q70TraceLevel.ERROR, "Se ha producido un error en el método reConfigure de la clase Q70GestorEventosRemotos");
			throw new Q70FrameworkException(ID_COMPONENTE, this.getClass().toString(),"reConfigure", "Se ha producido un error en el método reConfigure.",e); 
		}
	}
	
	public void beginConfiguration() {}
	
	public void endConfiguration() {}

	public void beginList(String tipo, String id, String campo) {

		// Each list start replaces the whole map, so after a reload, or with several lists in one
		// file, only entries put after the last beginList remain.
		listaTopics = new HashMap();
	}
	
	public void endList(String tipo, String id, String campo) {
		
	}
	
	public void beginStructure( String topic, String tipo, String id) {
		
		this.topic= topic;
	}
	
	public void endStructure(String tipo, String id, String campo) {
		
		Q70TrazaInterface traza = Q70Factoria.getTraza();
		if (traza.isTraceActive())
		traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "Gestor de Eventos Remotos --> finEstructura");
		// Depends on the order beginStructure, beginProperty, endStructure: a structure
		// contextoGlobal whose NombreTopic property is T stores contextoGlobal→T. A structure
		// without that property stores its key with a null name.
		listaTopics.put(topic,nombreTopic);
		// Reset so the next structure cannot inherit this one's key or name.
		topic  = null;
		nombreTopic= null;
		if (traza.isTraceActive())
		traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "nombre del topic: "+nombreTopic);		
		
	}
	
	public void beginProperty( String valor, String nombreTopic, String tipo, String id) {
		
		Q70TrazaInterface traza = Q70Factoria.getTraza();
		if (traza.isTraceActive())
		traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "Gestor de Eventos Remotos --> inicioPropiedad");
		// valor is the property name and must not be null; the match ignores case, and any other
		// property is dropped.
		if(valor.equalsIgnoreCase("NombreTopic")) {
			
			this.nombreTopic = nombreTopic;
		}
		if (traza.isTraceActive())
		traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "Propiedad-Valor: "+valor+"-"+nombreTopic);
	}
	
	
	public void endProperty(String tipo, String id, String campo) {
	
	}
		
	public void update(Q70ContextoEJIE contextoEJIE, String tipo, String id, String campo, Object valor) {
		
		Q70TrazaInterface traza = Q70Factoria.getTraza();
		if (traza.isTraceActive())
		traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "Gestor de Eventos Remotos --> update: "+id+" "+campo+" "+valor);
		
		// The change travels as a map with four fixed keys, which receivers must read by the same
		// names.
		HashMap event = new HashMap();
		event.put("tipo",tipo);
		event.put("id",id);
		event.put("campo",campo);
		event.put("valor",valor);
		
		try {
			// Only Q70ConectorJMSExcepcion is caught here; any other exception from the lookup or
			// publish goes on to the caller.
			Q70ServicioCoordinacion.getSingleton().publishMessage((String)listaTopics.get("contextoGlobal"),event);
		} catch (Q70ConectorJMSExcepcion e) {
			if (traza.isTraceActive())
			traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR,"GestorEventosRemotosExcepcion: "+nombreTopic);
			Q70GestorDeExcepcionesServidor.getSingleton().recogerThrowable(e);	
		}
	}
	
	public void desconectarUsuario(String usuario) {
		
		Q70TrazaInterface traza = Q70Factoria.getTraza();
		if (traza.isTraceActive())
		traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "Gestor de Eventos Remotos --> desconectar usuario: "+usuario);
		try {
			// The message body is just the user string, sent to the topic configured under the
			// desconexionUsuario key.
			Q70ServicioCoordinacion.getSingleton().publishMessage((String)listaTopics.get("desconexionUsuario"),usuario);
	
		} catch (Q70ConectorJMSExcepcion e) {
			if (traza.isTraceActive())
			   traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR,"GestorEventosRemotosExcepcion: (desconexionUsuario)");
			Q70GestorDeExcepcionesServidor.getSingleton().recogerThrowable(e);
		}
	}

}
