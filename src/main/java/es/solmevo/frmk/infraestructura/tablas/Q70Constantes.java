/*
 * Holds the string and numeric constants of the table package. They cover error and severity
 * codes, the in-memory HSQLDB connection settings, and the element names Q70Configurador compares
 * against when it reads the catalogue XML. Changing a tag value changes which configuration
 * element is recognised.
 */
package es.solmevo.frmk.infraestructura.tablas;

public class Q70Constantes {
	// Excepciones
	protected static final String ERROR_CATALOGO                = "error_catalogo";
	/**
	 * Error kind identifiers covering catalogue, loading, table and index creation, insert,
	 * delete, select, result and pool failures; only their literal values are fixed here.
	 */
	protected static final String ERROR_CARGA                   = "error_carga";
	protected static final String ERROR_CREACION_TABLA          = "error_creacion_tabla";
	protected static final String ERROR_CREACION_INDICE         = "error_creacion_indice";
	protected static final String ERROR_PREINSERTAR             = "error_preinsertar";
	protected static final String ERROR_INSERTAR                = "error_insertar";
	protected static final String ERROR_BORRAR                  = "error_borrar";
	protected static final String ERROR_SELECCION               = "error_seleccion";
	protected static final String ERROR_SELECCION_EXT           = "error_seleccion_ext";
	protected static final String ERROR_SELECCION_INT           = "error_seleccion_int";
	protected static final String ERROR_RESULTADO               = "error_resultado";
	protected static final String ERROR_POOL                    = "error_pool";
	// Criticidades de las excepciones
	protected static final String SEVER_ALTA                    = "alta";
	/**
	 * Severity levels given as plain strings: alta, normal and baja.
	 */
	protected static final String SEVER_NORMAL                  = "normal";
	protected static final String SEVER_BAJA                    = "baja";
	// Strings genericos
	protected static final String cierto                        = "true";
	// HSQL
	protected static final String urlHsql		  			    = "jdbc:hsqldb:mem:q70tablas";
	/**
	 * With an HSQLDB "mem:" URL the database lives inside the JVM, so every connection in that JVM
	 * using the same URL shares the one database, and its contents are lost when the JVM ends.
	 */
	protected static final String userHsql                      = "sa";
	protected static final String passwdHsql                    = "";
	protected static final String drvHsql                       = "org.hsqldb.jdbc.JDBCDriver";
	
	// DynaBean
	protected static final String nomDynaBean                   = "foo";
	
	// Multidioma	
	public static final String MULTILENGUAJE_HORIZONTAL        = "multilenguajeHorizontal";
	/**
	 * Q70Configurador compares the inner list's element name with these two values. The vertical
	 * value selects a single property map, and the horizontal value selects one map per column
	 * group.
	 */
	public static final String MULTILENGUAJE_VERTICAL          = "multilenguajeVertical";	
	protected static final String in                            = "internal";
	protected static final String ex 							= "external";
	
	// Etiquetas de propiedades
	public static final String ALIAS                            = "alias";
	/**
	 * Tag names for properties under a table structure. Q70Configurador reads the physical table
	 * name, alias, in-memory flag, loaded flag, datasource and indices with them.
	 */
	public static final String NOMBRE_TABLA_FISICO              = "tablaFisica";	
	public static final String SUFIJO_TABLA_HSQL                = "_HSQL";	
	public static final String MULTILENGUAJE                    = "multilanguage";	
	public static final String LOCALES_CODIGO                   = "localesCodigo";
	public static final String COLUMNA_LENGUAJE                 = "columnaLenguaje";
	public static final String GRUPO_LOCALES_COLUMNA            = "grupoLocalesColumnas";
	public static final String I18N                            = "internacionalizacion";
	/**
	 * These three are the only keys Q70Configurador keeps for a table's internationalisation
	 * structure, and it logs a warning unless all three are present.
	 */
	public static final String CODIGO                           = "codigo";
	public static final String LITERAL                          = "literal";
	public static final String TIPO_CODIGO                      = "tipoCodigo";
	public static final String CARGAR_AL_INICIO                 = "cargarAlInicio";				
	/**
	 * Q70Catalogo.addTable counts a table as in memory when this property's value, read back
	 * through getInMem, parses as true in any letter case.
	 */
	public static final String EN_MEMORIA                       = "enMem";
	public static final String INDICES                			= "indices";
	public static final String CARGADA                          = "cargada";
	public static final String DATASOURCE                       = "datasource";
	public static final String NOMBRE_COLUMNA                   = "nombreColumna";
	public static final String IDIOMAS							= "idiomas";
	public static final String TIPO_IDIOMAS						= "tipo";
	/**
	 * Q70Catalogo uses this as the component id in its trace output.
	 */
	public static final String ID_COMPONENTE					= "TBLCOD";
	
	
	/**
	 * Property names read at the root "/propiedad" level into the catalogue's HSQL pool settings.
	 */
	public static final String TAM_MAX_POOLHSQL                 = "maxPoolHSQL";
	public static final String TAM_MIN_POOLHSQL                 = "minPoolHSQL";
	public static final String TIMEOUT_POOLHSQL                 = "timeoutPoolHSQL";
	/**
	 * Fixed pool figures: 100, 1 and 25000. The catalogue's pool fields start at -1 and are
	 * changed in the code shown only by parsed configuration.
	 */
	public static final int TAMANO_MAX_POOLHSQL                 = 100;
	public static final int TAMANO_MIN_POOLHSQL                 = 1;
	public static final int TIEMPO_TIMEOUT_POOLHSQL             = 25000;
	
	/**
	 * Root-level property parsed into the catalogue's maximum record count for a table held in
	 * application memory.
	 */
	public static final String MAXIMO_EN_MEMORIA_APLICACION     = "maximoEnMemoriaAplicacion";	
	
}
