package es.solmevo.frmk.control.serviciocoordinacion;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.conectores.conectorJMS.Q70ConectorJMSExcepcion;
import es.solmevo.frmk.control.arranque.Q70Arrancable;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.control.excepciones.Q70GestorDeExcepcionesServidor;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Implementación del servicio de coordinación  
 */
public class Q70ServicioCoordinacion implements Q70ServicioCoordinacionInterface, Q70Arrancable {
	/**
	 * Created lazily inside a synchronized getter, so concurrent first calls still share one
	 * instance.
	 */
	private static Q70ServicioCoordinacion singleton = null;
	
	private String xmlConfiguracion = null;
	
	/** 
	 * Publicador de mensajes
	 */
	private Q70CoordinacionPublicar publicador = null;
	
	/** 
	 * HashMap con la configuracion
	 */
	private HashMap configuracion;

	/**
	 * Método de Servicio Singleton
	 * @return instancia única del servicio
	 */
	public synchronized static Q70ServicioCoordinacion getSingleton() {
		if (singleton == null) {
			singleton = new Q70ServicioCoordinacion();
		}
		return singleton;
	}

	/** 
	 * Método invocado por el gestor de arranque al crearse este objeto
	 */
	public void afterCreate(String xmlConfiguracion) throws Q70FrameworkException {
	
		Q70TrazaInterface traza = Q70Factoria.getTraza();
		if (traza.isTraceActive()){
			traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.DEBUG, "Servicio de Coordinacion --> afterCreate");
		}
		
		// Order matters: the configurator pushes the map through setConfiguration before
		// initializeService reads it.
		try {			
			// Se configura el servicio de Coordinación a través del XML de Configuracion
			new Q70Configurador(xmlConfiguracion).lanzarConfigurador();
			
			// Se guarda el fichero con la configuracion
			this.xmlConfiguracion = xmlConfiguracion;
			
			// Se lanza al inicialización del servicio
			initializeService();
								
		} catch (Exception e) {
			if (traza.isTraceActive()){
				traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.ERROR, "Se ha producido un error en el m\u00e9todo afterCreate de la clase Q70ServicioCoordinacion");		
			}
			throw new  Q70FrameworkException(Q70Constantes.ID_COMPONENTE, getClass().toString(), "afterCreate",
					"Se ha producido un error en el m\u00e9todo afterCreate.", e);
		}
	}

	/** 
	 * Método invocado por el gestor de arranque al destruirse este objeto
	 */
	public void beforeDestroy() {
		Q70TrazaInterface traza = Q70Factoria.getTraza();
		if (traza.isTraceActive()){
			traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.DEBUG, "Servicio de Coordinacion --> beforeDestroy");
		}
		
		// Dropping the publisher makes publishMessage throw NullPointerException until the service
		// is initialised again.
		try {		
			// Se libera la referencia al publicador
			publicador = null;
			
		} catch (Exception e) {
			Q70GestorDeExcepcionesServidor.getSingleton().recogerThrowable(e);
		}		
	}
	
	/**
	 * Método que vuelve a generar el servicio
	 * porque ha cambiado su configuración
	 */
	public void reConfigure() throws Q70FrameworkException  {
		
		// Rebuilds from the same XML path saved by the last successful afterCreate; if none
		// succeeded, that path is null.
		try {
			beforeDestroy();
			afterCreate(xmlConfiguracion);
		} catch (Q70FrameworkException e) {
			Q70TrazaInterface traza = Q70Factoria.getTraza();
			if (traza.isTraceActive()){
				traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.ERROR, "Se ha producido un error en el m\u00e9todo reConfigure de la clase Q70ServicioCoordinacion");		
			}
			throw new  Q70FrameworkException(Q70Constantes.ID_COMPONENTE, getClass().toString(), "reConfigure",
					"Se ha producido un error en el m\u00e9todo reConfigure.", e);
		}		
	}

	/**
	 * Método que establece la configuración
	 */
	protected void setConfiguration(HashMap configuracion) {		
		// Called by Q70Configurador.endConfiguration, which may pass null when the XML has no
		// /estructura structure.
		this.configuracion = configuracion;
	}

	
	/** 
	 * Recibe un mensaje a enviar por JMS
	 * @throws Q70ConectorJMSExcepcion 
	 */
	public synchronized void publishMessage(String idGrupoServidores, Serializable mensaje) throws Q70ConectorJMSExcepcion {
		// Se delega en publicador que lo envía por JMS		
		publicador.publishMessage(idGrupoServidores, mensaje);
	}

	
	/**
	 * Same delegation as the two-argument form, also passing the message lifetime in the queue.
	 */
	public synchronized void publishMessage(String idGrupoServidores,long tiempoCaducidad,Serializable mensaje) throws Q70ConectorJMSExcepcion {
		// Se delega en publicador que lo envía por JMS		
		publicador.publishMessage(idGrupoServidores,tiempoCaducidad,mensaje);
	}
	

	/** 
	 * Inicialización del servicio
	 */
	private void initializeService() {
		// Área de inicialización del servicio
		Q70TrazaInterface traza = Q70Factoria.getTraza();
		// Initialisation failures are reported to the exception manager rather than thrown, so
		// afterCreate completes with publicador left null.
		try {
			// Publicador
			if (configuracion == null || configuracion.get(Q70Constantes.UBICACION) == null || 
				configuracion.get(Q70Constantes.UBICACION).equals("")) {
				// A missing map, missing key or empty "ubicacion" all count as no JMS factory
				// configured.
				throw new Q70ConectorJMSExcepcion(getClass().getName(), "afterCreate","No se ha especificado factoria JMS", null);
			}
			try {
				
				String ubicacion = (String)configuracion.get(Q70Constantes.UBICACION);
				publicador = new Q70CoordinacionPublicar(ubicacion);
			} catch (Q70ConectorJMSExcepcion e) {
				if (traza.isTraceActive()){
					traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.ERROR, "Error inicializando servicio de escucha de mensajes JMS ");		
				}
				Q70GestorDeExcepcionesServidor.getSingleton().recogerThrowable(e);
			}
		} catch (Q70ConectorJMSExcepcion e) {
			if (traza.isTraceActive()){
				traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.ERROR, "Error creando Servicio de Coordinacion");		
			}
			Q70GestorDeExcepcionesServidor.getSingleton().recogerThrowable(e);
		}
			
	}	
}
