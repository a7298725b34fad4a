package es.solmevo.frmk.infraestructura.poolCache;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Administrable;

import java.util.ArrayList;
import java.util.Map;

/**
 * Esta clase se encarga de realizar la gestión entera de las cachés del framework
 * 
 */
public interface Q70GestorCacheServidorInterface extends Q70GestorCacheInterface, Q70Administrable  {

	/**
	 * Método que devuelve los nombres de clase de los objetos cacheados de la caché cache
	 * 
	 * @return ArrayList: nombres de clase de los objetos metidos en caché
	 */
	ArrayList getCachedObjects(String id);

	/**
	 * Método que libera el objeto de la caché <cache> por la clave <String clave>
	 * @param id: identificador de la caché
	 * @param clave: Clave que se usa para liberar el objeto
	 */
	void freeCachedObject(String id, String clave);

	/**
	 * Método que libera la caché <cache>
	 * @param id: identificador de la caché
	 */
	void freeCached(String id);

	/**
	 * Método que devuelve el tamaño de la caché <cache>
	 * 
	 * @return int: tamaño de la caché
	 */
	int getCacheSize(String id);
	
	/**
	 * Método que añade el objeto <objeto> a la caché <cache> por la
	 * clave <clave>.
	 * @param id: identificador de la caché
	 * @param clave: objeto que se desea utilizar como clave
	 * @param objeto: objeto que queremos almacenar
	 * @return Object: objeto sustituido, o null si no había otro distinto
	 */
	public Object addElement(String id, Object clave, Object objeto);
	
	/**
	 * Método que devuelve el objeto de la caché <cache> por la
	 * clave <clave>
	 * 
	 * @param id: identificador de la caché
	 * @param clave: objeto que se desea utilizar como clave
	 * @return Object: Objeto por la clave pasada por parametro
	 */
    public Object getElement(String id, Object clave);
	
	/**
	 * Método que establece la configuración del componente caché.
	 * @param configuracionCaches: Map con los datos de configuración
	 */
	public void setConfiguracion(Q70BeanConfiguracionCaches configuracionCaches) throws Q70FrameworkException;
	
	/**
	 * Método que devuelve la configuración del componente caché.
	 * @return Map: configuración del componente
	 */
	public Q70BeanConfiguracionCaches getConfiguracion();
	
	/**
	 * Método para obtener un Map de configuraciones de cachés a partir de
	 * otro Map con las cachés ya creadas.
	 *
	 * @param cachesExistentes
	 * 			Map de cachés creadas.
	 * @return Map con las configuraciones de las cachés por defecto de la aplicación.
	 */
	public Q70BeanConfiguracionCaches getConfiguracionCachesPorDefecto(Map cachesExistentes);
	
	/**
	 * Método para añadir para un gestor de caché un Map con sus cachés personalizadas
	 * por defecto en el mapa de cachés personalizadas por defecto del gestor.
	 * Protegido con lock.
	 *
	 * @param gestor
	 * 			Gestor al que añadimos un grupo de cachés (Map).
	 * @param cachesGestor
	 * 			Cachés del gestor.
	 */
	public void addCachesPorDefecto(Q70GestorCacheInterface gestor, Map cachesGestor);
	
	/**
	 * Método para borrar para un gestor de caché personalizadas por defecto el
	 * Map de sus cachés personalizadas por defecto.
	 *
	 * @param gestor
	 * 			Gestor al que eliminamos el grupo de cachés.
	 */
	public void removeCachesPorDefecto(Q70GestorCacheInterface gestor);
	
	/**
	 * Método que devuelve las cachés del componente.
	 * @return Map: cachés del componente
	 */
	public Map getCaches();
}
