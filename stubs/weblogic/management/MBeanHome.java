/*
 * Stand-in for the WebLogic management home interface (weblogic.management.MBeanHome), with only
 * the members that es.solmevo.frmk.control.arranque.Q70GestorWebLogicMBeanServer calls.
 */
package weblogic.management;

import java.util.Set;

import javax.management.MBeanServer;

/**
 * Acceso a los MBeans de gestión del servidor.
 */
public interface MBeanHome {

	/**
	 * @return servidor de MBeans.
	 */
	public MBeanServer getMBeanServer();

	/**
	 * @param tipo tipo de MBean (por ejemplo "ServerRuntime" o "Cluster").
	 * @return MBeans de ese tipo.
	 */
	public Set getMBeansByType(String tipo);
}
