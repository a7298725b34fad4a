package es.solmevo.frmk.infraestructura.poolCache;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.logs.incidencias.Q70LogIncidenciasInterface;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;
import es.solmevo.frmk.infraestructura.utilidades.concurrencia.Q70Lock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

/**
 * Base cache manager: every public data operation runs between entradaZonaCritica and
 * salidaZonaCritica of the lock, while inicializar, liberar and setConfiguracion refuse to run
 * unless that lock reports isBloqueo.
 */
public abstract class Q70GestorCacheBase implements Q70GestorCacheServidorInterface {

	// CONFIGURACION DEL COMPONENTE
	private Q70BeanConfiguracionCaches configuracionCaches = null;
	
	/**
	 * Maps cache id to Q70Cache; stays null until inicializar, and every data method returns null,
	 * 0 or nothing while it is null.
	 */
	private Map caches = null;
	
	/**
	 * Keyed by Q70GestorCacheInterface, each value being that manager's Map of default caches;
	 * only set by setCachesPorDefecto, so add and remove fail until a subclass fills it.
	 */
	private Map cachesPorDefecto = null;
	
	// SERVICIOS INTERNOS DEL COMPONENTE
	private Timer planificador = null;
	
	// PROPIEDADES DEL COMPONENTE
	private static long tIntervalo = 0L;
	/**
	 * Static, so these limits are shared by every instance and survive liberar; a value set by one
	 * manager applies to all.
	 */
	private static int tamanoMax = 0;
	/**
	 * Byte limit for the application cache only; zero or less means no memory limit is applied.
	 */
	private static long memoriaMax = 0L;
	
	// LOCK DEL GESTOR UNICO DEL COMPONENTE
	private Q70Lock lock = null;
	
	protected Q70Lock getLock() {
		return lock;
	}
	
	protected void setLock(Q70Lock lock) {
		this.lock = lock;
	}

	/**
	 * Método que añade el objeto <objeto> a la caché de aplicación por la clave <clave>
	 * @param clave: objeto que se desea utilizar como clave
	 * @param objeto: objeto que queremos almacenar
	 * @return Object: objeto sustituido, o null si no había otro distinto
	 */
	public Object addElement(Object clave, Object objeto){
		// Same id as addElement(String, ...) checks with equalsIgnoreCase, so only this cache gets
		// the memory limit.
		return addElement("cacheAplicacion", clave, objeto);
	}
	
	/**
	 * Método que añade el objeto <objeto> a la caché <cache> por la clave <clave>
	 * @param id: identificador de la caché
	 * @param clave: objeto que se desea utilizar como clave
	 * @param objeto: objeto que queremos almacenar
	 * @return Object: objeto sustituido, o null si no había otro distinto
	 */
	public Object addElement(String id, Object clave, Object objeto){
		
		// Entro en zona crítica.			
		getLock().entradaZonaCritica();
		
		// The finally block releases the lock on every path, including the early null returns.
		try {
			Object antiguoObjeto = null;
			
			// Si el almacén de cachés no está inicializado, salimos del método.
			if (null == this.caches) {
				return null;
			}
			
			Q70TrazaInterface traza = Q70Factoria.getTraza();
			
			if (traza.isTraceActive()) traza.trace("CACHE", Q70TraceLevel.DEBUG, "Almacenando en la cache '" + id + "' el elemento con clave '" + clave + "'...");
			
			// Obtengo la caché con la clave <id>.
			Q70LRUMap cache = (Q70LRUMap) getCache(id);
			
			// Si la caché <cache> es nula, salimos del método.
			if (null == cache) {
				return null;
			}
			
			// Any case of the id counts, so "CACHEAPLICACION" is also memory-limited.
			boolean esCacheAplicacion = ("cacheAplicacion".equalsIgnoreCase(id)) ? true : false;
			
			Q70ElementoCache elemento = (Q70ElementoCache)cache.get(clave);
			
			// Si el elemento clave está nulo:
			if (elemento == null) {
				if (esCacheAplicacion) {
					// Under the memory limit the put may evict older entries or skip the store
					// entirely, so a later getElement can return null.
					cache.putConRestriccionMemoriaMax(clave, new Q70ElementoCache(objeto), memoriaMax);
				} else {
					cache.putSinRestriccionMemoriaMax(clave, new Q70ElementoCache(objeto));
				}
				antiguoObjeto = null;
			}else{
				if (traza.isTraceActive()) traza.trace("CACHE", Q70TraceLevel.DEBUG, "El elemento con clave: " + clave + " ya estaba almacenado en la cache '" + id + "'.");

				Object cachedData = elemento.getCachedData();
				
				// Si el objeto cached está nulo:
				if(cachedData == null){
					// Si el objeto del parámetro está nulo, no hay nada que hacer; salimos del método.
					if(objeto == null){
						// Both null: nothing is stored, only both timestamps are refreshed.
						elemento.ultimoAcceso = elemento.enCacheDesde = System.currentTimeMillis();
						antiguoObjeto = null;
						return antiguoObjeto;
					}
					if (esCacheAplicacion) {
						cache.putConRestriccionMemoriaMax(clave, new Q70ElementoCache(objeto), memoriaMax);
					} else {
						cache.putSinRestriccionMemoriaMax(clave, new Q70ElementoCache(objeto));
					}
					antiguoObjeto = null;
				}else if(cachedData.equals(objeto)){
					// Si los objetos coinciden, no hay nada que hacer. Salimos del método.
					elemento.enCacheDesde = elemento.ultimoAcceso = System.currentTimeMillis();
					antiguoObjeto = null;
				}else{
					// A different value replaces the element with a new one, so its timestamps
					// start from now.
					if (esCacheAplicacion) {
						cache.putConRestriccionMemoriaMax(clave, new Q70ElementoCache(objeto), memoriaMax);
					} else {
						cache.putSinRestriccionMemoriaMax(clave, new Q70ElementoCache(objeto));
					}
					// Only this branch returns non-null: the data that was replaced.
					antiguoObjeto = cachedData;
				}
			}
			
			return antiguoObjeto;
		}
		catch(RuntimeException ex) {
			throw ex;
		}
		finally {
			// Salgo de zona crítica.
			getLock().salidaZonaCritica();
		}
		
	}
	
	/**
	 * Método que devuelve el objeto de la caché por la clave <clave>
	 * @param clave: objeto que se desea utilizar como clave
	 * @return Object: Objeto por la clave pasada por parametro
	 */
	public Object getElement(Object clave) {
		return getElement("cacheAplicacion", clave);
	}
	
	/**
	 * Método que devuelve el objeto de la caché <cache> por la
	 * clave <clave>
	 * @param id: identificador de la caché
	 * @param clave: objeto que se desea utilizar como clave
	 * @return Object: Objeto por la clave pasada por parametro
	 */
	public Object getElement(String id, Object clave) {

		// Entro en zona crítica.
		getLock().entradaZonaCritica();
		
		try {
		
			// Si el almacén de cachés no está inicializado, salgo del método.
			if (null == this.caches) { 
				return null;
			}
			
			
			Q70TrazaInterface traza = Q70Factoria.getTraza();
			
			Map cache = getCache(id);

			if (null == cache) return null;
			
			// A hit does not update ultimoAcceso here; expiry is applied by the scheduled Q70Cache
			// task.
			Q70ElementoCache elemento = (Q70ElementoCache) cache.get(clave);			
			if (elemento == null) {
				if (traza.isTraceActive()) traza.trace("CACHE", Q70TraceLevel.DEBUG, "El elemento con clave: '" + clave + "' no está almacenado en la cache '" + id + "'.");
				return null;
			}

			// se aplicará el algoritmo de purgado en otro hilo
			if (traza.isTraceActive()) traza.trace("CACHE", Q70TraceLevel.DEBUG, "Se ha recuperado de la cache '" + id + "' el elemento con clave: '" + clave + "'.");

			return elemento.getCachedData();
		}
		
		catch(RuntimeException ex) {
			throw ex;
		}
		finally {
			// Salgo de zona crítica.
			getLock().salidaZonaCritica();
		}
	}

	/**
	 * Método que devuelve los nombres de clase de los objetos cacheados de la caché <cache>
	 * 
	 * @return ArrayList: nombres de clase de los objetos metidos en caché
	 */
	public ArrayList getCachedObjects(String id) {
		// Entro en zona crítica.
		getLock().entradaZonaCritica();
				
		try{
			Map cache = getCache(id);
			if(null == cache) return null;
		
			ArrayList objetos = new ArrayList();
		
			for(Iterator iterator = cache.entrySet().iterator(); iterator.hasNext(); ){
				Map.Entry entry = (Map.Entry)iterator.next();
				// Throws NullPointerException if any element holds null data.
				objetos.add(((Q70ElementoCache)entry.getValue()).cachedData.getClass().getName());
			}
		
			return objetos;
		}
		catch(RuntimeException ex) {
			throw ex;
		}
		finally {
			// Salgo de zona crítica.
			getLock().salidaZonaCritica();
		}	
	}
	
	/**
	 * Método que libera el objeto de la caché <cache> por la clave <clave>
	 * @param id: identificador de la caché
	 * @param clave: Clave que se usa para liberar el objeto
	 */
	public void freeCachedObject(String id, String clave) {
			
		// Entro en zona crítica.
		getLock().entradaZonaCritica();
		
		try{
			Q70TrazaInterface traza = Q70Factoria.getTraza();
			
			Map cache = getCache(id);
			if(null != cache){			
				// The key type is String here although addElement accepts any Object key, so only
				// String keys can be removed through this method.
				cache.remove(clave);
			
				if(traza.isTraceActive()) traza.trace("CACHE", Q70TraceLevel.DEBUG, "Se ha eliminado de la caché '" + id + "' el elemento con clave '" + clave + "'.");
			}
		}
		catch(RuntimeException ex) {
			throw ex;
		}
		finally {
			// Salgo de zona crítica.
			getLock().salidaZonaCritica();
		}
	}
	
	/**
	 * Método que libera la caché <cache>
	 * @param id: identificador de la caché
	 */
	public void freeCached(String id) {
			
		// Entro en zona crítica.
		getLock().entradaZonaCritica();
		
		try{
			Q70TrazaInterface traza = Q70Factoria.getTraza();
	
			if(traza.isTraceActive()) traza.trace("CACHE", Q70TraceLevel.DEBUG, "Se ha realizado una petición de borrado de la caché '" + id + "'.");
		
			Map cache = getCache(id);
			// Empties the cache but leaves it registered and scheduled.
			if(null != cache) cache.clear();
		}
		catch(RuntimeException ex) {
			throw ex;
		}
		finally {
			// Salgo de zona crítica.
			getLock().salidaZonaCritica();
		}
	}
	
	/**
	 * Método que devuelve el tamaño de la caché <cache>
	 * 
	 * @return int: tamaño de la caché
	 */
	public int getCacheSize(String id) {
		// Entro en zona crítica.
		getLock().entradaZonaCritica();
		
		try{
			if(null != getCache(id)){			
				return getCache(id).size();
			}
		
			return 0;
		}
		catch(RuntimeException ex) {
			throw ex;
		}
		finally {
			// Salgo de zona crítica.
			getLock().salidaZonaCritica();
		}
	}
	
	public void activar() { 
		this.getLock().activar(); 
	}

	public void inicializar() throws Q70FrameworkException {

		// Must run under an active lock block; throws otherwise rather than rebuilding caches
		// while callers use them.
		if (!this.getLock().isBloqueo()) {
			throw new Q70FrameworkException("CACHE", this.getClass().toString(), "inicializar", "Se ha entrado por un método que necesita que el bloqueo del componente esté activo.", null);
		}
		
		// Cancelo todas las tareas y asigno valor nuevo al timer planificador.
		if(planificador != null){
			// A cancelled Timer cannot be reused, so a new daemon Timer replaces it and stale
			// caches stop being purged.
			planificador.cancel();
		
		}
		
		planificador = new Timer(true);
		// Replaces the whole store, discarding entries from any previous initialisation.
		caches = new HashMap();		

		// Creo las cachés.
		createCaches();

	}
	

	public void liberar() throws Q70FrameworkException {

		if (!this.getLock().isBloqueo()) {
			throw new Q70FrameworkException("CACHE", this.getClass().toString(), "liberar", "Se ha entrado por un método que necesita que el bloqueo del componente esté activo.", null);
		}
		
		if(planificador != null) {
			planificador.cancel();
			planificador = null;
		}
		
		// Clearing caches makes later data calls no-ops; configuration must be set again before a
		// new inicializar.
		caches = null;
		configuracionCaches = null;
		
	}

	protected abstract void doDestruir();
	
	public void suspender() throws Q70FrameworkException {

		try {
			
			this.getLock().suspender();
		}
		catch(Q70FrameworkException ex) {
		
			// Obtengo traza.
			Q70TrazaInterface traza = Q70Factoria.getTraza();
			
			if(traza.isTraceActive()) traza.trace("CACHE", Q70TraceLevel.ERROR, "Se ha producido un error en el método suspender de la clase Q70GestorCacheBase");
			throw new Q70FrameworkException("CACHE", this.getClass().toString(), "suspender", "Se ha producido un error en el método suspender.", ex);
			
		}
	}

	public void destruir() throws Q70FrameworkException {

		try {
		
			this.liberar();
			
			// Order matters: release timers first, then let the subclass clear its singleton, then
			// reactivate the lock; any failure, including Errors, is wrapped.
			doDestruir();
			
			this.activar();
			
		}
		catch(Throwable t) {
		
			// Obtengo traza.
			Q70TrazaInterface traza = Q70Factoria.getTraza();
			
			if(traza.isTraceActive()) traza.trace("CACHE", Q70TraceLevel.ERROR, "Se ha producido un error en el método destruir de la clase Q70GestorCacheBase");
			throw new Q70FrameworkException("CACHE", this.getClass().toString(), "destruir", "Se ha producido un error en el método destruir.", t);
			
		}
	}

	/**
	 * Método que devuelve la configuración del componente caché.
	 * @return Map: configuración del componente
	 */
	public Q70BeanConfiguracionCaches getConfiguracion() {
		return this.configuracionCaches;
	}

	/**
	 * Método que establece la configuración del componente caché.
	 * @param configuracionCaches: Map con los datos de configuración
	 */
	public void setConfiguracion(Q70BeanConfiguracionCaches configuracionCaches) throws Q70FrameworkException {
	
		if (!this.getLock().isBloqueo()) {
			throw new Q70FrameworkException("CACHE", this.getClass().toString(), "setConfiguracion", "Se ha entrado por un método que necesita que el bloqueo del componente esté activo.", null);
		}
		
		this.configuracionCaches = configuracionCaches;
		
	}

	/**
	 * Método que devuelve la caché <cache>
	 * @param id: identificador de la caché
	 * @return Map: caché
	 */
	protected Map getCache(String id) {
		
		// Returns null while caches is null, so every public data method treats the cache as absent.
		if(null == caches) {
			return (null);
		}
		
		if(null == ((Q70Cache) caches.get(id))) {
			  
			// Obtengo traza.
			Q70TrazaInterface traza = Q70Factoria.getTraza();

			if(traza.isTraceActive()) traza.trace("CACHE", Q70TraceLevel.DEBUG, "No existe o no se ha creado la cache '" + id + "'");
					
			return (null);
		}
		
		Map cache = ((Q70Cache) caches.get(id)).getCacheMap();

		return cache;

	}

	/**
	 * Método para crear la caché
	 * @param id: identificador de la caché
	 * @param configuracionCache: configuración de la caché
	 */
	protected Q70Cache createCache(String id, Q70BeanConfiguracionCache configuracionCache){
		
		Q70Cache qcache = null;
		
		// Obtengo traza.
		Q70TrazaInterface traza = Q70Factoria.getTraza();
		// Obtengo loguer de incidencias.
		Q70LogIncidenciasInterface logIncidencias = Q70Factoria.getLogIncidencias();
		
		int tamano = configuracionCache.getTamano();
		Long tAccess = configuracionCache.getTAccess();
		Long tVida = configuracionCache.getTVida();
		
		// Si el tamaño especificado para esta caché es superior al máximo, se utiliza el máximo.
		if(tamano > tamanoMax){
			tamano = tamanoMax;
			if(logIncidencias.isEnabled()) logIncidencias.log(new Exception("El tamaño de la cache '" + id + "' supera el máximo permitido."), "CACHE", Q70TraceLevel.WARN.toString());
		}
		
		// Without a planner (before inicializar or after liberar) nothing is created or registered
		// and null is returned, though the trace still reports creation.
		if(planificador != null){
			qcache = new Q70Cache(new Q70LRUMap(tamano), tAccess, tVida);
		
			caches.put(id, qcache);

			// Purge task starts immediately and repeats every tIntervalo ms; Timer rejects a
			// period of zero or less.
			planificador.schedule(qcache, 0L, tIntervalo);
		}
		
		if(traza.isTraceActive()) traza.trace("CACHE", Q70TraceLevel.DEBUG, "Se ha creado y planificado la cache '" + id + "'. Configuración= tamaño:" + tamano + "; tAcceso:" + tAccess + "; tVida:" + tVida + "; grupo:" + configuracionCache.getGrupoCache() + ".");
		
		return qcache;
	}
	
	/**
	 * Método para crear las cachés configuradas en el
	 * componente del tipo Q70Cache.
	 */
	private void createCaches(){
		
		// Only entries whose group is "caches" are registered at start-up; the default-group
		// caches are created on demand.
		createCaches(this.configuracionCaches, "caches");
	}
	

	/**
	 * Método para crear las cachés por defecto de la aplicación.
	 *
	 * @param configuraciones
	 * 			Map con las configuraciones de las cachés por defecto.
	 * @return
	 * 			Map con las cachés creadas.
	 */
	protected Map createCachesPorDefecto(Q70BeanConfiguracionCaches configuraciones){
		return createCaches(configuraciones, "cachesAplicacionPorDefecto");
	}
	
	/**
	 * Método que crea las cachés del grupo indicado en función de la configuración recibida.
	 *
	 * @param configuraciones
	 * 			Map con las configuraciones de las cachés.
	 * @param grupo
	 * 			ID del grupo de cachés que queremos crear.
	 * @return
	 * 			Map con las cachés creadas.
	 */
	private Map createCaches(Q70BeanConfiguracionCaches configuraciones, String grupo) {
		Map cachesCreadas = new HashMap();				
		Q70BeanConfiguracionCache configuracionCache = null;
		
		// Non-cache entries in the configuration are skipped by the instanceof test.
		for (Iterator i = configuraciones.entrySet().iterator(); i.hasNext(); ) {
			Object elemento = i.next();
			if(((Map.Entry)elemento).getValue() instanceof Q70BeanConfiguracionCache){
				configuracionCache = (Q70BeanConfiguracionCache)((Map.Entry)elemento).getValue(); 
				if(grupo.equals(configuracionCache.getGrupoCache()))
					cachesCreadas.put(((Map.Entry)elemento).getKey(),createCache((String)((Map.Entry)elemento).getKey(), configuracionCache));
			}
		}
		
		return cachesCreadas;
	}
	
	/**
	 * Método para obtener un Map de configuraciones de cachés a partir de
	 * otro Map con las cachés ya creadas.
	 *
	 * @param cachesExistentes
	 * 			Map de cachés creadas.
	 * @return Map con las configuraciones de las cachés por defecto de la aplicación.
	 */
	public Q70BeanConfiguracionCaches getConfiguracionCachesPorDefecto(Map cachesExistentes){
		
		Q70BeanConfiguracionCaches cachesPorDefecto = new Q70BeanConfiguracionCaches();		
		Q70BeanConfiguracionCache configuracionCache = null;
		
		for (Iterator i = this.getConfiguracion().entrySet().iterator(); i.hasNext(); ) {
			Object elemento = i.next();
			if(((Map.Entry)elemento).getValue() instanceof Q70BeanConfiguracionCache){
				configuracionCache = (Q70BeanConfiguracionCache)((Map.Entry)elemento).getValue(); 
				if("cachesAplicacionPorDefecto".equals(configuracionCache.getGrupoCache())){
					// Returns only default-group configurations whose cache does not yet exist, so
					// callers create the missing ones only.
					if(cachesExistentes.get(((Map.Entry)elemento).getKey()) == null){
						cachesPorDefecto.putConfiguracionCache((String)((Map.Entry)elemento).getKey(), configuracionCache);
					}
				}
			}
		}
		return cachesPorDefecto;
	}
	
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
	public void addCachesPorDefecto(Q70GestorCacheInterface gestor, Map cachesGestor){
		// Encolo.
		getLock().entradaZonaCritica();
		
		try{
			getCachesPorDefecto().put(gestor,cachesGestor);
		}
		catch(RuntimeException ex)
		{
			throw ex;
		}
		finally{	
			// Desencolo.
			getLock().salidaZonaCritica();
		}
	}
	
	/**
	 * Método para borrar para un gestor de caché personalizadas por defecto el
	 * Map de sus cachés personalizadas por defecto.
	 *
	 * @param gestor
	 * 			Gestor al que eliminamos el grupo de cachés.
	 */
	public void removeCachesPorDefecto(Q70GestorCacheInterface gestor){
		// Encolo.
		getLock().entradaZonaCritica();
		
		try{
			cachesPorDefecto.remove(gestor);
		}
		catch(RuntimeException ex)
		{
			throw ex;
		}
		finally{	
			// Desencolo.
			getLock().salidaZonaCritica();
		}
	}
	
	/**
	 * Unlocked read; returns null for a manager never added.
	 */
	protected Map getCachesPorDefecto(Q70GestorCacheInterface gestor){
		return (Map)cachesPorDefecto.get(gestor);
	}
	
	protected long getMemoriaMax() {
		return memoriaMax;		
	}
	
	protected void setMemoriaMax(long memoria) {
		memoriaMax = memoria;		
	}
	
	protected int getTamanoMax() {
		return tamanoMax;		
	}
	
	protected void setTamanoMax(int tamano) {
		tamanoMax = tamano;		
	}
	
	protected long getTIntervalo() {
		return tIntervalo;		
	}
	
	protected void setTIntervalo(long intervalo) {
		tIntervalo = intervalo;		
	}
	
	public Map getCaches() {
		return caches;		
	}
	
	protected void setCaches(Map caches) {
		this.caches = caches;		
	}	
	
	protected Map getCachesPorDefecto() {
		return cachesPorDefecto;		
	}
	
	protected void setCachesPorDefecto(Map mapa) {
		this.cachesPorDefecto = mapa;		
	}
}
