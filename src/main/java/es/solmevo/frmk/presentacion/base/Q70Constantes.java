/*
 * Shared string constants for the presentation layer: context attribute names, the paths and name
 * fragments of context XML files, anonymous user and department defaults, language keys, and the
 * form validation error key.
 */
package es.solmevo.frmk.presentacion.base;

public class Q70Constantes {

	// Nombre del contexto General.

	public static final String OP_CONTEXT = "contextoOP";
	public static final String ENTIDAD_KEY = "entidad";
	public static final String GRUPO_APLIC_KEY = "grupoAplicacion";
	
	public static final String XML_GRUPO_APLIC_KEY = "contextoGrupoAplicacion";
	/**
	 * Classpath-style paths start with "/contextos/", whereas the application suffix is only a
	 * file name ending without a directory.
	 */
	public static final String XML_USER_FILE = "/contextos/sesionUsuario.xml";
	public static final String XML_APLICACION_FILE_SUFIX = "contexto-aplicacion.xml";
	public static final String XML_GRUPO_APLIC_FILE_PREFIX =  "/contextos/";
	public static final String XML_GRUPO_APLIC_FILE_SUFIX = "_GrupoAplicacion.xml";
	
	public static final String CONTEXT = "contexto";
	public static final String CONTEXT_SESSION_LISTENER = "contextoEscuchador";
	public static final String DEFAULT_USER = "anonimo_ID_";
	public static final String DEFAULT_DPTO = "anonimo";
	
	public static final String GLOBAL_LANGUAGE_KEY = "idGestionIdiomaGlobal";
	public static final String SHARED_LANGUAGE_KEY = "idIdiomaCompartido";
	
	public static final String FORM_VALIDATION_ERROR_KEY ="$$$frmk_formValidationErrorKey$$$";
	
	public static final String SISTEMA_TECNICO ="SISTEMA_TECNICO";

}
