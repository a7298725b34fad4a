package es.solmevo.frmk.infraestructura.logs.accesos;

import es.solmevo.frmk.infraestructura.logs.base.Q70ConstantesLogs;
import es.solmevo.frmk.infraestructura.logs.base.Q70LogInterno;
import es.solmevo.frmk.infraestructura.logs.base.Q70Mensaje;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70Log;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70LogFlushable;

import java.util.HashMap;

/** 
 * 	<p>Clase que atiende las peticiones de logs de Acceso para un servidor. <br/> 
 *  Singleton. El acceso es a través del método getSingleton. </p>
 */
public class Q70LogAccesosServidor implements Q70LogAccesosInterface,Q70LogFlushable
{
	/**
	 * Single shared instance, created lazily by getSingleton under the class lock.
	 */
	private static Q70LogAccesosServidor logAccesos;

	/**
	 * Stays null until setLog is called; until then log falls back to the internal log, while
	 * isEnabled and flush throw NullPointerException.
	 */
	private Q70Log log;
	
	/**
	 * Constructor de la clase.
	 * 
	 */	
	private Q70LogAccesosServidor (){}
	
	/**
	 * Método para obtener la instancia de la clase.
	 * 
	 * @return Q70LogAccesosServidor
	 */
	public synchronized static Q70LogAccesosServidor getSingleton()
	{
		if(logAccesos==null)
		{
			logAccesos=new Q70LogAccesosServidor();
		}
		return logAccesos;
	}

	/**
	 * Método para construir el mensaje y registrarlo en el log.
	 * 
	 */
	public void log(String strFucion, String strDataSource, String strTablaAccedida, String strSQL, String TipoAcceso, String CodigoRespuesta) {

		// Message map filled with one entry per access field, keyed by the attribute names that
		// also appear in MESSAGE_COLUMNS_ACCESOS.
		HashMap mapMensaje = new Q70Mensaje();

		mapMensaje.put(Q70ConstantesLogs.COD_FUNCION, strFucion);
		mapMensaje.put(Q70ConstantesLogs.DATASOURCE, strDataSource);
		mapMensaje.put(Q70ConstantesLogs.SQL, strSQL);
		mapMensaje.put(Q70ConstantesLogs.TABLA_ACCEDIDA, strTablaAccedida);
		mapMensaje.put(Q70ConstantesLogs.TIPO_ACCESO, TipoAcceso);
		mapMensaje.put(Q70ConstantesLogs.COD_RESPUESTA, CodigoRespuesta);

		try {
			// A NullPointerException here, including one thrown inside the configured log, sends
			// the message text to Q70LogInterno instead of failing the caller.
			log.log(mapMensaje);
		}
		catch (NullPointerException e) {
			Q70LogInterno.log(mapMensaje.toString());
		}
	}

	/**
	 * Método para verificar si i-log está activo.
	 * 
	 */
	public boolean isEnabled() {

		// Throws NullPointerException if no log has been assigned; there is no fallback here as
		// there is in log.
		if (log.isEnabled()) {
			return true;
		}
		return false;
	}

	/**
	 * Método para asignar una instancia del log.
	 * 
	 * @param log
	 */
	public void setLog(Q70Log log)
	{
		this.log=log;
	}
	
	/**
	 * Método para volcar el log.
	 */
	public void flush()
	{
		log.flush();
	}	
}
