/*
 * Periodic cleanup task for a cache map whose values are Q70ElementoCache entries. Each time it
 * runs as a TimerTask, it removes entries that are null or have expired by access time or by life
 * time. run synchronizes on the map object itself, so other code using the same map must lock on
 * it too if it is to be kept out during a sweep.
 */
package es.solmevo.frmk.infraestructura.poolCache;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.control.excepciones.Q70GestorDeExcepcionesServidor;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;

import java.util.ConcurrentModificationException;
import java.util.Map;
import java.util.TimerTask;

public class Q70Cache extends TimerTask {

    private Map cacheMap;
    /**
     * tAcceso is how many milliseconds an entry may go without being read, and tVida is the most
     * milliseconds allowed since insertion; both are compared against System.currentTimeMillis.
     */
    private long tAcceso;
    private long tVida;

    /**
     * The Long arguments are unboxed here, so neither may be null.
     */
    public Q70Cache(Map cacheMap,
            Long tAcceso,
            Long tVida) {
        this.cacheMap = cacheMap;
        this.tAcceso = tAcceso.longValue();
        this.tVida = tVida.longValue();
    }

    /**
     ** Limpia la cache
     */
    public void run() {

        Q70TrazaInterface _traza = Q70Factoria.getTraza();

        try {
            // se obtiene la hora actual
            long ahora = System.currentTimeMillis();

            synchronized (cacheMap) {
                if (cacheMap.size() > 0) {
                    Q70ElementoCache eCache;

                    // The keys are copied into an array first, so entries can be removed from the
                    // map inside the loop.
                    Object key[] = cacheMap.keySet().toArray();
                    for (int i = 0; i < key.length; i++) {
                        eCache = (Q70ElementoCache) cacheMap.get(key[i]);

                        // An entry expires once the current time is past either limit. For
                        // example, with tAcceso 60000 and tVida 300000, an entry added at 0 and
                        // last read at 250000 survives at 300000. At 300001 it is removed because
                        // it has passed its life time, even though it was read only 50001 ms
                        // earlier.
                        if ((eCache == null) ||
                                (eCache.hasExpired(ahora, tAcceso, tVida))) {
                            cacheMap.remove(key[i]);

                            if (_traza.isTraceActive()) {
                                _traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.DEBUG,
                                        new StringBuffer("El elemento con clave: ").append(key[i])
                                        .append(" ha sido borrado de la cache por la tarea de limpieza.").toString());
                            }

                            // Cede el procesador para que el resto de threads puedan acceder cuanto antes a la caché
                            Thread.yield();
                        }
                    }
                }
            }
        } catch (ConcurrentModificationException cme) {
            Q70GestorDeExcepcionesServidor.getSingleton().recogerThrowable(cme);
            // Si se modifica concurrentemente la caché, se eliminan todos sus elementos.

            if (_traza.isTraceActive()) {
                _traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.ERROR,
                        "ERROR al modificar concurrentemente una cach\u00e9 en su proceso de limpieza. " +
                        "Se eliminar\u00e1n todos sus elementos.");
            }
            // On this path every entry is dropped, not only the expired ones.
            cacheMap.clear();
        } catch (Exception e) {
            Q70GestorDeExcepcionesServidor.getSingleton().recogerThrowable(e);

            if (_traza.isTraceActive()) {
                _traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.ERROR, "ERROR en el proceso de limpieza de la cach\u00e9.");
            }
        }
    }

    public Map getCacheMap() {
        return cacheMap;
    }

    public void setCacheMap(Map cacheMap) {
        this.cacheMap = cacheMap;
    }

    public long getTAcceso() {
        return tAcceso;
    }

    public void setTAcceso(long tAcceso) {
        this.tAcceso = tAcceso;
    }

    public long getTVida() {
        return tVida;
    }

    public void setTVida(long tVida) {
        this.tVida = tVida;
    }

}
