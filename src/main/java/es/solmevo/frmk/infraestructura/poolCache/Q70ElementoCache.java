package es.solmevo.frmk.infraestructura.poolCache;

import java.io.Serializable;

/**
 ** Elemento de la cache
 */

public class Q70ElementoCache implements Serializable {
    Object cachedData;
    protected long enCacheDesde;
    /**
     * Updated on every read, so the access timeout counts from the last read.
     */
    protected long ultimoAcceso;

    public Q70ElementoCache(Object cachedData) {
        long ahora = System.currentTimeMillis();

        this.cachedData = cachedData;
        enCacheDesde = ahora;
        ultimoAcceso = ahora;

    }

    /**
    ** Obtiene la información de la caché y actualiza su último acceso
    */
    protected  Object getCachedData() {
        // Reading refreshes ultimoAcceso but not enCacheDesde, so entries that are read often
        // still expire after their maximum life.
        long ahora = System.currentTimeMillis();

        ultimoAcceso = ahora;
        return cachedData;
    }

    /** 
    ** Indica si el elemento ha expirado.
    * @param ahora Tiempo actual
    * @param tAccessMax Tiempo máximo de permanencia sin acceso permitido
    * @param tLifeMax Tiempo de vida máximo permitido
    */
    protected  boolean hasExpired(long ahora, long tAccessMax, long tLifeMax) {
        // Expirará si se supera el tiempo máximo de permanencia
        // en la caché sin acceso o el tiempo máximo de vida del elemento
        if ((ahora > (ultimoAcceso + tAccessMax)) ||
                (ahora > (enCacheDesde + tLifeMax))) {
            return true;
        } else {
            return false;
        }
    }
}
