package es.solmevo.frmk.admon.logs;

import es.solmevo.frmk.infraestructura.logs.base.Q70ConfiguracionLog;

/**
 * 
 * Factory encargada de obtener la implementación que realiza la búsqueda de logs/trazas registrados, en función del destino configurado
 *
 */
public class Q70FactoriaBuscadores {

	/**
	   * Obtiene el buscador para un determinado Log
	   * 
	   * @param String name
	   * @param Q70ConfiguracionLog configuracionLog
	   * @return es.solmevo.frmk.admon.logs.Q70Buscador
	   */
	public static Q70Buscador getBuscador(String name, Q70ConfiguracionLog configuracionLog) {
		Q70Buscador retorno =null;
					
		// Throws when DESTINO is not configured. Only database and the two file destinations are
		// supported, and any other value gives null.
		String destino=configuracionLog.getProperty("DESTINO");
		
		if(destino.equalsIgnoreCase("BASE_DATOS")){
              
              retorno=new Q70BuscadorBDLog();
              retorno.setConfiguracion(name, configuracionLog);
              
		}else if(destino.equalsIgnoreCase("FICHERO_BACKUP_TIEMPO") ||
                 destino.equalsIgnoreCase("FICHERO_BACKUP_VOLUMEN") ){
              
              retorno=new Q70BuscadorFicheroLog();
              retorno.setConfiguracion(name, configuracionLog);
              
		}

		
		return retorno;
	
	}
}
