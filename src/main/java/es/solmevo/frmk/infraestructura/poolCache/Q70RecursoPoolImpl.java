package es.solmevo.frmk.infraestructura.poolCache;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Pool bounded by maxResources or unbounded with NO_MAX_RESOURCES; checkedOut counts loaned
 * resources and the Vector holds idle ones.
 */
public abstract class Q70RecursoPoolImpl implements Q70RecursoPool {

	/** Constante para diferenciar una pool con número fijo de recursos a
	    una pool sin número fijo de recuros y que crece dinamicamente hasta los 
	    recursos que se soliciten (sin crecimiento descontrolado) */
	protected static final int NO_MAX_RESOURCES = -1;
	
	/** Maximo valor posible para el número de recursos que crea en la pool*/
	private int maxResources;
	
	/** Numero de objetos usados actualmente*/
	private int checkedOut;
	
	/** Tiempo máximo de espera para la obtención de un recurso*/
	private long timeout;
	
	/**Vector de objetos del pool*/
	private Vector pooledResources;
	
	/**
	 * Construye una Q70RecursoPoolImpl inicializada con los parametros recibidos.
	 *
	 * Especificar NO_MAX_RESOURCES como numero de recursos maximo indica que la pool ha de 
	 * crecer dinamicamente al tamaño solicitado sin limites.
	 * 
	 * @param minResources - numero minimo de objetos
	 * @param maxResources - numero maximo de objetos (NO_MAX_RESOURCES si se desea crecimiento dinamico)
	 * @param timeout - tiempo maximo de espera para obtener objeto del pool
	 */
    public Q70RecursoPoolImpl(int minResources, int maxResources, long timeout)
    {
    	// el num min de objetos no puede ser negativo.
    	if (minResources<0) 
    	{
    		// Zero is accepted; only negatives fail. minResources is not used to prefill the pool.
    		throw new IllegalArgumentException("recursos iniciales debe ser mayor que 0");
    	}
    	
    	// si se especifica un numero de recursos es necesario que sea mayor al inicial
    	if ((maxResources < minResources) && (maxResources!=NO_MAX_RESOURCES)) 
    	{
    		throw new IllegalArgumentException("maximo numero de recursos debe ser mayor que el minimo");
    	}
    	
    	//el tiempo de espera maximo no puede ser negativo
    	if (timeout < 0) 
    	{
    		// Zero timeout means getResource never waits: it fails at once if nothing is
    		// available.
    		throw new IllegalArgumentException("time out debe ser mayor que 0");
    	}
    	
    	this.maxResources = maxResources;
    	this.pooledResources = new Vector();
    	this.checkedOut = 0;
    	this.timeout = timeout;
    }

    /**Libera un recurso pool para ponerlo a disposición de los clientes*/
    public synchronized void freeResource(Q70RecursoPoolable recurso)
    {
    	// Not checked against the loan count, so returning one resource twice drives checkedOut
    	// below the real figure.
    	this.pooledResources.addElement(recurso);
    	this.checkedOut--;
    	// Wakes callers blocked in getResource.
    	notifyAll();
    }
    
    /**Obtiene un Q70RecursoPoolable desde el pool de recursos*/
    private Q70RecursoPoolable getPooledResource() throws Q70PoolException
    {
    	Q70RecursoPoolable r = null;
    	//borrowed
    	if (this.pooledResources.size()>0)
    	{
    		// FIFO: oldest idle resource is reused first.
    		r = (Q70RecursoPoolable) this.pooledResources.firstElement();
    		this.pooledResources.removeElementAt(0);
    	}
    	// freed
    	else
    	{
    		// Hay recursos libres, pero no mas de los posibles
    		if (this.maxResources == NO_MAX_RESOURCES || this.checkedOut<this.maxResources)
    		{
    			r = newResource();
    		}
    	}
    	return r;
    }
    
    /** Bloquea el metodo hasta que un recurso esta disponible o el tiempo de espera se ha agotado*/
    public synchronized Q70RecursoPoolable getResource() throws Q70PoolException
    {
    	Q70RecursoPoolable resource=null;
    	long timestamp = System.currentTimeMillis();
    	long remainingWait = this.timeout;

    	while ((resource = getPooledResource()) == null && remainingWait > 0)
    	{
    		try
    		{
    			// wait releases the monitor so freeResource can run; spurious or interrupted
    			// wakeups are absorbed by recomputing the remaining time.
    			wait(remainingWait);
    		} 
    		catch (InterruptedException e)
    		{
    		}
    		// Example: timeout 1000 and 400 ms elapsed leaves 600 ms.
    		remainingWait = this.timeout - (System.currentTimeMillis() - timestamp);
    	}
    	if (resource != null) 
    	{
    		// Counted only on success, so a timeout leaves checkedOut unchanged.
    		this.checkedOut++;
			return resource;
    	}
    	else
    	{
    		throw new Q70PoolException(this.getClass().getName(),"getResource", "Sobrepasado tiempo espera recurso", new Exception());
    	}
    }
    
    /** Crea un objeto del tipo Q70RecursoPoolable apto para el pool*/
    protected abstract Q70RecursoPoolable newResource() throws Q70PoolException;
    
    /** Destruye todos los Q70RecursoPoolables de la pool liberando los recursos de los objetos*/
    public synchronized void release()
    {
    	Enumeration allResources = this.pooledResources.elements();
    	while (allResources.hasMoreElements())
    	{
    		// Only idle resources are destroyed; loaned ones are untouched.
    		release((Q70RecursoPoolable)allResources.nextElement());
    	}
    	this.pooledResources.clear();
    	
    }

    /**Destruye un Q70RecursoPoolable liberando los datos del objeto*/
    protected abstract void release(Q70RecursoPoolable resource);
    
    /** Devuelve el numero de objetos actualmente libres en la pool*/
    public int size() 
    {
    	return this.pooledResources.size();
    }
}
