/*
 * Holds the settings of one cache in a HashMap under keys from Q70Constantes: access time, life
 * time, size and cache group. The getters cast the stored value back, so they return null for a
 * key that was never set. They throw ClassCastException if a value of another type was put into
 * the map directly.
 */
package es.solmevo.frmk.infraestructura.poolCache;

import java.io.Serializable;
import java.util.HashMap;

public class Q70BeanConfiguracionCache extends HashMap implements Serializable {

    public Q70BeanConfiguracionCache() {
        super();
    }

    public void setTAccess(Long tAcceso) {
        put(Q70Constantes.TIEMPO_ACCESO, tAcceso);
    }

    public void setTamano(Integer tamano) {
        put(Q70Constantes.TAMANO, tamano);
    }

    public void setTVida(Long tVida) {
        put(Q70Constantes.TIEMPO_VIDA, tVida);
    }

    public void setGrupoCache(String grupoCache) {
        put(Q70Constantes.GRUPO_CACHE, grupoCache);
    }


    public Long getTAccess() {
        return (Long) get(Q70Constantes.TIEMPO_ACCESO);
    }

    public Integer getTamano() {
        return (Integer) get(Q70Constantes.TAMANO);
    }

    public Long getTVida() {
        return (Long) get(Q70Constantes.TIEMPO_VIDA);
    }

    public String getGrupoCache() {
        return (String) get(Q70Constantes.GRUPO_CACHE);
    }
}
