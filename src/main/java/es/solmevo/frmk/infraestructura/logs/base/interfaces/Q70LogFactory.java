package es.solmevo.frmk.infraestructura.logs.base.interfaces;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.logs.base.Q70ConfiguracionLog;
import es.solmevo.frmk.infraestructura.utilidades.concurrencia.Q70Lock;

/**
 * Interfaz de una factoría de componentes de log.
 */
public interface Q70LogFactory {

	/**
	 * Método para obtener un componente de log a partir de su nombre.
	 * 
	 * @param nombre
	 *            Nombre del log a devolver.
	 * @param configuracionLog
	 *            Contiene la configuración del log, cuyo formato dependerá de
	 *            la implementación del componente.
	 * @param commonDataManager
	 *            Clase que provee de datos globales para decorar las entradas
	 *            del log.
	 * @param lock
	 *            Lock cuya implementación para el almacén de logs con el que
	 *            trabaja el componente.
	 * 
	 * @return Devuelve el componente log a partir de su nombre.
	 * 
	 * @throws Q70FrameworkException
	 *             Se lanzará en caso de no encontrar el log correspondiente.
	 */
	public Q70Log getLog(String nombre, Q70ConfiguracionLog configuracionLog, Q70GestorDatosComunes commonDataManager, Q70Lock lock) throws Q70FrameworkException;

	/**
	 * Realiza un flush de todos los componentes log de los que es responsable.
	 */
	public void flushAll();
}
