/*
 * Resolves localized messages and property bundles from a global "framework" properties file, from
 * per-scope properties files whose paths come from the XML configuration, and from code tables
 * reached through the table manager. One instance is kept as a server attribute. afterCreate runs
 * the configurator, which fills ambitos through setScopes, and later lookups read that map. A
 * request goes from getMessage(List...) to getMessage0 for each scope, which picks a file, a
 * cached file or a table and falls back to the global file. MessageFormat fills arguments after
 * escape doubles the apostrophes.
 */
package es.solmevo.frmk.infraestructura.internacionalizacion;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.control.arranque.Q70Arrancable;
import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracionServidor;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.control.excepciones.Q70GestorDeExcepcionesServidor;
import es.solmevo.frmk.infraestructura.poolCache.Q70GestorCacheServidorInterface;
import es.solmevo.frmk.infraestructura.tablas.Q70GestorTablasCodigosServidorInterface;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;
import es.solmevo.frmk.listeners.base.Q70ListenerUtils;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.jsp.PageContext;

import org.apache.commons.beanutils.BasicDynaBean;


public class Q70GestorMensajesi18n implements Q70GestorMensajes, Q70Arrancable {


	private static final String SEPARADOR = "_";
	
	private static final String PROPERTIES_TYPE_FILE = ".properties";

	/**
	 * Maps each scope name to its property map with "cache" and "path" entries; it stays null
	 * until configuration finishes.
	 */
	private Map ambitos = null;
	
	/**
	 * Kept so reConfigure can reread the same configuration file.
	 */
	private String xmlConfiguracion = null;

	private Q70GestorMensajesi18n() {		
	}
	
	/**
	 * Returns the key unchanged and only reports a deprecation exception to the exception handler;
	 * nothing is thrown to the caller.
	 */
	public String getMessage(PageContext pageContext,String bundle,String localeKey,String key,
			Object[] args) throws Q70GestorMensajesException {
		String mensaje = key;
        Q70GestorDeExcepcionesServidor.getSingleton().recogerThrowable(new Q70GestorMensajesException(
        		this.getClass().getName(), "getMessage(PageContext, String, String, String, Object[])",
				Q70Constantes.ERROR_DEPRECATED, null));
        	
		return mensaje;
	}

	public Properties getProperties(String bundle)
		throws Q70GestorMensajesException
	{
		StringBuilder cadenaRecuperacion=new StringBuilder();
		String recuperacion = null;		
		cadenaRecuperacion.append(Q70Constantes.FICHERO_PROPIEDADES);
		// For bundle "es" this builds "framework_es.properties", read as a global resource.
		cadenaRecuperacion.append(SEPARADOR).append(bundle).append(PROPERTIES_TYPE_FILE);
		recuperacion=cadenaRecuperacion.toString();
		InputStream is = Q70GestorArranqueConfiguracionServidor.getGlobalResourceAsStream(recuperacion);

		Properties properties = new Properties();
		try {
			// A missing resource is turned into an IOException so it takes the same
			// trace-and-throw path as a read failure.
			if (is == null)
				throw new IOException(recuperacion);
			properties.load(is);
		} catch (IOException e) {
			final Q70TrazaInterface trazaInterface = Q70Factoria.getTraza();
			if(trazaInterface.isTraceActive()) {
				trazaInterface.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.ERROR, "Error al leer el fichero de propiedades "+recuperacion);
			}
			throw new Q70GestorMensajesException(this.getClass().getName(),
					"getProperties","Error al leer el fichero de propiedades "+recuperacion,null);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// nothing more to do if closing fails
				}
			}
		}

		return properties;
	}

	public Properties getProperties(String scope,String locale) throws Q70GestorMensajesException {
		Properties properties = null;
		StringBuilder cadenaRecuperacion=new StringBuilder();
		// For the reserved "framework" scope the locale is used as the bundle name, so
		// ("framework","es") loads "framework_es.properties".
		if (scope.equals(Q70Constantes.FICHERO_PROPIEDADES))
			properties = getProperties(locale);
		else {
			Map props = (Map) ambitos.get(scope);
			if (props==null){
				throw new Q70GestorMensajesException(this.getClass().getName(),
					"getProperties",Q70Constantes.ERROR_AMBITO_PROPERTIES + scope,null);
			} else {				
				cadenaRecuperacion.append((String) props.get(Q70Constantes.PATH));
				try {
					// The locale file is tried first, then the plain one: path "i18n/avisos" with
					// locale "en" tries "i18n/avisos_en.properties", then
					// "i18n/avisos.properties"; if both loads yield null, null is returned.
					properties = Q70ListenerUtils.loadProperties(cadenaRecuperacion.toString()+SEPARADOR+locale+PROPERTIES_TYPE_FILE, false);
					if (properties==null)
						properties = Q70ListenerUtils.loadProperties(cadenaRecuperacion.toString()+PROPERTIES_TYPE_FILE, false);
				} catch (RuntimeException e) {
					throw new Q70GestorMensajesException(this.getClass().getName(),
						"getProperties",Q70Constantes.ERROR_RECUPERANDO_PROPERTIES + scope,e);
				}
			}
		}
		return properties;
	}


	public String getMessage(String key) {
		return getMessage(key,(Object[]) null);
	}
	
	public String getMessage(String key, Object[] parametros) {
		// Uses only the language of the JVM default locale, for example "es".
		return getMessage(key,Locale.getDefault().getLanguage(),parametros);
	}	
	
	public String getMessage(String key,String locale,Object[] parametros) {
		String mensaje = null;

		try {
			StringBuilder cadenaRecuperacion=new StringBuilder();
			cadenaRecuperacion.append(Q70GestorArranqueConfiguracionServidor.PATH_CONFIGURACION_GLOBAL);			
			cadenaRecuperacion.append(Q70Constantes.FICHERO_PROPIEDADES);
			// The global file is tried with the given locale; a key absent there comes back
			// unchanged rather than throwing.
			mensaje = getMessageFromProperty(key,cadenaRecuperacion.toString(),locale);
		}
		catch(MissingResourceException mre) {

			try {
				// The table fallback uses the default language, not the locale passed in; if the
				// table lookup fails, the bare key is returned unformatted.
				mensaje = getMessageFromTable(key,Q70Constantes.TABLA_PROPIEDADES,Locale.getDefault().getLanguage());
			}
			catch(Q70GestorMensajesException e) {
				return key;
			}
		}
		
		if (parametros!=null)
			return new MessageFormat(escape(mensaje)).format(parametros);
		else
			return mensaje;	
	}

	public String getMessage(String scope,String key,String locale) throws Q70GestorMensajesException {
		return getMessage(scope,key,locale,null);
	}
	
	public String getMessage(String scope,String key,String locale,Object[] parametros) throws Q70GestorMensajesException {
		List scopes = new ArrayList(1);
		scopes.add(scope);
		return getMessage(scopes, key, locale, parametros);
	}

	public String getMessage(List scopes , String key, String locale,Object[] parametros) throws Q70GestorMensajesException {
		// The key itself is the "not found" value, and the loop compares against it to decide
		// whether to stop.
		String mensaje = key;
		final Q70TrazaInterface trazaInterface = Q70Factoria.getTraza();
		trazaInterface.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.INFO, "cambios para aScope... "+key);
		if (!scopes.isEmpty()){
			for (Iterator it = scopes.iterator();it.hasNext();){
				String scope = (String) it.next();
				mensaje = getMessage0(scope, key, locale, parametros,mensaje);
				if (!mensaje.equals(key)){
					break;
				}
			}
		}else{
			// An empty list resolves against the global file through the null-scope branch.
			mensaje = getMessage0(null, key, locale, parametros,mensaje);
		}
		if(trazaInterface.isTraceActive()) {
			trazaInterface.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.INFO, "Procesada petición de mensaje para codigo "+key);
		}

		if (parametros!=null)
			return new MessageFormat(escape(mensaje)).format(parametros);
		else
			return mensaje;
	}
	
	private String getMessage0(String scope,String key,String locale,Object[] parametros, String mensaje) throws Q70GestorMensajesException {
		// The decision order is: the reserved "framework" scope, or a null or empty scope, goes to
		// the global file; a configured scope goes to its file, cached or not; any other name must
		// be a code table.
		if ((scope!=null) && (scope.equals(Q70Constantes.FICHERO_PROPIEDADES)))
			mensaje = getMessage(key,locale,parametros);
		else if ((scope==null) || (scope.equals(""))){
			mensaje = getMessage(key,locale,parametros);
		}else
			if (ambitos.get(scope)!=null) {
				// Boolean parsing treats only a case-insensitive "true" as true, so a missing or
				// other cache value reads the file uncached.
				if (new Boolean((String) ((Map) ambitos.get(scope)).get(Q70Constantes.CACHE)).booleanValue())
					mensaje = getMessageFromPropertyCached(key,(String) ((Map) ambitos.get(scope)).get(Q70Constantes.PATH),locale);
				else
					mensaje = getMessageFromProperty(key,(String) ((Map) ambitos.get(scope)).get(Q70Constantes.PATH),locale);
			}
			else{
				Q70GestorTablasCodigosServidorInterface gestor = (Q70GestorTablasCodigosServidorInterface) Q70Factoria.getGestorTablasCodigos();
				boolean existeTabla = gestor.tableExist(scope);
				if (!existeTabla){
					final Q70TrazaInterface trazaInterface = Q70Factoria.getTraza();
					if(trazaInterface.isTraceActive()) {
						trazaInterface.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.ERROR, Q70Constantes.ERROR_AMBITO + scope);
					}
					throw new Q70GestorMensajesException(this.getClass().getName(),
							"getMessage", Q70Constantes.ERROR_AMBITO + scope,null);
				}else	
					mensaje = getMessageFromTable(key,scope,locale);
					// Reached only after the table lookup, since the other branch throws; a table
					// miss falls back to the global file.
					if (mensaje.equals(key)){
						mensaje = getMessage(key,locale,parametros);
					}
			}
		return mensaje;
	}
	
	/**
	 * Called by the configurator at the end of configuration and replaces the whole scope map.
	 */
	protected void setScopes(Map scopes) {
		this.ambitos = scopes;
	}
	
	private String getMessageFromProperty(String key,String path,String locale){
		String mensaje = key;
		Properties properties = null;
		properties = Q70ListenerUtils.loadProperties(path+SEPARADOR+locale+PROPERTIES_TYPE_FILE, false);
		if (properties==null)
			properties = Q70ListenerUtils.loadProperties(path+PROPERTIES_TYPE_FILE, false);
		// The scope file is tried with the locale first and then plain. If the key is still
		// missing, the global "framework" file, locale then plain, is consulted, and the key
		// itself is returned if neither has it.
		String msg = (properties != null) ? (String) properties.get(key) : null;
		if (msg==null){
			properties = Q70ListenerUtils.loadProperties(Q70GestorArranqueConfiguracionServidor.PATH_CONFIGURACION_GLOBAL+Q70Constantes.FICHERO_PROPIEDADES+SEPARADOR+locale+PROPERTIES_TYPE_FILE, false);
			if (properties==null)
				properties = Q70ListenerUtils.loadProperties(Q70GestorArranqueConfiguracionServidor.PATH_CONFIGURACION_GLOBAL+Q70Constantes.FICHERO_PROPIEDADES+PROPERTIES_TYPE_FILE, false);
		}
		if ((properties != null) && (properties.get(key)!=null))
				mensaje = (String) properties.get(key);
		
		return mensaje;
	}
	
	private String getMessageFromPropertyCached(String key,String scope,String locale) throws Q70GestorMensajesException{
		Properties properties = null;
		String mensaje = key;
		StringBuilder cadenaRecuperacion=new StringBuilder();
		// The cache key is path plus locale, for example "i18n/avisos_en" in the
		// "cacheI18nProperties" cache; despite its name, the scope parameter holds the scope's
		// path.
		cadenaRecuperacion.append(scope).append(SEPARADOR).append(locale);
		String recuperacionProperties = cadenaRecuperacion.toString();
		Q70GestorCacheServidorInterface gestorCache = (Q70GestorCacheServidorInterface) Q70Factoria.getGestorCache();
		properties = (Properties) gestorCache.getElement("cacheI18nProperties", recuperacionProperties);
		if (properties==null) {
			properties = Q70ListenerUtils.loadProperties(scope+SEPARADOR+locale+PROPERTIES_TYPE_FILE, false);
			if (properties==null)
			properties = Q70ListenerUtils.loadProperties(scope+PROPERTIES_TYPE_FILE, false);
			// Unlike the uncached lookup, a scope with neither file throws instead of falling
			// back.
			if (properties==null)
				throw new Q70GestorMensajesException(this.getClass().getName(),
					"getMessageFromPropertyCached",Q70Constantes.ERROR_RECUPERANDO_PROPERTIES + scope,null);
			gestorCache.addElement("cacheI18nProperties", recuperacionProperties, properties);
		}
		if ((String) properties.get(key)!=null)
			mensaje = (String) properties.get(key);
		else{
			// Only the scope file is cached; the global fallback is reloaded on each miss.
			properties = Q70ListenerUtils.loadProperties(Q70GestorArranqueConfiguracionServidor.PATH_CONFIGURACION_GLOBAL+Q70Constantes.FICHERO_PROPIEDADES+SEPARADOR+locale+PROPERTIES_TYPE_FILE, false);
			if (properties==null)
				properties = Q70ListenerUtils.loadProperties(Q70GestorArranqueConfiguracionServidor.PATH_CONFIGURACION_GLOBAL+Q70Constantes.FICHERO_PROPIEDADES+PROPERTIES_TYPE_FILE, false);
		}
		if ((properties != null) && (properties.get(key)!=null))
			mensaje = (String) properties.get(key);
		return mensaje;
	}

	private String getMessageFromTable(String key,String scope,String locale) throws Q70GestorMensajesException{
		String mensaje = key;
		Q70GestorTablasCodigosServidorInterface gestor = (Q70GestorTablasCodigosServidorInterface) Q70Factoria.getGestorTablasCodigos();
		boolean existeTabla = gestor.tableExist(scope);
		if (!existeTabla){
			throw new Q70GestorMensajesException(this.getClass().getName(),
				"getMessageForTable",Q70Constantes.ERROR_AMBITO + scope,null);
		}
		try {
			Vector campos = new Vector();
			StringBuilder condicion = new StringBuilder();
			Map resultadoConsulta  = gestor.getInfoTable(scope);
			Map resultadoCodigo = (Map) resultadoConsulta.get("internacionalizacion");
			// Table metadata under "internacionalizacion" gives the code column, its type and the
			// literal column used to build the WHERE condition.
			condicion.append(resultadoCodigo.get("codigo")).append(" = ");
			if (((String) resultadoCodigo.get("tipoCodigo")).equals("string"))
				// Las comillas simples se duplican para que la clave no salga del literal SQL
				condicion.append("'"+key.replace("'", "''")+"'");
			else {
				// Una clave no numérica no puede corresponder a un código numérico
				try {
					new BigDecimal(key);
				} catch (NumberFormatException nfe) {
					return mensaje;
				}
				// For a numeric code, key "12" gives "COD = 12", while key "A1" returns the key
				// without querying.
				condicion.append(key);
			}
			
			if (resultadoConsulta.get("multilanguage")!=null){
				if (((String) resultadoConsulta.get("multilanguage")).equals("multilenguajeVertical")){
					campos.add(((String) resultadoCodigo.get("literal")).toLowerCase());
				} else if (((String) resultadoConsulta.get("multilanguage")).equals("multilenguajeHorizontal")){
					// Horizontal tables keep one column per locale: the literal name is looked up
					// in "grupoLocalesColumnas", then the locale picks the column. If
					// "multilanguage" holds any other value, no column is added, and campos.get(0)
					// fails inside the inner try.
					campos.add(((String) ((Map) ((Map) resultadoConsulta.get("grupoLocalesColumnas")).get((String) resultadoCodigo.get("literal"))).get(locale)).toLowerCase());
				}
			} else {
				campos.add(((String) resultadoCodigo.get("literal")).toLowerCase());
			}


			final Q70TrazaInterface trazaInterface = Q70Factoria.getTraza();
			try {
				if(trazaInterface.isTraceActive()) {
					trazaInterface.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.DEBUG, "i18n solicita a tablas de codigo "+condicion.toString()+" a la tabla "+scope);
				}
				// Only the first matching row is read. An empty result, a query error or a missing
				// column is logged as a warning, and the key is returned.
				BasicDynaBean resultado= (BasicDynaBean)gestor.selectRecordsFromTable(scope,condicion.toString(),locale,campos).iterator().next();
				mensaje = (String)resultado.get((String) campos.get(0));
			} catch (Exception e) {
				if(trazaInterface.isTraceActive()) {
					trazaInterface.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.WARN, "Tablas de codigo lanza excepción"+e.toString());
				}
			}
			
		} catch (Exception e){
			final Q70TrazaInterface trazaInterface = Q70Factoria.getTraza();
			if(trazaInterface.isTraceActive()) {
				trazaInterface.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.ERROR, "Error preparando petición a tablas de codigo "+e.toString());
			}
			throw new Q70GestorMensajesException(this.getClass().getName(),
					"getMessageFromTable",Q70Constantes.ERROR_TABLA + scope,e);
		}	
		return mensaje;	
	}

	static public Q70GestorMensajesi18n  getSingleton(){
		// The instance lives as server attribute "I18N"; the first call creates and registers it.
		Q70GestorMensajesi18n gestor=(Q70GestorMensajesi18n)Q70GestorArranqueConfiguracionServidor.getAttribute("I18N");
		if(gestor==null){
			gestor=new Q70GestorMensajesi18n();
			Q70GestorArranqueConfiguracionServidor.setAttribute("I18N", gestor);
		}
		return gestor;
	}
	
	public void afterCreate(String xmlConfiguracion) throws Q70FrameworkException {
  		
		try {
			
	  		this.xmlConfiguracion = xmlConfiguracion;
	  		Q70Configurador config = new Q70Configurador(xmlConfiguracion);
	  		// The configurator passes the scope map to the instance returned by getSingleton, not
	  		// necessarily to this one.
	  		config.lanzarConfigurador();
	  	 
	  	} catch (Q70FrameworkException e) {
  		final Q70TrazaInterface trazaInterface = Q70Factoria.getTraza();
		if(trazaInterface.isTraceActive()) {
			trazaInterface.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.ERROR, "Se ha producido un error en el método afterCreate de la clase "+this.getClass().getSimpleName());
		}

			throw new Q70FrameworkException (Q70Constantes.ID_COMPONENTE,this.getClass().toString(),"afterCreate","Se ha producido un error en el método afterCreate.",e);
		} 	
	
	}

	public void reConfigure() throws Q70FrameworkException{
		try {
			// The old map is dropped before rereading; if the run fails before endConfiguration,
			// ambitos stays null.
			this.ambitos = null;
			this.afterCreate(this.xmlConfiguracion);
		} catch (Q70FrameworkException e) {
			final Q70TrazaInterface trazaInterface = Q70Factoria.getTraza();
			if (trazaInterface.isTraceActive()) {
				trazaInterface.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.ERROR, "Se ha producido un error en el método lanzarConfigurador de la clase " + this.getClass().getSimpleName());
			}
			throw new Q70FrameworkException(Q70Constantes.ID_COMPONENTE, this.getClass().toString(), "reConfigure", "Se ha producido un error en el método reConfigure.", e);
		}
	
	}


	private String escape(String toEscape) {
		String result = toEscape;

		// Each apostrophe is doubled so MessageFormat prints it literally: "can't {0}" becomes
		// "can''t {0}" and formats with {"5"} as "can't 5". An already doubled "''" becomes
		// "''''". A null text is returned as is.
		if (result != null && result.indexOf('\'')>=0) {


			final int length = result.length();
			final StringBuffer buf = new StringBuffer(length);
			for (int i = 0; i < length; i++) {
				char c = result.charAt(i);
				if (c == '\'') {
					buf.append('\'');
				}
				buf.append(c);
			}
			result = buf.toString();
		}
		return result;
	}

	
	/**
	 * Nothing to release on shutdown.
	 */
	public void beforeDestroy() {

	}

}
