/*
 * Keeps resource pools in a Hashtable by key and forwards get, free and release calls to the pool
 * stored under that key. For a key with no pool, getResource returns null and freeResource does
 * nothing.
 */
package es.solmevo.frmk.infraestructura.poolCache;

import java.util.Enumeration;
import java.util.Hashtable;

public class Q70AlmacenRecursosPoolImpl implements Q70AlmacenRecursosPool {
    private Hashtable resourcePools;

    public Q70AlmacenRecursosPoolImpl() {
        resourcePools = new Hashtable();
    }

    public Q70RecursoPoolable getResource(Object key) throws Q70PoolException {
        Q70RecursoPoolable recurso = null;
        Q70RecursoPool pool = getResourcePool(key);
        if (pool != null) {
            recurso = pool.getResource();
        } // fin si

        return recurso;
    } // fin getResource

    protected Q70RecursoPool getResourcePool(Object key) {
        return (Q70RecursoPool) resourcePools.get(key);
    } // fin getResourcePool

    public void freeResource(Object key, Q70RecursoPoolable recurso) {
        Q70RecursoPool pool = getResourcePool(key);
        if (pool != null) {
            pool.freeResource(recurso);
        } // fin si
    } // fin freeResource

    public void putResourcePool(Object key, Q70RecursoPool pool) {
        resourcePools.put(key, pool);
    } // fin putResourcePool

    public void removeResourcePool(Object key) {
        resourcePools.remove(key);
    } // fin removeResourcePool

    /**
     * Unlike getResource, this method calls release on the pool it looks up without a null check,
     * so clave must name a registered pool.
     */
    public synchronized void release(Object clave) {
        Q70RecursoPool pool = getResourcePool(clave);
        pool.release();
    }

    /**
     * Releases each registered pool through release(Object), and the pools stay in the table
     * afterwards.
     */
    public synchronized void release() {
        Enumeration clienteID = this.resourcePools.keys();
        while (clienteID.hasMoreElements()) {
            Object clave = clienteID.nextElement();
            release(clave);
        }
    }

} // fin clase Q70AlmacenRecursosPoolImpl
