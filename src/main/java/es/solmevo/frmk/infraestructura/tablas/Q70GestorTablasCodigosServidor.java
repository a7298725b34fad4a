package es.solmevo.frmk.infraestructura.tablas;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.poolCache.Q70GestorPool;
import es.solmevo.frmk.infraestructura.utilidades.concurrencia.Q70Lock;

	/**
	 * Gestor de las tablas de códigos.
	 *
	 */
	public class Q70GestorTablasCodigosServidor extends Q70GestorTablasCodigosBase {

		/** Instancia unica del gestor */
		private static Q70GestorTablasCodigosServidor instancia = null;

		/**
		 * Constructor
		 *
		 */
		private Q70GestorTablasCodigosServidor(){
			// Every instance shares the lock name "tablasDeCodigos", and inicializar refuses to
			// run unless this lock reports it is held.
			setLock(new Q70Lock("tablasDeCodigos"));
		}

	    /**
	     * Devuelve la única instancia del gestor, creándola si todavía no existe. <p>
	     *  
	     * @return Devuelve Gestor de las tablas de codigos
	     */
		public static Q70GestorTablasCodigosServidor getSingleton(){

			// The null check and the assignment are not synchronized, so two threads arriving
			// together can each build their own instance.
			if (instancia == null) 
			{
				instancia = new Q70GestorTablasCodigosServidor();
			}
			return instancia;
		}

		/**
	     * Inicializa el gestor. Requiere que el bloqueo del componente esté activo. <p>
		 *
		 * @throws Q70FrameworkException excepción de framework
	     */
		public void inicializar() throws Q70FrameworkException {
			if (!getLock().isBloqueo()){
				// The caller must take the lock before calling this, so the pool is registered
				// only under that lock.
				throw new Q70FrameworkException("TBLCOD", this.getClass().toString(), "inicializar", "Se ha entrado por un método que necesita que el bloqueo del componente esté activo.", null);
			}

			// Se ignora el fallo si el driver de HSQLDB no está disponible.
			try{
				// When the driver is absent, the failure only shows up later, when DriverManager
				// is asked for a connection for the pool.
				Class.forName("org.hsqldb.jdbc.JDBCDriver");
			}catch (Exception e) {}

				// These defaults apply to each catalog setting that is -1, for example min 1, max
				// 100 and timeout 25000 when none are configured.
				int maxPool = 100;
				int minPool = 1;
				int timeout = 25000;
			if(getCatalog().getMaxPoolHsql()!=-1){ maxPool = getCatalog().getMaxPoolHsql(); }
			if(getCatalog().getMinPoolHsql()!=-1){ minPool = getCatalog().getMinPoolHsql(); }
			if(getCatalog().getTimeoutHsql()!=-1){ timeout = getCatalog().getTimeoutHsql(); }
			
			Q70HSQLConnectionPool cp = new Q70HSQLConnectionPool( "conexionInternaHSQL",
					  "jdbc:hsqldb:mem:q70tablas" ,
		              "sa" ,
		              "",
		              maxPool,
		              minPool,
		              timeout);
			//registramos el pool de HSQLDB 
			Q70GestorPool.getSingleton().putResourcePool("conexionInternaHSQL", cp);
		}
		
		/**
	     * Libera y elimina el pool de conexiones de HSQLDB.
	     */
		protected void doDestruir(){
			// The singleton is cleared first, so a later getSingleton builds a fresh instance that
			// must be initialized again.
			instancia = null;
			Q70GestorPool.getSingleton().release("conexionInternaHSQL");
		    // Resources are released before the pool is removed, because after removal the manager
		    // can no longer reach the pool by name.
		    Q70GestorPool.getSingleton().removeResourcePool("conexionInternaHSQL");
		}

		/**
		 * 
		 * @return número máximo de tablas en memoria según el catálogo
		 */
		public int getMaximoNumeroTablasEnMemoria() {

			return this.getCatalog().getMaximoEnMemoriaAplicacion();
		}
	}
