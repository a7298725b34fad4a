package es.solmevo.frmk.infraestructura.tablas;

import java.util.HashMap;
import java.util.Map;

	/**
	 * Contiene toda la información relativa a una tabla, según este definida en
	 * el archivo de configuración del framework.
	 * 
	 * 
	 */
	public class Q70Tabla {

		/** atributos de una tabla de códigos */
		private String idTabla;		
		/**
		 * Nothing shown assigns nombreTablaFisico except its setter, so toString and getInfoTable
		 * show null until that setter is called.
		 */
		private String nombreTablaFisico;
		private String alias;
		/**
		 * enMem and cargada are parsed with Boolean semantics: only "true", in any case, gives
		 * true, and null or any other text gives false.
		 */
		private boolean enMem;
		private String indices;
		private boolean cargada = false;
		private String multilenguaje;
		private String datasource;
		/**
		 * This is the only map created up front, so setColumn works at once, while the language
		 * and field maps stay null until they are set.
		 */
		private Map columnas = new HashMap();
		private Map localesCodigo;
		private Map grupoLocalesColumnas;
		private String colLenguaje;
		private Map internationalization;

		/**
		 * Constructor
		 * 
		 * @param idTabla tabla pk en el catálogo
		 */
		protected Q70Tabla(String idTabla) {
			this.idTabla = idTabla;
		}

		protected String getAlias() {
			return alias;
		}

		/**
		 * Establece el alias de la tabla en el HSQLDB
		 * 
		 * @param alias nombre de la tabla en HSQLDB
		 */
		protected void setAlias(String alias) {
			this.alias = alias;
		}

		/**
		 * 
		 * @param enMem tabla con datos únicamente en memoria
		 */
		protected void setInMem(String enMem) {
			// For example, "TRUE" gives true, while "yes", "1" and null all give false.
			this.enMem = new Boolean(enMem).booleanValue();
		}

		/**
		 * 
		 * @param indices de la tabla
		 */
		protected void setIndices(String indices) {
			this.indices = indices;
		}

		/**
		 * Establece <code>cargada</code>.
		 * 
		 * 
		 * @param cargada tabla cargada en memoria
		 */
		protected void setLoaded(String cargada) {
			this.cargada = new Boolean(cargada).booleanValue();
		}

		/**
		 * Almacena el listado de idiomas definidos para una tabla.
		 * 
		 * @param localesCodigo listado de idiomas.
		 */
		protected void setLanguages(Map localesCodigo) {
			this.localesCodigo = localesCodigo;
		}

		/**
		 * Origen de datos de la tabla.
		 * 
		 * @param datasource origende datos
		 */
		protected void setDataSource(String datasource) {
			this.datasource = datasource;
		}

		/**
		 * Agrega la columna especificada por <code>key</code> al conjunto de
		 * columnas de la tabla.
		 * 
		 * @param key nombre clave de la columna
		 * @param column descripción de la columna
		 */
		protected void setColumn(String key, String column) {
			// A repeated key replaces the earlier column description.
			this.columnas.put(key, column);
		}

		protected boolean getLoaded() {
			return this.cargada;
		}

		protected boolean getInMem() {
			return this.enMem;
		}

		protected String getIndices() {
			return this.indices;
		}

		protected String getidTabla() {
			return this.idTabla;
		}

		protected String getDatasource() {
			return this.datasource;
		}

		protected Map getColumn() {
			// This returns the live map, so a change made by the caller changes the table.
			return this.columnas;
		}

		protected Map getLanguages() {
			return this.localesCodigo;
		}

		protected String getColNameLanguage() {
			return this.colLenguaje;
		}

		protected void setColNameLanguage(String colLenguaje) {
			this.colLenguaje = colLenguaje;
		}

		protected String getMultilenguaje() {
			return this.multilenguaje;
		}

		protected void setMultilanguage(String multilenguaje) {
			this.multilenguaje = multilenguaje;
		}

		protected void setFields(Map grupoLocalesColumnas) {
			this.grupoLocalesColumnas = grupoLocalesColumnas;
		}

		protected Map getFields() {
			return this.grupoLocalesColumnas;
		}

		/**
		 * Representación de la tabla como una cadena en <code>XML</code>.
		 * 
		 * @return Objeto cadena
		 */
		public String toString() {
			// The values are concatenated without escaping, so the output is only XML-like text
			// and is not guaranteed to be well-formed.
			String cadena = "\n<tabla id=" + idTabla + ">\n";
			cadena += "<nombreTablaFisico>" + nombreTablaFisico + "</nombreTablaFisico>\n";
			cadena += "<alias>" + alias + "</alias>\n";
			cadena += "<enMemoria>" + enMem + "</enMemoria>\n";
			cadena += "<indices>" + indices + "</indices>\n";
			cadena += "<cargada>" + cargada + "</cargada>\n";
			cadena += "<datasource>" + datasource + "</datasource>\n";
			cadena += "<multilenguaje>" + multilenguaje + "</multilenguaje>\n";
			cadena += "<colLenguaje>" + colLenguaje + "</colLenguaje>\n";

			return cadena;
		}

		/**
		 * Devuelve un Map con la información de una tabla del catálogo.
		 * 
		 * @return Información de la tabla
		 */
		protected Map getInfoTable() {
			// The keys here are the contract for getInfoTable in the server interface. Any value
			// may be null when it was never set.
			Map result = new HashMap();
			result.put("tablaFisica", nombreTablaFisico);
			result.put("alias", alias);
			result.put("multilanguage", multilenguaje);
			result.put("localesCodigo", localesCodigo);
			result.put("columnaLenguaje", colLenguaje);
			result.put("grupoLocalesColumnas", grupoLocalesColumnas);
			result.put("internacionalizacion", this.internationalization);
			return result;
		}

		/**
		 * @return the internationalization
		 */
		protected Map getInternationalization() {
			return this.internationalization;
		}

		/**
		 * @param internationalization the internationalization to set
		 */
		protected void setInternationalization(Map internationalization) {
			this.internationalization = internationalization;
		}

		/**
		 * @return the nombreTablaFisico
		 */
		protected String getNombreTablaFisico() {
			return nombreTablaFisico;
		}

		/**
		 * @param nombreTablaFisico
		 *            the nombreTablaFisico to set
		 */
		protected void setNombreTablaFisico(String nombreTablaFisico) {
			this.nombreTablaFisico = nombreTablaFisico;
		}
	}
