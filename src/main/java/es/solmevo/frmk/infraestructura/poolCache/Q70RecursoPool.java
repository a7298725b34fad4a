package es.solmevo.frmk.infraestructura.poolCache;

/**
 * Pool de recursos: presta, recoge y destruye objetos <code>Q70RecursoPoolable</code>.
 */
public interface Q70RecursoPool {

	/**
	 * Obtiene un recurso de la pool.
	 * 
	 * @return recurso prestado.
	 * @throws Q70PoolException si no se puede obtener un recurso.
	 */
	public Q70RecursoPoolable getResource() throws Q70PoolException;

	/**
	 * Devuelve un recurso a la pool.
	 * 
	 * @param recurso recurso que se libera.
	 */
	public void freeResource(Q70RecursoPoolable recurso);

	/**
	 * Destruye los recursos de la pool.
	 */
	public void release();
}
