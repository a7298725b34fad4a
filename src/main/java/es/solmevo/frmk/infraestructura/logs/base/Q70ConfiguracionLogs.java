package es.solmevo.frmk.infraestructura.logs.base;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 *	<p> Clase que agrupa la configuración de todos los logs, por nombre de log.
 *	Conserva el orden en que se han añadido. </p>
 *
 */
public class Q70ConfiguracionLogs implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * LinkedHashMap keeps insertion order, so getLogs returns names in the order first added;
	 * replacing a log keeps its position.
	 */
	private Map configuraciones = new LinkedHashMap();

	/**
	 * Guarda la configuración de un log, sustituyendo la anterior del mismo nombre.
	 * @param nombreLog Nombre del log.
	 * @param configuracion Configuración del log.
	 */
	public void setConfiguracion(String nombreLog, Q70ConfiguracionLog configuracion) {
		configuraciones.put(nombreLog, configuracion);
	}

	/**
	 * @param nombreLog Nombre del log.
	 * @return La configuración del log, o null si no existe.
	 */
	public Q70ConfiguracionLog getConfiguracion(String nombreLog) {
		return (Q70ConfiguracionLog) configuraciones.get(nombreLog);
	}

	/**
	 * @return Iterador sobre los nombres de los logs configurados.
	 */
	public Iterator getLogs() {
		// The iterator is over the live key set; adding logs while iterating may throw
		// ConcurrentModificationException.
		return configuraciones.keySet().iterator();
	}
}
