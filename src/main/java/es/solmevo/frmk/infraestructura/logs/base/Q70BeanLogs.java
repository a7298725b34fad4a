/*
 * Adapts the log component to the MBean base class. setComponenteAplicacion keeps the component as
 * a Q70LogServidorInterface, doConfiguracionComponente hands it a Q70ConfiguracionLogs, and
 * anadirComponenteFactoria publishes it through Q70Factoria.setGestorLogs. The component has to be
 * set before the other two hooks run, because both use the field directly and would otherwise hit
 * null.
 */
package es.solmevo.frmk.infraestructura.logs.base;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.control.arranque.Q70MBeanBase;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70LogServidorInterface;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Administrable;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * MBean de administración del gestor de logs (nombre "logs").
 */
public class Q70BeanLogs extends Q70MBeanBase implements Q70BeanLogsMBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Passed to doMapaAtributos with the class and application names to build the key properties
	 * of the ObjectName.
	 */
	private static final String NOMBRE = "logs";

	private Q70LogServidorInterface componente = null;

	public Q70BeanLogs() {
	}

	protected void setComponenteAplicacion(Q70Administrable arrancable) {
		// Throws ClassCastException if the component is not a Q70LogServidorInterface.
		componente = (Q70LogServidorInterface) arrancable;
	}

	protected void doConfiguracionComponente(Object configuracion) throws Q70FrameworkException {
		componente.setConfiguracionLogs((Q70ConfiguracionLogs) configuracion);
	}

	protected void anadirComponenteFactoria() {
		Q70Factoria.setGestorLogs(componente);
	}

	public ObjectName getNombreMBean() throws MalformedObjectNameException {
		// The ObjectName constructor throws MalformedObjectNameException if the domain or the
		// properties are not valid.
		return new ObjectName(getDominioMBean(), doMapaAtributos(NOMBRE, getClass().getName(), getAplicacion()));
	}
}
