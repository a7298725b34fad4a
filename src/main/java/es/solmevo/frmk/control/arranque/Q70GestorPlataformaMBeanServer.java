package es.solmevo.frmk.control.arranque;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.naming.NamingException;

/**
 * Gestor del MBeanServer de la plataforma de la JVM. Los datos de la instancia (identificador,
 * URL y cluster) se toman de las propiedades de la estructura MBeanServer del XML de arranque.
 */
public final class Q70GestorPlataformaMBeanServer implements Q70GestorMBeanServer {

	public static final String ID_INSTANCIA = "idInstancia";

	public static final String URL_INSTANCIA = "urlInstancia";

	public static final String CLUSTER_INSTANCIA = "nombreClusterInstancia";

	private static Q70GestorPlataformaMBeanServer instancia = null;

	private Map mapaPropiedades = new HashMap();

	private final Map conectores = new HashMap();

	/**
	 * Connectors are cached per URL; synchronized so two threads never open two connectors for the
	 * same URL at once.
	 */
	private synchronized JMXConnector getConector(String url) throws IOException {
		JMXConnector conector = (JMXConnector) conectores.get(url);
		if (null != conector) {
			try {
				// getConnectionId throws IOException once the connection is broken, which serves
				// as a liveness check before reuse.
				conector.getConnectionId();
				return conector;
			} catch (IOException e) {
				try {
					conector.close();
				} catch (IOException ignorada) {
					// la conexión ya no es utilizable
				}
				// The dead connector is dropped so a fresh one is opened below.
				conectores.remove(url);
			}
		}
		conector = JMXConnectorFactory.connect(new JMXServiceURL(url));
		conectores.put(url, conector);
		return conector;
	}

	/**
	 * Devuelve la instancia única del gestor.
	 * 
	 * @return singleton del gestor.
	 */
	public static synchronized Q70GestorPlataformaMBeanServer getSingleton() {
		if (null == instancia) {
			instancia = new Q70GestorPlataformaMBeanServer();
		}
		return instancia;
	}

	/** {@inheritDoc} */
	public MBeanServer getMBeanServer() {
		return ManagementFactory.getPlatformMBeanServer();
	}

	/**
	 * Devuelve el MBeanServer de la instancia cuya URL se indica: el de la plataforma si es la
	 * propia, o una conexión al servicio JMX de esa URL en otro caso.
	 */
	public MBeanServer getMBeanServer(Object url) throws NamingException {
		// A null URL or this instance's own URL means the local platform server; no JMX connection
		// is opened.
		if (null == url || url.toString().equals(getUrlInstancia())) {
			return getMBeanServer();
		}
		try {
			final MBeanServerConnection conexion = getConector(url.toString()).getMBeanServerConnection();
			// Las operaciones de MBeanServerConnection se delegan en la conexión remota.
			return (MBeanServer) Proxy.newProxyInstance(MBeanServer.class.getClassLoader(), new Class[] { MBeanServer.class }, new InvocationHandler() {
				public Object invoke(Object proxy, Method metodo, Object[] args) throws Throwable {
					try {
						// Each call is matched by name and parameter types on
						// MBeanServerConnection; methods declared only on MBeanServer have no
						// match there and fail.
						return MBeanServerConnection.class.getMethod(metodo.getName(), metodo.getParameterTypes()).invoke(conexion, args);
					} catch (InvocationTargetException e) {
						// Unwrapped so callers get the remote call's own exception instead of the
						// reflection wrapper.
						throw e.getTargetException();
					}
				}
			});
		} catch (IOException e) {
			// Connection failures surface as NamingException, with the IOException kept as the
			// root cause.
			NamingException excepcion = new NamingException("No se puede conectar con " + url);
			excepcion.setRootCause(e);
			throw excepcion;
		}
	}

	/** {@inheritDoc} */
	public void setMapaPropiedades(Map map) {
		this.mapaPropiedades = map;
	}

	/** {@inheritDoc} */
	public String getIdInstancia() {
		return (String) mapaPropiedades.get(ID_INSTANCIA);
	}

	/** {@inheritDoc} */
	public String getUrlInstancia() {
		return (String) mapaPropiedades.get(URL_INSTANCIA);
	}

	/** {@inheritDoc} */
	public String getNombreClusterInstancia() {
		String cluster = (String) mapaPropiedades.get(CLUSTER_INSTANCIA);
		// A missing cluster name is returned as an empty string, never null.
		return null == cluster ? "" : cluster;
	}
}
