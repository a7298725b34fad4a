package es.solmevo.frmk.infraestructura.tablas;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.infraestructura.logs.incidencias.Q70LogIncidenciasInterface;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>
 * Title: Q70Catalogo
 * </p>
 * <p>
 * Description:
 * </p>
 * <p>
 * Esta clase contiene la información relativa al catalogo de tablas, según definido en el xml de configuracion.
 * </p>
 */

public class Q70Catalogo {

	// VARIABLE GLOBALES (BLOQUE MANDANTE Y RENOVACION DE CARGAS)
	/**
	 * Contiene todas las estructuras <code>Q70Tabla</code> del catalogo.
	 */
	private HashMap tablas;
	/**
	 * Impide el aumento por encima de este numero de objetos dentro del pool
	 */
	private int maxPoolHsql = -1;
	/**
	 * Tamaño mínimo de conexiones abiertas en el pool
	 */
	private int minPoolHsql = -1;
	/**
	 * Timeout del pool HSQL
	 */
	private int timeoutHsql = -1;
	/**
	 * Máximo nº de registros que se considera caben en una tabla en memoria de aplicación
	 */
	private int maximoEnMemoriaAplicacion = -1;
	/**
	 * Número total de tablas en memoria
	 */
	private int numTablasEnMemoria = 0;

	// CONSTRUCTOR
	Q70Catalogo(String origen) {
		// The origin argument is not stored; the catalogue starts empty, with every pool limit at
		// -1 to mean unset.
		this.tablas = new HashMap();
	}

	// METODOS APP MANDANTE
	/**
	 * Método para almacenar un <code>Q70Tabla</code> en el catálogo.
	 * 
	 * @param alias
	 *            nombre lógico de la tabla.
	 * @param table
	 *            <code>Q70Tabla</code> con el catalogo de la tabla.
	 */
	void addTable(String alias, Q70Tabla table) {

		StringBuffer mensaje;

		// Duplicate aliases are rejected: the first table kept wins, and the clash is only traced
		// and logged, never thrown.
		if (null != this.getTable(alias)) {
			Q70TrazaInterface traza = Q70Factoria.getTraza();
			Q70LogIncidenciasInterface logIncidencias = Q70Factoria.getLogIncidencias();
			mensaje = new StringBuffer("Se esta intentando añadir una tabla al catalogo con el nombre logico '");
			mensaje.append(alias);
			mensaje.append("', el cual ya existe en el catalogo");
			if (traza.isTraceActive()) {
				traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.ERROR, mensaje.toString());
			}
			if (logIncidencias.isEnabled()) {
				logIncidencias.log(new Q70GestorTablasException(this.getClass().getName(), "addTable", mensaje.toString(), null));
			}
		} else {
			this.tablas.put(alias, table);
			// Counts the table as in memory only when the text of getInMem() parses as "true",
			// case-insensitive; anything else, including null, does not count.
			if (true == Boolean.valueOf(String.valueOf(table.getInMem())).booleanValue()) {
				numTablasEnMemoria++;
			}
		}
	}

	/**
	 * Método que borra una entrada del catalogo de tablas.
	 * 
	 * @param alias
	 *            nombre lógico de la tabla.
	 */
	protected void removeTable(String alias) {
		this.tablas.remove(alias);
		// The counter is lowered on every call, even when the alias is missing or the table was
		// not in memory, so it can drift below the real count.
		this.numTablasEnMemoria--;
	}

	/**
	 * Método para leer de memoria un <code>Q70Tabla</code> del catálogo.
	 * 
	 * @param alias
	 *            nombre lógico de la tabla.
	 * @return <code>Q70Tabla</code> con el catalogo de la tabla, <code>null</code> si no ha sido localizada.
	 */
	Q70Tabla getTable(String alias) {
		return (Q70Tabla) this.tablas.get(alias);
	}

	// METODO APP MANDANTE (VER INFO DE TABLAS CARGADAS EN LA APLICACION)
	/**
	 * Método para obtener la información de las tablas cargadas en ese momento en la aplicación.
	 * 
	 * @return <code>HashMap</code> con la información del alias de la tabla y en nombre de su datasource.
	 */
	HashMap getInfoLoadedTables() {
		HashMap infoTablasCargadas = new HashMap();
		Iterator iterator = this.tablas.entrySet().iterator();
		Map.Entry entry;
		String aliasTabla;
		Object objeto_mem;

		while (iterator.hasNext()) {
			entry = (Map.Entry)iterator.next();
			aliasTabla = (String)entry.getKey();
			objeto_mem = entry.getValue();
			// Only tables flagged as loaded are reported; the result maps alias to data source
			// name.
			if (((Q70Tabla)objeto_mem).getLoaded()) {
				infoTablasCargadas.put(aliasTabla, ((Q70Tabla)objeto_mem).getDatasource());
			}
		}
		return infoTablasCargadas;
	}
	
	/**
	 * Método para obtener la descripción de las tablas cargadas en la aplicación.
	 * 
	 * @return <code>ArrayList</code> con objetos <code>Q70DescripcionTabla</code> creados a partir del nombre lógico de cada tabla.
	 */
	ArrayList getLoadedTables() {
		ArrayList infoTablas = new ArrayList();
		Iterator iterator = this.tablas.entrySet().iterator();
		Map.Entry entry;
		String aliasTabla;
		Object objeto_mem;

		while (iterator.hasNext()) {
			entry = (Map.Entry)iterator.next();
			aliasTabla = (String)entry.getKey();
			objeto_mem = entry.getValue();
			if (((Q70Tabla)objeto_mem).getLoaded()) {
				infoTablas.add(new Q70DescripcionTabla(aliasTabla));
			}
		}
		return infoTablas;
	}

	// MATODOS GET Y SET
	/**
	 * Método para obtener el valor del máximo número de conexiones dentro del pool para la BBDD HSQL
	 * @return <code>int</code> con el valor del máximo número de conexiones dentro del pool para la BBDD HSQL
	 */
	int getMaxPoolHsql() {
		return this.maxPoolHsql;
	}
	/**
	 * Método para obtener el valor del mínimo número de conexiones creadas en el pool para la BBDD HSQL
	 * @return <code>int</code> con el valor del mínimo número de conexiones
	 */
	int getMinPoolHsql() {
		return minPoolHsql;
	}
	/**
	 * Método para obtener el valor del timeout para la BBDD HSQL
	 * @return <code>int</code> con el valor del timeout para la BBDD HSQL
	 */
	int getTimeoutHsql() {
		return timeoutHsql;
	}
	/**
	 * Método para forzar el valor del máximo número de conexiones dentro del pool para la BBDD HSQL
	 * @param maxPoolHsql <code>int</code> con el valor del máximo número de conexiones dentro del pool para la BBDD HSQL
	 */
	void setMaxPoolHsql(int maxPoolHsql) {
		this.maxPoolHsql = maxPoolHsql;
	}
	/**
	 * Método para forzar el valor del mínimo número de conexiones creadas en el pool para la BBDD HSQL
	 * @param minPoolHsql <code>int</code> con el valor del mínimo número de conexiones creadas en el pool para la BBDD HSQL
	 */
	void setMinPoolHsql(int minPoolHsql) {
		this.minPoolHsql = minPoolHsql;
	}
	/**
	 * Método para forzar el valor del timeout para la BBDD HSQL
	 * @param timeoutHsql <code>int</code> con el valor del timeout para la BBDD HSQL
	 */
	void setTimeoutHsql(int timeoutHsql) {
		this.timeoutHsql = timeoutHsql;
	}
	public Map getTablas() {
		// Callers get a read-only view; the tables themselves are still the live objects.
		return Collections.unmodifiableMap(tablas);
	}

	void setTablas(HashMap tablas) {
		// The map is replaced as is; numTablasEnMemoria is not recomputed.
		this.tablas = tablas;
	}
	/**
	 * Método para obtener el valor del máximo número de registros que se permite tener en una tabla en memoria de la aplicación 
	 * @return <code>int</code> con el valor del máximo número de registros  
	 */
	int getMaximoEnMemoriaAplicacion() {
		return maximoEnMemoriaAplicacion;
	}

	void setMaximoEnMemoriaAplicacion(int maximoEnMemoriaAplicacion) {
		this.maximoEnMemoriaAplicacion = maximoEnMemoriaAplicacion;
	}
	
	/**
	 * Método para obtener el número total de tablas que están en memoria
	 * @return número total de tablas que están en memoria
	 */
	int getNumTablasEnMemoria(){
		return this.numTablasEnMemoria;
	}

}
