/*
 * The global cache settings (interval, maximum size and maximum memory) and the per-cache
 * Q70BeanConfiguracionCache beans share one HashMap. Global values sit under their Q70Constantes
 * keys, and each cache's bean sits under that cache's own name.
 */
package es.solmevo.frmk.infraestructura.poolCache;

import java.io.Serializable;
import java.util.HashMap;

public class Q70BeanConfiguracionCaches extends HashMap implements Serializable {
    public Q70BeanConfiguracionCaches() {
        super();
    }

    public void setTInterv(Long tIntervalo) {
        put(Q70Constantes.TIEMPO_INTERVALO, tIntervalo);
    }

    public void setTamanoMax(Integer tamanoMax) {
        put(Q70Constantes.TAMANO_MAX, tamanoMax);
    }

    public void setMemoriaMax(Long memoriaMax) {
        put(Q70Constantes.MEMORIA_MAX, memoriaMax);
    }

    /**
     * The cache name is used directly as the map key, so it must differ from the global setting
     * keys such as tIntervalo; otherwise one value replaces the other.
     */
    public void putConfiguracionCache(String key, Q70BeanConfiguracionCache bcc) {
        put(key, bcc);
    }

    public Long getTInterv() {
        return (Long) get(Q70Constantes.TIEMPO_INTERVALO);
    }

    public Integer getTamanoMax() {
        return (Integer) get(Q70Constantes.TAMANO_MAX);
    }

    public Long getMemoriaMax() {
        return (Long) get(Q70Constantes.MEMORIA_MAX);
    }

    public Q70BeanConfiguracionCache getConfiguracionCache(String key) {
        return (Q70BeanConfiguracionCache) get(key);
    }
}
