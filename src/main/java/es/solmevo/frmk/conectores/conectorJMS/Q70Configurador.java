package es.solmevo.frmk.conectores.conectorJMS;

import es.solmevo.frmk.conectores.Q70ConfiguradorConector;

import java.util.HashMap;

/**
 * 
 * CLASE QUE REALIZA EL PROCESO DE BÚSQUEDA DE LOS ELEMENTOS DE CONFIGURACION DEL CONECTOR JMS:
 * LOS CONTEXTOS INICIALES (CLASE BASE) Y LOS DESTINOS DE CADA UBICACIÓN.
 * <p>
 * Formato del fichero: la lista raíz "listaContextosIniciales" contiene una estructura por contexto
 * inicial (tratada por la clase base) y una lista anidada "listaDestinos" con una propiedad por
 * ubicación, cuyo valor es el nombre JNDI de su factoría de conexiones:
 * <pre>
 * &lt;lista name="listaContextosIniciales"&gt;
 *   &lt;estructura name="ubicacion1"&gt;
 *     &lt;estructura name="VariableDeEntorno"&gt;
 *       &lt;propiedad name="nombreVariable" value="java.naming.provider.url"/&gt;
 *       &lt;propiedad name="valorVariable" value="tcp://localhost:61616"/&gt;
 *     &lt;/estructura&gt;
 *   &lt;/estructura&gt;
 *   &lt;lista name="listaDestinos"&gt;
 *     &lt;propiedad name="ubicacion1" value="ConnectionFactory"/&gt;
 *   &lt;/lista&gt;
 * &lt;/lista&gt;
 * </pre>
 * Los destinos quedan en el nivel "/lista/lista/propiedad", fuera de "/lista/estructura".
 */
public class Q70Configurador extends Q70ConfiguradorConector {

	/**
	 * NOMBRE DE LA LISTA DE DESTINOS.
	 */
	private static final String LISTA_DESTINOS = "listaDestinos";

	/**
	 * DESTINOS: UBICACIÓN -> NOMBRE JNDI DE LA FACTORÍA DE CONEXIONES.
	 */
	private HashMap destinos = new HashMap();

	/**
	 * INDICA SI SE ESTÁ LEYENDO LA LISTA DE DESTINOS.
	 */
	private boolean enDestinos = false;


	/**
	 * CONSTRUCTOR QUE ESTABLECE EL FICHERO DE CONFIGURACIÓN.
	 * @param fichero NOMBRE DEL FICHERO DE CONFIGURACIÓN.
	 */
	public Q70Configurador(final String fichero) {
		super(fichero);
	}


	/**
	 * {@inheritDoc}
	 */
	public void beginList(String eName, String path, String leafPath) {
		// The base class still sees every list, so its own context handling does not depend on the
		// destinations flag.
		super.beginList(eName, path, leafPath);
		// Only a list with exactly this name switches the mode; other lists leave the flag as it
		// is.
		if (LISTA_DESTINOS.equals(eName)) {
			this.enDestinos = true;
		}
	}


	/**
	 * {@inheritDoc}
	 */
	public void endList(String eName, String path, String leafPath) {
		super.endList(eName, path, leafPath);
		if (LISTA_DESTINOS.equals(eName)) {
			this.enDestinos = false;
		}
	}


	/**
	 * {@inheritDoc}
	 */
	public void beginProperty(String eName, String value, String path, String leafPath) {
		// Dentro de la lista de destinos el nombre es la ubicación y el valor el JNDI de la factoría.
		if (this.enDestinos) {
			// Properties inside the destinations list never reach the base class; a repeated
			// location keeps the last value read.
			this.destinos.put(eName, value);
		} else {
			super.beginProperty(eName, value, path, leafPath);
		}
	}


	/**
	 * DESTINOS CONFIGURADOS (UBICACIÓN -> NOMBRE JNDI DE LA FACTORÍA DE CONEXIONES).
	 * @return DESTINOS; VACÍO SI NO HAY LISTA DE DESTINOS.
	 */
	public HashMap getDestinations() {
		// Returns the live map, not a copy, so callers see any later changes from parsing.
		return this.destinos;
	}
}
