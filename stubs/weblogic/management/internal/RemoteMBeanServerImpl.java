/*
 * Stand-in for the WebLogic remote MBean server (weblogic.management.internal.RemoteMBeanServerImpl),
 * with only the members that es.solmevo.frmk.control.arranque.Q70GestorWebLogicMBeanServer calls.
 */
package weblogic.management.internal;

import javax.management.MBeanServer;

import weblogic.management.MBeanHome;

/**
 * Servidor de MBeans que da acceso a su MBeanHome.
 */
public interface RemoteMBeanServerImpl extends MBeanServer {

	/**
	 * @return MBeanHome del servidor.
	 */
	public MBeanHome getMBeanHome();
}
