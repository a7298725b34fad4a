package es.solmevo.frmk.infraestructura.logs.base.interfaces;

import es.solmevo.frmk.infraestructura.logs.base.Q70DatosComunes;

import java.util.Map;

/**
 * Interfaz del gestor de los datos comunes que decoran las entradas de log y traza.
 * Los datos son los del hilo en curso.
 */
public interface Q70GestorDatosComunes {

	/**
	 * @return Bean de datos comunes del hilo en curso (nunca null).
	 */
	public Q70DatosComunes getData();

	/**
	 * @param columna Nombre de la columna (APLICACION, COD_PAIS, CANAL, ...).
	 * @return Valor de la columna para el hilo en curso, o null.
	 */
	public String getProperty(String columna);

	/**
	 * @return Mapa de nombre de columna a valor con los datos comunes del hilo en curso.
	 */
	public Map getDataMap();
}
