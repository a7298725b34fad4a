/*
 * Stand-in for the WebLogic cluster configuration MBean (weblogic.management.configuration.ClusterMBean),
 * with only the members that es.solmevo.frmk.control.arranque.Q70GestorWebLogicMBeanServer calls.
 */
package weblogic.management.configuration;

/**
 * Configuración de un cluster.
 */
public interface ClusterMBean {

	/**
	 * @return nombre del cluster.
	 */
	public String getName();

	/**
	 * @return instancias del cluster.
	 */
	public ServerMBean[] getServers();
}
