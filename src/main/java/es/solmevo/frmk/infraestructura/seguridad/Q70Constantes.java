package es.solmevo.frmk.infraestructura.seguridad;

/**
 *
 * Esta clase contiene las constantes utilizadas por el componente de seguridad.
 *
 */
public class Q70Constantes {

	protected static final String ID_COMPONENTE = "SEGURIDAD";
	
	public static final String URL_LOGON = "redireccionLogon";
	
	public static final String CACHEAR_FUNCIONES = "cachearFuncionesAutorizacion";
	
	public static final String SEGURIDAD_USUARIO = "informacionSeguridadUsuario";
	
	public static final String SEGURIDAD_APLICACION = "informacionSeguridadAplicacion";
	
	// XPath, error, tipo, valor, y elementos
	protected final static String PATH_FUNCIONES_AUTORIZACION = "/n38/elementos/elemento[@subtipo='OrganizationalUnit']/parametro[@id='ou']/valor[text()='Funciones']/../../elemento[@subtipo=\"n38itemSeguridad\"]/parametro[@id=\"n38uidobjseguridad\"]/valor"; 
	protected final static String PATH_CHECK_ERROR = "/n38/error";
	protected final static String PATH_CHECK_WARNING = "/n38/warning";
	protected final static String PATH_CHECK_INFO = "/n38/informacion";
	/**
	 * Appended to an error, info or warning path to read that element's code attribute.
	 */
	protected final static String PATH_CODIGO = "/@codigo";
	protected final static String PATH_MOTIVO = "//motivo/text()";
	protected final static String PATH_DESCRIPCION_CA = "//descripcionCA/text()";

	// Obtiene la conexion a base de datos cuando la seguridad es por relaciones de aplicacion a base de datos
	protected final static String PATH_DB_USER_PASS = "//elemento/parametro[@id='n38cadescripcion']/valor/text()";

	// Nos permite obtener el nº de sesion, organizacion, entidad, etc
	protected final static String SESSION = "/n38/elementos/elemento[@subtipo='N38Sesion']";

	/**
	 * Message type letters; nothing in the security manager shown here reads them.
	 */
	protected final static char ERROR = 'E';
	protected final static char INFO = 'I';
	protected final static char WARNING = 'W';
	
	// Valores de información de sesión
	protected final static String USUARIO = "n38uidsesion";
	protected final static String DEPARTAMENTO = "n38orgunituid";
	protected final static String ENTIDAD = "n38grupoorganicouid";
	//Constante para buscar información en xml n38
	protected final static String RUTAVALOR = "/n38/elementos/elemento[@subtipo='N38Sesion']/parametro[@id='?']/valor";	 

	
}
