package es.solmevo.frmk.conectores;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracionServidor;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurable;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurador;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * 
 * CLASE QUE REALIZA EL PROCESO DE BÚSQUEDA, DE LOS LISTADOS DE CONTEXTOS INICIALES DEFINIDOS EN EL FICHERO 
 * DE CONFIGURACION DE CONECTORES DE RECURSOS DE CONTENEDOR (POR EJEMPLO EJBS).
 */
public abstract class Q70ConfiguradorConector implements Q70Configurable {
	
	/**
	 * NOMBRE DE LA VARIABLE.
	 */
	private String nombreVariable;
	
	
	
	/**
	 * VALOR DE LA VARIABLE.
	 */
	private String valorVariable;
	
	
	/**
	 * COLECCIÓN DE CONTEXTOS INICIALES (CADA ENTRADA DE LA COLECCIÓN CONTIENE UN ENV "Hashtable"). 
	 */
	private HashMap contextos;
	
	

	/**
	 * CONTEXTO INICIAL.
	 */
	private Hashtable envContexto;
	
	
	 
	/**
	 * FICHERO CONTENEDOR DE LA CONFIGURACION.
	 */
	private String fichero;
	
	
	
	/**
	 * NOMBRE DEL CONTEXTO.
	 */
	private String nombreContexto; 
	




	/**
	 * NOMBRE DEL COMPONENTE.
	 */
	private static final String COMPONENTE = "CONFIGURACION";

	
	
	/**
	 * CONSTRUCTOR POR DEFECTO.
	 */
	public Q70ConfiguradorConector() {}
	

	
	/**
	 * CONSTRUCTOR QUE RECIBE EL FICHERO DE CONFIGURACIÓN.
	 * @param pfichero FICHERO DE LA CONFIGURACIÓN.
	 */
	public Q70ConfiguradorConector(String pfichero) {
		this.fichero = pfichero;
	}



	/**
	 * LANZA EL CONFIGURADOR.
	 * @throws Q70FrameworkException EN CASO DE QUE NO SE LLEGUE A LANZAR EL CONFIGURADOR.
	 */
	public void lanzarConfigurador() throws Q70FrameworkException {
		// The file name comes from the one-argument constructor; the default constructor leaves it
		// unset.
		final InputStream  isFichero = Q70GestorArranqueConfiguracionServidor.getResourceAsStream(this.fichero);
		final Q70Configurador c = new Q70Configurador(this,isFichero);
		try {
			// Parsing drives the begin/end callbacks below. Any exception from it is traced and
			// wrapped with its cause.
			c.generateConfiguration();
		} catch (Exception e) {
			Q70TrazaInterface traza = Q70Factoria.getTraza();
			if (traza.isTraceActive()) {
				traza.trace(COMPONENTE, Q70TraceLevel.ERROR, "Se ha producido un error en el método lanzarConfigurador de la clase Q70ConfiguradorConector");
			}
			throw new Q70FrameworkException(COMPONENTE, this.getClass().toString(), "lanzarConfigurador", "Se ha producido un error en el método lanzarConfigurador.", e);
		}
	}


	
	/**
	 * {@inheritDoc}
	 */
	public void endConfiguration() {
		// En este metodo no se va a hacer ninguna funcion en particular
		// Si necesitas realizar una funcion al terminase la configuracion sera en este metodo donde se ha de poner.
	}

	
	
	/**
	 * {@inheritDoc}
	 */
	public void endStructure(String eName, String path, String leafPath) {
		// Closing a "/lista/estructura" element stores the environment built since its begin under
		// that element's name. A later context with the same name replaces the earlier one.
		if (path.equals("/lista/estructura"))
			this.contextos.put(this.nombreContexto, this.envContexto);

		// Closing a nested structure copies the last variable name and value into the current
		// environment. Hashtable refuses null keys and values, so both properties must have
		// appeared.
		if (path.equals("/lista/estructura/estructura"))
			this.envContexto.put(this.nombreVariable, this.valorVariable);
	}
	


	/**
	 * {@inheritDoc}
	 */
	public void endList(String eName, String path, String leafPath) {
		// En este metodo no se va a hacer ninguna funcion en particular
	}



	/**
	 * {@inheritDoc}
	 */
	public void endProperty(String eName, String path, String leafPath) {
		// En este metodo no se va a hacer ninguna funcion en particular
	}



	/**
	 * {@inheritDoc}
	 */
	public void beginConfiguration() {
		// En este metodo no se va a hacer ninguna funcion en particular
		// Si necesitas realizar una funcion al empezar sera en este metodo donde se ha de poner.
	}



	/**
	 * {@inheritDoc}
	 */
	public void beginStructure(String eName, String path, String leafPath) {
		// Each context element starts a fresh environment of initial capacity 10. The element name
		// becomes its key in contextos.
		if (path.equals("/lista/estructura")) {
			this.envContexto = new Hashtable(10);
			this.nombreContexto = eName;
		}

		// Clearing both fields per variable keeps a missing property from reusing the previous
		// variable's value.
		if (eName.equals("VariableDeEntorno")) {
			// Reseteamos las variables simples
			this.valorVariable = null;
			this.nombreVariable = null;
		}
	}
	



	/**
	 * {@inheritDoc}
	 */
	public void beginList(String eName,String path, String leafPath) {
		// The map exists only once a listaContextosIniciales list begins. A second such list
		// replaces it, dropping earlier contexts.
		if (eName.equals("listaContextosIniciales")) {
			this.contextos = new HashMap();

		}
	}



	/**
	 * {@inheritDoc}
	 */
	public void beginProperty(String eName, String value, String path, String leafPath) {
		// Values are held here until the enclosing nested structure ends.
		if (eName.equals("nombreVariable")) {
			this.nombreVariable = value;

		} else if (eName.equals("valorVariable")) {
			this.valorVariable = value;
		}
	}


	
	/**
	 * COLECCIÓN DE CONTEXTOS INICALES.
	 * 
	 * @return CONTEXTOS INICIALES.
	 */
	public HashMap getContextos() {
		// Returns the live map, not a copy. It is null when the list never appeared.
		return this.contextos;
	}



}
