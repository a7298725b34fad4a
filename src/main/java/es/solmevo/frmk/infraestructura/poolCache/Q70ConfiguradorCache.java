/*
 * Builds a Q70BeanConfiguracionCaches from callbacks (begin and end for the configuration, lists,
 * structures and properties), each of which is given a path. Top-level properties at /propiedad
 * fill the global settings, and lists at /lista choose the cache group. Each structure at
 * /lista/estructura gets a new per-cache bean, which its properties fill and which is stored under
 * the structure key when the structure ends. beginConfiguration must run first, and beginStructure
 * must run before any structure property; otherwise the target bean is null.
 */
package es.solmevo.frmk.infraestructura.poolCache;

import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70ConfiguradorBase;

public class Q70ConfiguradorCache extends Q70ConfiguradorBase {

    // Propiedades relativas a la infraestructura de cache
    private Q70BeanConfiguracionCaches configuracion = null;
    
    /**
     * Group of the list currently being read, copied into each structure's bean; it is null
     * outside a list or when the list key is not recognized.
     */
    private String grupoCaches = null;
    /**
     * Bean for the structure that is currently open, replaced at each beginStructure.
     */
    private Q70BeanConfiguracionCache cacheAux = null;
    
    
    public Q70ConfiguradorCache(String fichero, String codigoAplicacion) {
        this.setFichero(fichero);
        this.setCodigoAplicacion(codigoAplicacion);
    }

    public void beginConfiguration() {
        configuracion = new Q70BeanConfiguracionCaches();
    }

    public void beginStructure(String key, String path, String parentPath) {
        if (path.equals("/lista/estructura")) {
            cacheAux = new Q70BeanConfiguracionCache();
            cacheAux.setGrupoCache(grupoCaches);
        }
    }

    public void beginList(String key, String path, String parentPath) {
        if (path.equals("/lista")) {
            if (Q70Constantes.CACHES.equals(key)) {
                grupoCaches = Q70Constantes.CACHES;
            } else
                if (Q70Constantes.CACHES_APLICACION_POR_DEFECTO.equals(key)) {
                    grupoCaches = Q70Constantes.CACHES_APLICACION_POR_DEFECTO;
                } else {
                    grupoCaches = null;
                }
        }
    }

    public void beginProperty(String key, String value, String path, String id) {
        if (path.equals("/propiedad")) {
            if (Q70Constantes.TIEMPO_INTERVALO.equals(key)) {
                // Empty values are skipped and leave the setting unset, while non-numeric text
                // makes new Long throw NumberFormatException.
                if (!value.equals("")) {
                    configuracion.setTInterv(new Long(value));
                }
            } else
            if (Q70Constantes.TAMANO_MAX.equals(key)) {
                if (!value.equals("")) {
                    configuracion.setTamanoMax(new Integer(value));
                }
            } else
            if (Q70Constantes.MEMORIA_MAX.equals(key)) {
                if (!value.equals("")) {
                    configuracion.setMemoriaMax(new Long(value));
                }
            }
        } else {
            if (path.equals("/lista/estructura/propiedad")) {
                // For example, key tVida with value 300000 inside a structure stores 300000L as
                // that cache's life time. Keys other than the three handled here are ignored.
                if (Q70Constantes.TIEMPO_VIDA.equals(key)) {
                    if (!value.equals("")) {
                        cacheAux.setTVida(new Long(value));
                    }
                } else
                if (Q70Constantes.TIEMPO_ACCESO.equals(key)) {
                    if (!value.equals("")) {
                        cacheAux.setTAccess(new Long(value));
                    }
                } else
                if (Q70Constantes.TAMANO.equals(key)) {
                    if (!value.equals("")) {
                        cacheAux.setTamano(new Integer(value));
                    }
                }
            }
        }
    }

    public void endStructure(String key, String path, String parentPath) {
        if (path.equals("/lista/estructura")) {
            configuracion.putConfiguracionCache(key, cacheAux);
        }
    }

    public void endList(String key, String path, String parentPath) {
        grupoCaches = null;
    }

    protected Object getConfiguracion() {
        return configuracion;
    }
}
