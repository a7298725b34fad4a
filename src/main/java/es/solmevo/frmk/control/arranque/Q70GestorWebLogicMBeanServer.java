/*
 * Implements the MBean server contract for WebLogic as one shared instance that also records which
 * server instance it runs on. getMBeanServer looks up the local management home through JNDI,
 * reads the single ServerRuntime bean to fill the instance id and URL, then asks the admin home
 * which cluster lists that id. Those three fields are only filled by that call, so the getters
 * return null, null and "" until it has run. The overload taking an environment uses its text as
 * the provider URL and skips the instance and cluster lookups.
 */
package es.solmevo.frmk.control.arranque;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.management.MBeanServer;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.lang.StringUtils;

import weblogic.jndi.Environment;
import weblogic.management.MBeanHome;
import weblogic.management.configuration.ClusterMBean;
import weblogic.management.configuration.ServerMBean;
import weblogic.management.internal.RemoteMBeanServerImpl;
import weblogic.management.runtime.ServerRuntimeMBean;

/**
 * The Class Q70GestorWebLogicMBeanServer.
 */
public final class Q70GestorWebLogicMBeanServer implements Q70GestorMBeanServer {

	private static Q70GestorWebLogicMBeanServer instancia = null;

	/**
	 * Instancia la clase como singleton para un servidor concreto.
	 * 
	 * @return singleton del mBeanServer del servidor.
	 */

	public static Q70GestorWebLogicMBeanServer getSingleton() {
		// The instance is built on the first call and reused by every later call.
		if (null == instancia) {
			instancia = new Q70GestorWebLogicMBeanServer();
		}
		return instancia;
	}

	private String idInstancia = null;
	private String urlInstancia = null;
	private String nombreClusterInstancia = "";

	/**
	 * Obtiene el MBean server.
	 * 
	 * @return the m bean server
	 * @throws Q70FrameworkException
	 */
	public MBeanServer getMBeanServer() throws NamingException,
			Q70FrameworkException {
		MBeanServer mBeanServer = this.doGetMBeanServer(new InitialContext());

		// The cast is needed to reach the MBeanHome behind the server; doGetInstancia must run
		// before doGetCluster, because the cluster search compares against idInstancia.
		this.doGetInstancia(((RemoteMBeanServerImpl) mBeanServer)
				.getMBeanHome());

		this.doGetCluster();

		return mBeanServer;
	}

	/**
	 * Establece los valores de idInstancia y urlInstancia.<br/>
	 * 
	 * 
	 * @param home
	 * @throws Q70FrameworkException
	 */
	private void doGetInstancia(MBeanHome home) throws Q70FrameworkException {//CHECKSTYLE:OFF
		try {
			Set s = home.getMBeansByType("ServerRuntime");

			// If the type query returns zero beans or more than one, the id and URL are left as
			// they were.
			if (s.size() == 1) {
				ServerRuntimeMBean bean = (ServerRuntimeMBean) s.iterator()
						.next();

				this.idInstancia = bean.getName();

				String host = StringUtils.substringBefore(
						bean.getListenAddress(), "/");
				int puerto = bean.getListenPort();

				this.urlInstancia = "t3://" + host + ":" + puerto;
			}

		} catch (Exception e) {
			throw new Q70FrameworkException("GESTOR_ARRANQUE_CONFIGURACION",
					Q70GestorWebLogicMBeanServer.class.getName(), "doGetInstancia",
					"Se ha producido un error en el m\u00e9todo doGetInstancia.", e);
		}
	}//CHECKSTYLE:ON

	/**
	 * Obtiene el cluster al que pertenece el servidor.
	 * 
	 * @throws NamingException
	 *             Excepción de nombre al consultar el JNDI del servidor de administración.
	 * @throws Q70FrameworkException
	 */
	private void doGetCluster() throws NamingException, Q70FrameworkException {//CHECKSTYLE:OFF
		Hashtable hashtable = new Hashtable(5);

		String usuario = Q70GestorArranqueConfiguracionServidor.getGlobalProperty("USUARIO_SERVIDOR");
		String password = Q70GestorArranqueConfiguracionServidor.getGlobalProperty("PASSWORD_SERVIDOR");

		// Credentials are added to the JNDI environment only when neither property is the empty
		// string; otherwise the context is created without a principal.
		if (!"".equals(usuario) && !"".equals(password)) {
			hashtable.put("java.naming.security.principal", usuario);
			hashtable.put("java.naming.security.credentials", password);
		}

		InitialContext ic = new InitialContext(hashtable);
		MBeanHome home = (MBeanHome) ic.lookup("weblogic.management.adminhome");

		try {
			Iterator clusters = home.getMBeansByType("Cluster").iterator();
			// The name is reset before the search so that it stays "" when no cluster lists this
			// server, instead of keeping a value from an earlier call.
			this.nombreClusterInstancia = "";
			while (clusters.hasNext()) {
				ClusterMBean cluster = (ClusterMBean) clusters.next();
				ServerMBean[] servidores = cluster.getServers();

				for (int j = 0, l = servidores.length; j < l; j++) {
					ServerMBean servidor = servidores[j];

					// Servers are matched by name against the id read from the ServerRuntime bean.
					if (this.idInstancia.equals(servidor.getName())) {
						this.nombreClusterInstancia = cluster.getName();
						break;
					}
				}

				// Once the inner loop has found the server, there is no need to look at further
				// clusters.
				if (!"".equals(this.nombreClusterInstancia)) {
					break;
				}
			}
		} catch (Exception e) {
			throw new Q70FrameworkException("GESTOR_ARRANQUE_CONFIGURACION",
					Q70GestorWebLogicMBeanServer.class.getName(), "doGetCluster",
					"Se ha producido un error en el m\u00e9todo doGetCluster.", e);
		}
	}//CHECKSTYLE:ON
	
	private MBeanServer doGetMBeanServer(Context context) throws NamingException {
		MBeanHome home = (MBeanHome) context.lookup("weblogic.management.home.localhome");
		MBeanServer bss = home.getMBeanServer();
		return bss;
	}

	/** {@inheritDoc} */
	public void setMapaPropiedades(Map map) {
		//no se usa en weblogic
	}

	/* (non-Javadoc)
	 * @see es.solmevo.frmk.control.arranque.Q70GestorMBeanServer#getMBeanServer(java.lang.Object)
	 */
	public MBeanServer getMBeanServer(Object environment)
			throws NamingException {
		// The environment's toString value is used as the provider URL, so the object passed in
		// must print as a reachable server address.
		String url = environment.toString();
		Environment env = new Environment();
		env.setProviderUrl(url);
		return this.doGetMBeanServer(env.getInitialContext());
	}

	/** {@inheritDoc} */
	public String getIdInstancia() {
		return this.idInstancia;
	}

	/** {@inheritDoc} */
	public String getUrlInstancia() {
		return this.urlInstancia;
	}

	/** {@inheritDoc} */
	public String getNombreClusterInstancia() {
		return this.nombreClusterInstancia;
	}
}
