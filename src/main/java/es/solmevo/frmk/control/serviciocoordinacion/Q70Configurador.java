package es.solmevo.frmk.control.serviciocoordinacion;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracionServidor;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurable;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Clase relacionada con los elementos de configuración del 
 * Servicio de Coordinación   
 */
public class Q70Configurador implements Q70Configurable {

	/**
	 * Filled only when a structure with context "/estructura" opens; until then it stays null and
	 * endConfiguration hands null to the service.
	 */
	private HashMap configuration;
	
	private String fichero;
	
	private static final String COMPONENTE = "CONFIGURACION";
	
	/**
	 * Constructor
	 */
	public Q70Configurador(String fichero) {		
		this.fichero = fichero;		
	}
	
	/**
	 * Método encargado de lanzar el configurador  
	 */		
	public void lanzarConfigurador() throws Q70FrameworkException {
		
		// Se obtiene el fichero xml de configuración del servidor.
		InputStream archivoXML = Q70GestorArranqueConfiguracionServidor.getResourceAsStream(fichero);
		
		// Fully qualified because this class shares its simple name with the generic XML
		// configurator it drives.
		es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurador configurador = null;
		// se crea un nuevo objeto configurador que se encarga de leer el fichero xml y generar las diferentes ocurrencias del ConfigurationHandle
		configurador = new es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurador(this, archivoXML);
		
		// Any exception from parsing is wrapped in a Q70FrameworkException under the CONFIGURACION
		// component, keeping the cause.
		try {
			// Se inicializan las variables definidas bajo la etiqueta <estructura>. Activa el parser SAX
			// En cada uno de los métodos del ConfiguratorHandle se realizan las tareas correspondientes
			configurador.generateConfiguration();
		} catch (Exception e) {
			Q70TrazaInterface traza = Q70Factoria.getTraza();
			if (traza.isTraceActive()){
				traza.trace(COMPONENTE, Q70TraceLevel.ERROR, "Se ha producido un error en el m\u00e9todo lanzarConfigurador de la clase Q70Configurador");		
			}
			throw new  Q70FrameworkException(COMPONENTE, getClass().toString(), "lanzarConfigurador",
					"Se ha producido un error en el m\u00e9todo lanzarConfigurador.", e);
		}
		
		
	}	
	
	/** 
	 * Metodos a implementar debido a la interfaz. 
	 */
	public void beginConfiguration() {
		
	}
	public void endConfiguration() {
		// Runs after the whole XML has been read, so the service receives the complete map in one
		// step.
		Q70ServicioCoordinacion.getSingleton().setConfiguration(configuration);
	}
	public void beginList(String name, String context, String listname) {
		
	}
	public void endList(String name, String context, String listname) {
		
	}
	public void beginStructure(String name, String context, String structure) {
		// Each "/estructura" structure replaces the map, so properties read before a later
		// structure with that context are dropped.
		if (context.equals("/estructura")) {
			configuration = new HashMap();
		}
	}
	public void endStructure(String name, String context, String structure) {		
		
	}
	public void beginProperty(String key, String value, String context, String name) {
		// Only properties directly under /estructura are kept; a repeated key keeps the last value
		// read.
		if (context.equals("/estructura/propiedad")) {
			configuration.put(key, value);
		} 
	}
	public void endProperty(String name, String context, String structure) {
				
	}
}
