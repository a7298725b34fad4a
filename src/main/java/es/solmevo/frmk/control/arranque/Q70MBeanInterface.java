package es.solmevo.frmk.control.arranque;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * @ Descripción : Esta interfaz lo implementan todos aquellos MBeans de
 *         componentes arrancables.
 * 
 */
public interface Q70MBeanInterface extends Q70Arrancable, Serializable {

	/**
	 * The argument is a fully qualified class name, not a display name.
	 */
	public void setNombreComponente(String clase)
			throws Q70FrameworkException, IllegalArgumentException, SecurityException,
			IllegalAccessException, InvocationTargetException,
			NoSuchMethodException, ClassNotFoundException;

	/**
	 * The argument is the class name of the configurator, which is instantiated later, not at this
	 * point.
	 */
	public void setNombreConfiguracion(String clase)
			throws InstantiationException, IllegalAccessException,
			ClassNotFoundException;

	public void setAplicacion(String aplicacion);

	/**
	 * The name may be used as a query pattern; building it can fail for values not valid in an
	 * ObjectName.
	 */
	public ObjectName getNombreMBean()  throws MalformedObjectNameException;

	/**
	 * Replaces the configuration source and then applies it to the running component.
	 */
	public void reConfigure(String nombreDatosConfiguracion)
			throws Q70FrameworkException;

	public Object getConfiguracionComponente() throws Q70FrameworkException;

	public String recuperaConfiguracionXML() throws Q70FrameworkException;

	/**
	 * Stores the XML and then reconfigures the component with it.
	 */
	public void persisteConfiguracionXML(String xmlDatosConfiguracion)
			throws Q70FrameworkException;
	
	/**
	 * Incrementa el numero de referencias que hay en otros war de
	 * la clase componente de esta MBeanInterface.
	 */
	public void incrementarContador();
	
	/**
	 * Decrementa el numero de referencias que hay en otros war de
	 * la clase componente de esta MBeanInterface
	 */
	public void decrementarContador();
	
	/**
	 * Devuelve si la clase componente de este MBeanInterface
	 * tiene o no referencias en otras war.
	 * 
	 * @return <code>true</code> si el contador es igual a 0 y <code>false</code> en caso contrario.
	 */
	public boolean esContadorCero();
}
