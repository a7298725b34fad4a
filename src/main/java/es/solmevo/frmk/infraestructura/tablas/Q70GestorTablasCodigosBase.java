package es.solmevo.frmk.infraestructura.tablas;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.conectores.conectorJDBC.Q70ConectorJDBC;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.logs.accesos.Q70LogAccesosInterface;
import es.solmevo.frmk.infraestructura.logs.incidencias.Q70LogIncidenciasInterface;
import es.solmevo.frmk.infraestructura.poolCache.Q70ConexionPoolable;
import es.solmevo.frmk.infraestructura.poolCache.Q70GestorPool;
import es.solmevo.frmk.infraestructura.poolCache.Q70PoolException;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;
import es.solmevo.frmk.infraestructura.utilidades.concurrencia.Q70Lock;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.naming.NamingException;

import org.apache.commons.beanutils.BasicDynaBean;
import org.apache.commons.beanutils.BasicDynaClass;
import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.beanutils.ResultSetDynaClass;

/**
 * <p>
 * Clase Base Q70GestorTablasCodigosBase
 * </p>
 * 
 *         Clase base para el tratamiento de tablas de catalogo.
 *         
 * Esta clase utiliza una base de datos en memoria HSQL 
 * para almacenar las tablas de catalogo.
 * 
 *         Se implementara la interfaz 
 *         <code>es.solmevo.frmk.infraestructura.tablas.Q70GestorTablasCodigosServidorInterface</code>
 *         y se manejara internamente la consulta.
 * 
 * 
 */

public abstract class Q70GestorTablasCodigosBase implements Q70GestorTablasCodigosServidorInterface {

	/** Referencia el catalogo de tablas */
	private Q70Catalogo catalogo;	

	/** Implementacion del GestorPool */
	private Q70GestorPool gpool = Q70GestorPool.getSingleton();	

	/** Número de tablas cargadas en memoria */
	private int numTablasCargadasEnMemoria = 0;
	
	/**
	 * Lock usado para proteger los métodos que modifiquen el estado del componente.
	 */
	private Q70Lock lock = null;
	
	
	
	/**
	 * 
	 * 
	 * @return lock
	 */
	protected Q70Lock getLock(){
		return lock;
	}
	
	/**
	 * 
	 * @param _lock
	 */
	protected void setLock(Q70Lock _lock){
		lock = _lock;
	}
	
	

	/**
	 * Guarda el catálogo de tablas dentro del gestor de tablas. 
	 * 
	 * @param _catalogo el Q70Catalogo
	 */
	public void setCatalog(Q70Catalogo _catalogo) throws Q70GestorTablasException{
		// Replacing the catalogue requires the component lock to be held. Otherwise this throws
		// and leaves the current catalogue in place.
		if (!getLock().isBloqueo()){ 
			throw new Q70GestorTablasException(getClass().toString(),"setCatalog",
																	    "Se ha entrado por un m\u00E9todo que necesita que el bloqueo del componente est\u00E9 activo.",
																	    null);
		}
		
		catalogo = _catalogo;
	}
	
	/**
	 * Recupera el catálogo de tablas almacenado.
	 * 
	 * @return catalogo Q70Catalogo
	 */
	public Q70Catalogo getCatalog(){
		return catalogo;
	}
	
	/**
	 * Método que construye una consulta SQL contra la base de datos en memoria 
	 * donde se encuentran las tablas cargadas que utiliza la aplicación.
	 * 
	 * Devuelve la select resultante que se ejecutará.
	 * Si no se ha indicado condición se realizará un SELECT * FROM tabla de 
	 * lo contrario se completará la consulta con una clausula WHERE.
	 * 
	 * @param idTabla identificador de la tabla
	 * @param tabla nombre de la tabla
	 * @param condicion clausula WHERE
	 * @param idioma idioma definido en el catálogo de tabla
	 * @return select sentencia SQL construida para la consulta
	 */
	private String buildSelect(String idTabla, String tabla, String condicion, String idioma){
		
		Q70TrazaInterface trazas = Q70Factoria.getTraza();
		Q70Tabla tablaCatalogo = null;
		String nomCol = null;
		String idiomaTabla =null;
		String languageDefault = null;
		
		boolean condicionAnadida = false;
	
		String select = "SELECT * FROM " + tabla;
		
		// The condition is appended as given. A language filter added below is joined to it with
		// AND.
		if (condicion != null){
			select += " WHERE " + condicion;
			condicionAnadida = true;
		}

		if (idioma != null){

			tablaCatalogo=catalogo.getTable(idTabla);

			trazas.trace("TBLCOD",Q70TraceLevel.DEBUG,"Q70GestorTablasCodigosBase.buildSelect. Nombre fisico: "+idTabla);

			nomCol=tablaCatalogo.getColNameLanguage();

			trazas.trace("TBLCOD",Q70TraceLevel.DEBUG,"Q70GestorTablasCodigosBase.buildSelect. nomCol: "+nomCol);
			trazas.trace("TBLCOD",Q70TraceLevel.DEBUG,"Q70GestorTablasCodigosBase.tabla.toString(): "+tablaCatalogo.toString());

			
			// A table with no language map gets no language filter, whatever idioma is.
			if (tablaCatalogo.getLanguages() != null){
				idiomaTabla = (String)tablaCatalogo.getLanguages().get(idioma);
				languageDefault = (String)tablaCatalogo.getLanguages().get("tipo");
			

				if (!condicionAnadida) {
					select+= " WHERE "+ nomCol;
				} else {
					select+=" AND "+ nomCol;
				}
				// The table's language map must hold a "tipo" entry: "int" leaves the language
				// value unquoted, and anything else quotes it. For example, condicion "ACTIVO=1",
				// column IDIOMA, map {es=1, tipo=int} and idioma "es" give "SELECT * FROM T WHERE
				// ACTIVO=1 AND IDIOMA = 1".
				if (languageDefault.equalsIgnoreCase("int")){
					select += " = "+ idiomaTabla;
				}else{
					select += " = '"+ idiomaTabla+"'";	
				}
			}
		}
		trazas.trace("TBLCOD",Q70TraceLevel.DEBUG,"Q70GestorTablasCodigosBase.buildSelect: "+select);

		return select;
		
	}

	/**
	 * Obtiene el recurso connection del pool interno donde se han cargado las tablas.
	 * 
	 * @return connection interna
	 * @throws Q70PoolException 
	 */
	private Q70ConexionPoolable openConnectionInternal() throws Q70PoolException{
		// Every freeResource call must use this same pool key, or the connection is not returned
		// to the pool it came from.
		return (Q70ConexionPoolable)gpool.getResource("conexionInternaHSQL");
	}
	

	/**
	 * Devuelve el resultado de la seleccion de registros en un ArrayList de
	 * Objetos DynaBean.
	 * 
	 * @param tabla Q70Tabla
	 * @param sql sentencia SQL construida
	 * @param columnas columnas fisicas solicitadas
	 * @param nombreColumnas columnas logicas asociadas a las columnas solicitadas
	 * @return arrayList ArrayList
	 */
	private ArrayList selectRecords(Q70Tabla tabla, String sql, Vector columnas, Vector nombreColumnas) throws Q70GestorTablasException, NamingException{
		
		Q70TrazaInterface trazas = Q70Factoria.getTraza();	
		ResultSet modTablaBDMem = null;
		Connection conn = null;
		Q70ConexionPoolable connInt = null;
		Statement stmt = null;

		ArrayList arrayList = null;
		
		String dataSource = null;
		
		StringBuffer resultados = new StringBuffer();

		//Si la tabla es externa compruebo su DataSource
		if (!tabla.getLoaded()){
			dataSource = tabla.getDatasource();
		}
		
		if (trazas.isTraceActive()){
			trazas.trace("TBLCOD", Q70TraceLevel.DEBUG,"Se ha realizado una petici\u00F3n de selecci\u00F3n de registros con los par\u00E1metros => " +
					"datasource: " + dataSource + " sql: " + sql + " columns: " + columnas);
		}
		
		try{
			if (dataSource == null) {
				try{
					connInt = openConnectionInternal();
				}catch(Q70PoolException pe){
					//error_pool
					throw new Q70GestorTablasException(getClass().getName(),
							"selectRecords","error_pool",pe);
				}
				stmt = connInt.createStatement();
			} else {
				//Para tablas externas levanto conexion JDBC.
				conn = openExternalConnection(dataSource);
				stmt = conn.createStatement();
			}

			modTablaBDMem = stmt.executeQuery(sql);
				arrayList = getResult(modTablaBDMem, columnas, nombreColumnas);
				
			if (trazas.isTraceActive()){
				trazas.trace("TBLCOD", Q70TraceLevel.INFO,"Se han obtenido " + arrayList.size() + " registro(s) como resultado de la petici\u00F3n.");
			}
			
			resultados.append("OK");
			
		}catch(SQLException sqlE){
			if (trazas.isTraceActive()){
				//error_seleccion
				trazas.trace("TBLCOD", Q70TraceLevel.ERROR,"error_seleccion => " +
						"sql: " + sql + " para las columnas " + columnas);
			}
			resultados.append(sqlE.getSQLState() + " ");
			resultados.append(sqlE.getErrorCode());
			//error_seleccion
			throw new Q70GestorTablasException(getClass().getName(),
					"selectRecords","error_seleccion SQLState: " + sqlE.getSQLState() + " Code: " + sqlE.getErrorCode() + " Q70Mensaje: " + sqlE.getMessage(),sqlE);
			
		} finally {
			Q70LogAccesosInterface logAccesosInt = Q70Factoria.getLogAccesos();
			// Each path releases what it opened. The external connection is closed, and the
			// internal one goes back to the pool under the same key it was taken with.
			if (dataSource != null){
				//Cerramos la conexion externa abierta
				try {
					if (conn != null){
						conn.close();
					}
				} catch (SQLException sqlE) {
					//error_seleccion
					throw new Q70GestorTablasException(getClass().getName(),
							"selectRecords","error_seleccion SQLState: " + sqlE.getSQLState() + " Code: " + sqlE.getErrorCode() + " Q70Mensaje: " + sqlE.getMessage(),sqlE);
				}
			}else{			
				//Devolvemos el recurso al pool.
				if (stmt != null){
					try {
						stmt.close();
					} catch (SQLException sqlE) {
						//NOOP
					}
				}
				gpool.freeResource("conexionInternaHSQL",connInt);
			}
			
			//Loggeamos la operacion.
			if (logAccesosInt.isEnabled()){
				logAccesosInt.log("TBLCOD",dataSource,tabla.getidTabla(),sql.replace('\'',' '),"LECTURA",resultados.toString());
			}
		}
		
		return arrayList;
	}
	
	
	/**
	 * Método que crea una tabla en memoria en la base de datos HSQL. La operación se realiza 
	 * en el pool de conexiones internas manejado por el componente.
	 * 
	 * @param modTablaCatalogo tabla del catálogo
	 * @param modTablaBDExt ResultSet que almacena la información de las 
	 * tablas hijo en external mode.
	 * 
	 */
	private void createTableInMemory(Q70Tabla modTablaCatalogo, ResultSet modTablaBDExt) throws Q70GestorTablasException{			
		Q70TrazaInterface trazas = Q70Factoria.getTraza();

		String sqlTable = "";
		Q70ConexionPoolable connPool = null;
		StringBuffer resultados = new StringBuffer();
		
		if (trazas.isTraceActive()){
			trazas.trace("TBLCOD", Q70TraceLevel.DEBUG ,"Se ha realizado una petici\u00F3n de creaci\u00F3n de tabla en memoria => " +
					"tabla: " + modTablaCatalogo + " nomTabla: " + getNameTableHsql(modTablaCatalogo));
		}
				
		try{
			ResultSetMetaData resultSetMetaData = modTablaBDExt.getMetaData();
			int columnas = resultSetMetaData.getColumnCount();
			int sizeCol = 0;
	
			if (columnas > 0){
				sqlTable = "CREATE TABLE " + getNameTableHsql(modTablaCatalogo) + "(";
			}

			for (int i = 0; i < columnas; i++){
				sizeCol = 0;
				if (i > 0){
					sqlTable = sqlTable + ",";
				}
				
				int scale = resultSetMetaData.getScale(i + 1);
				String nombreCol = resultSetMetaData.getColumnName(i + 1);
				int tipoCol = resultSetMetaData.getColumnType(i + 1);
				String tipoDato = resultSetMetaData.getColumnTypeName(i + 1);
				
				//Se reemplaza el tipo de datos de origen por el tipo de datos correspondiente en HSQL
				if (tipoDato.equals("NUMBER") && scale == 0){
					tipoDato = "INTEGER";
				}else if(tipoDato.equals("NUMBER")){
					tipoDato = "FLOAT";
				}else if (tipoDato.equals("LONG")){
					tipoDato = "BIGINT";
				}else if (tipoDato.equals("VARCHAR2")){
					tipoDato = "VARCHAR";
				}else if (tipoDato.equals("DATE")){
					tipoDato = "VARCHAR";
				}else if (tipoDato.equals("LONG VARCHAR")){
					tipoDato = "LONGVARCHAR";	
				}
				
				sqlTable= sqlTable+ nombreCol + " " + tipoDato;
				// Only CHAR and VARCHAR columns get a length. For example, NOMBRE reported as
				// VARCHAR2 with display size 40 yields "NOMBRE VARCHAR(40)" and is recorded as
				// column "nombre" with type "VARCHAR40". An integer column is recorded with a
				// trailing 0, as "INTEGER0".
				if (tipoCol == Types.CHAR || tipoCol == Types.VARCHAR){
					sizeCol = resultSetMetaData.getColumnDisplaySize(i+1);
					sqlTable= sqlTable+"("+ sizeCol +")";
				}
								
				modTablaCatalogo.setColumn(nombreCol.toLowerCase(), tipoDato + sizeCol);
			}
			if (columnas > 0){
				sqlTable+=")";
			}
			
			try{
				connPool = openConnectionInternal();

				//PreparedStatement
				StringBuffer sentenciaSQL = new StringBuffer(200);
				sentenciaSQL.append(sqlTable);
				PreparedStatement preparedStatement =connPool.prepareStatement(sentenciaSQL.toString());
				preparedStatement.execute();
				preparedStatement.close();

				// The index is built on the same pooled connection, before the finally block
				// returns it.
				if (modTablaCatalogo.getIndices()!=null){
					createIndexInMemory(modTablaCatalogo.getIndices(),getNameTableHsql(modTablaCatalogo),modTablaCatalogo.getDatasource(),connPool);	
				}
				
			}catch(Q70PoolException pe){
				if (trazas.isTraceActive()){
					trazas.trace("TBLCOD", Q70TraceLevel.ERROR ,"Se ha producido un error en el m\u00E9todo createTableInMemory de la clase Q70GestorTablasCodigosBase");
				}
				throw new Q70GestorTablasException(getClass().toString(),"createTableInMemory",
												   "Se ha producido un error en el m\u00E9todo createTableInMemory.",
												   pe);
			}
			
			resultados.append("OK");
			
		}catch (SQLException sqlE){
			resultados.append(sqlE.getSQLState()+ " ");
			resultados.append(sqlE.getErrorCode());

			if (trazas.isTraceActive()){
				trazas.trace("TBLCOD",Q70TraceLevel.ERROR,"error_creacion_tabla");
			}

			throw new Q70GestorTablasException(getClass().getName(),
					"createTableInMemory","error_creacion_tabla SQLState: " + sqlE.getSQLState() + " Code: " + sqlE.getErrorCode() + " Q70Mensaje: " + sqlE.getMessage(),sqlE);
			
		}finally{
			Q70LogAccesosInterface logAccesosInt = Q70Factoria.getLogAccesos();
			//Devolvemos el recurso al pool.
			gpool.freeResource("conexionInternaHSQL",connPool);
			//Loggeamos la operacion.
			if (logAccesosInt.isEnabled()){
				logAccesosInt.log("TBLCOD",modTablaCatalogo.getDatasource(),getNameTableHsql(modTablaCatalogo),sqlTable.replace('\'',' '),"CREATE",resultados.toString());
			}			
		}
	}	
	
	
	/**
	 * Método que indexa una tabla creada en memoria en la base de datos HSQL. La operación se realiza 
	 * en el pool de conexiones internas manejado por el componente.
	 * 
	 * @param indices cadena con los nombres de las columnas por las que se va 
	 * indexar la tabla.
	 * @param tabla nombre de la tabla en memoria.
	 * @param dataSource datasource de la tabla, usado en el log de accesos.
	 * @param connPool conexion interna sobre la que se crea el indice.
	 * @throws Q70GestorTablasException
	 * 
	 */	
	private void createIndexInMemory(String indices, String tabla, String dataSource, Q70ConexionPoolable connPool) throws Q70GestorTablasException{	
		
		// The index text goes right after the table name, so it must carry its own parenthesised
		// column list. For example, "(COD,DESC)" on PAISES_HSQL gives "CREATE INDEX
		// PAISES_HSQL_IDX ON PAISES_HSQL(COD,DESC)". The index name comes from the table name, so
		// each table gets at most one.
		String sqlTable = "CREATE INDEX " + tabla + "_IDX ON "+tabla+indices;
		StringBuffer sentenciaSQL = new StringBuffer(200);
		StringBuffer resultados = new StringBuffer();
		
		sentenciaSQL.append(sqlTable);
		try{
			//PreparedStatement
			PreparedStatement preparedStatement =connPool.prepareStatement(sentenciaSQL.toString());
			preparedStatement.execute();
			preparedStatement.close();
				
			resultados.append("OK");			
		}catch (SQLException sqlE){
			resultados.append(sqlE.getSQLState()+ " ");
			resultados.append(sqlE.getErrorCode());

			if (Q70Factoria.getTraza().isTraceActive()){
				Q70Factoria.getTraza().trace("TBLCOD",Q70TraceLevel.ERROR,"error_creacion_indice");
			}

			throw new Q70GestorTablasException(getClass().getName(),
					"createIndexInMemory","error_creacion_indice SQLState: " + sqlE.getSQLState() + " Code: " + sqlE.getErrorCode() + " Q70Mensaje: " + sqlE.getMessage(),sqlE);
			
		}finally {
			Q70LogAccesosInterface logAccesosInt = Q70Factoria.getLogAccesos();
			if (logAccesosInt.isEnabled()){
				logAccesosInt.log("TBLCOD",dataSource,tabla,sqlTable.replace('\'',' '),"CREATE",resultados.toString());
			}					
		}								
	}	

	
	/**
	 * Método que carga una tabla en memoria 
	 * @param tabla nombre de la tabla en memoria
	 * @param modTablaBDExt
	 * @throws Q70GestorTablasException
	 * 
	 */	
	private void loadTableInMemory(String tabla, ResultSet modTablaBDExt) throws Q70GestorTablasException{
		
		Q70TrazaInterface trazas = Q70Factoria.getTraza();
		String sqlInsert="";
		StringBuffer resultados = new StringBuffer();
		Q70ConexionPoolable connInt = null;

		
		if (trazas.isTraceActive()){
			trazas.trace("TBLCOD", Q70TraceLevel.DEBUG,"Se ha realizado una petici\u00F3n de inserci\u00F3n de registros en la tabla en memoria:"+ tabla);
		}

		try{
			connInt = openConnectionInternal();
			sqlInsert = "INSERT INTO "+tabla;			
			ResultSetMetaData resultSetMetaData= modTablaBDExt.getMetaData();

			String columnas = "";
			String values="";
			// Rewinding needs a scrollable ResultSet, which loadTableProcess requests.
			modTablaBDExt.beforeFirst();

			int numColumnas=resultSetMetaData.getColumnCount();

			for (int i = 1; i<=numColumnas; i++) {
				columnas = columnas + resultSetMetaData.getColumnName(i) + ",";
				values= values+"?,";
			}
						
			// Trims the trailing commas. Two columns A and B give "INSERT INTO T_HSQL(A,B) VALUES
			// (?,?)". A result with no columns makes these substring calls throw.
			columnas = columnas.substring(0,columnas.length()-1);
			values=values.substring(0,values.length()-1);
			sqlInsert = sqlInsert + "(" + columnas + ")" + " VALUES (" +values+ ")";

			//PreparedStatement
			PreparedStatement preparedStatement =connInt.prepareStatement(sqlInsert);
			
			resultados.append("OK");
			while (modTablaBDExt.next()){
				try {
					preparedStatement.clearParameters();
					for (int i=0; i<numColumnas; i++){
						//Tipo de datos DATE.
						if (modTablaBDExt.getMetaData().getColumnType(i+1)== Types.DATE){
							preparedStatement.setObject(i+1,modTablaBDExt.getObject(i+1) == null ? null : modTablaBDExt.getObject(i+1).toString());
						}else{
							preparedStatement.setObject(i+1,modTablaBDExt.getObject(i+1));
						}					
					}
					preparedStatement.execute();
				}catch ( SQLException sqlE) {
					//error_insertar
					throw new Q70GestorTablasException(getClass().getName(),
							"loadTableInMemory","error_insertar SQLState: " + sqlE.getSQLState() + " Code: " + sqlE.getErrorCode() + " Q70Mensaje: " + sqlE.getMessage(),sqlE);
				}
			}
			preparedStatement.close();

		}catch (SQLException sqlE){
			resultados.append(sqlE.getSQLState()+ " ");
			resultados.append(sqlE.getErrorCode());

			if (trazas.isTraceActive()){
				//error_preinsertar
				trazas.trace("TBLCOD",Q70TraceLevel.ERROR,"error_preinsertar");
			}
			throw new Q70GestorTablasException(getClass().getName(),
					"loadTableInMemory","error_preinsertar SQLState: " + sqlE.getSQLState() + " Code: " + sqlE.getErrorCode() + " Q70Mensaje: " + sqlE.getMessage(),sqlE);
		} catch (Q70PoolException e) {
			throw new Q70GestorTablasException(getClass().getName(),
				"loadTableInMemory","error_preinsertar Q70Mensaje: " + e.getMessage(),e);
		}finally{
			//Devolvemos el recurso al pool.
			gpool.freeResource("conexionInternaHSQL",connInt);

			Q70LogAccesosInterface logAccesosInt = Q70Factoria.getLogAccesos();
			if (logAccesosInt.isEnabled()){
				logAccesosInt.log("TBLCOD","",tabla,sqlInsert.replace('\'',' '),"INSERT",resultados.toString());
			}
		}
	}	

	/**
	 * Obtiene del catalogo la columna fisica asociada a una columna 
	 * con multilenguaje horizontal para un idioma, segun una relacion tipo: <br>
	 * <br>
	 * <TABLE border="1">
	 * <TR>
	 * 			<TD>COD_PAIS</TD>

	 * 			<TD>COD_PAIS_ES</TD>
	 * </TR>
	 * <TR>
	 * 			<TD>COD_PAIS</TD>

	 * 			<TD>COD_PAIS_EN</TD>
	 * </TR>
	 * </TABLE>
	 * 
	 * @param nTabla
	 * 		identificador de la tabla
	 * @param col
	 * 		nombre de la columna
	 * @param idioma
	 * 		idioma solicitado
	 * @return
	 * 	nombre en minusculas de la columna del idioma, o null si la columna 
	 * 	no tiene multilenguaje horizontal
	 */
	private String getColumnLanguage(String nTabla, String col, String idioma){

		Q70TrazaInterface trazas = Q70Factoria.getTraza();
		trazas.trace("TBLCOD", Q70TraceLevel.DEBUG, "Entra en la selecci\u00F3n del multilenguaje horizontal");
		trazas.trace("TBLCOD", Q70TraceLevel.DEBUG, "nTabla: "+nTabla);
		trazas.trace("TBLCOD", Q70TraceLevel.DEBUG, "col: "+col);
		trazas.trace("TBLCOD", Q70TraceLevel.DEBUG, "idioma: "+idioma);

		Map fields = ((Q70Tabla)catalogo.getTablas().get(nTabla)).getFields();
		trazas.trace("TBLCOD", Q70TraceLevel.DEBUG, "Los campos de la tabla son: "+fields);
		HashMap map=null;
		//HashMap determinará si la columna indica multilenguaje horizontal o no
		
		map= (HashMap) fields.get(col);
		
		// The name is tried as given, then in upper case, then in lower case, so catalogue field
		// keys may use any of these forms.
		if (map==null){
			map= (HashMap) fields.get(col.toUpperCase());
			if (map==null){
				map= (HashMap) fields.get(col.toLowerCase());
			}
		}

		String colIdioma=null;
		if (map!=null){
			trazas.trace("TBLCOD", Q70TraceLevel.DEBUG, "La columna "+col+" indica MultiLenguajeHorizontal");
			// The field map relates each language to its physical column. An unknown language
			// yields null, and the caller then keeps the original column.
			colIdioma= (String) map.get(idioma);
			//Solo minusculas
			if (colIdioma!=null)colIdioma=colIdioma.toLowerCase();
		}
		trazas.trace("TBLCOD", Q70TraceLevel.DEBUG, "La columna del idioma "+idioma+" es: "+colIdioma);

		return colIdioma;
	}
	
	/**
	 * Obtiene el nombre de la tabla a partir del alias
	 * Nota: el uso de alias esta deprecated, es por ello que 
	 * toda operacion sera por el identificador logico.
	 * 
	 * @param nTabla
	 * 		alias de la tabla
	 * @return
	 * 		nombre logico de la tabla
	 */
	private String getNameTable(String nTabla){
		String nombreLog = null;
		Iterator it = catalogo.getTablas().entrySet().iterator();
		boolean encontrada=false;
		while (it.hasNext() && !encontrada){
			Map.Entry e = (Map.Entry)it.next();
			nombreLog=(String)e.getKey();
			if (nTabla.equals((((Q70Tabla)e.getValue()).getAlias()))){
				encontrada=true;
				return nombreLog;				
			}
		}

		// When no alias matches, the input is returned unchanged and treated as the logical name.
		return nTabla;
	}
	
	/**
	 * Carga la tabla en memoria a partir de su datasource externo.
	 * 
	 * @param tabla
	 * @throws Q70GestorTablasException
	 * @throws NamingException
	 */
	private void loadTableProcess(Q70Tabla tabla) throws Q70GestorTablasException, NamingException{
		
		String dataSource = tabla.getDatasource();
		ResultSet modTablaBDExt = null;
		Connection connExt = null;

		try {
			connExt = openExternalConnection(dataSource);
					
			// The ResultSet is scrollable so that loadTableInMemory can rewind it after
			// createTableInMemory has read its metadata.
			Statement stmt = connExt.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			
			String sql = buildSelect(tabla.getidTabla(),tabla.getNombreTablaFisico(),null,null);

			modTablaBDExt = stmt.executeQuery(sql);
		
			// Both steps share one ResultSet: the structure comes from its metadata and the rows
			// from its data, so it must stay open until both finish.
			createTableInMemory(tabla,modTablaBDExt);
			loadTableInMemory(getNameTableHsql(tabla),modTablaBDExt);

			modTablaBDExt.close();
					
		}catch(SQLException sqlE){
			if (Q70Factoria.getTraza().isTraceActive()){
				Q70Factoria.getTraza().trace("TBLCOD", Q70TraceLevel.ERROR,"error_seleccion_ext");
			}
			
			throw new Q70GestorTablasException(getClass().getName(),
					"loadtableprocess","error_seleccion_ext SQLState: " + sqlE.getSQLState() + " Code: " + sqlE.getErrorCode() + " Q70Mensaje: " + sqlE.getMessage(),sqlE);
		}finally{
			try {
				if (connExt != null && !connExt.isClosed()){
					connExt.close();
				}
			} catch (SQLException sqlE) {
				throw new Q70GestorTablasException(getClass().getName(),
						"loadtableprocess","error_seleccion_ext SQLState: " + sqlE.getSQLState() + " Code: " + sqlE.getErrorCode() + " Q70Mensaje: " + sqlE.getMessage(),sqlE);
			}
		}
		
		// The flag is set only after creation and loading succeed. On any exception the table
		// stays unloaded and is tried again on a later query.
		tabla.setLoaded("true");
	}
	
	/**
	 * Realiza el preprocesamiento necesario para cargar la tabla en memoria y devuelve el nombre
	 * la tabla que será usada en la consulta.
	 * Debe garantizarse la atomicidad de la carga en memoria de manera que sólo 
	 * un hilo (usuario) pueda estar ejecutando el método para una misma tabla en un 
	 * momento determinado. De esta manera se evita que dos o más hilos 
	 * puedan realizar la carga en memoria a la vez.
	 * @param tabla Q70Tabla
	 * @throws Q70GestorTablasException
	 * @throws NamingException
	 * 
	 */	
	private synchronized String preprocessSelectRecords(Q70Tabla tabla, String nTabla) throws Q70GestorTablasException, NamingException{
		String nomTabla = null;
		
		// The loaded flag is checked again under this object's monitor. A thread that waited while
		// another loaded the same table reuses that copy instead of loading it twice.
		if (tabla.getLoaded()){
			nomTabla=getNameTableHsql(catalogo.getTable(tabla.getidTabla()));
		}else if (!isSobrepasadoMaximoTablasEnMem()){
			nomTabla=getNameTableHsql(catalogo.getTable(tabla.getidTabla()));
			// The counter goes up before the load, so it also counts a load that then throws.
			numTablasCargadasEnMemoria++;
			loadTableProcess(tabla);
		} else{
			// Over the limit, the physical name is returned and nothing is loaded, so
			// selectRecords queries the external datasource.
			nomTabla=nTabla;
		}
		
		return nomTabla;
	}

	/**
	 * Realiza la llamada a la implementación del método selectRecords con los parámetros necesarios
	 * para devolver el resultado tratado en un ArrayList.
	 * 
	 * @param String identificador de la tabla
	 * @param String cláusula WHERE para la consulta
	 * @param String idioma del código
	 * @param Vector nombre de los campos solicitados

	 * 
	 * @throws NamingException
	 * @throws Q70GestorTablasException
	 * @return ArrayList
	 * @see java.util.ArrayList
	 */
	public ArrayList selectRecordsFromTable(String idTabla, String condicion, String idioma, Vector vColumnas) throws Q70GestorTablasException, Exception{

		// Every query holds the component's critical section. The finally block always leaves it,
		// also on exception.
		getLock().entradaZonaCritica();
		
		try{
			Q70TrazaInterface trazaInt = Q70Factoria.getTraza();
			if (trazaInt.isTraceActive()){
				trazaInt.trace("TBLCOD", Q70TraceLevel.DEBUG,"Se ha realizado una petici\u00F3n de selecci\u00F3n de registros para los registros: " + vColumnas +
						" de la tabla con identificador: " + idTabla + " con la condici\u00F3n: " + condicion+ " en el idioma: "+idioma);
			}

			// Catalogue ids are looked up in lower case, with the deprecated alias as a fallback.
			Q70Tabla tabla = getTable(idTabla.toLowerCase());

			Vector columnas =  new Vector();

			if (tabla == null){
				if (trazaInt.isTraceActive()){
					trazaInt.trace("TBLCOD", Q70TraceLevel.ERROR,"error_catalogo=> identificador de tabla: " + idTabla);
				}
				throw new Q70GestorTablasException(getClass().getName(),"selectRecordsFromTable","error_catalogo",new Exception("error_catalogo"));
			}

			

			String nombreTabla = tabla.getNombreTablaFisico();

			trazaInt.trace("TBLCOD", Q70TraceLevel.DEBUG,"selectRecordsFromTable");
			trazaInt.trace("TBLCOD", Q70TraceLevel.DEBUG,"nombreTabla: "+nombreTabla);
			trazaInt.trace("TBLCOD", Q70TraceLevel.DEBUG,"condicion: "+condicion);
			trazaInt.trace("TBLCOD", Q70TraceLevel.DEBUG,"columns: "+vColumnas);
			trazaInt.trace("TBLCOD", Q70TraceLevel.DEBUG,"idioma: "+idioma);
			trazaInt.trace("TBLCOD", Q70TraceLevel.DEBUG,"tabla.getMultilenguaje()"+tabla.getMultilenguaje());
			
			
			//Tiene multilenguaje
			if (tabla.getMultilenguaje()!=null){
				//Multilenguaje horizontal
				if (tabla.getMultilenguaje().equals("multilenguajeHorizontal")){
					trazaInt.trace("TBLCOD", Q70TraceLevel.DEBUG,"La tabla tiene MultilenguajeHorizontal");
					String colIdioma;
					for (int i=0;i<vColumnas.size();i++){

						trazaInt.trace("TBLCOD", Q70TraceLevel.DEBUG,"Procesando la columna: "+vColumnas.elementAt(i));
						colIdioma=getColumnLanguage(tabla.getidTabla(), vColumnas.elementAt(i).toString(), idioma);
						
						//we change the column and let him to the real column in table
						if (colIdioma!=null){
							trazaInt.trace("TBLCOD", Q70TraceLevel.DEBUG,"La columna tiene multilenguaje horizontal. Modificamos el vector de columnas con el nombre f\u00EDsico");
							trazaInt.trace("TBLCOD", Q70TraceLevel.DEBUG,"La columna correspondiente al lenguaje: "+ idioma+"es: "+colIdioma);
							trazaInt.trace("TBLCOD", Q70TraceLevel.DEBUG,"Valor original: "+ vColumnas.elementAt(i).toString()+" ------------ nuevo valor: "+colIdioma);
							columnas.add(colIdioma);
							trazaInt.trace("TBLCOD", Q70TraceLevel.DEBUG,"Valor modificado");
						}
						//we obtain original column because is not horizontal multilanguage
						else{
							columnas.add(vColumnas.elementAt(i));
						}

					}
					trazaInt.trace("TBLCOD", Q70TraceLevel.DEBUG,"Columnas a obtener tras el procesamiento: "+columnas.toString());

				}
				//Multilenguaje vertical
				else{	
					columnas=vColumnas;
				}

			}
			else{
				columnas=vColumnas;
			}
			
			//Tabla de memoria
			String nomTabla = null;
			// Tables already loaded skip the synchronised method. Unloaded in-memory tables go
			// through it so they are loaded only once.
			if (tabla.getLoaded()){
				nomTabla=getNameTableHsql(catalogo.getTable(tabla.getidTabla()));
			}else if (isTablaDeMemoria(tabla)){
				nomTabla = preprocessSelectRecords(tabla, nombreTabla);
			}
			else{
				nomTabla = nombreTabla;
			}
			
			//Obtenemos el arrayList de objetos DynaBean y lo devolvemos.
			String sql = buildSelect(tabla.getidTabla(),nomTabla, condicion,idioma);
			//Los registros fisicos son obtenidos.
			ArrayList arrayList = selectRecords(tabla, sql, columnas,vColumnas);

			trazaInt.trace("TBLCOD", Q70TraceLevel.DEBUG,"Rtdos fisicos obtenidos: "+arrayList.toString());
			
			
			return arrayList;
		} catch(RuntimeException e) {
			throw e;
		}finally{
			getLock().salidaZonaCritica();
		}
	}

	/**
	 * In-memory storage needs the table flagged for it and the limit not exceeded.
	 */
	private boolean isTablaDeMemoria(Q70Tabla tabla) {
		return tabla.getInMem() && !isSobrepasadoMaximoTablasEnMem();
	}

	/**
	 * This base class never reports the limit as exceeded; subclasses can override it.
	 */
	protected boolean isSobrepasadoMaximoTablasEnMem() {
		return false;
	}

	/**
	 * Devuelve el resultado de la selección de registros en un ArrayList de
	 * Objetos DynaBean, renombrando las columnas fisicas a sus nombres logicos.
	 * 
	 * @param resultSet resultado de la consulta
	 * @param columnas columnas fisicas solicitadas
	 * @param nombreColumnas columnas logicas asociadas
	 * @return ArrayList
	 * @see java.util.ArrayList
	 */
	private ArrayList getResult(ResultSet resultSet, Vector columnas, Vector nombreColumnas) throws SQLException, Q70GestorTablasException{
		
		Q70TrazaInterface trazaInt = Q70Factoria.getTraza();
		String columna=null;
		BasicDynaClass newDynaClass =null;

		ResultSetDynaClass resultSetDyna = new ResultSetDynaClass(resultSet);
			
		DynaProperty[] oldProperties = resultSetDyna.getDynaProperties();
		DynaProperty[] newProperties = resultSetDyna.getDynaProperties();
		
		DynaProperty property = null;
		
		for (int i = 0; i < newProperties.length; i++) {
			property = newProperties[i];

			trazaInt.trace("TBLCOD", Q70TraceLevel.DEBUG,"Nombre de la propiedad " + i + ": " + property.getName());
			
			// ResultSetDynaClass reports column names in lower case by default, so a requested
			// physical column only matches when written the same way; getColumnLanguage
			// lower-cases its output for this. A match renames the property to the logical name at
			// the same position. For example, "cod_pais_en" becomes "cod_pais".
			int posCol=columnas.indexOf(property.getName());
			if (posCol!=-1){//The column has other name w.r.t physical columns
				trazaInt.trace("TBLCOD", Q70TraceLevel.DEBUG,"Realizamos el mapeo de la propiedad fisica " + columnas.elementAt(posCol) + " por la propiedad logica: " +  nombreColumnas.elementAt(posCol));
				columna=nombreColumnas.elementAt(posCol).toString();
				// The type is taken from the entry at the same index before that entry is replaced
				// below.
				property = new DynaProperty(columna, oldProperties[i].getType());
			}
				
			newProperties[i] = property;
			trazaInt.trace("TBLCOD", Q70TraceLevel.DEBUG,"A\u00F1adida propiedad del DynaBean para la columna: "+ property.getName());
		}

		newDynaClass = new BasicDynaClass("foo", BasicDynaBean.class, newProperties);
		trazaInt.trace("TBLCOD", Q70TraceLevel.DEBUG,"BasicDynaClass instanciada");
		Iterator iter = resultSetDyna.iterator();
		Object rowObject = null;
		DynaBean oldRowDynaBean = null;
		DynaBean newRowDynaBean = null;
		ArrayList arrayList = new ArrayList();
		if (trazaInt.isTraceActive())
			trazaInt.trace("TBLCOD", Q70TraceLevel.INFO,"Se ha realizado una petici\u00F3n de tratamiento del resultado");
		while (iter.hasNext()) {
			rowObject = iter.next();
			oldRowDynaBean = (org.apache.commons.beanutils.DynaBean) rowObject;
			newRowDynaBean = null;
			
			//Nuevo DynaBean
			try {
				newRowDynaBean = newDynaClass.newInstance();
				trazaInt.trace("TBLCOD", Q70TraceLevel.DEBUG,"BasicDynaClass newRowDynaBean instanciada");
			} catch (Exception e) {
				if (trazaInt.isTraceActive()){
					trazaInt.trace("TBLCOD", Q70TraceLevel.ERROR,"error_resultado");
				}
				throw new Q70GestorTablasException(getClass().getName(),"getResult","error_resultado",new Exception("error_resultado"));
			} 

			
			// With no requested columns, every result column is copied under its own physical
			// name.
			if (columnas != null && columnas.size() != 0){
				for (int i =0; i < columnas.size(); i++){
					
					trazaInt.trace("TBLCOD", Q70TraceLevel.DEBUG," Antes de obtener el nombre de la columna a obtener");
					//Obtenemos el nombre de la columna
					columna =(((String)columnas.get(i)));
					String sColumnaLogica = (String)nombreColumnas.get(i);
					trazaInt.trace("TBLCOD", Q70TraceLevel.DEBUG," Columna obtenida: "+columna);
					trazaInt.trace("TBLCOD", Q70TraceLevel.DEBUG," Columna L\u00F3gica obtenida: "+sColumnaLogica);
					trazaInt.trace("TBLCOD", Q70TraceLevel.DEBUG," oldRowDynaBean: "+oldRowDynaBean.toString());
					
					trazaInt.trace("TBLCOD", Q70TraceLevel.DEBUG,"Antes de establecer el valor en el DynaBean"+" clave: "+sColumnaLogica+" valor: "+oldRowDynaBean.get(columna));
					
					// columnas and nombreColumnas are read in parallel, so they must have the same
					// size and order. The logical name exists in the new class only if its
					// physical column was renamed above, or if both names are equal, as they are
					// when no horizontal translation applies.
					newRowDynaBean.set(sColumnaLogica,oldRowDynaBean.get(columna));
				}
			}else{
				
				try {
					PropertyUtils.copyProperties(newRowDynaBean,oldRowDynaBean);
				} catch (Exception e) {
					if (trazaInt.isTraceActive()){
						trazaInt.trace("TBLCOD", Q70TraceLevel.ERROR,"error_resultado");
					}
					
					throw new Q70GestorTablasException(getClass().getName(),"getResult","error_resultado",new Exception("error_resultado"));
				}
							
			}
			
			//Añadimos el nuevo DynaBean al arrayList
			arrayList.add(newRowDynaBean);
		}
		
		resultSet.close();
		
		return arrayList;
	}
	
	/**
	 * Comprueba si la tabla ha sido seteada previamente en el catalogo.
	 * @param String idTabla identificador de la tabla
	 * 
	 * @return boolean
	 */
	public boolean tableExist(String idTabla){
		Q70Tabla modTabla = getTable(idTabla.toLowerCase());
		if (null!=modTabla)
			return true;
		return false;
	}
	
	/**
	 * Obtiene los datos de la tabla.
	 * @param String idTabla identificador de la tabla
	 * @return Map Informacion de la tabla
	 * 
	 * @see Q70Tabla#getInfoTable
	 */
	public Map getInfoTable(String idTabla){
		// Unlike tableExist and selectRecordsFromTable, this looks up only the lower-case id with
		// no alias fallback, so the id must be in the catalogue.
		return catalogo.getTable(idTabla.toLowerCase()).getInfoTable();
		
	}
	
	/**
	 * Devuelve un objeto de la clase java.sql.Connection generada a partir de la configuración
	 * del dataSource externo. Para ello es necesario que dicho dataSource esté descrito en el
	 * gestor de conectores JDBC.
	 * 
	 * @param dataSource nombre de la conexion configurada
	 * @return conn objecto de la clase java.sql.Connection
	 * @throws SQLException 
	 * @throws NamingException 
	 */
	private Connection openExternalConnection(String dataSource) throws SQLException, NamingException{
		Connection conn = Q70ConectorJDBC.getSingleton().getConnection(dataSource);
		
		return conn;

	}
	

	/**
	 * Borra todas las tablas creadas en la BBDD HSQL en memoria.
	 * 
	 */	
	private void dropAllTablesFromMemory(){
		
		if (null!=catalogo){
			
			Map tablas = catalogo.getTablas();
			
	    	Q70TrazaInterface trazasInt = Q70Factoria.getTraza();

	    	if (trazasInt.isTraceActive()){
				trazasInt.trace("TBLCOD", Q70TraceLevel.DEBUG ,"");
			}
			
	    	for (Iterator it = tablas.entrySet().iterator(); it.hasNext();) {
	            Map.Entry e = (Map.Entry)it.next();
	            Q70Tabla tabla = (Q70Tabla) e.getValue();
	            // Only tables with a loaded copy are dropped. dropTable swallows its own errors,
	            // so the flag is reset even when the drop failed.
	            if (tabla.getLoaded()){
	            	dropTable(getNameTableHsql(tabla));

	            	Q70LogAccesosInterface logAccesosInt = Q70Factoria.getLogAccesos();
	    			if (logAccesosInt.isEnabled()){
	    				logAccesosInt.log("TBLCOD",tabla.getDatasource(),tabla.getidTabla(),"", "BORRADO","OK");
	    			}

	    			catalogo.getTable(tabla.getidTabla()).setLoaded("false");
	            }
	    	}

	    	if (trazasInt.isTraceActive()){
				trazasInt.trace("TBLCOD", Q70TraceLevel.INFO ,"Han sido borradas todas las tablas de memoria.");
			}			
		}
	}

	
			
	/**
	 * Borra una tabla creada en la BBDD HSQL en memoria.
	 * Utiliza el pool de conexiones internas.
	 * 
	 */	
	private void dropTable(String nTabla){
		Q70ConexionPoolable connPool = null;
		
		String sqlDrop=null;
		Q70TrazaInterface trazas = Q70Factoria.getTraza();
		
		if (trazas.isTraceActive()){
			trazas.trace("TBLCOD",Q70TraceLevel.INFO,"Se ha realizado una petici\u00F3n de borrado de la tabla de memoria: " + nTabla);
		}			
			
		sqlDrop = "DROP TABLE " + nTabla;

		try{
			connPool=openConnectionInternal();
			Statement statement =connPool.createStatement();
			statement.execute(sqlDrop);
		}catch(SQLException sqle){
			if (trazas.isTraceActive()){
			    trazas.trace("TBLCOD", Q70TraceLevel.ERROR ,sqle.toString());	
			}			
		}catch(Q70PoolException pe){
			//NOOP				
		}finally{
			gpool.freeResource("conexionInternaHSQL",connPool);
		}
	}
	
	
	/**
	 * Borra una tabla creada en la BBDD HSQL en memoria y le indica a
	 * la clase base que ha variado el estado a "NO CARGADO" para que 
	 * vuelva a ser cargada en la siguiente consulta.
	 * 
	 */	
	public void reload(String nTabla){
		// Resetting the flag makes the next query on this table load it again.
		dropTable(getNameTableHsql(catalogo.getTable(nTabla.toLowerCase())));			
		catalogo.getTable(nTabla.toLowerCase()).setLoaded("false");
		
		numTablasCargadasEnMemoria--;
	}
	
	/**
	 * Devuelve la lista de las tablas cargadas.
	 * 
	 * @return List con las tablas cargadas.
	 * 
	 */		
	public ArrayList getLoadedTables(){
		return catalogo.getLoadedTables();
	}
	
	/**
	 * Establece el nombre que tendrá la tabla en memoria en la BBDD interna.
	 * 
	 * @param tabla 
	 * 
	 */	
	private String getNameTableHsql(Q70Tabla tabla){
		// For example, physical table PAISES is held in memory as PAISES_HSQL. The same name is
		// used to create, fill, index, query and drop the copy.
		return (tabla.getNombreTablaFisico() + "_HSQL");
	}


	/**
	 * Activa el componente.
	 */	
	public void activar(){
		getLock().activar();
	 }
	

	
	/**
	 * Este método sólo podrá ser accedido si el componente está bloqueado.
	 * Se eliminarán la tablas de la base de datos interna en memoria.
	 * 
	 * @throws Q70FrameworkException
	 */
	public void liberar() throws Q70FrameworkException{
		// The lock must be held. Loaded copies are dropped before the catalogue is cleared,
		// because dropping walks the catalogue.
		if (!getLock().isBloqueo()){
			throw new Q70FrameworkException("TBLCOD", getClass().toString(),"liberar",
                                            												"Se ha entrado por un m\u00E9todo que necesita que el bloqueo del componente est\u00E9 activo.",
                                            												null);
		}
		
		dropAllTablesFromMemory();
		catalogo = null;
	}
	

	
	
	/**
	 * Método llamado tras liberar() para realizar acciones propias de la implementación sobre la destrucción del
	 * componente.
	 */
	protected abstract void doDestruir();
	
	/**
	 * Suspende el componente.
	 * 
	 * @throws Q70FrameworkException
	 */	
    public void suspender() throws Q70FrameworkException{
    	try {
    		getLock().suspender();
    	} catch (Q70FrameworkException e) {
    		Q70TrazaInterface traza = Q70Factoria.getTraza();
    		
    		if(traza.isTraceActive()){
    			traza.trace("TBLCOD",Q70TraceLevel.ERROR,"Se ha producido un error en el m\u00E9todo suspender de la clase Q70GestorTablasCodigosBase");
    		}
    		
    		throw new Q70FrameworkException("TBLCOD",getClass().toString(),"suspender",
    											"Se ha producido un error en el m\u00E9todo suspender.",
    											e);
		}
		
		
	}
	
    /**
	 * Destruye el componente. Su destrucción implica liberarlo
	 * primero, seguidamente ejecutar doDestruir() y finalmente activar el lock.
	 * 
	 * @throws Q70FrameworkException
	 */
    public void destruir() throws Q70FrameworkException{
    	
    	try {
    		// Order matters. liberar needs the lock held and clears the catalogue, doDestruir runs
    		// after it, and the lock is activated last. Any Throwable is wrapped.
    		liberar();
    		doDestruir();
    		activar();
    	} catch (Throwable e) {
    		Q70TrazaInterface traza = Q70Factoria.getTraza();
    		
    		if(traza.isTraceActive()){
    			traza.trace("TBLCOD",Q70TraceLevel.ERROR,"Se ha producido un error en el m\u00E9todo destruir de la clase Q70GestorTablasCodigosBase");
    		}
    		
    		throw new Q70FrameworkException("TBLCOD",getClass().toString(),"destruir",
    											"Se ha producido un error en el m\u00E9todo destruir.",
    											e);
    	}

	}
	
    /**
	 * Obtiene la tabla de catalogo por su variable logica.
	 * Soporta por compatibilidad, el uso del alias para obtener 
	 * el nombre logico de la tabla (Deprecated).
	 */
    private Q70Tabla getTable(String idTabla){
    	
		Q70Tabla tabla = catalogo.getTable(idTabla);
		if (null==tabla){
			tabla = catalogo.getTable(getNameTable(idTabla));
			if (null!=tabla){
				if (Q70Factoria.getTraza().isTraceActive())
					Q70Factoria.getTraza().trace("TBLCOD",Q70TraceLevel.ERROR,"Se ha obtenido la tabla a traves del alias [deprecated]. Evitese usando el nombre logico de la tabla '"+idTabla+"'");
					
			}
		}
		
		return tabla;
    }
	
    /**Obtiene el numero maximo de tablas que se pueden cargar en la base de datos HSQL.
     * @return int El número de tablas.
     */
    public int getMaximoNumeroTablasEnMemoria(){
		return -1;
	}
    
    
    /**
	 * Se inicializan las variables de los catalogos. 
	 * 
	 * @throws Q70FrameworkException
	 */
    public void inicializar() throws Q70FrameworkException{
    	if (!getLock().isBloqueo()){
			throw new Q70FrameworkException("TBLCOD", getClass().toString(),"inicializar",
                    "Se ha entrado por un m\u00E9todo que necesita que el bloqueo del componente est\u00E9 activo.",
                    null);
    	}
    	
    	//Se inicializa el numero de tablas cargadas en memoria.
		numTablasCargadasEnMemoria = 0;
		
		Q70LogIncidenciasInterface logIncidenciasInt = Q70Factoria.getLogIncidencias();

		
		//Calculamos el total de tablas que se van a cargar en memoria.
		if (getCatalog().getNumTablasEnMemoria() > Q70GestorTablasCodigosServidor.getSingleton().getMaximoNumeroTablasEnMemoria()){
			//Maximo número de tablas sobrepasado.
			if (Q70Factoria.getTraza().isTraceActive())
				//error_maximo_numTablas
				Q70Factoria.getTraza().trace("TBLCOD",Q70TraceLevel.ERROR,
																"El numero maximo de tablas por aplicacion es " + 
																Q70GestorTablasCodigosServidor.getSingleton().getMaximoNumeroTablasEnMemoria() + 
																" y se quieren cargar " + getCatalog().getNumTablasEnMemoria() + ".");

			if(logIncidenciasInt.isEnabled()){
				//error_maximo_numTablas
				logIncidenciasInt.log(new Q70GestorTablasException(getClass().getName(),
																						  "inicializar()",
																						  "El numero maximo de tablas por aplicacion es " + 
																						  	Q70GestorTablasCodigosServidor.getSingleton().getMaximoNumeroTablasEnMemoria() + 
																						  " y se quieren cargar " + getCatalog().getNumTablasEnMemoria() + ".",
																						  null)
																);
			}
		}	    	
    	
    }

	/**
	 * @return the numTablasCargadasEnMemoria
	 */
	protected int getNumTablasCargadasEnMemoria() {
		return numTablasCargadasEnMemoria;
	}
	
	/**
	 * Elimina del Catalogo la tabla indicada
	 * @param nomLogTabla. El nombre lógico de la tabla.
	 */
	protected void doRemoveTablaCatalogo(Q70Catalogo catalogo, String nomLogTabla){
		catalogo.removeTable(nomLogTabla);
	}
}
