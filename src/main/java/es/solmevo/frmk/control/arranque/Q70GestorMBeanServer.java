/*
 * Declares how to get an MBeanServer, either the default one or one reached through an environment
 * object, plus a property map setter and getters for the running instance's id, URL and cluster
 * name.
 */
package es.solmevo.frmk.control.arranque;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

import java.util.Map;

import javax.management.MBeanServer;
import javax.naming.NamingException;

public interface Q70GestorMBeanServer {
	MBeanServer getMBeanServer()throws NamingException, Q70FrameworkException;
	MBeanServer getMBeanServer(Object environment) throws NamingException;
	void setMapaPropiedades(Map map);
	String getIdInstancia();
	String getUrlInstancia();
	String getNombreClusterInstancia();
}
