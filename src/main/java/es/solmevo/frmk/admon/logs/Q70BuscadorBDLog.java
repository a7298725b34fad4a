/*
 * Reads the records of one log from a database table and returns them as Q70ApunteLog entries. The
 * constructor or setConfiguracion must run first, because they set the data source, the table and
 * the parsed column lists. ExecuteQuery checks every column name against a whitelist built from
 * TIMESTAMP, the log's fixed fields and the configured columns, and binds the dates and condition
 * values as parameters. Rows beyond the record limit are read but not returned.
 */
package es.solmevo.frmk.admon.logs;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.conectores.conectorJDBC.Q70ConectorJDBC;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.control.excepciones.Q70GestorDeExcepcionesServidor;
import es.solmevo.frmk.infraestructura.logs.base.Q70ConfiguracionLog;
import es.solmevo.frmk.infraestructura.logs.base.Q70ConstantesLogs;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Q70BuscadorBDLog implements Q70Buscador {

	Q70ConfiguracionLog configuracionLog = null;

    String logName = null;

    /**
     * Columns parsed from ATRIBUTOS_GENERICOS; they are read from each row and are also accepted
     * by esColumnaConocida.
     */
    List globalFields = null;
    
    List MessageFields = null;

	public Q70BuscadorBDLog(Q70ConfiguracionLog configuracionLog, String logName) {
		super();
		this.configuracionLog = configuracionLog;
		this.logName = logName;
		
		Q70ColumnParser cpGlobalFields = new Q70ColumnParser(configuracionLog.getProperty("ATRIBUTOS_GENERICOS")); 	
		globalFields = cpGlobalFields.parseColumns();				
	
		Q70ColumnParser cpMessageFields = new Q70ColumnParser(configuracionLog.getProperty("ATRIBUTOS_MENSAJE")); 	
		MessageFields = cpMessageFields.parseColumns();			
	}
    
    /**
     * Leaves the configuration and the column lists null, so setConfiguracion is needed before
     * ExecuteQuery.
     */
    public Q70BuscadorBDLog() {
        super();
    }

    public void setConfiguracion(String logName,Q70ConfiguracionLog configuracionLog) {
        
        this.configuracionLog = configuracionLog;
        this.logName = logName;        
        
        Q70ColumnParser cpGlobalFields = new Q70ColumnParser(configuracionLog.getProperty("ATRIBUTOS_GENERICOS"));    
        globalFields = cpGlobalFields.parseColumns();                
    
        Q70ColumnParser cpMessageFields = new Q70ColumnParser(configuracionLog.getProperty("ATRIBUTOS_MENSAJE"));     
        MessageFields = cpMessageFields.parseColumns();                      
    }


    
	/**
	 * Fixed columns for each known log name; any other name gets "", which adds nothing to the
	 * whitelist.
	 */
	private String recuperaCamposEspecificos (){
		String campos = "";
		if (logName.equals("LOG_ACCESOS")) {
			campos = "COD_FUNCION,DATASOURCE,TABLA_ACCEDIDA,SQL,TIPO_ACCESO,COD_RESPUESTA" ;
		}
		else if (logName.equals("LOG_INCIDENCIAS")) {
			campos = "COMPONENTE,EXCEPCION,GRAVEDAD,PILA";
		}		
		else if (logName.equals("LOG_NAVEGACION")) {
			campos = "COD_RESPUESTA,TIPO";
		}	
		else if (logName.equals("LOG_TRANSACCIONES")) {
			campos = "COD_FUNCION_NEGOCIO,METODO_FUNCION_NEGOCIO,DATOS_FUNCION_NEGOCIO,COD_RESPUESTA,RESULTADO_TRANSACCION,DATOS_RESPUESTA";
		}	
		else if (logName.equals("LOG_CONECTORES")) {
			campos ="COD_FUNCION,TIPO_CONECTOR,MENSAJE_ENVIADO,CODIGO_RESPUESTA,RESULTADO_TRANSACCION,DATOS_RESPUESTA";
		}
		else if (logName.equals("TRACER")) {
			campos = Q70ConstantesLogs.SELECT_COLUMNS_TRACER;
		}
		else
			campos = "";
		
		return campos;
	}

	public List ExecuteQuery(Q70Filtros filtros) throws Q70FrameworkException {
	    int contAccesos = 0;
	    int contNavegacion = 0;
	    int contTransacciones = 0;
	    int contConectores = 0;
	    int contIncidencias = 0;
	    int contTraza = 0;
	    // Upper bound on how many rows are returned.
	    int registrosLog = filtros.getRegistrosLog();


	    String datasource = "";
	    String tabla = "";
	    String ventana = "";
	    
		datasource = configuracionLog.getProperty("DATASOURCE");
		tabla = configuracionLog.getProperty("TABLA");
		// Log name fitted to 17 characters, e.g. "TRACER" gets 11 trailing spaces and
		// "LOG_TRANSACCIONES" stays as it is.
		ventana = getFormattedColumn(logName,17);
		
		List<Q70ApunteLog> listaAccesos = new ArrayList<Q70ApunteLog>();
		
		// Both ends of the time window are bound as text in this pattern.
		SimpleDateFormat formatofecha = 
								new SimpleDateFormat("yyyy/MM/dd HH:mm:ss SSS");
	    String dateFrom = formatofecha.format(filtros.getDateFrom());
	    String dateTo = formatofecha.format(filtros.getDateTo());	
	    String columnas = "";

		int nElementos = filtros.getSizeColumnasVisualizables();

	
	    String selectWhere = "";

	    // Each visible column is checked before it is appended; e.g. COD_FUNCION and SQL give
	    // "COD_FUNCION, SQL".
	    for (int i = 0 ; i < nElementos; i++){
	        validarColumna(String.valueOf(filtros.getColumnaVisualizable(i)));
	        columnas+= filtros.getColumnaVisualizable(i);
	        if (nElementos == 1)
	        	break;
	        if (i < (nElementos -1)) {
	        	columnas += ", ";
	        }
	    }
		
	    // With no visible columns the query selects "*"; otherwise it selects TIMESTAMP, the log's
	    // fixed fields and the chosen columns.
	    if (columnas.equals(""))
	    	selectWhere = "*";
	    else
	    	selectWhere= "TIMESTAMP, " + recuperaCamposEspecificos()+ ", " + columnas;
	    

		String sql = "Select "+selectWhere+ " from "+ tabla;

	    // Fechas y valores de las condiciones se pasan como parámetros
	    sql = sql + " where TIMESTAMP >= ? " ;
	    sql = sql + " AND TIMESTAMP <= ? " ;

		// Only the field names reach the SQL text, after validation; each value goes in as a "?"
		// bound later in the same order.
		for (int i = 0 ; i < filtros.getSize(); i++) {
	        validarColumna(String.valueOf(filtros.getCondition(i).getField()));
	        sql = sql + " AND " + filtros.getCondition(i).getField() + 
	        			"=?";
		}
		
		sql +=  " ORDER BY TIMESTAMP";
	
		ResultSet conexion = null;
		Connection base = null;


		try {
			base = Q70ConectorJDBC.getSingleton().getConnection(datasource);
			
			PreparedStatement consulta = base.prepareStatement(sql);
			// Dates take parameters 1 and 2, and condition i takes parameter i + 3.
			int parametro = 1;
			consulta.setString(parametro++, dateFrom);
			consulta.setString(parametro++, dateTo);
			for (int i = 0 ; i < filtros.getSize(); i++) {
				consulta.setString(parametro++, String.valueOf(filtros.getCondition(i).getValue()));
			}
		
			conexion = consulta.executeQuery();

			// Only the counter for this searcher's log name grows; e.g. with a limit of 2, rows 1
			// and 2 are kept and row 3 onward is skipped.
			while (conexion.next()) {

			    if (logName.equals("LOG_ACCESOS"))
			        contAccesos++;
			    
			    else if (logName.equals("LOG_NAVEGACION"))
			        contNavegacion++;
			    else if (logName.equals("LOG_CONECTORES"))
                    contConectores++;
			    else if (logName.equals("LOG_TRANSACCIONES"))
                    contTransacciones++;
			    else if (logName.equals("LOG_INCIDENCIAS"))
                    contIncidencias++;
			    else if (logName.equals("TRACER"))
                    contTraza++;
			    
				Q70ApunteLog registroLog = new Q70ApunteLog();

				String registro = "";

				registroLog.setFecha(conexion.getString("TIMESTAMP"));
				
			
				String sql_elemento = "";

				
				// A configured column absent from the result set throws SQLException, which is
				// ignored, so that field is simply left out of the text.
				for (int i = 0; i < globalFields.size(); i++) {
				    try {
				        sql_elemento = conexion.getString(((Q70Columna)globalFields.get(i)).getNombre());
				        registro = registro + sql_elemento + " ";	
				    }catch(SQLException e){
				    }
					
				}
				
				for (int i = 0; i < MessageFields.size(); i++) {
				    try {
				        sql_elemento = conexion.getString(((Q70Columna)MessageFields.get(i)).getNombre());
				        registro = registro + sql_elemento + " ";   
				    }catch(SQLException e){
				    }
				    
				}
		
				
				// When the text contains "\r", Linea keeps only the part before the first "\n"
				// found from index 1.
				if (registro.indexOf("\r") != -1)
				    registroLog.setLinea(registro.substring(0,registro.indexOf("\n", 1)));
				else
				    registroLog.setLinea(registro);


				registroLog.setDetalle(registro);

				
				registroLog.setLog(ventana);
				

				// A log name outside these six never adds a row.
				if ((logName.equals("LOG_ACCESOS") && contAccesos <= registrosLog) ||
				    (logName.equals("LOG_CONECTORES") && contConectores <= registrosLog)||
				    (logName.equals("LOG_INCIDENCIAS") && contIncidencias <= registrosLog)||
				    (logName.equals("LOG_TRANSACCIONES") && contTransacciones <= registrosLog)||
				    (logName.equals("LOG_NAVEGACION") && contNavegacion <= registrosLog)||
				    (logName.equals("TRACER") && contTraza <= registrosLog)){
				    listaAccesos.add(registroLog);
				}
			}
		} catch (Exception e) {
            // Checks on column names run before this try block, so their exceptions reach the
            // caller unwrapped; everything inside it is traced at ERROR and wrapped.
            Q70TrazaInterface traza = Q70Factoria.getTraza();				
			if (traza.isTraceActive())
				traza.trace("LOGGER", 
						Q70TraceLevel.ERROR,
						"Se ha producido un error en el método ExecuteQuery de la clase Q70BuscadorBDLog");
            throw new Q70FrameworkException(
                    "LOGGER",
                    this.getClass().toString(),
                    "ExecuteQuery",
                    "Se ha producido un error en el método ExecuteQuery.",
                    e);
		} finally {
	         // Close errors go to the exception manager instead of being thrown, so they do not
	         // replace the result or the original exception.
	         if(conexion != null){
	         	try{
	         		conexion.close();
	         	}catch(SQLException sqlex){
	         		Q70GestorDeExcepcionesServidor.getSingleton().recogerThrowable(sqlex);
	         	}
	         }
         try {
         	if ((null != base) && (!base.isClosed()))
         		base.close();

         } catch (SQLException sqlex) {
     		Q70GestorDeExcepcionesServidor.getSingleton().recogerThrowable(sqlex);
         }			
		}
        return listaAccesos;
	}

    /**
     * Throws Q70FrameworkException, with an IllegalArgumentException as its cause, for any name
     * not in the whitelist.
     */
    private void validarColumna(String nombre) throws Q70FrameworkException {
        if (!esColumnaConocida(nombre)) {
            throw new Q70FrameworkException(
                    "LOGGER",
                    this.getClass().toString(),
                    "ExecuteQuery",
                    "Columna no reconocida en la consulta: " + nombre,
                    new IllegalArgumentException(nombre));
        }
    }

    /**
     * Matching trims the name and ignores case, e.g. " cod_funcion " is accepted for LOG_ACCESOS;
     * null is rejected.
     */
    private boolean esColumnaConocida(String nombre) {
        if (nombre == null) {
            return false;
        }
        String buscado = nombre.trim();
        if (buscado.equalsIgnoreCase("TIMESTAMP")) {
            return true;
        }
        String[] especificos = recuperaCamposEspecificos().split(",");
        for (int i = 0; i < especificos.length; i++) {
            if (especificos[i].trim().length() > 0
                    && especificos[i].trim().equalsIgnoreCase(buscado)) {
                return true;
            }
        }
        List[] listas = new List[] { globalFields, MessageFields };
        for (int l = 0; l < listas.length; l++) {
            // Null when the default constructor was used without setConfiguracion.
            if (listas[l] == null) {
                continue;
            }
            for (int i = 0; i < listas[l].size(); i++) {
                String columna = ((Q70Columna) listas[l].get(i)).getNombre();
                if (columna != null && columna.trim().equalsIgnoreCase(buscado)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Parses the same pattern used for the query window, returning null when the text does not
     * match.
     */
    public Date getDate(String cadena){
    	Date fecha = null;
        SimpleDateFormat formatofecha = 
            new SimpleDateFormat("yyyy/MM/dd HH:mm:ss SSS");
        try {
            fecha = formatofecha.parse(cadena);
        } catch (ParseException e) {
        }
        return fecha;
    }
    
    
    private String addSpaces(int longitud) {
        StringBuffer buffer = new StringBuffer();
        
        for (int i = 0 ; i < longitud; i++)
            buffer.append(" ");
           
        return buffer.toString();
    }
    
    
    /**
     * Length 0 returns the input unchanged, null becomes all spaces, longer text is cut and
     * shorter text is padded, e.g. "AB" with 4 becomes "AB  ".
     */
    private String getFormattedColumn(String aFormatear, int longitud) {
        String salida = null;
        
        if (longitud == 0)
            return aFormatear;
        if (aFormatear == null) {
            salida = addSpaces(longitud);
        }
        else {
            int tamanio = aFormatear.length(); 
            if (tamanio > longitud)
                    salida = aFormatear.substring(0, longitud);
            else if (tamanio == longitud)
                    salida = aFormatear;
            else 
                    salida = aFormatear + addSpaces(longitud -tamanio);
        
        }
        
        return salida;
    }
}
