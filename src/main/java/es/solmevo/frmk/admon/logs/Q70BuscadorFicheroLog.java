/*
 * Searches a fixed-width text log file for entries in a date range that match field conditions,
 * and turns each hit into a Q70ApunteLog. ExecuteQuery reads the file name and column layout from
 * the log configuration, and parses the layout into listaColumnas. It then works out character
 * offsets and widths for the condition, visible and configured columns through getColumnPosition
 * and getColumnSize. Each line is then checked by its leading timestamp and the conditions, and
 * reduced to its visible columns plus any trailing extra text.
 */
package es.solmevo.frmk.admon.logs;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.logs.base.Q70ConfiguracionLog;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.helpers.OptionConverter;

public class Q70BuscadorFicheroLog implements Q70Buscador {
	
	Q70ConfiguracionLog configuracionLog=null;
	/**
	 * Column layout taken from ATRIBUTOS_GENERICOS at the start of each ExecuteQuery;
	 * getColumnPosition and getColumnSize read it, so they throw a NullPointerException if called
	 * before it is set.
	 */
	List listaColumnas=null;
	
	String logName=null;
	
	
	/**
	 * Used both to parse the timestamp that opens each line and to format the entry date, so line
	 * timestamps must follow this 23-character pattern.
	 */
	SimpleDateFormat df=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss SSS");

	

	
    public Q70BuscadorFicheroLog(Q70ConfiguracionLog configuracionLog,String logName){
	    	
    	this.configuracionLog = configuracionLog;
    	this.logName=logName;
    	    	
	}
    
    
    
	public Q70BuscadorFicheroLog() {
		super();
	}



	public void setConfiguracion(String logName,Q70ConfiguracionLog configuracionLog) {
		
	    this.configuracionLog=configuracionLog;
   		this.logName=logName;
   		
	}


		
    /**
     * Each earlier column takes its width plus one separator character, and the layout starts
     * after the timestamp and one more separator. With columns A(10) and B(15), A is at 23+1 = 24
     * and B at 10+1+24 = 35. An unknown name returns 0, which compareLineQuery treats as no match.
     */
    public int getColumnPosition(String column){
    	int posicion=0;
    	int encontrado=0;
    	for(int i=0;i<listaColumnas.size();i++){
    		
    		Q70Columna columna =(Q70Columna)listaColumnas.get(i);
			
    		if(columna.getNombre().equals(column)){
    			encontrado =1;
    			break;
    		}else{
    			posicion+=columna.getSize()+1;
    		}
    	}
    	if(encontrado!=0){
    		return (posicion+"yyyy/MM/dd HH:mm:ss SSS".length()+1);
    	}else{
    		return 0;
    	}
    		
    }
    
    /**
     * Returns 0 when the name is not in the layout.
     */
    public int getColumnSize(String column){
    	int i=0;
    	int size=0;
    	while (i<listaColumnas.size()){   		
    		Q70Columna columna =(Q70Columna)listaColumnas.get(i);			
    		if(columna.getNombre().equals(column)){
    			size=columna.getSize();
    			break;
    		}
    		i=i +1;
    	}
    	
		return size;
		
    }

    
    
	/**
	 * A condition holds only when the column exists (position above 0) and its trimmed text equals
	 * the value exactly, including case.
	 */
	private boolean compareLineQuery(String linea,Integer posicion,Integer tamanyo,String valor){
		boolean aux=false;
		if(posicion.intValue()>0){
			  String aux2 = getValueInLine(linea,posicion,tamanyo);
			  
			  aux = aux2.equals(valor);
		}
		return aux;	
	}
    
	/**
	 * A line not longer than the column's end yields an empty string instead of throwing.
	 */
	private String getValueInLine(String linea,Integer posicion,Integer tamanyo){
		String retorno="";
		if(linea.length()>posicion.intValue()+tamanyo.intValue())
			retorno=linea.substring(posicion.intValue(),posicion.intValue()+tamanyo.intValue()).trim();
		
		return retorno;
	}
	

	
	/**
	 * Results come back in file order. The date range is inclusive, the conditions are combined
	 * with AND, and only the first getRegistrosLog() matches per log are kept, so the default of 0
	 * returns nothing.
	 */
	public List ExecuteQuery (Q70Filtros filtro) throws Q70FrameworkException {
    	
    	Q70TrazaInterface traza=Q70Factoria.getTraza();
    				
		    
    	String linea=null;
    	
    	int countAccesos=0;
    	int countNavegacion=0;
    	int countTransacciones=0;
    	int countConectores=0;
    	int countIncidencias=0;
    	int countTracer=0;
    	int totalRegistros = filtro.getRegistrosLog();
    	
    	// With null properties, substVars fills ${...} references from system properties.
    	String nombreFichero=OptionConverter.substVars(configuracionLog.getProperty("FICHERO"),null);
	    
    	String atributosGenericos=configuracionLog.getProperty("ATRIBUTOS_GENERICOS");

    	List retorno = new ArrayList(); 
    	
    	// Log name padded or cut to 17 characters so the log column lines up.
    	String columnaLog = getFormattedColumn(logName,17);
    	
	
		
		this.listaColumnas=new Q70ColumnParser(atributosGenericos).parseColumns();
    		
    	List posicionColumnasCondiciones = new ArrayList(listaColumnas.size());
    	List tamanyoColumnasCondiciones = new ArrayList(listaColumnas.size());
		
    	// Offsets are computed once, indexed like the conditions, so the per-line loop only slices
    	// strings.
    	for(int i=0; i<filtro.getSize();i++){
			
    		posicionColumnasCondiciones.add(new Integer(getColumnPosition(filtro.getCondition(i).getField())));
    		
    		tamanyoColumnasCondiciones.add(new Integer(getColumnSize(filtro.getCondition(i).getField())));
    		
    	}
    		
    	List posicionColumnasVisualizables = new ArrayList(listaColumnas.size());
    	List tamanyoColumnasVisualizables = new ArrayList(listaColumnas.size());

	  for(int i=0; i<filtro.getSizeColumnasVisualizables();i++){

		  posicionColumnasVisualizables.add(new Integer(getColumnPosition(filtro.getColumnaVisualizable(i))));

		  tamanyoColumnasVisualizables.add(new Integer(getColumnSize(filtro.getColumnaVisualizable(i))));

	  }
	  
	     List posicionColumnasEspecificas = new ArrayList(listaColumnas.size());
	     List tamanyoColumnasEspecificas = new ArrayList(listaColumnas.size());

    // Offsets of every configured column, used by obtenerDatosEspecificos to find where the layout
    // ends.
    for(int i=0; i<listaColumnas.size();i++){

	  Q70Columna columna =(Q70Columna)listaColumnas.get(i);

	  posicionColumnasEspecificas.add(new Integer(getColumnPosition(columna.getNombre())));

	  tamanyoColumnasEspecificas.add(new Integer(getColumnSize(columna.getNombre())));

  }


	BufferedReader fileReader=null;
	try{

		fileReader=new BufferedReader(new FileReader(nombreFichero));
		
		
	    do{
	    	linea=fileReader.readLine();
	    	
	    	// Lines shorter than the timestamp are skipped; the final null read ends the loop.
	    	if(linea!=null && linea.length()>="yyyy/MM/dd HH:mm:ss SSS".length()){
	    		Date fecha=getDate(linea.substring(0,"yyyy/MM/dd HH:mm:ss SSS".length()));
	    		
		    	if(
	    		(fecha!=null && fecha.compareTo(filtro.getDateFrom())>=0) && 
	    		(fecha.compareTo(filtro.getDateTo())<=0)){
	    			
	    			boolean matchRegistro=true;
	    			int i;
	    			// Stops at the first failing condition; with no conditions every line in range
	    			// matches.
	    			for(i=0;i<filtro.getSize();i++){
	    				matchRegistro=compareLineQuery(linea,(Integer)posicionColumnasCondiciones.get(i),(Integer)tamanyoColumnasCondiciones.get(i),filtro.getCondition(i).getValue());
	    				if(!matchRegistro)
	    					break;
	    			}//for i filtros

	    			if(matchRegistro){
	    				
	    				// Only these six names are counted; for any other name nothing passes the
	    				// check below.
	    				if(logName.equals("LOG_ACCESOS")){
	    					countAccesos=countAccesos+1;
	    				}else if(logName.equals("LOG_NAVEGACION")){
	    					countNavegacion=countNavegacion+1;
	    				}else if(logName.equals("LOG_CONECTORES")){
	    					countConectores=countConectores+1;
	    				}else if(logName.equals("LOG_TRANSACCIONES")){
	    					countTransacciones=countTransacciones+1;
	    				}else if(logName.equals("LOG_INCIDENCIAS")){
	    					countIncidencias=countIncidencias+1;
	    				}else if(logName.equals("TRACER")){
	    					countTracer=countTracer+1;
	    				}
	    				
	    				Q70ApunteLog apunte=new Q70ApunteLog();
	    				apunte.setLog(columnaLog);
	    				apunte.setFecha(df.format(fecha));
	    				//Cargamos las columnas marcadas como visualizables que no sean de tamaño 0
	    				StringBuffer datos=new StringBuffer("");
	    			// Slicing throws on lines shorter than the configured layout, for example
	    			// lines written under an older layout; the catch handles that.
	    			try {
	    				String info=obtenerDatosEspecificos(linea, posicionColumnasEspecificas, tamanyoColumnasEspecificas);
		    			for(i=0;i<filtro.getSizeColumnasVisualizables();i++){
		    				// Zero width means the column name is unknown, so it is left out.
		    				if((Integer.parseInt(tamanyoColumnasVisualizables.get(i).toString())>0)) {
		    				datos.append(new StringBuffer(linea.substring(((Integer)posicionColumnasVisualizables.get(i)).intValue(),
		    						((Integer)posicionColumnasVisualizables.get(i)).intValue()+((Integer)tamanyoColumnasVisualizables.get(i)).intValue())
			    					    .trim()).append(" ").toString());
		    				}
		    			}
		    			datos.append(info);
		    			
	    			} catch (Exception ex) {
	    				if (traza.isTraceActive()) {
	    					
	    					datos=new StringBuffer("");
	    					
	    					traza.trace("LOGS", Q70TraceLevel.WARN, "Se ha intentado acceder a Logs y Trazas generados con configuraciones antiguas");
	    					
	    				}
	    			}
	    			// When nothing was extracted, the entry falls back to the raw text after the
	    			// timestamp, with the whole line as detail.
	    			if(!datos.toString().equals("")) {
	    				apunte.setLinea(datos.toString());
	    				apunte.setDetalle(datos.toString());
	    			}
	    			else {
	    				apunte.setLinea(linea.substring("yyyy/MM/dd HH:mm:ss SSS".length(),linea.length()));
		    			apunte.setDetalle(linea);
	    			}
	    			
	    			
	    			// The counter already includes this match, so with registrosLog 3 the fourth
	    			// and later matches are read but not added.
	    			if((logName.equals("LOG_ACCESOS") && countAccesos <= totalRegistros) ||
	    					(logName.equals("LOG_CONECTORES") && countConectores <= totalRegistros) ||
	    					(logName.equals("LOG_INCIDENCIAS") && countIncidencias <= totalRegistros) ||
	    					(logName.equals("TRACER") && countTracer <= totalRegistros) ||
	    					(logName.equals("LOG_TRANSACCIONES") && countTransacciones <= totalRegistros) ||
	    					(logName.equals("LOG_NAVEGACION") && countNavegacion <= totalRegistros)) {
	    					
	    				retorno.add(apunte);
	    			
	    			}
	    			
		    					            		    			
	    					    			
	    			}//if matchRegistro
	    			    	
	    			
	    		}//filtro fecha
				
	    	}
	    	
	    	
	    }while(linea!=null);
	    
	}catch(IOException e){
		if (traza.isTraceActive()) {
			
			traza.trace("LOGS", Q70TraceLevel.ERROR, "Se ha producido un error en la recuperación de Logs y Trazas de fichero");
	    	
		}
		throw new Q70FrameworkException("LOGS",this.getClass().toString(),"ExecuteQuery","Se ha producido un error en el método ExecuteQuery.",e);
	}finally{
		if(fileReader!=null){
			try{
				fileReader.close();
			}catch(IOException e){
				//El cierre fallido no afecta al resultado
			}
		}
	}
	    
	return retorno;
	
	}

   
	
	/*
	 * Método para obtener la información que se ha
	 * añadido al fichero de log y no se ha incluido en
	 * la configuración del mismo
	 */
 private String obtenerDatosEspecificos(String linea, List posicionColumnasEspecificas, List tamanyoColumnasEspecificas) {

     // Takes the column with the largest offset, which is the last one in the layout, and returns
     // the text after its end. With A(10) and B(15), B ends at 35+15 = 50, so the text from index
     // 50 on is returned. With no columns the whole line is returned.
     int mayor = 0;

     int tamanyoMayor = 0;

     for(int i=0;i <posicionColumnasEspecificas.size();i++) {

           if(((Integer)posicionColumnasEspecificas.get(i)).intValue() > mayor) {

                 mayor = ((Integer)posicionColumnasEspecificas.get(i)).intValue();

                 tamanyoMayor = ((Integer)tamanyoColumnasEspecificas.get(i)).intValue();
           }
     }

     String datosEspecificos= linea.substring(mayor+tamanyoMayor);

     return datosEspecificos;

 }

	
	private String addSpaces(int numSpaces) {
		
		StringBuffer spaces = new StringBuffer();
		for (int i=0;i<numSpaces;i++) {
			spaces.append(" ");
		}
		
		return spaces.toString();
	}

	
	/**
	 * Null becomes all spaces, longer values are cut, shorter ones are padded on the right, and
	 * maxSize 0 returns the value as is; "TRACER" with 17 gains 11 spaces.
	 */
	private String getFormattedColumn(String column,int maxSize) {
			
		String newColumn = null;
		
		if (maxSize == 0) {
			
			newColumn=column;
			
		} else {
			
			if (column==null) {
					
				newColumn=addSpaces(maxSize);
				
			} else {
				
				int size = column.length();
				
		
				if (size > maxSize) {
				
					newColumn=column.substring(0,maxSize);
		
				} else {
							
					if (size == maxSize) {
						
						newColumn=column;
						
					} else {
				
						//Añadimos espacios
						StringBuffer buffer = new StringBuffer(column);
						
						buffer.append(addSpaces(maxSize-size));
							
						newColumn=buffer.toString();
					}
				}
				
			}
		
		}

		return newColumn;
			
	}	


	
		    
	/**
	 * Returns null instead of throwing when the text does not fit the pattern, so the caller skips
	 * that line.
	 */
	public Date getDate(String token){
		
		Date retorno=null;
		try{
			retorno=df.parse(token);
		}catch(ParseException e){
			//En caso de no poder parsear nos saltamos la linea
		}
		return retorno;
		
	}
}
