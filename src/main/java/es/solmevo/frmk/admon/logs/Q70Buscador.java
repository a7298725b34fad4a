/*
 * Contract for log searchers: configure with a log name and its configuration, then run a filtered
 * query returning the matching entries.
 */
package es.solmevo.frmk.admon.logs;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.logs.base.Q70ConfiguracionLog;

import java.util.List;

public interface Q70Buscador {

  
    public void setConfiguracion(String logName, Q70ConfiguracionLog configuracionLog);
    
	public List ExecuteQuery(Q70Filtros filtros) throws Q70FrameworkException;
}
