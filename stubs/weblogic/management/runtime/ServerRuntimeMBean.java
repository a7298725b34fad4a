/*
 * Stand-in for the WebLogic server runtime MBean (weblogic.management.runtime.ServerRuntimeMBean),
 * with only the members that es.solmevo.frmk.control.arranque.Q70GestorWebLogicMBeanServer calls.
 */
package weblogic.management.runtime;

/**
 * Datos de ejecución de una instancia del servidor.
 */
public interface ServerRuntimeMBean {

	/**
	 * @return nombre de la instancia.
	 */
	public String getName();

	/**
	 * @return dirección de escucha ("host/ip").
	 */
	public String getListenAddress();

	/**
	 * @return puerto de escucha.
	 */
	public int getListenPort();
}
