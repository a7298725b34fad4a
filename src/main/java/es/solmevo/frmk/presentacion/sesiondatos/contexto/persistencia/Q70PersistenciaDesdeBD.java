package es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.conectores.conectorJDBC.Q70ConectorJDBC;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIEDynaClass;
import es.solmevo.frmk.presentacion.sesiondatos.utilidades.Q70DatosDeSqlCampo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;

/**
 * Clase abstracta base de persistencia de un contexto en base de datos.
 * Las subclases proporcionan las sentencias sql y el tratamiento de los datos.
 */
public abstract class Q70PersistenciaDesdeBD extends Q70PersistenciaDesdeDynaBean{
	

	// Identificador del componente para trazas
	private static final String ID_COMPONENTE ="PERSISTENCIA_DESDE_BD";
	
	// Mensaje que indica que no quedan mas sentencias en la lista
	protected static final String MSG_FIN_LISTA_SENTENCIAS = "No hay mas sentencias a ejecutar";
	
	// Nombre del atributo que debe ser transient porque se usa para trazas
	private transient String ultimaSenteciaSqlEjecutada="";

	// Nombre del atributo que debe ser transient porque se usa para trazas de que se está seleccionando
	private transient boolean estaSeleccionando = false;
	
////////////////////////////////////
// inicio de atributos
////////////////////////////////////
	private String dataSourceContexto;
	private String sqlTabla;
	private String sqlWhere;
	private List listaSqlCampos;
	// Mas claridad con un Map, autorellenado la primera vez
	private transient Map mapaSqlCampos;
////////////////////////////////////
// fin de atributos
////////////////////////////////////

	// clase privada que engloba las llamadas sql
	private abstract class SqlSentence {
		/**
		 * @param statement
		 * @return
		 * @throws SQLException
		 */
		public abstract ResultSet execSql(PreparedStatement statement)
				throws SQLException;
		/**
		 * Tratar el resultado de la llamada SQL
		 * @param resultSet
		 * @return
		 * @throws SQLException
		 */
		public abstract boolean doResultSql(ResultSet resultSet) throws SQLException;
		/**
		 * @param connection
		 * @param indiceSentence
		 * @return
		 * @throws SQLException
		 */
		public abstract PreparedStatement getPreparedStatement(
				Connection connection, int indiceSentence) throws SQLException;
	}
	
	
	/**
	 * Constructor for Q70PersistenciaDesdeBD.
	 * @param initParameter
	 * @throws Q70PersistenciaMalInicializadaException
	 */
	public Q70PersistenciaDesdeBD(Object initParameter) throws Q70PersistenciaMalInicializadaException {
		super(initParameter);
	}
	
	/**
	 * Obtiene los parametros necesarios sql desde la lista de parametros
	 * Lista~> 
	 * 			0: datasource
	 * 			1: Tabla
	 * 			2: sqlWhere
	 * 			3: sqlCampos
	 * @return void 
	 */
	protected void initialize(Object initParameter) throws Q70PersistenciaMalInicializadaException {
		//Comprobamos que los parámetros
		boolean esCorrecto = false;
		// Exactly four non-null items are accepted: three Strings (datasource, table, where)
		// followed by a List of fields. Anything else raises the exception.
		if (initParameter!=null && initParameter instanceof List) {
			List parametros = (List) initParameter;
			
			if (parametros.size() == 4) {
				esCorrecto = true;
				if (parametros.get(0) == null || parametros.get(1) == null
						|| parametros.get(2) == null || parametros.get(3) == null) {
					esCorrecto = false;
				}
				else if (!(parametros.get(0) instanceof String)
						|| !(parametros.get(1) instanceof String)
						|| !(parametros.get(2) instanceof String)
						|| !(parametros.get(3) instanceof List)) {
					esCorrecto = false;
				}
				else
					setSqlParameters((String)parametros.get(0),(String)parametros.get(1),
								(String)parametros.get(2),(List)parametros.get(3));
			}
		}
		if (! esCorrecto) {
			throw new Q70PersistenciaMalInicializadaException(ID_COMPONENTE,getClass().toString(),"initialize()", 
					"Clase incorrectamente inicializada", null);
		}
	}
	
	/**
	 * Borra la sesion del contexto de base de datos 
	 */
	public	void	doDeleteContexto()
	{
		Q70TrazaInterface traza	= Q70Factoria.getTraza();
		
		if(traza.isTraceActive()) 
			traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,"*** INICIO doDeleteContexto() *****************************");

		doDeleteSqlContextoEJIE();
		
		if(traza.isTraceActive()) 
			traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,"*** FIN    doDeleteContexto() *****************************");

	}

	/**
	 * Devolver el contexto en un dynabean
	 * 
	 * @return	siempre null
	 */
	public	DynaBean	 toDynaBean()
	{
		// This persistence never exposes its data as a DynaBean.
		return null;
	}
	
	/**
	 * Si los cambios realizados son persistentes en otro contexto diferente
	 * al local.
	 * 
	 * @return	true si los cambios son persistentes en otro contexto diferente al local
	 */
	public boolean isCambiosPersistentes() {
		// A main or root context (no manager) always counts as persistent. Child contexts ask
		// their manager.
		if(getManejadorPersistencia() == null){ //es contexto principal o principal raiz
			return true;
		}
		else{
			return getManejadorPersistencia().isCambiosPersistentes();
		}
	}
	
	/**
	 * Si los datos del objeto propiedad/contexto es el mismo que 
	 * el contexto residente en la persistencia
	 * 
	 * @return	true si los datos del objeto contexto es el mismo que 
	 * el contexto persistente
	 */
	public	boolean isMismoContexto()
	{
		Q70TrazaInterface traza	= Q70Factoria.getTraza();
		
		if(traza.isTraceActive()) 
			traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,"*** INICIO isMismoContexto() *****************************");

		// Sin manejador de persistencia se compara aquí; en otro caso lo hace el manejador
		if( getManejadorPersistencia() == null )
		{
			//No propaga isMismoContexto, se hace todo aqui
			boolean bReturnObj = doCompareSqlContextoEJIE();
			
			if(traza.isTraceActive()) 
				traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG, 
						new StringBuffer("*** FIN    isMismoContexto():").append(bReturnObj).append(" *****************************").toString());

			
			return bReturnObj;
		}
		else
		{
			//Propaga la comparacion al manejador de persistencia
			boolean bReturnObjParent = getManejadorPersistencia().isMismoContexto();
			
			if(traza.isTraceActive()) 
				traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG, 
						new StringBuffer("*** FIN    isMismoContexto():").append(bReturnObjParent).append(" *****************************").toString());

			return bReturnObjParent;
		}
	}

	
	
	/**
	 * Seleccionar los datos del contexto en persistencia
	 * 
	 * @return	true si se han seleccionado los datos
	 */
	public	boolean	doGetContexto()
	{
		Q70TrazaInterface traza	= Q70Factoria.getTraza();
		boolean bReturnObj;
		
		if(traza.isTraceActive()) 
			traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,"*** INICIO doGetContexto() *****************************");

		// While loading, doRecogerDatos may lead to doSaveContexto being called; this flag makes
		// those saves do nothing. It is set back after the select because tratamientoSQL catches
		// every Throwable.
		estaSeleccionando = true;
	
		//No propaga contexto, se recoge mediante sus sentencia SQl propia
		bReturnObj = doSelectSqlContextoEJIE();
		
		estaSeleccionando = false;
		
		if(traza.isTraceActive()) 
			traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG, 
					new StringBuffer("*** FIN    doGetContexto():").append(bReturnObj).append(" *****************************").toString());


		return bReturnObj;
	}
	
	/**
	 * Guarda los datos del contexto en persistencia
	 */
	public	void	doSaveContexto()
	{
		Q70TrazaInterface traza	= Q70Factoria.getTraza();

		// A save asked for during a load is skipped, so the values just read are not written back.
		if (estaSeleccionando) {
			if(traza.isTraceActive())
				traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG,
						"*** doSaveContexto(): esta seleccionando no graba, pero pasa por aqui *********");
		} else {
			if(traza.isTraceActive()) 
				traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,"*** INICIO doSaveContexto() *****************************");
	
			doSaveSqlContextoEJIE();
			
			if(traza.isTraceActive()) 
				traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,"*** FIN    doSaveContexto() *****************************");
		}
	}

	
	/**
	 * Comparar los datos del contexto con los persistidos en BD.
	 * @return true, si los datos del contexto son iguales a los persistidos en base de datos (BD).
	 */
	protected boolean doCompareSqlContextoEJIE() {
		boolean compare = tratamientoSQL(new SqlSentence() {
			public PreparedStatement getPreparedStatement(Connection connection,int indiceSentence) throws SQLException { 

				PreparedStatement statement = null;
				statement = connection.prepareStatement(getSelectSentence(indiceSentence));
				doSelectKey(statement, indiceSentence);

				return statement;
			}

			public boolean doResultSql(ResultSet resultSet) throws SQLException {
				boolean esIgual = false;
				// An empty result counts as not equal.
				if (resultSet.next()) {
					esIgual = doCompararDatos(resultSet);
				}
				return esIgual;
			}

			public ResultSet execSql(PreparedStatement statement)
					throws SQLException {
				// TRAZA
				Q70TrazaInterface traza	= Q70Factoria.getTraza();
				if (traza.isTraceActive()) traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG, "doCompareSqlContextoEJIE()") ;
	
				return statement.executeQuery();
			}}, -1);
		return compare;
	}
	
	/**
	 *  Actualizar el contexto con los datos contenidos en la base de datos
	 *  @return boolean 
	 */
	protected boolean doSelectSqlContextoEJIE() {
		
		boolean resultado = tratamientoSQL(new SqlSentence() {
			public PreparedStatement getPreparedStatement(Connection connection,int indiceSentence) throws SQLException {
		
				PreparedStatement statement = null;
				statement = connection.prepareStatement(getSelectSentence(indiceSentence));
				doSelectKey(statement,indiceSentence);
				
				return statement;
			}

			public boolean doResultSql(ResultSet resultSet) throws SQLException {
				boolean resultadoSQL = false;
				if ( resultSet.next() ) {
					resultadoSQL = doRecogerDatos(resultSet);
				}
				else {
					// No hay datos, debe pasar todos los  a lista de modificados
					// para decirle que si debe grabar aunque no haya modificado nada
					pasarPropiedadesAListaModificados();
				}
				return resultadoSQL;
			}


			public ResultSet execSql(PreparedStatement statement)throws SQLException {
				// TRAZA
				Q70TrazaInterface traza	= Q70Factoria.getTraza();
				if (traza.isTraceActive()) traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG, "doSelectSqlContextoEJIE()") ;
	
				return statement.executeQuery();
			}}, -1);
		return resultado;
	}
	
	/**
	 * Guardar los datos del contexto en la base de datos
	 */
	protected void doSaveSqlContextoEJIE() {	
		
		
		//llamamos a tratamientoSQL para que ejecute la sentencia sql de insert/update
		tratamientoSQL(new SqlSentence() {
			/**
			 * Obtiene el objeto preperadeStatement, con las sentencias a ejecutar
			 * @param connection
			 * @param indiceSentence
			 * @return PreparedStatement
			 * @throws SQLException
			 */
			public PreparedStatement getPreparedStatement(Connection connection,int indiceSentence) throws SQLException {
				
				//Seleccionamos las sentencias
				String sentence=getInsertSentence(indiceSentence);
				// The existence check runs through its own tratamientoSQL call, so it opens a
				// second connection while this one is still open. It chooses update when the row
				// exists and insert otherwise.
				boolean existe = doExistSqlContextoEJIE(indiceSentence, false);
				if(existe){
					sentence=getUpdateSentence(indiceSentence);
				}
				PreparedStatement statement = connection.prepareStatement(sentence);
				
				//introducimos los datos en la sentencia
				doGuardarDatos(statement, indiceSentence, existe);
				
				
				return statement;
			}
			
			/**
			 * Interfaz para la ejecución de la sentencias sql de insert o update
			 */
			public ResultSet execSql(PreparedStatement statement) throws SQLException {
				// TRAZA
				Q70TrazaInterface traza	= Q70Factoria.getTraza();
				if (traza.isTraceActive()) traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG, "doSaveSqlContextoEJIE()") ;
				
				//ejecutamos la sentencia sql
				statement.executeUpdate();
				return null;
			}

			public boolean doResultSql(ResultSet resultSet) throws SQLException {
//				En doSaveSqlContextoEJIE() no se recoge el resultSet
				return true;
			}


		} , -1);
	}
	
	/**
	 * Obtiene la sentencia delete y la ejecuta
	 */
	protected void doDeleteSqlContextoEJIE() {	
		
		//llamamos a tratamientoSQL para que ejecute la sentencia sql de borrado,
		tratamientoSQL(new SqlSentence() {
			/**
			 * Obtiene el objeto preperadeStatement, con las sentencias a ejecutar
			 * @param connection
			 * @param indiceSentence
			 * @return PreparedStatement
			 * @throws SQLException
			 */
			public PreparedStatement getPreparedStatement(Connection connection,int indiceSentence) throws SQLException {

				// Comprobar si existe el registro en la base de datos, si es así, se borra.
				PreparedStatement statement = null;
				//Seleccionamos las sentencias
				String sentence=getDeleteSentence(indiceSentence);
				if(doExistSqlContextoEJIE(indiceSentence, true)){
					
					statement = connection.prepareStatement(sentence);
					
					//Seleccionamos los datos para borrar
					doSelectKey(statement,indiceSentence);
				}
				
				return statement;
			}
			
			/**
			 * Interfaz para la ejecución de la sentencia sql de borrado
			 */
			public ResultSet execSql(PreparedStatement statement) throws SQLException {
				// TRAZA
				Q70TrazaInterface traza	= Q70Factoria.getTraza();
				if (traza.isTraceActive()) traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG, "doDeleteSqlContextoEJIE()") ;

				//ejecutamos la sentencia sql
				statement.executeUpdate();
				return null;
			}

			public boolean doResultSql(ResultSet resultSet) throws SQLException {
//				En doDeleteSqlContextoEJIE() no se recoge el resultSet
				return true;
			}


		} , -1);
	}
	
	/**
	 * Comprobar si existe el contexto en la base de datos
	 * @param indiceSentence
	 * @param borrar
	 * @return
	 */
	private boolean doExistSqlContextoEJIE(int indiceSentence,boolean borrar) {			
		
		SqlSentence sql = new SqlSentence() {
			public PreparedStatement getPreparedStatement(Connection connection,int indiceSentence) throws SQLException {
				//Seleccionamos las sentencias
				String sentence=getFindSentence(indiceSentence);
				
				PreparedStatement statement = connection.prepareStatement(sentence);
				
				//introducimos los datos en la sentencia
				doSaveKey(statement,indiceSentence);

				return statement;
			}
			
			public boolean doResultSql(ResultSet resultSet) throws SQLException {
				boolean existe= false;
				if ( resultSet.next() ) {
					existe= true;
				}

				return existe;
			}
			
			public ResultSet execSql(PreparedStatement statement) throws SQLException {
				// TRAZA
				Q70TrazaInterface traza	= Q70Factoria.getTraza();
				if (traza.isTraceActive()) traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG, "doExistSqlContextoEJIE()") ;

				//ejecutamos la sentencia sql
				return statement.executeQuery();
			}
		};
		
		if(borrar){
			// Deletion binds its key with doDeleteKey instead of doSaveKey. Apart from that it
			// matches the save-side check.
			sql= new SqlSentence() {
				public PreparedStatement getPreparedStatement(Connection connection,int indiceSentence) throws SQLException {
					//Seleccionamos las sentencias
					String sentence=getFindSentence(indiceSentence);
					
					PreparedStatement statement = connection.prepareStatement(sentence);
					
					//introducimos los datos en la sentencia
					doDeleteKey(statement,indiceSentence);

					return statement;
				}
				
				public boolean doResultSql(ResultSet resultSet) throws SQLException {
					boolean existe= false;
					if ( resultSet.next() ) {
						existe= true;
					}

					return existe;
				}
				
				public ResultSet execSql(PreparedStatement statement) throws SQLException {
					// TRAZA
					Q70TrazaInterface traza	= Q70Factoria.getTraza();
					if (traza.isTraceActive()) traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG, "doExistSqlContextoEJIE()") ;

					//ejecutamos la sentencia sql
					return statement.executeQuery();
				}
			};
		}
		
		// The index given here is never -1, so exactly one find sentence is run.
		return tratamientoSQL(sql, indiceSentence);
	}
	
	
	/**
	 * Lanza el proceso que realiza el tratamiento sql
	 * @param sql
	 * @param indiceSentence
	 * @return
	 */
	private boolean tratamientoSQL(SqlSentence sql, int indiceSentence) 
	{
		final String metodo = "tratamientoSQL()";
		boolean resultado=false;
 		
        //variables de base de datos
		Connection conn = null;
		PreparedStatement statement = null;
	    ResultSet resultSet = null;
	    
		Q70TrazaInterface traza	= Q70Factoria.getTraza();
		
		try
		{
		//-----------------------------------------------------
			// iniciar peticion conexion
			// iniciar nuevo objeto connection
			if(traza.isTraceActive()) 
				traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,"   >>> Iniciando la peticion de conexion a la BD.");

			// A null connection gives false with no exception. The finally block still runs.
			conn = Q70ConectorJDBC.getSingleton().getConnection( getDataSource());

			
			// Verificar connection
			if ( conn==null )
			{
				if(traza.isTraceActive()) 
					traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,"   <<< Conexion obtenida =NULL a la BD.");
				return resultado;
			}
			else
			{
				// tratar los datos obtenidos y presentar resultados
				if(traza.isTraceActive()) 
					traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,"   <<< Terminada la peticion de conexion a la BD.");

				//-----------------------------------------------------
				
				// Vamos con la sentencia
				int indice;
				// With -1 the loop starts at sentence 0 and walks the whole list; any other value
				// runs just that one sentence and stops after it.
				if(indiceSentence==-1){
					indice=0;
				}
				else
				{
					indice=indiceSentence;
				}
				
				// Con indiceSentence == -1 se recorren las sentencias mientras no devuelvan resultSet
				while(true){
					// Que sentencia concreta?
					statement =sql.getPreparedStatement(conn,indice++);
					// A null statement skips to the next sentence when walking the whole list,
					// and otherwise ends the loop. In delete this happens when the record is not found.
					if(statement==null){
						if(indiceSentence==-1){
							continue;
						}
						break;
					}
					
					// trazas
					if(traza.isTraceActive()) 
						traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,"   >>> Iniciando la llamada a la BD.");
		
		
					// Ejecucion sql!!!!
					resultSet = sql.execSql(statement);
					
		            //Traza que marca el final del tiempo consumido al hacer la consulta a la BD
					if(traza.isTraceActive()) 
						traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,"   <<< Terminada la llamada a la BD.");
		
					resultado = sql.doResultSql(resultSet);
					
					// A non-null result set (select, compare, find) ends the loop after one
					// sentence. Insert, update and delete return null, so with -1 they keep going
					// until the end-of-list exception. The returned value is
					// the doResultSql of the last sentence run.
					if(resultSet!=null || indiceSentence!=-1){
						break;
					}
				}

			} // conn == null
		}
		//-------------------------------------------------------------------
		//  TRATAMIENTO DE ERRORES
		//-------------------------------------------------------------------
		catch(ArrayIndexOutOfBoundsException e)
		{
			// El fin de la lista de sentencias no se traza como error
			if(!e.getMessage().equals(MSG_FIN_LISTA_SENTENCIAS)){
				if(traza.isTraceActive()) 
				{
					traza.trace(ID_COMPONENTE,Q70TraceLevel.ERROR,"1."+"Error en "+metodo+": "+e.getClass()+":"+e.getMessage());    
					traza.trace(ID_COMPONENTE,Q70TraceLevel.FATAL,"2."+"Error en "+metodo+": linea cod.: "+getLineaCodigoGeremua(e));
					traza.trace(ID_COMPONENTE,Q70TraceLevel.ERROR,"3."+"Error en "+metodo+": "+getUltimaSenteciaSqlEjecutada());    
					traza.trace(ID_COMPONENTE,Q70TraceLevel.ERROR,"4."+"Error en "+metodo+":'"+getContextoEJIEParent().getTipoContexto()+"','"+getContextoEJIEParent().getIdContexto()+"'");
				}
			}
		}
		catch(SQLException e)
		{
			// Captura de excepción controlada si es controlada
			if(traza.isTraceActive()) 
			{
				traza.trace(ID_COMPONENTE,Q70TraceLevel.ERROR,"1."+"Error en "+metodo+": "+e.getClass()+":"+e.getMessage());    
				traza.trace(ID_COMPONENTE,Q70TraceLevel.FATAL,"2."+"Error en "+metodo+": linea cod.: "+getLineaCodigoGeremua(e));
				traza.trace(ID_COMPONENTE,Q70TraceLevel.ERROR,"3."+"Error en "+metodo+": "+getUltimaSenteciaSqlEjecutada());    
				traza.trace(ID_COMPONENTE,Q70TraceLevel.ERROR,"4."+"Error en "+metodo+":'"+getContextoEJIEParent().getTipoContexto()+"','"+getContextoEJIEParent().getIdContexto()+"'");
			}

		}
		catch(Throwable e)
		{
			if(traza.isTraceActive()) 
			{
		    	traza.trace(ID_COMPONENTE,Q70TraceLevel.FATAL,"1."+"Fatal Error en "+metodo+", Exception : "+e.getClass()+":"+e.getMessage());
		    	traza.trace(ID_COMPONENTE,Q70TraceLevel.FATAL,"2."+"Fatal Error en "+metodo+": linea cod.: "+getLineaCodigoGeremua(e));
				traza.trace(ID_COMPONENTE,Q70TraceLevel.FATAL,"3."+"Fatal Error en "+metodo+", Ultima sql: "+getUltimaSenteciaSqlEjecutada());
		    	traza.trace(ID_COMPONENTE,Q70TraceLevel.FATAL,"4."+"Fatal Error en "+metodo+", contexto  :'"+getContextoEJIEParent().getTipoContexto()+"','"+getContextoEJIEParent().getIdContexto()+"'");
			}
			
		}
		//-------------------------------------------------------------------
		//  LIBERAR RECURSOS
		//-------------------------------------------------------------------
		finally
		{
			//Borramos la referencia a la última sentencia sql ejecutada
			setUltimaSenteciaSqlEjecutada("");
			
			// opcional de cierre de recursos
			try{ if (resultSet!=null)	resultSet.close(); }  catch (SQLException e) {}
			try{ if (statement!=null)	statement.close(); }  catch (SQLException e) {}
	
			// cerrar conexion
			try{ 
				if (conn!=null)
				{
					conn.close();
				}
		
				if(traza.isTraceActive()) 
					traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,"   >>> Cerrada la conexion a la BD.");
			}
			catch (SQLException e) 
			{ 
				if(traza.isTraceActive()) 
					traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,"   >>> Error al cerrar la conexion a la BD:"+e.getMessage());
			}
		}
		return resultado;
	}


	
	
	
////////////////////////////////////////////////////////////////
// inicio metodos utilidades
////////////////////////////////////////////////////////////////
	
	/**
	 * Parametros necesarios
	 * @param dataSourceContexto
	 * @param tabla
	 * @param where
	 * @param campos
	 */
	protected void setSqlParameters(String dataSourceContexto, String tabla, String where, List campos) {
		this.dataSourceContexto = dataSourceContexto;
		this.sqlTabla = tabla;
		this.sqlWhere = where;
		this.listaSqlCampos = campos;
	}

	
	/**
	 * Obtención del nombre de la tabla
	 * @return String con el nombre de la tabla en base de datos
	 */
	protected String getSqlTabla() {
		return sqlTabla;
	}

	/**
	 * Obtención del where
	 * @return String con el where a aplicar en la sql
	 */
	protected String getSqlWhere() {
		return sqlWhere;
	}
	
	/**
	 * Obtención de la lista con los campos sql
	 * @return List con los campos a aplicar en la sql
	 */
	protected List getListaSqlCampos() {
		return listaSqlCampos;
	}

	
	/**
	 *  Obtiene de la lista los valores para un mapa 
	 * @return Mapa<NombreContextoEquivalente, objeto Q70DatosDeSqlCampo >
	 */
	protected Map getMapaSqlCampos(){
		
		if(mapaSqlCampos==null){
			// Built lazily on first use; the field is transient, so it is rebuilt after
			// deserialization. Entries are keyed by the equivalent context name, and when two
			// fields share a name the last one in the list wins.
			mapaSqlCampos = new HashMap(this.getListaSqlCampos().size());
			CollectionUtils.forAllDo(this.getListaSqlCampos(), new Closure() {
		
				public void execute(Object object) {
					// Every element of the field list must be a Q70DatosDeSqlCampo, or this cast
					// fails.
					Q70DatosDeSqlCampo sqlCampo=(Q70DatosDeSqlCampo)object;
					mapaSqlCampos.put(sqlCampo.getNombreContextoEquivalente(), sqlCampo);
				}});
		}
		return mapaSqlCampos;
	}
	
	/**
	 * Obtener el nombre del datasource de conexion
	 * @return String con el datasource de conexión a base de datos
	 */
	private String getDataSource() {
		return dataSourceContexto;
	}

	/**
	 * Para las trazas de depuración de las sentencias sql
	 * @param sentence
	 */
	protected void trazaSenteciaEjecutable(String sentence) {
		// TRAZA
		Q70TrazaInterface traza	= Q70Factoria.getTraza();
		if (traza.isTraceActive()) {
			StringBuffer buffer=new StringBuffer(" Sentencia a ejecutar...");
			buffer.append(sentence);
			buffer.append("...ID_CONTEXTO=");
			buffer.append(getContextoEJIEParent().getIdContexto());
			
			traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG,buffer.toString());
		}
	
	}
	
	
	/**
	 * Obtiene el valor de ultimaSenteciaSqlEjecutada
	 * @return ultimaSenteciaSqlEjecutada
	 */
	protected String getUltimaSenteciaSqlEjecutada() {
		return ultimaSenteciaSqlEjecutada;
	}
	/**
	 * Asigna el valor a ultimaSenteciaSqlEjecutada
	 * @param ultimaSenteciaSqlEjecutada
	 */
	protected void setUltimaSenteciaSqlEjecutada(String ultimaSenteciaSqlEjecutada) {
		this.ultimaSenteciaSqlEjecutada = ultimaSenteciaSqlEjecutada;
	}
	
	/**
	 * Necesario para que se guarden todos los datos cuando no se recojan de base de datos
	 */
	protected void pasarPropiedadesAListaModificados() {

		// Only first-level properties are marked.
		Q70ContextoEJIEDynaClass dynaClass = (Q70ContextoEJIEDynaClass) getContextoEJIEParent().getDynaClass () ;
		
		DynaProperty[] propiedadesDynaClass = dynaClass.getPropiedadesDePrimerNivel();
		
		List propiedadesList = new ArrayList(propiedadesDynaClass.length);
				
		CollectionUtils.addAll(propiedadesList,propiedadesDynaClass); 
		
		// a lista de modificados para que se guarde en la persistencia 
		CollectionUtils.forAllDo(propiedadesList, new Closure(){
		
			public void execute(Object object) {
				getContextoEJIEParent().getListaModificados().add(
						((DynaProperty)object).getName()
				);
			}
		});
	}
	
	
	/**
	 * Precarga una traza de error
	 * @param e
	 * @param metodo
	 * @param nombreDato
	 */
	protected void trazaExcepciones(Exception e, String metodo,String nombreDato) {
		trazaExcepcionesNivel(e, metodo, nombreDato, Q70TraceLevel.ERROR);
	}
	
	/**
	 * Precarga una traza
	 * @param e
	 * @param metodo
	 * @param nombreDato
	 * @param nivelTraza
	 */
	protected void trazaExcepcionesNivel(Exception e, String metodo,String nombreDato, Q70TraceLevel nivelTraza) {
		Q70TrazaInterface traza	= Q70Factoria.getTraza();

		if (traza.isTraceActive()) {
			StringBuffer buffer=new StringBuffer(metodo);
			buffer.append(e.getClass());
			buffer.append(": ");
			buffer.append(e.getMessage());
			buffer.append(": linea cod. ");
			buffer.append(getLineaCodigoGeremua(e));
			
			if (nombreDato != null) {
				buffer.append("...nombreAtributo:");
				buffer.append(nombreDato);
			}

			traza.trace(ID_COMPONENTE, nivelTraza, buffer.toString());
		}
	}

////////////////////////////////////////////////////////////////
// fin metodos utilidades
////////////////////////////////////////////////////////////////
	
/////////////////////////////////////////////////////////
//Los siguientes son metodos abstractos que debe de definir cada
//definicion de ontologia concreta
/////////////////////////////////////////////////////////
	
	
	//busqueda de datos
	/**
	 * Metodo con el cual se obtiene la sentencia select a ejecutar
	 * @param indiceSentence
	 * @return String con la sentencia sql
	 */
	protected abstract String getSelectSentence(int indiceSentence);	
	//guardado/actualizado de datos
	/**
	 * Metodo con el cual se obtiene la sentencia update a ejecutar
	 * @param indiceSentence
	 * @return String con la sentencia sql
	 */
	protected abstract String getUpdateSentence(int indiceSentence);
	/**
	 * Metodo con el cual se obtiene la sentencia insert a ejecutar
	 * @param indiceSentence
	 * @return String con la sentencia sql
	 */
	protected abstract String getInsertSentence(int indiceSentence);
	/**
	 * Metodo con el cual se obtiene la sentencia find a ejecutar
	 * @param indiceSentence
	 * @return String con la sentencia sql
	 */
	protected abstract String getFindSentence(int indiceSentence);
	/**
	 * Metodo con el cual se obtiene la sentencia delete a ejecutar
	 * @param indiceSentence
	 * @return String con la sentencia sql
	 */
	protected abstract String getDeleteSentence(int indiceSentence);
	
	//Identificación de los campos de un registro
	/**
	 * Asignar la clave de la tabla del registro en la sentencia de seleccion
	 * @param ps
	 * @param indiceSentence
	 * @throws SQLException
	 */
	protected abstract void doSelectKey(PreparedStatement ps, int indiceSentence) 
		throws SQLException;
	/**
	 * Asignar la clave de la tabla del registro en la busqueda previa al guardado
	 * @param ps
	 * @param indiceSentence
	 * @throws SQLException
	 */
	protected abstract void doSaveKey(PreparedStatement ps, int indiceSentence) 
		throws SQLException;
	/**
	 * Asignar la clave de la tabla del registro en la busqueda previa al borrado
	 * @param ps
	 * @param indiceSentence
	 * @throws SQLException
	 */
	protected abstract void doDeleteKey(PreparedStatement ps, int indiceSentence) 
		throws SQLException;
	
	//recogida y guardado de los datos
	/**
	 * Por cada registro, recogemos en un objeto dynabean sus valores de base de datos
	 * @param resultSet
	 * @return boolean
	 * @throws SQLException
	 */
	protected abstract boolean doRecogerDatos(ResultSet resultSet) throws SQLException;
	/**
	 * Asociamos los valores de un objeto dynabean con cada valor del registro
	 * @param ps
	 * @param indiceSentence
	 * @param existe
	 * @throws SQLException
	 */
	protected abstract void doGuardarDatos(PreparedStatement ps, int indiceSentence, boolean existe) 
		throws SQLException;
	/**
	 * Compara los datos de la base de datos con los datos actuales del DynaBean
	 * @param resultSet
	 * @return boolean
	 * @throws SQLException
	 */
	protected abstract boolean doCompararDatos(ResultSet resultSet) throws SQLException;	
	
	
	
	/**
	 * Obtiene el primer elemento de la pila de llamadas que pertenece al framework
	 */
	private static String getLineaCodigoGeremua(Throwable e) {
		StackTraceElement[] stackTraces = e.getStackTrace();
		for(int i = 0; i < stackTraces.length; i++){
			String clase = stackTraces[i].getClassName();
			// Matches class names that start with the framework package. Returns null when no
			// frame belongs to the framework.
			if(clase.indexOf("es.solmevo.frmk")==0){
				return stackTraces[i].toString();
			}
		}
		return null;
	}
}
