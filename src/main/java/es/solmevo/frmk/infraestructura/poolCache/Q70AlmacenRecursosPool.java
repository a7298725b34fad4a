/*
 * Contract for a store of resource pools indexed by key. Through it, resources are taken and
 * returned per key, and pools are added, removed or released.
 */
package es.solmevo.frmk.infraestructura.poolCache;

public interface Q70AlmacenRecursosPool {
    public Q70RecursoPoolable getResource(Object key) throws Q70PoolException;
    
    public void freeResource(Object key, Q70RecursoPoolable recurso);
    
    public void release();
    
    public void release(Object key);
    
    public void putResourcePool(Object key, Q70RecursoPool pool);
    
    public void removeResourcePool(Object key);
}
