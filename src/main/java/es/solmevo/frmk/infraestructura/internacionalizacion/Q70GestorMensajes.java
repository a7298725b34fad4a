/*
 * Contract for resolving messages by key, locale and scope and for loading whole property bundles;
 * scope-taking lookups may throw the component's checked exception, while the key-only ones do
 * not.
 */
package es.solmevo.frmk.infraestructura.internacionalizacion;

import java.util.List;
import java.util.Properties;

import javax.servlet.jsp.PageContext;

public interface Q70GestorMensajes {

	public String getMessage(String scope, String key, String locale, Object[] args)  throws Q70GestorMensajesException;
	

	public String getMessage(String scope, String key, String locale)  throws Q70GestorMensajesException;

	public String getMessage(String key);

	public String getMessage(String key, Object[] args);

	public String getMessage(String key, String locale, Object[] args);


	public Properties getProperties(String scope, String locale) throws Q70GestorMensajesException;

	public Properties getProperties(String bundle) throws Q70GestorMensajesException;


	public String getMessage(PageContext pageContext,String bundle,String localeKey,String key, Object[] args)
		throws Q70GestorMensajesException;

	/**
	 * Scopes are tried in list order, and the first one yielding a text other than the key wins.
	 */
	public String getMessage(List scopes , String key, String locale, Object[] args) throws Q70GestorMensajesException;

}
