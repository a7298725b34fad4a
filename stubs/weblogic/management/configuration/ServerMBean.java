/*
 * Stand-in for the WebLogic server configuration MBean (weblogic.management.configuration.ServerMBean),
 * with only the members that es.solmevo.frmk.control.arranque.Q70GestorWebLogicMBeanServer calls.
 */
package weblogic.management.configuration;

/**
 * Configuración de una instancia del servidor.
 */
public interface ServerMBean {

	/**
	 * @return nombre de la instancia.
	 */
	public String getName();
}
