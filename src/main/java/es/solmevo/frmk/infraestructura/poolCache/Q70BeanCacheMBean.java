package es.solmevo.frmk.infraestructura.poolCache;

import es.solmevo.frmk.control.arranque.Q70MBeanInterface;

/**
 * Interfaz de administración JMX del gestor de cache.
 */
public interface Q70BeanCacheMBean extends Q70MBeanInterface {

	/**
	 * Libera todos los objetos de la cache indicada.
	 */
	public void freeCache(String idCache);
}
