package es.solmevo.frmk.conectores.conectorJDBC;

import es.solmevo.frmk.conectores.Q70ConfiguradorConector;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * CLASE QUE REALIZA EL PROCESO DE BÚSQUEDA DE LOS ELEMENTOS DE CONFIGURACION DEL CONECTOR JDBC
 * (ELEMENTOS DEFINIDOS EN LA CONSTANTES DE LA CLASE "Q70ConectorJDBC").
 */
public class Q70Configurador extends Q70ConfiguradorConector{


	/**
	 * COLECCION DE LOS DATOS DE CONFIGURACION DEL CONECTOR.
	 */
	private Map configuration = new HashMap(10);


	
	/**
	 * CONSTRUCTOR QUE ESTABLECE EL FICHERO DE CONFIGURACIÓN.
	 * @param fichero DEL FICHERO DE CONFIGURACIÓN.
	 */
	public Q70Configurador(final String fichero) {
		// The base class later resolves this file name in lanzarConfigurador.
		super(fichero);
	}
	

	
	/**
	 * {@inheritDoc} 
	 */
	public void beginProperty(String eName, String value, String path, String leapPath) {
		// The parent runs first so context-list properties are still collected. The three
		// connector keys are then kept as raw strings, which Q70ConectorJDBC.configure parses.
		super.beginProperty(eName, value, path, leapPath);
		if (eName.equals(Q70ConectorJDBC.VOLUMEN_CONECTORJDBC_CACHE)) {
			this.configuration.put(Q70ConectorJDBC.VOLUMEN_CONECTORJDBC_CACHE, value);
		} else if (eName.equals(Q70ConectorJDBC.VOLUMEN_THREAD_CACHE)) {
			this.configuration.put(Q70ConectorJDBC.VOLUMEN_THREAD_CACHE, value);
		} else if (eName.equals(Q70ConectorJDBC.LIMITE_CONEXIONES_CACHE)) {
			this.configuration.put(Q70ConectorJDBC.LIMITE_CONEXIONES_CACHE, value);
		}
	}

	
	
	/**
	 * COLECCION DE LOS DATOS DE CONFIGURACION DEL CONECTOR.
	 * @return COLECCION DE LOS DATOS DE CONFIGURACION DEL CONECTOR.
	 */
	protected Map getConfiguration() {
		// Read-only view of the live map, not a copy.
		return Collections.unmodifiableMap(this.configuration);
	}
}
