/*
 * Adapts the cache component to the MBean base class. It hands the component a
 * Q70BeanConfiguracionCaches and publishes it through Q70Factoria.setGestorCache. Beyond these
 * hooks, it exposes freeCache, the one operation declared in Q70BeanCacheMBean, so that a cache
 * can be emptied from the management interface. Each method relies on the component having been
 * stored first.
 */
package es.solmevo.frmk.infraestructura.poolCache;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.control.arranque.Q70MBeanBase;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Administrable;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * MBean de administración del gestor de cache (nombre "cache").
 */
public class Q70BeanCache extends Q70MBeanBase implements Q70BeanCacheMBean {

	private static final long serialVersionUID = 1L;

	private static final String NOMBRE = "cache";

	private Q70GestorCacheServidorInterface componente = null;

	public Q70BeanCache() {
	}

	protected void setComponenteAplicacion(Q70Administrable arrancable) {
		// Throws ClassCastException if the component is not a Q70GestorCacheServidorInterface.
		componente = (Q70GestorCacheServidorInterface) arrancable;
	}

	protected void doConfiguracionComponente(Object configuracion) throws Q70FrameworkException {
		// Throws ClassCastException unless the configuration is a Q70BeanConfiguracionCaches.
		componente.setConfiguracion((Q70BeanConfiguracionCaches) configuracion);
	}

	protected void anadirComponenteFactoria() {
		Q70Factoria.setGestorCache(componente);
	}

	public ObjectName getNombreMBean() throws MalformedObjectNameException {
		return new ObjectName(getDominioMBean(), doMapaAtributos(NOMBRE, getClass().getName(), getAplicacion()));
	}

	/**
	 * Libera todos los objetos de la cache indicada.
	 * 
	 * @param idCache identificador de la cache.
	 */
	public void freeCache(String idCache) {
		// Delegates to freeCached with the identifier unchanged. If no component has been stored
		// yet, this throws NullPointerException.
		componente.freeCached(idCache);
	}
}
