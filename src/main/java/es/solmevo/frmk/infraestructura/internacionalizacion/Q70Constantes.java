/*
 * Shared constants of the i18n component: the trace component id, the two property keys a
 * configured scope may carry, message texts used in exceptions and logs, and the base names of the
 * global properties file and code table.
 */
package es.solmevo.frmk.infraestructura.internacionalizacion;


public class Q70Constantes {

	protected static final String ID_COMPONENTE="I18N";

	protected static final String CACHE="cache";

	protected static final String PATH="path";

	protected static final String ERROR_AMBITO = "El ambito seleccionado no es controlado por el componente i18n ";

	protected static final String ERROR_AMBITO_PROPERTIES = "El ambito seleccionado no es controlado por el componente i18n o pertenece a una tabla de bbdd ";

	protected static final String ERROR_TABLA = "La tabla no existe en el catalogo o sus datos del ambito de internacionalización no están bien definidos ";

	protected static final String ERROR_RECUPERANDO = "Error recuperando mensaje para ambito ";

	protected static final String ERROR_RECUPERANDO_PROPERTIES = "Error recuperando fichero de propiedades para ambito ";

	protected static final String ERROR_CONFIGURANDO = "Error en configuración. Propiedad desconocida ";

	protected static final String ERROR_DEPRECATED = "Metodo 'deprecated': Usar directamente la funcionalidad proporcionada por Struts: 'RequestUtils.message(pageContext, bundle, localeKey, key, args);'";
	
		
	/**
	 * Serves both as the base file name, giving "framework_es.properties", and as a reserved scope
	 * name that routes lookups to the global file.
	 */
	public static final String FICHERO_PROPIEDADES = "framework";
	
	protected static final String TABLA_PROPIEDADES = "framework";
	
}
