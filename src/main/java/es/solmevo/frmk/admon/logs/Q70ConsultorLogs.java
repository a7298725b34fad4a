package es.solmevo.frmk.admon.logs;

import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracionServidor;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.logs.base.Q70ConfiguracionLog;
import es.solmevo.frmk.infraestructura.logs.base.Q70ConfiguracionLogs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * Clase de consulta de logs al servidor 
 *
 */
public class Q70ConsultorLogs
  implements Serializable
{
  private static final long serialVersionUID = 1L;
  private Q70Filtros consultaLog = null;
  private String[] listaLogs = null;
  private String[] listaCols = null;
  private String codAplicacion = null;
   
  
  /**
   * Setter para asignar el objeto Filtros 
   * 
   * @param Q70Filtros consultaLog
   */
  public void setFiltros(Q70Filtros consultaLog)
  {
    this.consultaLog = consultaLog;
  }

  /**
   * Setter para asignar el array con los nombres de los logs que se van a consultar/buscar
   * 
   * @param String[] listaLogs
   */
  public void setLogsFiltro(String[] listaLogs)
  {
    this.listaLogs = listaLogs;
  }

  /**
   * Getter para obtener el array con los nombres de los logs que se van a consultar/buscar
   * 
   * @return String[] listaLogs
   */
  public String[] getLogsFiltro()
  {
    return this.listaLogs;
  }

  /**
   * Setter para asignar el array con los nombres de las columnas que se van a consultar
   * 
   * @param String[] listaCols
   */
  public void setColumnasFiltro(String[] listaCols)
  {
    this.listaCols = listaCols;
  }

  /**
   * Getter para obtener el array con los nombres de las columnas que se van a consultar
   * 
   * @return String[] listaCols
   */
  public String[] getColumnasFiltro()
  {
    return this.listaCols;
  }
  
    
  /**
   * Obtiene el código de la aplicación
   * 
   * @return String codAplicacion
   */
  public String getCodAplicacion() {
		return codAplicacion;
  }
  
  /**
   * Asigna el código de la aplicación.
   * 
   * @param String codAplicacion
   */
  public void setCodAplicacion(String codAplicacion){
		this.codAplicacion=codAplicacion;
  }


  /**
   * Método para la ejecución de la consulta de logs/trazas
   * 
   * @return java.util.List
   * @throws Q70FrameworkException
   */
  public List executeQuery()
    throws Q70FrameworkException
  {
    // Gathers entries from the tracer and from every selected log, then sorts them newest first.
    // Requires setLogsFiltro with a non-null array.
    List resultado = new ArrayList();

    List filtrosLogs = new ArrayList(this.getLogsFiltro().length);

    int i = 0;
    int size = this.getLogsFiltro().length;
    while (i < size) {
      filtrosLogs.add(this.getLogsFiltro()[i]);
      i++;
    }
    
    try {
        if(filtrosLogs.contains("TRACER") || filtrosLogs.isEmpty() || filtrosLogs.get(0).toString().equals("TODOS_LOGS")){
        	Q70ConfiguracionLog confTraza=(Q70ConfiguracionLog)Q70GestorArranqueConfiguracionServidor.invokeMBeanPorTipoComponenteAplicacion("trazas",this.getCodAplicacion(),"getConfiguracionComponente",null,null);

        	Q70Buscador buscador= Q70FactoriaBuscadores.getBuscador("TRACER",confTraza);

        	// No searcher is returned for unsupported destinations, and those logs are silently
        	// skipped.
        	if(buscador!=null){
        		// Each searcher applies its own registrosLog limit, so the combined result can
        		// hold more than that many entries.
        		List retorno = buscador.ExecuteQuery(this.consultaLog);
        		if(retorno!=null && retorno.size()>0)
        			resultado.addAll(retorno);
        	}
        }    
      
       //Recuperación de la configuración de todos los logs
      Q70ConfiguracionLogs configuracionLogs = (Q70ConfiguracionLogs)Q70GestorArranqueConfiguracionServidor.invokeMBeanPorTipoComponenteAplicacion("logs",this.getCodAplicacion(),"getConfiguracionComponente",null,null);	

      Iterator logs = configuracionLogs.getLogs();
      while (logs.hasNext()) {
    		
    	  String nombreLog=(String)logs.next();
    	  
    	  if(filtrosLogs.contains(nombreLog) || filtrosLogs.isEmpty() || filtrosLogs.get(0).toString().equals("TODOS_LOGS")) {
    	
	    	  Q70Buscador buscador= Q70FactoriaBuscadores.getBuscador(nombreLog, configuracionLogs.getConfiguracion(nombreLog));
	        
	    	  if(buscador!=null){
	    		  List retorno = buscador.ExecuteQuery(this.consultaLog);
	    		  if(retorno!=null && retorno.size()>0)
	    			  resultado.addAll(retorno);
	    	  }
	        
    	  }
      }

      // Entries from the different sources are interleaved by timestamp only after all of them
      // have been collected.
      Collections.sort(resultado, new Q70LogDateComparator());

    }
    catch (Exception e) {

      // Every failure, including a missing log list, is reported as a configuration error, and the
      // cause is not attached.
      throw new Q70FrameworkException("LOGS", getClass().toString(), "executeQuery", new StringBuffer("Se ha producido un error recuperando la configuración de logs y trazas para la aplicación ").append(this.getCodAplicacion()).toString(), null);
    }

    return resultado;
  }
}
