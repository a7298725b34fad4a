package es.solmevo.frmk.listeners.base;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracionServidor;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70GenerarUtilidadesExcepcion;
import es.solmevo.frmk.presentacion.operacion.Q70OperacionDePresentacionException;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIE;
import es.solmevo.frmk.presentacion.sesiondatos.Q70SesionDatos;

import java.util.Locale;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Listeners para la Capa de Presentacion.
 *
 */
public class Q70ListenerUtils {

	/**
	 * Objeto utilizado para trazar los mensajes de error.
	 */
	private static Q70TrazaInterface tr = Q70Factoria.getTraza();
	
	/**
	 * Localizador para el idioma.
	 */
	private static String LOCALE_KEY ="org.apache.struts.action.LOCALE";
	
	/**
	 * Obtiene el valor del idioma global desde la sesion.<br>
	 * Para ver el orden en el que se obtiene el idioma visite la funcion getLanguage().
	 *
	 * @param request objeto que contiene la peticion de la operacion de presentacion.
	 * @param traceKey clave identificadora del tip de traza para separar los mensajes.
	 * @return valor del idioma global almacenado en el contexto o en el atributo compartido.
	 */
	public static String getGlobalLanguage(HttpServletRequest request, String traceKey){
		// Application-group language wins over the shared language; the shared one is only read
		// when the first yields null. The traceKey parameter is ignored here, and null is passed
		// on, so neither lookup writes trace output from this path.
		String idIdiomaGlobal = null;
		// El idioma compartido puede ser nulo por lo que se ponen ambas llamadas
		idIdiomaGlobal = getAppGroupLanguage(request, null);
		if(idIdiomaGlobal == null){
			// This call can also overwrite the session Locale as a side effect when the shared
			// language differs from it.
			idIdiomaGlobal = getSharedLanguage(request, null);
		}
		return idIdiomaGlobal;
	}

	/**
	 * Obtiene el idioma global desde la sesion.
	 *
	 * @param request objeto que contiene la peticion de la operacion de presentacion.
	 * @param traceKey clave identificadora del tip de traza para separar los mensajes.
	 * @return valor del idioma global almacenado en el contexto.
	 */
	public static String getAppGroupLanguage(HttpServletRequest request, String traceKey){
		// Returns null when the init parameter "idGestionIdiomaGlobal" is absent, when there is no
		// "contexto" session attribute, or when the stored value is null or blank. Whitespace-only
		// values count as missing, but a non-blank value is returned untrimmed.
		String idIdiomaGlobal = null;
		String clave = "";
		
		// Tracing only happens for a non-blank traceKey, so callers pass null to stay silent.
		if (traceKey != null && traceKey.trim().length()>0){
			if (tr.isTraceActive()){
				tr.trace(traceKey, 
						Q70TraceLevel.DEBUG,"Comenzando a recuperar idioma global de aplicacion...");
			}
		}

		// Recuperación de idioma global de aplicación.
		// a.) De la configuración.
		clave = request.getSession().getServletContext().getInitParameter("idGestionIdiomaGlobal");
		// The init parameter names the key inside the context, not the language itself.
		if(null!=clave){
			// b.) Del contexto (de la sesion).
			Q70ContextoEJIE contextoQ70 =  (Q70ContextoEJIE) request.getSession().getAttribute("contexto");
			Object o = null;
			if(contextoQ70!=null){
				o = contextoQ70.get(clave);
			}
			// Si existe la clave y el valor
			if(null!=o && 0<o.toString().trim().length()){
				// Se obtiene el idioma
				idIdiomaGlobal = o.toString();
		
				if (traceKey != null && traceKey.trim().length()>0){
					if (tr.isTraceActive()){
						tr.trace(traceKey, 
								Q70TraceLevel.DEBUG,"Recuperado idioma global de aplicacion, con valor '"+
								idIdiomaGlobal+"'.");
					}
				}
			}
		}
		return idIdiomaGlobal;
	}

	/**
	 * Obtiene el idioma compartido desde la sesion.<br> 
	 * Si el idioma obtenido difiere del Locale guardado en la sesion, se actualiza este.
	 * 
	 * @param request objeto que contiene la peticion de la operacion de presentacion.
	 * @param traceKey clave identificadora del tip de traza para separar los mensajes.
	 * @return valor del idioma compartido almacenado en el contexto.
	 */
	public static String getSharedLanguage(HttpServletRequest request, String traceKey){
		// Same lookup as getAppGroupLanguage but keyed by init parameter "idIdiomaCompartido".
		// Unlike it, this method also writes the Struts Locale into the session, so calling it is
		// not read-only.
		String idIdiomaGlobal = null;
		String clave = "";

		// Recuperación de idioma.
		// a.) De la configuración.
		clave = request.getSession().getServletContext().getInitParameter("idIdiomaCompartido");
		if(null!=clave){
			// b.) Del contexto (de la sesion).
			Q70ContextoEJIE contextoQ70 =  (Q70ContextoEJIE) request.getSession().getAttribute("contexto");
			Object o = null;
			if(contextoQ70!=null){
				o =  contextoQ70.get(clave);
			}
			// Si existe la clave y el valor
			if(null!=o && 0<o.toString().trim().length()){
				// Se obtiene el idioma
				idIdiomaGlobal = o.toString();
		
				if (traceKey != null && traceKey.trim().length()>0){
					if (tr.isTraceActive()){
						tr.trace(traceKey, 
								Q70TraceLevel.DEBUG,"Recuperado idioma compartido de aplicacion, con valor '"+
								idIdiomaGlobal+"'.");
					}
				}
			}
		}
		// Si hubo cambio de idioma, guardamos el nuevo idioma en la sesion
		if((request.getSession().getAttribute(LOCALE_KEY)==null ||
				!(((Locale)request.getSession().getAttribute(LOCALE_KEY)).getLanguage().equals(idIdiomaGlobal))) &&
				null!=idIdiomaGlobal && 0<idIdiomaGlobal.toString().trim().length()){
			request.getSession().setAttribute(LOCALE_KEY, new java.util.Locale(idIdiomaGlobal,idIdiomaGlobal));
		}
		return idIdiomaGlobal;
	}

	
	/**
	 * Actualiza el valor del idioma en el contexto y en el atributo de sesion.
	 *
	 * @param request objeto que contiene la peticion de la operacion de presentacion.
	 * @param idioma parametro con el valor del idioma a actualizar.
	 */
	public static void updateLanguage(HttpServletRequest request, String idioma){
		
		//Si el idioma es nulo, se mantiene el valor que habia previamente y no se actualiza el idioma.
		if (null == idioma){
			if (tr.isTraceActive()){
				tr.trace("OPERACION_PRESENTACION", 
						Q70TraceLevel.ERROR,"Se esta intentando cambiar el idioma de las aplicaciones con el valor null. Entonces, se esta manteniendo el idioma anterior.");
			}
			return;
		}
		//el idioma no es nulo
		
		String clave = "";
		// Recuperación de idioma.
		// a.) De la configuración.
		clave = request.getSession().getServletContext().getInitParameter("idIdiomaCompartido");
		// When "idIdiomaCompartido" is configured, the language is stored in the "contexto"
		// session attribute only if the session already holds one.
		if(null!=clave){
			// b.) Del contexto (de la sesion).
			Q70ContextoEJIE contextoQ70 =  (Q70ContextoEJIE) request.getSession().getAttribute("contexto");
			if(contextoQ70!=null){
				contextoQ70.set(clave, idioma);
			}
		}
		// Cambiar el valor en el Struts, aunque esto ya debería estar.
		request.getSession().setAttribute(LOCALE_KEY, new java.util.Locale(idioma,idioma));
	}
	
	/**
	 * Obtiene el idioma global. Si no se ha establecido, devuelve el idioma del Locale
	 * guardado en la sesion o, en su defecto, el del Locale por defecto.
	 *
	 * @param request objeto que contiene la peticion de la operacion de presentacion.
	 * @return valor del idioma global obtenido
	 * @see getGlobalLanguage().
	 */
	public static String getLanguage(HttpServletRequest request){
		// Fallback order: group language, then shared language, then the session Locale's
		// language, then the JVM default Locale's language. The result is never null.
		String idioma = "";
		String idIdiomaGlobal = getGlobalLanguage(request, null);
		
			if(null == idIdiomaGlobal) {
				
				Locale ls = (Locale) request.getSession().getAttribute(LOCALE_KEY);
				
				if (ls == null){
					ls = Locale.getDefault();
				}

				idioma = ls.getLanguage();
			}
			else{
				idioma = idIdiomaGlobal;
			}
			
			return idioma;
	}
	
	/**
	 * Devuelve el valor de la propiedad de aplicacion.
	 *
	 * @param clave parametro que contiene la clave de una propiedad general.
	 * @return valor de la propiedad.
	 */

	public static String getApplicationProperty(String clave){
		
		// An empty prefix and a null default are passed; their meaning is defined by
		// Q70GestorArranqueConfiguracionServidor.
		return Q70GestorArranqueConfiguracionServidor.getApplicationProperty("", null, clave);
		
	}
	
	/**
	 * Devuelve el valor de la propiedad de aplicacion.
	 *
	 * @param prefijoPropiedadExterna prefijo de la propiedad.
	 * @param defectoPropiedadInterna valor por defecto de la propiedad.
	 * @param clave parametro que contiene la clave de una propiedad general.
	 * @return valor de la propiedad.
	 */

	public static String getApplicationProperty(String prefijoPropiedadExterna, String defectoPropiedadInterna, String clave){
		
		return Q70GestorArranqueConfiguracionServidor.getApplicationProperty(prefijoPropiedadExterna, defectoPropiedadInterna, clave);
		
	}
	
	/**
	 * Devuelve el valor de la propiedad global.
	 *
	 * @param clave parametro que contiene la clave de una propiedad general.
	 * @return valor de la propiedad.
	 */

	public static String getGlobalProperty(String clave){
		
		return Q70GestorArranqueConfiguracionServidor.getGlobalProperty(clave);
		
	}
	
	/**
	 * Permite al programador cargar cualquier fichero de propiedades que se encuentre disponible para el classloader del contexto.
	 *
	 * @param nombreFicheroPropiedades parametro que contiene el nombre del fichero a cargar (la extension sera incluida).
	 * @param esRecurso parametro que indica si el fichero fue cargado como recurso 
	 * (true, por ejemplo para ficheros en el jar) o desde fuera del jar (false). 
	 * @return propiedades cargadas.
	 * @see es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracionServidor#loadProperties()
	 * @see es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracionServidor#loadPropertiesFromFile()
	 */
	
	 public static Properties loadProperties(String nombreFicheroPropiedades, boolean esRecurso) {
		 // Both branches use the thread's context class loader and an empty first argument. Only
		 // the loader method differs, chosen by esRecurso.
		 if (esRecurso) 
			 return Q70GestorArranqueConfiguracionServidor.loadProperties("", nombreFicheroPropiedades, Thread.currentThread().getContextClassLoader());
		 else 
			 return Q70GestorArranqueConfiguracionServidor.loadPropertiesFromFile("", nombreFicheroPropiedades, Thread.currentThread().getContextClassLoader());
	 }
	
	/**
	 * A partir de la URI de la operacion que sera redireccionada obtiene la URI 
	 * con la mascara del entorno convertida por el valor de la propiedad 
	 * correspondiente.<br>
	 * Recibe como parametro por ejemplo el valor de la URI de la operacion:
	 * <br>
	 * <br>
	 * <pre>
	 *  $$$PREFIJO_SISTEMA_ORIGEN$$$/jgu2e2busaaltasservice/PPCreacionAltas/opMostrarFiltrarAltas.do 
	 * </pre>
	 * <br>
	 * <br>
	 * PREFIJO_SISTEMA_ORIGEN es el valor de la clave que se devolvera del fichero de configuracion de 
	 * la aplicacion.
	 * <br>
	 * <br>
	 * La convencion es que esta URI comience por '$$$', seguida del nombre de la propiedad en 
	 * el fichero del entorno y seguida a su vez de otra secuencia con '$$$', despues continuaria 
	 * la URI real de la operacion.
	 * <br>
	 * <br>
	 * Ejemplo de valor para el atributo parameter en la configuracion de la operacion de presentacion
	 * <br>
	 * <br>
	 * <pre>
	 *  $$$PREFIJO_SISTEMA_ORIGEN$$$/pf1cmncln2e2srchn09fcltacnhas/opEmpleadoSeleccionPersona.do 
	 * </pre>
	 *
	 * @param opRemotaURI parametro que contiene la URI enmascarada de la operacion remota 
	 * que sera invocada por redireccionamiento.
	 * @param sesion parametro que contiene el objeto sesion del usuario.
	 * @return devuelve la URI de la operacion remota que sera invocada por 
	 * redireccionamiento sin la mascara del entorno.
	 * @throws Q70OperacionDePresentacionException si hay algun error al obtener la URI real.
	 */
	public static String getRemoteURI(String opRemotaURI, HttpSession sesion) throws Q70OperacionDePresentacionException{
		// The property name lies between the first three characters and the last "$$$". For
		// example, "$$$P$$$/a/b.do" yields the name "P" and the URI "/a/b.do". Input not starting
		// with "$$$" leaves the prefix null and ends in the exception.
		String prefijoUrlRemotoEntorno = null;
		String uriOriginal = null;
		try {
			if(opRemotaURI.startsWith("$$$")){
				// If the only "$$$" is the leading one, lastIndexOf returns 0 and substring(3, 0)
				// throws. That exception is caught below and rethrown as the malformed-URI error.
				prefijoUrlRemotoEntorno = opRemotaURI.substring(3, opRemotaURI.lastIndexOf("$$$"));
			}
			if(null!=prefijoUrlRemotoEntorno){
				// Se obtiene la url enmascarada sin el valor del entorno
				uriOriginal = opRemotaURI.substring(opRemotaURI.lastIndexOf("$$$")+3);
				// Se obtiene el prefijo, que debe ser una propiedad de la aplicacion
				prefijoUrlRemotoEntorno = getApplicationProperty("OPERACION_PRESENTACION", null, prefijoUrlRemotoEntorno);
			}
			// This exception is thrown inside the try, so it is caught by the generic handler and
			// rethrown wrapped with the malformed-URI message.
			if(null==prefijoUrlRemotoEntorno || null==uriOriginal){
				throw new Q70OperacionDePresentacionException(Q70ListenerUtils.class.toString(), "getRemoteURI", "El prefijo o la uri tiene un valor nulo.", null);
			}
			if(tr.isTraceActive()){
				tr.trace("OPERACION_PRESENTACION", 
						Q70TraceLevel.DEBUG,"URI sin m\u00e1scara de entorno: "+
						prefijoUrlRemotoEntorno+uriOriginal);
			}
		} catch (Exception e) {
			if(tr.isTraceActive()){
				tr.trace("OPERACION_PRESENTACION", 
						Q70TraceLevel.ERROR,"La URI de la operaci\u00f3n remota en el atributo parameter del fichero XML de configuraci\u00f3n de la operaci\u00f3n de presentaci\u00f3n est\u00e1 mal construida.\n" +
										"URI: "+opRemotaURI+"\n" +
										"Ejemplo: $$$PREFIJO_URL_REMOTO$$$/aplicacion/operacion/index.do");
			}
			throw new Q70OperacionDePresentacionException(Q70ListenerUtils.class.toString(), "getRemoteURI", "La URI de la operaci\u00f3n remota en el atributo parameter del fichero XML de configuraci\u00f3n de la operaci\u00f3n de presentaci\u00f3nest\u00e1 mal construida.", e);
		}
		// Plain concatenation; no separator is added between the resolved prefix and the URI.
		return prefijoUrlRemotoEntorno + uriOriginal;
	}
		
	/**
	 * Obtiene la URI concatenando los valores de las dos propiedades de aplicacion indicadas.
	 * <br>
	 * Para un fichero de propiedades con la siguiente estructura.
	 * <br>
	 * <br>
	 * <code>
	 * GESTION_IDIOMA_URL=/jgu3re0logicididiomasbus/PPGestionIdiomas/opActualizarIdiomas.do
     * <br>GESTION_IDIOMA_PREFIJO_SISTEMA_ORIGEN_ORACLE=$$$PREFIJO_SISTEMA_ORIGEN_ORACLE$$$
     * </code>
     * <br>
     * <br>
     * El metodo trabajaria como en el siguiente ejemplo:
     * <br>
	 * <br>
	 * <pre>
			Q70ListenerUtils.getApplicationResourceURI(
			"GESTION_IDIOMA_PREFIJO_SISTEMA_ORIGEN_ORACLE",
			"GESTION_IDIOMA_URL")
	 * </pre>
	 * 
	 * @param prefijoPropiedadExterna parametro que se corresponde con el nombre de la propiedad propia que 
	 * en su valor almacena una propiedad general.
	 * @param defectoPropiedadInterna parametro que se corresponde con el nombre de la propiedad general en 
	 * cuyo valor se encuentra la mayor parte de la URI que se quiere obtener.
	 * @return URI de la aplicacion/modulo a partir de las propiedades indicadas en los parametros tal y como se 
	 * explico anteriormente.
	 */
	public static String getApplicationResourceURI(String prefijoPropiedadExterna, String defectoPropiedadInterna){

		/*Variable donde se almacena el prefijo*/
		String prefijo="";
		/*Variable donde se almacena el defecto de la propiedad interna*/
		String valor="";
		/*Se obtiene el prefijo*/
		prefijo=getApplicationProperty(prefijoPropiedadExterna);
		/*Se obtiene la propiedad interna*/
		valor=Q70ListenerUtils.getApplicationProperty(defectoPropiedadInterna);
		/*Se devuelve la concatenacion de los valores obtenidos*/
		return prefijo+valor;
	}
	
	/**
	 * Obtiene la URI concatenando los valores de las dos propiedades globales indicadas.
	 * <br>
	 * Para un fichero de propiedades con la siguiente estructura.
	 * <br>
	 * <br>
	 * <code>
	 * GESTIONDDEE_LISTAR_PREFIJO_SISTEMA_ORIGEN_ORACLE=$$$PREFIJO_SISTEMA_ORIGEN_ORACLE$$$
	 * <br>GESTIONDDEE_LISTAR_URL=/jgu0cg000h12ovtbuccsalonseguroservice/PRNUClienteOva/paginaAltaProyectoOva.do
     * </code>
     * <br>
     * <br>
     * El metodo trabajaria como en el siguiente ejemplo:
     * <br>
	 * <br>
	 * <pre>
			Q70ListenerUtils.getGlobalResourceURI(
			"GESTIONDDEE_LISTAR_PREFIJO_SISTEMA_ORIGEN_ORACLE",
			"GESTIONDDEE_LISTAR_URL")
	 * </pre>
	 *  
	 * @param prefijoPropiedadExterna parametro que se corresponde con el nombre de la propiedad general que 
	 * en su valor almacena una propiedad general.
	 * @param defectoPropiedadInterna parametro que se corresponde con el nombre de la propiedad general en 
	 * cuyo valor se encuentra la mayor parte de la URI que se quiere obtener.
	 * @return URI de la aplicacion/modulo a partir de las propiedades indicadas en los parametros tal y como se 
	 * explico anteriormente.
	 */
	public static String getGlobalResourceURI(String prefijoPropiedadExterna, String defectoPropiedadInterna){
	
		/*Variable donde se almacena el prefijo*/
		String prefijo="";
		/*Variable donde se almacena el defecto de la propiedad interna*/
		String valor="";
		/*Se obtiene el prefijo*/
		prefijo=Q70GestorArranqueConfiguracionServidor.getGlobalProperty(prefijoPropiedadExterna);
		/*Se obtiene la propiedad interna*/
		valor=Q70GestorArranqueConfiguracionServidor.getGlobalProperty(defectoPropiedadInterna);
		/*Se devuelve la concatenacion de los valores obtenidos*/
		return prefijo+valor;
	}
	
	/**
	 * Desconecta al Usuario indicado por parametro invocando la accion JMX
	 * "doInvalidateUsuarioJMS" con el identificativo de Usuario del contexto.
	 *
	 * @param contexto : contexto del que se obtiene el Usuario 
	 * @throws Q70FrameworkException : en caso de surgir algun problema en la ejecucion
	 *  
	 */
	public static void desconectarUsuario(Q70ContextoEJIE contexto) throws Q70FrameworkException{
		// The two steps are wrapped separately so the error message says whether the user id
		// lookup or the JMX invocation failed.
		final String usuario;	
		try {
			// Any RuntimeException, including a missing "SESIONUSUARIO" context, is converted into
			// a utility exception.
			usuario = (Q70SesionDatos.getSingleton().getContexto(contexto, "SESIONUSUARIO")).getIdContexto();
		} catch (RuntimeException e) {
			throw Q70GenerarUtilidadesExcepcion.createUtilityException( "UTILIDADES_GENERAL","Q70UtilidadesGenerales", "desconectarUsuario()", "Error al recuperar el identificativo de Usuario del Contexto",e);
		}	
		try { 
			// The signature array must match the argument array one-to-one for the JMX operation
			// to resolve.
			String[] c = {"java.lang.String"};
			Object[] o = {usuario};
			
			Q70GestorArranqueConfiguracionServidor.invocarAccionJMX("doInvalidateUsuarioJMS", o, c, "q70");
		} catch (Q70FrameworkException e) {
			throw Q70GenerarUtilidadesExcepcion.createUtilityException( "UTILIDADES_GENERAL","Q70UtilidadesGenerales", "desconectarUsuario()", "Error al desconectar al Usuario de la instancia",e);
		}
	}

}
