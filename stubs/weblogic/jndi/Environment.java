/*
 * Stand-in for the WebLogic JNDI environment class (weblogic.jndi.Environment), with only the
 * members that es.solmevo.frmk.control.arranque.Q70GestorWebLogicMBeanServer calls.
 */
package weblogic.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Entorno JNDI: construye un contexto inicial con la URL del proveedor indicada.
 */
public class Environment {

	/**
	 * URL del proveedor JNDI.
	 */
	private String urlProveedor = null;

	/**
	 * Establece la URL del proveedor JNDI.
	 * @param url URL del proveedor.
	 */
	public void setProviderUrl(String url) {
		this.urlProveedor = url;
	}

	/**
	 * Contexto inicial con la URL del proveedor, si se ha establecido.
	 * @return contexto inicial.
	 * @throws NamingException si no se puede crear el contexto.
	 */
	public Context getInitialContext() throws NamingException {
		// Sets no context factory, unlike WebLogic, which supplies its own by default.
		Hashtable entorno = new Hashtable();
		if (this.urlProveedor != null) {
			entorno.put(Context.PROVIDER_URL, this.urlProveedor);
		}
		return new InitialContext(entorno);
	}
}
