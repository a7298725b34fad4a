package es.solmevo.frmk.infraestructura.tablas;

import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Administrable;

import java.util.ArrayList;
import java.util.Map;

	/**
	 * Interface que deberán implementar los gestores de tablas de código que
	 * ejecuten en el servidor. Extenderá de Q70GestorTablasCodigosInterface 
	 * para poder obtener los métodos genéricos a todos los gestores de tablas de código.
	 * 
	 */
	public interface Q70GestorTablasCodigosServidorInterface
		extends Q70GestorTablasCodigosInterface, Q70Administrable{

	    /**
	     * Comprobará la existencia de una tabla en memoria.
	     * 
	     * @param tabla idTabla que tenemos para consultar si existe o no
		 * 
	     * @return si la tabla existe <code>true</code>. Si no <code>false</code>
	     */
		boolean tableExist(String tabla);

		/**
	     * Devolverá la información referente a una tabla física. <p>
		 * 
	     * @param keyTabla profile del idTabla
		 * 
	     * @return Map de atributos y valores del profile de un idTabla.
	     */
		Map getInfoTable(String keyTabla);

		/**
	     * Método que recarga una tabla.
		 * 
	     * @param nombreTabla nombre del idTabla
	     */
		void reload(String nombreTabla);

		/**
	     * Devolverá los idTablas cargados. 
		 * 
	     * @return ArrayList de idTablas cargados
	     */
		ArrayList getLoadedTables();

		/**
	     * Carga el catálogo <code>Q70Catalogo catalogo</code> en la instancia del gestor de tablas de códigos. <p>
		 * 
	     * @param catalogo catalogo a cargar
		 * 
	     * @throws Q70GestorTablasException excepción del gestor de tablas de códigos
	     */
		void setCatalog(Q70Catalogo catalogo)throws Q70GestorTablasException;

		/**
	     * Devolver el catálogo. <p>
		 * 
	     * @return devuelve catálogo
	     */
		Q70Catalogo getCatalog();

		/**
	     * Devolver el número máximo de tablas que podrán cargarse en memoria.
		 * 
	     * @return devuelve numero de tablas
	     */
		int getMaximoNumeroTablasEnMemoria();
	}
