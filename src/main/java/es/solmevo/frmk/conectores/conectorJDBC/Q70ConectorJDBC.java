package es.solmevo.frmk.conectores.conectorJDBC;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.conectores.Q70ConectorBase;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.logs.base.Q70DatosComunes;
import es.solmevo.frmk.infraestructura.logs.base.Q70GestorLogsServidor;
import es.solmevo.frmk.infraestructura.logs.incidencias.Q70LogIncidenciasInterface;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;

/**
 * 
 * CONECTOR JDBC (SINGLETON) QUE OBTIENE CONEXIONES DE LOS "DATASOURCE" DEL JNDI
 * Y LAS ASOCIA AL THREAD QUE LAS PIDE.
 * 
 */
public class Q70ConectorJDBC extends Q70ConectorBase{
	
	/** 
	 * ID DEL COMPONENTE. 
	 */
	private static final String ID_COMPONENTE = "CONECTORJDBC";

	
	
	/**
	 * CLAVE DE CONFIGURACIÓN DEL VOLUMEN DE LA CACHE DE ELEMENTOS "DataSource" LOCALIZADOS EN EL JNDI,
	 * PARA SU POSTERIOR RECUPERACIÓN USANDO EL MÉTODO "getConnection".
	 *  <BR><BR>Esta cache almacena los "DataSource" usados por la aplicación a través 
	 * del método "getConnection".
	 *  <BR><BR>Podrá usar "reconfigure" para resetear esta cache (y la cache "conexiones asociadas a thread").
	 */
	protected final static String VOLUMEN_CONECTORJDBC_CACHE = "volumenConectorJdbcCache";
	
	
	
	/**
	 * CLAVE DE CONFIGURACIÓN DE LA CACHE DE RESOURCES ASOCIADOS AL THREAD.
	 * <BR><BR>
	 * Esta cache esta pensada para almacenar tantas entradas como Threads 
	 * concurrentes se usen en la aplicación.
	 * <BR><BR>
	 * Las entradas de esta cache se crean cuando un thread que no esta registrado
	 * en la cache pide una conexión.
	 */
	protected final static String VOLUMEN_THREAD_CACHE = "volumenThreadCache";
	
	
	
	
	/**
	 * CLAVE DE CONFIGURACIÓN PARA DETECTAR CUANDO EL NÚMERO DE CONEXIONES HA SUPERADO EL TAMAÑO DE LA CACHE DE THREADS ASOCIADOS.
	 */
	protected final static String LIMITE_CONEXIONES_CACHE = "limiteControladorConexionesCache";
	


	/**
	 * INSTANCIA DE LA CLASE SINGLETON.
	 */
	private static Q70ConectorJDBC conectorJDBC = null;






	/**
	 * UTIL PARA REUTILIZAR OBJETOS QUE IMPLEMENTAN "DATASOURCE" BUSCADOS MEDIANTE JNDI.
	 */
	private Map conectorJdbcCache = null;
	






	/**
	 * NUMERO DE CONEXIONES OBTENIDAS TRAS EL CUAL SE LIMPIAN LAS CONEXIONES CERRADAS DE LOS THREADS.
	 */
	private int limiteControladorConexionesCacheadas = 0;
	
	
	
	
	/**
	 * NUMERO DE CONEXIONES OBTENIDAS DESDE LA ULTIMA LIMPIEZA.
	 */
	private int contadorConexionesCacheadas =0;
	


	
	/**
	 * UTIL PARA LA ASOCIACION 'THREAD-DATOS ASOCIADOS' (por ejemplo 'conexion-DataSource').
	 */
	private Map threadsCached = null;
	







	/**
	 * SEPARA LA 'NAMEDATASOURCE' DE SU INITIALCONTEXT.
	 */
	private class ConectorJDBCKey {
		
		
		/**
		 * EL INITIALCONEXT.
		 */
		private String initialContextKey = null;
		
		
		
		/**
		 * EL DATASOURCE.
		 */
		private String dataSourceName = null;
		
		
		
		/**
		 * CONSTRUCTOR DE LA CLASE QUE CREA UN REGISTRO DE TIPO "CLAVE DE CONECTORJDBC" ASOCIADA AL "DATASOURCE".
		 * @param pInitialContextKey
		 * @param pdataSourceName
		 */
		public ConectorJDBCKey(String pInitialContextKey, String pdataSourceName){
			// Either part may be null. The getters turn null into "", so (null, "jdbc/x") and ("",
			// "jdbc/x") are the same key.
			this.initialContextKey = pInitialContextKey;
			this.dataSourceName = pdataSourceName;
		}




		/**
		 * DATOS DEL DATASOURCE.
		 * @return DATOS DEL DATASOURCE.
		 */
		public String getDataSourceName() {
			if (this.dataSourceName == null)
				this.dataSourceName = "";
			return this.dataSourceName;
		}
		
		
		
		/**
		 * DATOS DEL INITIALCONTEXT.
		 * @return DATOS DEL INITIALCONTEXT.
		 */
		public String getInitialContextKey() {
			if (this.initialContextKey == null)
				this.initialContextKey = "";
			return this.initialContextKey;
		}




		/**
		 * {@inheritDoc}
		 */
		public boolean equals(Object otro){
			 // An object of another type is reported unequal through the failed cast.
			 if (this == otro ) return true;
			 ConectorJDBCKey otroRegistro = null;
			 try {
				 otroRegistro = (ConectorJDBCKey)otro;
			 }catch (java.lang.ClassCastException e){
				return false;
			 }
			 
			 if (this.getInitialContextKey().equals(otroRegistro.getInitialContextKey()) &&
					this.getDataSourceName().equals(otroRegistro.getDataSourceName()))
			 		return true;
			 else
				 return false;
		}

		
		
		/**
		 * {@inheritDoc}
		 */
		public int hashCode(){
			// Sum of both normalised hashes, matching equals. Overflow simply wraps.
			return new Integer(this.getInitialContextKey().hashCode() + this.getDataSourceName().hashCode());
		}
	}

	
	
	/**
	 * CONSTRUCTOR POR DEFECTO.
	 */
	private Q70ConectorJDBC(){
		
	}
	
	
	
	/**
	 * OBTIENE LA INSTANCIA DE LA CLASE SINGLETON, Y EN EL CASO DE QUE NO EXISTA SE CREARÁ.
	 * @return INSTANCIA DE LA CLASE.
	 */
	public static Q70ConectorJDBC getSingleton() {
		// Created on first call; later calls return the same instance.
		if (conectorJDBC == null) {
			conectorJDBC = new Q70ConectorJDBC();
		}
		return conectorJDBC;
	}



	
	/**
	 * {@inheritDoc} 
	 */
	public void beforeDestroy() {
		Q70TrazaInterface traza = Q70Factoria.getTraza();
		if (traza.isTraceActive()) {
			traza.trace(ID_COMPONENTE, Q70TraceLevel.INFO,"beforeDestroy():"+ this.getClass().toString());
		}
		// Closes every tracked connection still open and empties the thread cache, without logging
		// incidents.
		this.removeAllThreadResources();
	}



	/**
	 * {@inheritDoc} 
	 */
	public void reConfigure() throws Q70FrameworkException {
		Q70TrazaInterface traza = Q70Factoria.getTraza();
		if (traza.isTraceActive()) {
			traza.trace(ID_COMPONENTE, Q70TraceLevel.INFO,"reConfigure():"+ this.getClass().toString());
		}
		try {
			// Resources are released first because configure() replaces both caches with new empty
			// maps. Connections left in the old thread cache could no longer be reached to close
			// them.
			this.beforeDestroy();
			this.configure();
		} catch (Exception e) {
			if (traza.isTraceActive()) {
				traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, "Se ha producido un error en el método reConfigure de la clase Q70ConectorJDBC");
			}
			throw new Q70FrameworkException(ID_COMPONENTE, this.getClass().toString(), "reConfigure", "Se ha producido un error en el método reConfigure.", e);
		}
	}



	/**
	 * {@inheritDoc} 
	 */
	protected void configure() throws Q70FrameworkException{
		try {
			Q70Configurador configurador = null;
			// A configuration file name is required. Without it no configurator exists, the next
			// access fails, and the catch below reports it as Q70FrameworkException.
			if (this.fileNameConfiguracion != null){
				configurador = new Q70Configurador(this.fileNameConfiguracion);
				configurador.lanzarConfigurador();
			}
	
			// Contextos iniciales (EJB)
			this.contextos = configurador.getContextos();
	
			// Construccion de la cache de 'DataSources' localizados en el jndi.
			final int volumenConectorJdbcCache = Integer.parseInt(configurador.getConfiguration().get(VOLUMEN_CONECTORJDBC_CACHE)+"");
			// Load factor 0.5 resizes at half full. A capacity of 20 rounds up to 32 buckets and
			// rehashes after 16 entries.
			this.conectorJdbcCache = Collections.synchronizedMap(new HashMap(volumenConectorJdbcCache,(float)0.5));
			
			// Construccion de la cache de los threads asociados.
			final int volumenThreadCache = Integer.parseInt(configurador.getConfiguration().get(VOLUMEN_THREAD_CACHE)+"");
			// Hashtable synchronises each call and refuses null keys.
			this.threadsCached = new Hashtable(volumenThreadCache);
			
			// Carga del valor máximo de conexiones abiertas cacheadas	
			this.limiteControladorConexionesCacheadas = Integer.parseInt(configurador.getConfiguration().get(LIMITE_CONEXIONES_CACHE)+"");
		} catch (Exception e) {
			Q70TrazaInterface traza = Q70Factoria.getTraza();
			if (traza.isTraceActive()) {
				traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, "Se ha producido un error en el método configure de la clase Q70ConectorJDBC");
			}
			throw new Q70FrameworkException(ID_COMPONENTE, this.getClass().toString(), "configure", "Se ha producido un error en el método configure.", e);
		}
	}
	

	
	
	/**
	 * 
	 * 
	 * SI REQUIERE USUARIO Y CLAVE, USAR EL MÉTODO "getConnection(String nameDataSource, String login, String password)".
	 * @param nombreDataSource NOMBRE QUE IDENTIFICA EL BEAN "DATASOURCE" DENTRO DEL JNDI.
	 * @return {@inheritDoc}
	 * @throws SQLException {@inheritDoc}
	 * @throws NamingException {@inheritDoc}
	 */
	public Connection getConnection(String nombreDataSource) throws SQLException, NamingException {
		// A null context key selects the default initial context.
		return this.getConnection(null, nombreDataSource);
	}


	
	
	
	/**
	 * 
	 * SI REQUIERE USUARIO Y CLAVE, USAR EL MÉTODO "getConnection(final String nombreContextoInicial, final String nombreDataSource, final String login, final String password)".
	 * @param keyContextoInicial IDENTIFICADOR CON EL QUE SE LOCALIZA EL CONTEXTO INICIAL.
	 * @param nombreDataSource NOMBRE QUE IDENTIFICA EL BEAN "DATASOURCE" DENTRO DEL JNDI.
	 * @return {@inheritDoc}
	 * @throws SQLException {@inheritDoc}
	 * @throws NamingException {@inheritDoc}
	 */
	public Connection getConnection(final String keyContextoInicial, final String nombreDataSource) throws SQLException, NamingException {
		// Null login and password select the DataSource call without credentials.
		return this.getConnection0(keyContextoInicial, nombreDataSource, null, null);
	}



	
	
	
	/**
	 * 
	 * 
	 * 
	 * SI NO REQUIERE USUARIO Y CLAVE, USAR EL MÉTODO "getConnection(String nombreDataSource)".
	 * @param nombreDataSource NOMBRE QUE IDENTIFICA EL BEAN "DATASOURCE" DENTRO DEL JNDI.
	 * @param login USUARIO QUE NOS INFORMA EL DBA.
	 * @param password CLAVE DEL USUARIO QUE NOS INFORMA EL DBA.
	 * @return {@inheritDoc}
	 * @throws SQLException {@inheritDoc}
	 * @throws NamingException {@inheritDoc}
	 */
	public Connection getConnection(final String nombreDataSource, final String login, final String password) throws SQLException, NamingException {
		return this.getConnection(null, nombreDataSource, login, password);
	}

	
	
	

	

	/**
	 * 
	 * 
	 * 
	 * SI NO REQUIERE USUARIO Y CLAVE, USAR EL MÉTODO "getConnection(final String nombreContextoInicial, final String nombreDataSource)".
	 * @param keyContextoInicial IDENTIFICADOR CON EL QUE SE LOCALIZA EL CONTEXTO INICIAL.
	 * @param nombreDataSource NOMBRE QUE IDENTIFICA EL BEAN "DATASOURCE" DENTRO DEL JNDI.
	 * @param login USUARIO QUE NOS INFORMA EL DBA.
	 * @param password CLAVE DEL USUARIO QUE NOS INFORMA EL DBA.
	 * @return {@inheritDoc}
	 * @throws SQLException {@inheritDoc}
	 * @throws NamingException {@inheritDoc}
	 */
	public Connection getConnection(final String keyContextoInicial, final String nombreDataSource, final String login, final String password) throws SQLException, NamingException {
		return this.getConnection0(keyContextoInicial, nombreDataSource, login, password);
	}
	

	

	
	
	/**
	 * {@inheritDoc} 
	 */
	public List getAllThreadResources(){
		// Returns a snapshot, so callers iterate while the table keeps changing.
		return new ArrayList(this.threadsCached.values());
	}

	
	


	/**
	 * {@inheritDoc} 
	 */
	public void removeAllThreadResources(){
		// Iterates a copy of the keys because each removal deletes from threadsCached. Walking the
		// live key set would fail.
		CollectionUtils.forAllDo(new HashSet(this.threadsCached.keySet()), new Closure() {
			   public void execute(Object key) {
				   Q70ConectorJDBC.this.removeThreadResources0(key, false);
			   }
		});
	}

	
	
	/**
	 * {@inheritDoc} 
	 */
	public void removeCurrentThreadResources(){
		// Only this path logs an incident for each connection still found open.
		this.removeThreadResources0(this.getThreadCachedKey(), true);
	}
	
	
	
	/**
	 * {@inheritDoc} 
	 */
	public void removeThreadResources(Object key){
		this.removeThreadResources0(key, false);
	}


	
	
	/**
	 * CIERRA LAS CONEXIONES DEL THREAD INDICADO Y LO ELIMINA DE LA CACHE.
	 */
	private void removeThreadResources0(Object key, boolean debeGrabarIncidencia){
		// Unknown keys are ignored.
		if (this.threadsCached.containsKey(key)){
			Q70TrazaInterface traza = Q70Factoria.getTraza();
			this.cerrarConexionesThreads(new ArrayList(((Q70DatosDeThread)this.threadsCached.get(key)).getListaConexiones()), debeGrabarIncidencia);			
			// Removal comes after closing because the incident log in cerrarConexionesThreads
			// reads the current thread's entry from threadsCached.
			this.threadsCached.remove(key);
			if (traza.isTraceActive()) {
				traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG,"removeThreadResources0():"+ key);
			}
		}
	}
	
	
	
	private Object getThreadCachedKey() {
		// The key is the thread name, so threads sharing a name share one entry, including its
		// connection list.
		return Thread.currentThread().getName();
	}
	
	
	
	/**
	 * LOCALIZA EL DATASOURCE POR SU ID EN EL JNDI.
	 * @param keyContextoInicial CLAVE CON EL QUE SE LOCALIZA EL CONTEXTO INICIAL.
	 * @param nombreDataSource NOMBRE CON EL QUE SE LOCALIZA EL DATASOURCE.
	 * @return DATASOURCE
	 * @throws NamingException EN CASO DE QUE SE PRODUZCA ALGÚN ERROR..
	 */
	private DataSource getDataSource(final String keyContextoInicial, final String nombreDataSource) throws NamingException {
		final Q70TrazaInterface traza = Q70Factoria.getTraza();
		Object dataSource = null;

		// Null and "" context keys map to the same cache entry.
		final ConectorJDBCKey llave = new ConectorJDBCKey (keyContextoInicial,nombreDataSource);
		// A hit returns the cached DataSource without a JNDI lookup or a new InitialContext.
		if (this.conectorJdbcCache.containsKey(llave)) {
			if (traza.isTraceActive()) {
				traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG,"getDataSource(): Entra por la cache del ConectorJDBC, InitialContext:'" + keyContextoInicial + "',datasource:'" + nombreDataSource + "'");
			}
			return (DataSource)this.conectorJdbcCache.get(llave);
		}
		
		try {
			if (traza.isTraceActive()) {
				traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG,"getDataSource(): Busca el DS con lookup, InitialContext:'" + keyContextoInicial + "',datasource:'" + nombreDataSource + "'");
			}
			// A miss builds a new initial context and looks the name up there.
			dataSource = this.getContexto(keyContextoInicial).lookup(nombreDataSource);
			// Only successful lookups are cached. A failed lookup leaves the cache unchanged and
			// rethrows the NamingException.
			this.conectorJdbcCache.put(llave, dataSource);
		} catch (NamingException e) {
			if (traza.isTraceActive()) {
				traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR,"getDataSource(): No encuentra en InitialContext:'" + keyContextoInicial + "',datasource:'" + nombreDataSource + "' en jndi: "+e.getMessage());
			}
			throw e;
		}
		
		return (DataSource) dataSource;
	}
	
	
	
	/**
	 * FACADE QUE CONSIGUE LA CONEXION JDBC Y LA ASOCIA AL THREAD ACTUAL.
	 * @param keyContextoInicial CLAVE CON EL QUE SE LOCALIZA EL CONTEXTO INICIAL.
	 * @param nombreDataSource NOMBRE CON EL QUE SE LOCALIZA EL DATASOURCE.
	 * @param login USUARIO TECNICO
	 * @param password CLAVE QUE LE INFORMA EL DBA
	 * @return CONEXION JDBC CON LA BBDD A LA QUE APUNTE EL DATASOURCE.
	 * @throws SQLException EN CASO DE QUE SE PRODUZCA ALGÚN ERROR.
	 * @throws NamingException EN CASO DE QUE SE PRODUZCA ALGÚN ERROR.
	 */
	private Connection getConnection0(final String keyContextoInicial, final String nombreDataSource, final String login, final String password) throws SQLException, NamingException {
		final Q70TrazaInterface traza = Q70Factoria.getTraza();
		Connection conexion = null;
		// Only both null selects the no-credentials call. If just one is null, the credentials
		// call receives that null.
		if (login == null && password == null)
			conexion = this.getDataSource(keyContextoInicial, nombreDataSource).getConnection();
		else
			conexion = this.getDataSource(keyContextoInicial, nombreDataSource).getConnection(login,password);
		// Registration follows a successful getConnection. When that call throws, no entry is
		// created and the counter is unchanged.
		this.registrarCurrentThread();
		
		final List listaConexiones = ((Q70DatosDeThread)this.threadsCached.get(this.getThreadCachedKey())).getListaConexiones();
		synchronized (listaConexiones) {
			listaConexiones.add(conexion);
		}
		// Counts connections from all threads since the last sweep. With a limit of 50, the 51st
		// triggers the sweep and the count restarts at 0. Open connections stay tracked; only
		// closed ones are dropped.
		this.contadorConexionesCacheadas++;
		if (this.contadorConexionesCacheadas > this.limiteControladorConexionesCacheadas){
			if (traza.isTraceActive()) {
				traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG,"Va a entrar en el metodo limpiarConexionesThreads():");
			}
			this.limpiarConexionesThreads();
			this.contadorConexionesCacheadas=0;
		}
		return conexion;
	}
	
	
	


	/**
	 * {@inheritDoc}  
	 */
	public void registrarCurrentThread() {
		// An existing entry is kept, so its common data and activation time remain from the first
		// registration.
		if (!this.threadsCached.containsKey(this.getThreadCachedKey())) {

			final Q70DatosComunes data = Q70GestorLogsServidor.getSingleton().getCommonDataManager().getData();
			final Q70TrazaInterface traza = Q70Factoria.getTraza();
			// The common log data is captured once, at registration, along with an empty
			// connection list of capacity 4.
			this.threadsCached.put(this.getThreadCachedKey(),new Q70DatosDeThread(Thread.currentThread().getName(), Thread.currentThread(), data , new ArrayList(4)));
			if (traza.isTraceActive()) {
				traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG,"registrarCurrentThread():" + ((Q70DatosDeThread)this.threadsCached.get(this.getThreadCachedKey())).getThread());
			}
		} 
	}
	


	
	/**
	 * LIMPIA LAS CONEXIONES DE LOS THREADS ASOCIADOS.
	 */
	private synchronized void limpiarConexionesThreads() {
		// Walks a copy of the entries so the table may change during the sweep.
		CollectionUtils.forAllDo(new ArrayList(this.threadsCached.values()), new Closure() {
			public void execute(final Object input) {	
				Q70ConectorJDBC.this.limpiarConexionesThreads(((Q70DatosDeThread)input).getListaConexiones());
			}
		});
	}		
	

	
	
	/**
	 * LIMPIA LA LISTA CONEXIONES DE UN THREADS QUE YA ESTAN CERRADAS.
	 * @param conexiones LISTA CONEXIONES DE UN THREADS.
	 */
	private synchronized void limpiarConexionesThreads(final List conexiones) {
		// Closed connections are collected first and removed afterwards, so the list is not
		// modified while forAllDo iterates it.
		final List listaABorrar = new ArrayList(conexiones.size());
		synchronized (conexiones) {
		CollectionUtils.forAllDo(conexiones, new Closure() {
			public void execute(Object input) {
				Connection conn = (Connection)input;
				try {
					if (conn.isClosed()){
						listaABorrar.add(conn);
					}
				}catch(SQLException esql) {
					//--> Si se produce un error debe entenderse que la conexión aún no está limpiada
				}
			}
		});
		conexiones.removeAll(listaABorrar);
		}
		
		final Q70TrazaInterface traza = Q70Factoria.getTraza();
		if (traza.isTraceActive()) {
			traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG,"limpiarConexionesThreads():(Conexiones abiertas=" + conexiones.size() + "),(Conexiones limpiadas=" + listaABorrar.size() + ")");
		}
	}		


	
	
	
	/**
	 * CIERRA LAS CONEXIONES DE UN THREADS. SI DEBEGRABARINCIDENCIA = TRUE, DEJA COMO WARNING QUE SE HAYAN CERRADO CONEXIONES.
	 * @param conexiones LISTA DE CONEXIONES DE UN THREADS.
	 * @param debeGrabarIncidencia INDICADOR DE SI DEBE GRABARSE UNA INCIDENCIA EN EL LOG DE INCIDENCIAS.
	 */
	private void cerrarConexionesThreads(final List conexiones, final boolean debeGrabarIncidencia) {
		CollectionUtils.forAllDo(conexiones, new Closure() {
			public void execute(Object input) {
				Connection conn = (Connection)input;
				try {
					// Connections already closed are neither closed again nor logged.
					if (!conn.isClosed()){
						conn.close();
						if (debeGrabarIncidencia){
							final Q70LogIncidenciasInterface logIncidencias = Q70Factoria.getLogIncidencias();
							if (logIncidencias.isEnabled()){
								// The user is read from the current thread's entry, which matches
								// the only caller that passes true.
								logIncidencias.log(new Q70ConectorJDBCException(this.getClass().toString(),"removeCurrentThreadResources", "Conexion NO cerrada por usuario:" +  ((Q70DatosDeThread)Q70ConectorJDBC.this.threadsCached.get(Q70ConectorJDBC.this.getThreadCachedKey())).getDatosComunes().getIdUsuario(), null), ID_COMPONENTE, "WARN");
							}
						}
					}
				}catch(SQLException esql) {
					// A failure on one connection is traced at DEBUG, and the loop continues with
					// the rest.
					final Q70TrazaInterface traza = Q70Factoria.getTraza();
					if (traza.isTraceActive()) {
						traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG,"Error en conexion :" + esql.getMessage());
					}
				}
			}
		});
	}		
}
