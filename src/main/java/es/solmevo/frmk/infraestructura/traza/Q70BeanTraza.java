/*
 * Adapts the trace component to the MBean base class and publishes it through
 * Q70Factoria.setTraza. Unlike the logs bean, which takes a Q70ConfiguracionLogs, it is configured
 * with a single Q70ConfiguracionLog. The component must be stored before configuration or
 * publication.
 */
package es.solmevo.frmk.infraestructura.traza;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.control.arranque.Q70MBeanBase;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.logs.base.Q70ConfiguracionLog;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Administrable;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * MBean de administración de la traza (nombre "trazas").
 */
public class Q70BeanTraza extends Q70MBeanBase implements Q70BeanTrazaMBean {

	private static final long serialVersionUID = 1L;

	private static final String NOMBRE = "trazas";

	private Q70TrazaServidorInterface componente = null;

	public Q70BeanTraza() {
	}

	protected void setComponenteAplicacion(Q70Administrable arrancable) {
		// Throws ClassCastException if the component is not a Q70TrazaServidorInterface.
		componente = (Q70TrazaServidorInterface) arrancable;
	}

	protected void doConfiguracionComponente(Object configuracion) throws Q70FrameworkException {
		// The configuration must be a single Q70ConfiguracionLog, otherwise ClassCastException.
		componente.setConfiguracionLog((Q70ConfiguracionLog) configuracion);
	}

	protected void anadirComponenteFactoria() {
		Q70Factoria.setTraza(componente);
	}

	public ObjectName getNombreMBean() throws MalformedObjectNameException {
		// Uses the name "trazas" together with the class and application names to form the key
		// properties.
		return new ObjectName(getDominioMBean(), doMapaAtributos(NOMBRE, getClass().getName(), getAplicacion()));
	}
}
