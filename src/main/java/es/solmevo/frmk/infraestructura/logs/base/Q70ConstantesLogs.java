/*
 * Holds the string constants of the logging component: configuration keys and paths, log names,
 * code values for some message attributes, and attribute names each paired with a size written as
 * "(n)". Names and sizes are joined with commas into NAME(SIZE) column specifications for each
 * log. Two static maps keyed by log name return the default generic and message specifications
 * through getDefaultGenericColumns and getDefaultMessageColumns. Q70ConfiguradorGestorLogs uses
 * these to fill ATRIBUTOS_GENERICOS and ATRIBUTOS_MENSAJE when a log's configuration leaves them
 * unset. The class cannot be instantiated.
 */
package es.solmevo.frmk.infraestructura.logs.base;

import java.util.HashMap;
import java.util.Map;

/**
 * <p> Clase que define las constantes utilizadas por i-log. </p>
 */

public class Q70ConstantesLogs {

	//Atributos generales para todos los logs
	public static final String DATE_FORMAT = "yyyy/MM/dd HH:mm:ss SSS";
	public static final String TIMESTAMP = "TIMESTAMP";

	//ATRIBUTOS DE CONFIGURACION-
	public static final String DESTINO = "DESTINO";
	public static final String TARGET_SIZE_BACKUP_FILE = "FICHERO_BACKUP_VOLUMEN";
	public static final String TARGET_DATE_BACKUP_FILE = "FICHERO_BACKUP_TIEMPO";
	public static final String TARGET_DATABASE = "BASE_DATOS";
	public static final String TARGET_CONSOLE = "CONSOLA";
	public static final String ACTIVO = "ACTIVO";
	public static final String SI = "SI";
	/**
	 * SI and NO are plain text flags; NO is the initial remote-log flag in
	 * Q70ConfiguradorGestorLogs until a property at PATH_LOG_REMOTO_ACTIVO replaces it.
	 */
	public static final String NO = "NO";
	public static final int LOG_NAME_SIZE = 17;
	public static final String TABLA = "TABLA";
	/**
	 * Used twice: as a configuration key and as the access log's message key for the data source,
	 * which is paired with SIZE_DATASOURCE in MESSAGE_COLUMNS_ACCESOS.
	 */
	public static final String DATASOURCE = "DATASOURCE";
	public static final String FICHERO = "FICHERO";
	public static final String PATRON_FRECUENCIA = "PATRON_FRECUENCIA";
	public static final String TAMANO_MAXIMO = "TAMANO_MAXIMO";
	public static final String BUFFERSIZE = "BUFFERSIZE";
	public static final String CODIGO_APLICACION = "CODIGO_APLICACION";
	public static final String ID_COMPONENTE = "LOGS";
	/**
	 * Keys checked by the configurator at the end of each /LOGS/ structure; if the structure set
	 * neither, these keys receive the defaults from the maps below.
	 */
	public static final String ATRIBUTOS_GENERICOS = "ATRIBUTOS_GENERICOS";
	public static final String ATRIBUTOS_MENSAJE = "ATRIBUTOS_MENSAJE";
	/**
	 * Keys set in every log configuration when its structure begins, holding the remote-log flag
	 * and URL read so far.
	 */
	public static final String LOG_REMOTO_ACTIVO = "LOG_REMOTO_ACTIVO";
	public static final String LOG_REMOTO_URL = "LOG_REMOTO_URL";
	/**
	 * Full paths compared with equals, not by prefix; any other path under /CONFIGURACION is
	 * neither kept as a remote setting nor stored in a log configuration.
	 */
	public static final String PATH_LOG_REMOTO_ACTIVO = "/CONFIGURACION/LOG_REMOTO_ACTIVO";
	public static final String PATH_LOG_REMOTO_URL = "/CONFIGURACION/LOG_REMOTO/LOG_REMOTO_URL";
	public static final String ERROR_CONFIGURACION_LOG = "El log debe ser configurado antes de usarse";
	public static final String ERROR_CONFIGURACION_TRAZA = "La traza debe ser configurada antes de usarse";



	//Nombres de los LOGS
	public static final String LOG_INCIDENCIAS = "LOG_INCIDENCIAS";
	/**
	 * Log names are the keys of the default maps, so a /LOGS/ structure must be named with one of
	 * these values to receive defaults.
	 */
	public static final String LOG_ACCESOS = "LOG_ACCESOS";
	public static final String LOG_NAVEGACION = "LOG_NAVEGACION";
	public static final String LOG_TRANSACCIONES = "LOG_TRANSACCIONES";
	public static final String LOG_CONECTORES = "LOG_CONECTORES";
	/**
	 * The maps are keyed by the values, not the constant names: a tracer structure must be named
	 * "TRACER", and "LOGGER" has no entry in either map, so both getters return null for it.
	 */
	public static final String TRAZA = "TRACER";
	public static final String LOG = "LOGGER";

	//Valores del atributo TIPO_ACCESO del LOG_ACCESOS
	public static final String TIPO_ACCESO_LECTURA = "LECTURA";
	/**
	 * Values for TIPO_ACCESO; the longest, "MODIFICACION", has 12 characters, the same as
	 * SIZE_TIPO_ACCESO (12).
	 */
	public static final String TIPO_ACCESO_MODIFICACION = "MODIFICACION";
	public static final String TIPO_ACCESO_BORRADO = "BORRADO";
	public static final String TIPO_ACCESO_INSERT = "INSERT";
	public static final String TIPO_ACCESO_CREATE = "CREATE";

	//Valores del atributo COD_RESPUESTA del LOG_NAVEGACION
	public static final String RESPUESTA_NAVEGACION_OK = "OK";
	/**
	 * OK and ERROR reuse the same literals as the transaction and connector results, so a value
	 * alone does not show which log it came from.
	 */
	public static final String RESPUESTA_NAVEGACION_ERROR = "ERROR";
	public static final String RESPUESTA_NAVEGACION_ANOMALA = "NAV ANOMALA";

	//Valores del atributo TIPO del LOG_NAVEGACION
	public static final String TIPO_NAVEGACION_ENTRADA = "ENTRADA";
	public static final String TIPO_NAVEGACION_SALIDA = "SALIDA";

	//Valores del atributo COD_RESPUESTA del LOG_TRANSACCIONES
	public static final String RESPUESTA_TX_OK = "OK";
	public static final String RESPUESTA_TX_ERROR = "ERROR";

	//Valores del atributo RESULTADO_TRANSACCION del LOG_TRANSACCIONES
	public static final String RESULTADO_TX_BEGIN = "BEGIN";
	/**
	 * Transaction results; the longest, "INITIATED", has nine characters, within
	 * SIZE_RESULTADO_TRANSACCION (10).
	 */
	public static final String RESULTADO_TX_INITIATED = "INITIATED";
	public static final String RESULTADO_TX_COMMIT = "COMMIT";
	public static final String RESULTADO_TX_ROLLBACK = "ROLLBACK";
	public static final String RESULTADO_TX_NA = "NA";

	//Valores de resultado del LOG_CONECTORES
	public static final String RESULTADO_CONECTORES_OK = "OK";
	public static final String RESULTADO_CONECTORES_ERROR = "ERROR";

	//NOMBRES-ATRIBUTOS con las longitudes de cada uno!!

	//Atributos Genericos para todos los logs que contengan contextos de ubicación.
	public static final String APLICACION = "APLICACION";
	/**
	 * Sizes are parenthesised text rather than numbers, so they concatenate straight after the
	 * name: APLICACION + SIZE_APLICACION gives "APLICACION(15)".
	 */
	public static final String SIZE_APLICACION = "(15)";

	/**
	 * APLICACION through NUM_OPERACION are the eight columns that open every generic specification
	 * below.
	 */
	public static final String COD_PAIS = "COD_PAIS";
	public static final String SIZE_COD_PAIS = "(2)";

	public static final String CANAL = "CANAL";
	public static final String SIZE_CANAL = "(10)";

	public static final String COD_ENTIDAD = "COD_ENTIDAD";
	public static final String SIZE_COD_ENTIDAD = "(15)";

	public static final String ID_USUARIO = "ID_USUARIO";
	public static final String SIZE_ID_USUARIO = "(25)";

	public static final String ID_SESION = "ID_SESION";
	public static final String SIZE_ID_SESION = "(25)";

	public static final String COD_OPERACION = "COD_OPERACION";
	public static final String SIZE_COD_OPERACION = "(10)";

	public static final String NUM_OPERACION = "NUM_OPERACION";
	public static final String SIZE_NUM_OPERACION = "(10)";

	//Atributos del LOG_NAVEGACION
	public static final String COD_PAGINA = "COD_PAGINA";
	/**
	 * Page columns appear only in the navigation, default and tracer generic specifications.
	 */
	public static final String SIZE_COD_PAGINA = "(10)";

	public static final String NUM_PAGINA = "NUM_PAGINA";
	public static final String SIZE_NUM_PAGINA = "(10)";

	//Atributos del LOG_ACCESOS
	public static final String COD_FUNCION = "COD_FUNCION";

	/**
	 * Together with COD_FUNCION, DATASOURCE and SQL, these keys are the six entries
	 * Q70LogAccesosServidor puts into each access message.
	 */
	public static final String TABLA_ACCEDIDA = "TABLA_ACCEDIDA";

	public static final String TIPO_ACCESO = "TIPO_ACCESO";

	public static final String COD_RESPUESTA = "COD_RESPUESTA";

	//Atributos del LOG_CONECTORES
	public static final String TIPO_CONECTOR = "TIPO_CONECTOR";

	public static final String MENSAJE_ENVIADO = "MENSAJE_ENVIADO";

	/**
	 * Distinct from COD_RESPUESTA: the connector message columns use CODIGO_RESPUESTA, while the
	 * access, navigation and transaction columns use COD_RESPUESTA.
	 */
	public static final String CODIGO_RESPUESTA = "CODIGO_RESPUESTA";

	/**
	 * Shared by the transaction and connector message columns.
	 */
	public static final String RESULTADO_TRANSACCION = "RESULTADO_TRANSACCION";

	public static final String DATOS_RESPUESTA = "DATOS_RESPUESTA";

	//Atributos del LOG_NAVEGACION
	public static final String TIPO_SALIDA = "TIPO";

	//Atributos del LOG_INCIDENCIAS
	public static final String COMPONENTE = "COMPONENTE";

	public static final String EXCEPCION = "EXCEPCION";

	public static final String GRAVEDAD = "GRAVEDAD";

	public static final String PILA = "PILA";

	//Atributos del LOG_TRANSACCIONES
	public static final String COD_FUNCION_NEGOCIO = "COD_FUNCION_NEGOCIO";

	public static final String METODO_FUNCION_NEGOCIO = "METODO_FUNCION_NEGOCIO";

	public static final String DATOS_FUNCION_NEGOCIO = "DATOS_FUNCION_NEGOCIO";

	//Atributos del TRACER
	public static final String NIVEL = "NIVEL";

	/**
	 * Also the whole of MESSAGE_COLUMNS_DEFAULT, which carries no size suffix.
	 */
	public static final String MENSAJE = "MENSAJE";

	//ATRIBUTO del logger

	public static final String SQL = "SQL";
	/**
	 * Key of the fallback entry in both default maps.
	 */
	public static final String DEFAULT = "DEFAULT";
	/**
	 * A bare comma with no spaces between entries, as in "COD_RESPUESTA(10),TIPO(10)".
	 */
	public static final String DELIMITER = ",";

	//TAMAÑOS de cada atributo!!

	public static final String SIZE_COD_FUNCION = "(15)";

	/**
	 * Sizes for the message specifications; SIZE_COD_FUNCION above serves both the access and the
	 * connector lists.
	 */
	public static final String SIZE_DATASOURCE = "(15)";

	public static final String SIZE_TABLA_ACCEDIDA = "(30)";

	public static final String SIZE_TIPO_ACCESO = "(12)";

	public static final String SIZE_COD_RESPUESTA = "(10)";

	public static final String SIZE_TIPO_CONECTOR = "(15)";

	public static final String SIZE_MENSAJE_ENVIADO = "(255)";

	public static final String SIZE_CODIGO_RESPUESTA = "(10)";

	public static final String SIZE_RESULTADO_TRANSACCION = "(10)";

	public static final String SIZE_DATOS_RESPUESTA = "(255)";

	/**
	 * Size of the navigation column whose name is "TIPO", the value of TIPO_SALIDA.
	 */
	public static final String SIZE_TIPO_SALIDA = "(10)";

	public static final String SIZE_COMPONENTE = "(25)";

	public static final String SIZE_EXCEPCION = "(100)";

	public static final String SIZE_GRAVEDAD = "(10)";

	public static final String SIZE_PILA = "(0)";

	public static final String SIZE_COD_FUNCION_NEGOCIO = "(25)";

	public static final String SIZE_METODO_FUNCION_NEGOCIO = "(25)";

	public static final String SIZE_DATOS_FUNCION_NEGOCIO = "(100)";

	public static final String SIZE_NIVEL = "(10)";

	public static final String SIZE_MENSAJE = "(255)";

	/**
	 * Size declared for the SQL text in MESSAGE_COLUMNS_ACCESOS.
	 */
	public static final String SIZE_SQL = "(255)";

	public static final String SIZE_DEFAULT = "(15)";

	//Columnas de NOMBRE(TAMAÑO) por DEFECTO!!
	//1)Genericas!
	public static final String GENERIC_COLUMNS_INCIDENCIAS = APLICACION + SIZE_APLICACION + DELIMITER + COD_PAIS + SIZE_COD_PAIS + DELIMITER + CANAL + SIZE_CANAL + DELIMITER + COD_ENTIDAD + SIZE_COD_ENTIDAD + DELIMITER + ID_USUARIO + SIZE_ID_USUARIO + DELIMITER + ID_SESION + SIZE_ID_SESION + DELIMITER + COD_OPERACION + SIZE_COD_OPERACION + DELIMITER + NUM_OPERACION + SIZE_NUM_OPERACION;
	/**
	 * Access-log default generic columns; like every generic list, it begins with APLICACION(15)
	 * and carries NUM_OPERACION(10) as its eighth entry.
	 */
	public static final String GENERIC_COLUMNS__ACCESOS = APLICACION + SIZE_APLICACION + DELIMITER + COD_PAIS + DELIMITER + CANAL + SIZE_CANAL + DELIMITER + COD_ENTIDAD + SIZE_COD_ENTIDAD + DELIMITER + ID_USUARIO + SIZE_ID_USUARIO + DELIMITER + ID_SESION + SIZE_ID_SESION + DELIMITER + COD_OPERACION + SIZE_COD_OPERACION + DELIMITER + NUM_OPERACION + SIZE_NUM_OPERACION;
	/**
	 * Navigation adds COD_PAGINA(10),NUM_PAGINA(10) after the eight shared columns, giving ten
	 * entries.
	 */
	public static final String GENERIC_COLUMNS_NAVEGACION = APLICACION + SIZE_APLICACION + DELIMITER + COD_PAIS + SIZE_COD_PAIS + DELIMITER + CANAL + SIZE_CANAL + DELIMITER + COD_ENTIDAD + SIZE_COD_ENTIDAD + DELIMITER + ID_USUARIO + SIZE_ID_USUARIO + DELIMITER + ID_SESION + SIZE_ID_SESION + DELIMITER + COD_OPERACION + SIZE_COD_OPERACION + DELIMITER + NUM_OPERACION + SIZE_NUM_OPERACION + DELIMITER + COD_PAGINA + SIZE_COD_PAGINA + DELIMITER + NUM_PAGINA + SIZE_NUM_PAGINA;
	/**
	 * The transaction and connector lists build text identical to GENERIC_COLUMNS_INCIDENCIAS.
	 */
	public static final String GENERIC_COLUMNS_TRANSACCIONES = APLICACION + SIZE_APLICACION + DELIMITER + COD_PAIS + SIZE_COD_PAIS + DELIMITER + CANAL + SIZE_CANAL + DELIMITER + COD_ENTIDAD + SIZE_COD_ENTIDAD + DELIMITER + ID_USUARIO + SIZE_ID_USUARIO + DELIMITER + ID_SESION + SIZE_ID_SESION + DELIMITER + COD_OPERACION + SIZE_COD_OPERACION + DELIMITER + NUM_OPERACION + SIZE_NUM_OPERACION;
	public static final String GENERIC_COLUMNS_CONECTORES = APLICACION + SIZE_APLICACION + DELIMITER + COD_PAIS + SIZE_COD_PAIS + DELIMITER + CANAL + SIZE_CANAL + DELIMITER + COD_ENTIDAD + SIZE_COD_ENTIDAD + DELIMITER + ID_USUARIO + SIZE_ID_USUARIO + DELIMITER + ID_SESION + SIZE_ID_SESION + DELIMITER + COD_OPERACION + SIZE_COD_OPERACION + DELIMITER + NUM_OPERACION + SIZE_NUM_OPERACION;
	/**
	 * Builds the same text as GENERIC_COLUMNS_TRACER on the next line, so the DEFAULT map entry,
	 * which refers to the tracer list, equals this value.
	 */
	public static final String GENERIC_COLUMNS_DEFAULT = APLICACION + SIZE_APLICACION + DELIMITER + COD_PAIS + DELIMITER + CANAL + SIZE_CANAL + DELIMITER + COD_ENTIDAD + SIZE_COD_ENTIDAD + DELIMITER + ID_USUARIO + SIZE_ID_USUARIO + DELIMITER + ID_SESION + SIZE_ID_SESION + DELIMITER + COD_OPERACION + SIZE_COD_OPERACION + DELIMITER + NUM_OPERACION + SIZE_NUM_OPERACION + DELIMITER + COD_PAGINA + SIZE_COD_PAGINA + DELIMITER + NUM_PAGINA + SIZE_NUM_PAGINA;
	public static final String GENERIC_COLUMNS_TRACER = APLICACION + SIZE_APLICACION + DELIMITER + COD_PAIS + DELIMITER + CANAL + SIZE_CANAL + DELIMITER + COD_ENTIDAD + SIZE_COD_ENTIDAD + DELIMITER + ID_USUARIO + SIZE_ID_USUARIO + DELIMITER + ID_SESION + SIZE_ID_SESION + DELIMITER + COD_OPERACION + SIZE_COD_OPERACION + DELIMITER + NUM_OPERACION + SIZE_NUM_OPERACION + DELIMITER + COD_PAGINA + SIZE_COD_PAGINA + DELIMITER + NUM_PAGINA + SIZE_NUM_PAGINA;

	//atributos del mensaje!!
	public static final String MESSAGE_COLUMNS_ACCESOS = COD_FUNCION + SIZE_COD_FUNCION + DELIMITER + DATASOURCE + SIZE_DATASOURCE + DELIMITER + TABLA_ACCEDIDA + SIZE_TABLA_ACCEDIDA + DELIMITER + SQL + SIZE_SQL + DELIMITER + TIPO_ACCESO + SIZE_TIPO_ACCESO + DELIMITER + COD_RESPUESTA + SIZE_COD_RESPUESTA;
	public static final String MESSAGE_COLUMNS_INCIDENCIAS = COMPONENTE + SIZE_COMPONENTE + DELIMITER + EXCEPCION + SIZE_EXCEPCION + DELIMITER + GRAVEDAD + SIZE_GRAVEDAD + DELIMITER + PILA + SIZE_PILA;
	/**
	 * Evaluates to "COD_RESPUESTA(10),TIPO(10)", two columns.
	 */
	public static final String MESSAGE_COLUMNS_NAVEGACION = COD_RESPUESTA + SIZE_COD_RESPUESTA + DELIMITER + TIPO_SALIDA + SIZE_TIPO_SALIDA;
	/**
	 * Six columns, from COD_FUNCION_NEGOCIO(25) to DATOS_RESPUESTA(255).
	 */
	public static final String MESSAGE_COLUMNS_TRANSACCIONES = COD_FUNCION_NEGOCIO + SIZE_COD_FUNCION_NEGOCIO + DELIMITER + METODO_FUNCION_NEGOCIO + SIZE_METODO_FUNCION_NEGOCIO + DELIMITER + DATOS_FUNCION_NEGOCIO + SIZE_DATOS_FUNCION_NEGOCIO + DELIMITER + COD_RESPUESTA + SIZE_COD_RESPUESTA + DELIMITER + RESULTADO_TRANSACCION + SIZE_RESULTADO_TRANSACCION + DELIMITER + DATOS_RESPUESTA + SIZE_DATOS_RESPUESTA;
	public static final String MESSAGE_COLUMNS_CONECTORES = COD_FUNCION + SIZE_COD_FUNCION + DELIMITER + TIPO_CONECTOR + SIZE_TIPO_CONECTOR + DELIMITER + MENSAJE_ENVIADO + SIZE_MENSAJE_ENVIADO + DELIMITER + CODIGO_RESPUESTA + SIZE_CODIGO_RESPUESTA + DELIMITER + RESULTADO_TRANSACCION + SIZE_RESULTADO_TRANSACCION + DELIMITER + DATOS_RESPUESTA + SIZE_DATOS_RESPUESTA;
	/**
	 * Evaluates to "COMPONENTE(25),NIVEL(10),MENSAJE(255)".
	 */
	public static final String MESSAGE_COLUMNS_TRACER = COMPONENTE + SIZE_COMPONENTE + DELIMITER + NIVEL + SIZE_NIVEL + DELIMITER + MENSAJE + SIZE_MENSAJE;

	//SELECT por defecto!!
	//atributos del mensaje
	public static final String SELECT_COLUMNS_ACCESOS = COD_FUNCION + DELIMITER + DATASOURCE + DELIMITER + TABLA_ACCEDIDA + DELIMITER + SQL + DELIMITER + TIPO_ACCESO + DELIMITER + COD_RESPUESTA;
	/**
	 * SELECT lists repeat the message column names in the same order but without sizes; for
	 * example, SELECT_COLUMNS_NAVEGACION is "COD_RESPUESTA,TIPO". They are not placed in the
	 * default maps.
	 */
	public static final String SELECT_COLUMNS_INCIDENCIAS = COMPONENTE + DELIMITER + EXCEPCION + DELIMITER + GRAVEDAD + DELIMITER + PILA;
	public static final String SELECT_COLUMNS_NAVEGACION = COD_RESPUESTA + DELIMITER + TIPO_SALIDA;
	public static final String SELECT_COLUMNS_TRANSACCIONES = COD_FUNCION_NEGOCIO + DELIMITER + METODO_FUNCION_NEGOCIO + DELIMITER + DATOS_FUNCION_NEGOCIO + DELIMITER + COD_RESPUESTA + DELIMITER + RESULTADO_TRANSACCION + DELIMITER + DATOS_RESPUESTA;
	public static final String SELECT_COLUMNS_CONECTORES = COD_FUNCION + DELIMITER + TIPO_CONECTOR + DELIMITER + MENSAJE_ENVIADO + DELIMITER + CODIGO_RESPUESTA + DELIMITER + RESULTADO_TRANSACCION + DELIMITER + DATOS_RESPUESTA;
	public static final String SELECT_COLUMNS_TRACER = COMPONENTE + DELIMITER + NIVEL + DELIMITER + MENSAJE;

	//this defaults
	public static final String MESSAGE_COLUMNS_DEFAULT = MENSAJE;

	/**
	 * Filled once in the static initializer and afterwards only read through the two getters, so
	 * the plain HashMaps do not change after class initialisation.
	 */
	private static Map defaultGenericColumns = new HashMap();
	private static Map defaultMessageColumns = new HashMap();

	static{

		//Genericas!
		defaultGenericColumns.put(LOG_INCIDENCIAS,GENERIC_COLUMNS_INCIDENCIAS);
		// Each log name gets one entry in each map, looked up by its string value, such as
		// "LOG_ACCESOS".
		defaultGenericColumns.put(LOG_ACCESOS,GENERIC_COLUMNS__ACCESOS);
		defaultGenericColumns.put(LOG_NAVEGACION ,GENERIC_COLUMNS_NAVEGACION );
		defaultGenericColumns.put(LOG_TRANSACCIONES,GENERIC_COLUMNS_TRANSACCIONES);
		defaultGenericColumns.put(LOG_CONECTORES ,GENERIC_COLUMNS_CONECTORES);
		defaultGenericColumns.put(TRAZA,GENERIC_COLUMNS_TRACER);
		// The DEFAULT key takes the tracer generic list.
		defaultGenericColumns.put(DEFAULT,GENERIC_COLUMNS_TRACER);

		//atributos del mensaje!!
		defaultMessageColumns.put(LOG_INCIDENCIAS,MESSAGE_COLUMNS_INCIDENCIAS);
		defaultMessageColumns.put(LOG_ACCESOS,MESSAGE_COLUMNS_ACCESOS);
		defaultMessageColumns.put(LOG_NAVEGACION , MESSAGE_COLUMNS_NAVEGACION );
		defaultMessageColumns.put(LOG_TRANSACCIONES,MESSAGE_COLUMNS_TRANSACCIONES);
		defaultMessageColumns.put(LOG_CONECTORES ,MESSAGE_COLUMNS_CONECTORES);
		defaultMessageColumns.put(TRAZA,MESSAGE_COLUMNS_TRACER);
		// The default message list is only "MENSAJE", with no size.
		defaultMessageColumns.put(DEFAULT,MESSAGE_COLUMNS_DEFAULT);
	}

	/**
	 * Private so that only the static members are used.
	 */
	private Q70ConstantesLogs(){
		super();
	}

	/**
	 * Returns the message specification for a log name, or null for any name without an entry;
	 * "LOG_NAVEGACION" gives "COD_RESPUESTA(10),TIPO(10)", while "LOGGER" or a null name gives
	 * null.
	 */
	public static String getDefaultMessageColumns(String logName){
		return (String) defaultMessageColumns.get(logName);
	}

	/**
	 * Same lookup against the generic map; "DEFAULT" yields the tracer list, and unknown names
	 * yield null, which the configurator then stores as the property value.
	 */
	public static String getDefaultGenericColumns(String logName){
		return (String) defaultGenericColumns.get(logName);
	}

}
