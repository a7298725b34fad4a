package es.solmevo.frmk.infraestructura.logs.base.interfaces;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.logs.base.Q70ConfiguracionLogs;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Administrable;

/**
 * Interfaz pública para el componente que administra los distintos tipos de
 * log, y gestiona el acceso a las diferentes factorías y almacenes de mensajes.
 */
public interface Q70LogServidorInterface extends Q70Administrable {

	/**
	 * Método para obtener el componente de datos globales.
	 * 
	 * @return Devuelve el gestor de datos comunes.
	 */
	public Q70GestorDatosComunes getCommonDataManager();

	/**
	 * Método para obtener la clase ConfiguracionLogs.
	 * 
	 * @return Devuelve el objeto que contiene los datos de configuración para
	 *         todos los servicios de log.
	 */
	public Q70ConfiguracionLogs getConfiguracionLogs();

	/**
	 * Método para pasar el objeto de configuración a utilizar.
	 * 
	 * @param configuracionLogs
	 *            Objeto que contiene los datos de configuración para todos los
	 *            servicios de log.
	 * 
	 * @throws Q70FrameworkException
	 *             Se lanza cuando no se puede establecer la configuración.
	 */
	public void setConfiguracionLogs(Q70ConfiguracionLogs configuracionLogs) throws Q70FrameworkException;

	/**
	 * Obtiene un log concreto de acuerdo con su nombre.
	 * 
	 * @param tipoLog
	 *            El tipo de log que se desea obtener.
	 * 
	 * @return El log instanciado.
	 */
	public Object getLog(String tipoLog);
}
