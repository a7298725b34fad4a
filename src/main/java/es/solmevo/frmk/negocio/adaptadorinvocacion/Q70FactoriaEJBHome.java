package es.solmevo.frmk.negocio.adaptadorinvocacion;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.infraestructura.poolCache.Q70GestorCacheServidorInterface;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Proporciona los mecanismos de obtencion de las Homes para la invocacion a EJBs 
 * Locales y Remotos. Las Homes locales se guardan en cache para evitar tener que 
 * pedir al objeto JNDI el recurso una y otra vez.
 *
 */
public class Q70FactoriaEJBHome {

	/**
	 * Local homes are first looked up under "local:ejb/" plus the name, then under the bare name.
	 */
	private static final String LOCAL_INTERFACE_PREFIX = "local:ejb/";

	/**
	 * Cache key prefix inside the "cacheEjbHomes" cache region, keeping these entries apart from
	 * other keys there.
	 */
	private static final String JNDI_NAME_PREFIX_LOCAL = "Q70FactoriaEJBHome_DATA_LOCAL_";

	/**
	 * Objeto Singleton.
	 */
	private static Q70FactoriaEJBHome ejbHomeCache = null;
	private Context context = null;

	private Q70FactoriaEJBHome() throws NamingException {
		context = getInitialContext();
	}

	/**
	 * Obtiene el objeto Singleton de la clase.
	 * @return objeto Singleton.
	 * @throws NamingException -
	 */
	public static Q70FactoriaEJBHome getSingleton() throws NamingException {
		// Lazy initialisation without synchronisation; concurrent first calls can build more than
		// one instance, and the last one assigned is kept.
		if (ejbHomeCache == null) {
			ejbHomeCache = new Q70FactoriaEJBHome();
		}
		return ejbHomeCache;
	}

	/**
	 * Localiza un recurso en la cache de EJBHome. En caso de no existir se localiza 
	 * en el contexto y se cachea si el resultado del recurso no es nulo.
	 * @param nombre nombre del recurso a buscar.
	 * @return objeto EJBHome correspondiente al recurso.
	 * @throws NamingException -
	 * 
	 */
	public Object getHome(String nombre) throws NamingException {
		Object salida = null;
		Q70GestorCacheServidorInterface gestor = (Q70GestorCacheServidorInterface)Q70Factoria.getGestorCache();
		// Only local homes are cached; remote homes are looked up again on every call.
		salida = gestor.getElement("cacheEjbHomes", JNDI_NAME_PREFIX_LOCAL + nombre);
		if (salida == null) {
			try {
				// A NamingException from the prefixed name is swallowed; the bare-name lookup
				// below propagates its own exception.
				salida = lookup(LOCAL_INTERFACE_PREFIX + nombre);
			} catch (NamingException ignoredException) {
				// se reintenta a continuacion con el nombre sin prefijo
			}

			if (salida == null) {
				salida = lookup(nombre);
			}

			// Null results are never cached, so a missing home is looked up again next time.
			if (salida != null) {
				gestor.addElement("cacheEjbHomes", JNDI_NAME_PREFIX_LOCAL + nombre, salida);
			}
		}
		return salida;
	}

	/**
	 * Busca y obtiene un objeto Home de un EJBHome remoto.
	 * @param nombre nombre del recurso a buscar.
	 * @param initialCtxFactory nombre utilizado para determinar si es local o remoto.
	 * @param providerURL nombre utilizado para distinguir la invocacion Remota.
	 * @return objeto EJBHome remoto.
	 * @throws NamingException -
	 * 
	 */
	public Object getRemoteHome(String nombre, String initialCtxFactory, String providerURL) throws NamingException {
		return lookupRemote(nombre, initialCtxFactory, providerURL);
	}
	
	/**
	 * Busca y obtiene una interfaz Home de un recurso.
	 * @param nombre nombre del recurso a buscar.
	 * @return objeto EJBHome local.
	 * @throws NamingException -
	 * 
	 */
	private Object lookup(String nombre) throws NamingException {
		return context.lookup(nombre);
	}
	
	/**
	 * Obtiene el contexto del servidor.
	 * @return contexto del servidor.
	 * @throws NamingException -
	 */
	private Context getInitialContext()
		throws NamingException {
		return new InitialContext();
	}

	/**
	 * Obtiene la interfaz Home de un EJB Remoto.
	 * @param nombre nombre del recurso a buscar.
	 * @param initialCtxFactory nombre utilizado para determinar si es local o remoto.
	 * @param providerURL nombre utilizado para distinguir la invocacion Remota.
	 * @return objeto de tipo EJBHome remoto.
	 * @throws NamingException -
	 */
	private Object lookupRemote(String nombre, String initialCtxFactory, String providerURL)
		throws NamingException{
			
		// A fresh InitialContext is built per call with the given factory and URL. Hashtable
		// rejects null values, so both must be non-null.
		Hashtable ht = new Hashtable();
		ht.put(Context.INITIAL_CONTEXT_FACTORY, initialCtxFactory);
		ht.put (Context.PROVIDER_URL, providerURL);
		Context ctx = new InitialContext(ht);
		
		return ctx.lookup(nombre);
	}
}
