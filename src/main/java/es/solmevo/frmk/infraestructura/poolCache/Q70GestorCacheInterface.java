package es.solmevo.frmk.infraestructura.poolCache;

/**
 * Client view limited to the application cache.
 */
public interface Q70GestorCacheInterface {
	
	/**
	 * Método que añade el objeto <objeto> a la caché de aplicación por la
	 * clave <clave>
	 * @param clave: objeto que se desea utilizar como clave
	 * @param objeto: objeto que queremos almacenar
	 * @return Object: objeto sustituido, o null si no había otro distinto
	 */
	Object addElement(Object clave, Object objeto);
	
	/**
	 * Método que devuelve el objeto de la caché de aplicación por la
	 * clave <clave>
	 * @param clave: objeto que se desea utilizar como clave
	 * @return Object: Objeto por la clave pasada por parametro
	 */
	Object getElement(Object clave);

}
