/*
 * Shared string keys for the cache infrastructure: property names read from the configuration,
 * list and structure keys, and the names of individual caches.
 */
package es.solmevo.frmk.infraestructura.poolCache;

public class Q70Constantes {

    // Tag Property
    public static final String ID_COMPONENTE = "CACHE";
    /**
     * These three are the global properties, read at path /propiedad and stored in
     * Q70BeanConfiguracionCaches.
     */
    public static final String TIEMPO_INTERVALO = "tIntervalo";
    public static final String TAMANO_MAX = "tamanoMax";
    public static final String MEMORIA_MAX = "memoriaMax";
    // Tag Structure
    public static final String GRUPO_CACHE = "grupo_cache";
    /**
     * Only these two list keys set a cache group in Q70ConfiguradorCache; any other list key
     * leaves the group null.
     */
    public static final String CACHES = "caches";
    public static final String CACHES_APLICACION_POR_DEFECTO = "cachesAplicacionPorDefecto";
    public static final String TIEMPO_VIDA = "tVida";
    public static final String TIEMPO_ACCESO = "tAcceso";
    public static final String TAMANO = "tamano";
    // Caches
    public static final String CACHE_APLICACION = "cacheAplicacion";
    public static final String CACHE_PROPERTIES = "cacheProperties";
    public static final String CACHE_Q70_PROPERTIES = "cacheQ70Properties";
    public static final String CACHE_EJB_HOMES = "cacheEjbHomes";
    public static final String CACHE_MAPAS = "cacheMapas";
    public static final String CACHE_I18N_PROPERTIES = "cacheI18nProperties";

}
