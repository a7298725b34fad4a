/*
 * Adapts the SMS component to the MBean base class and publishes it through
 * Q70Factoria.setGestorSMS. Its whole configuration is one String, handed to setUrlPasarelaSMS.
 * The component must be stored before either hook runs.
 */
package es.solmevo.frmk.infraestructura.sms;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.control.arranque.Q70MBeanBase;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Administrable;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * MBean de administración del gestor de SMS (nombre "gestorSMS").
 */
public class Q70BeanSMS extends Q70MBeanBase implements Q70BeanSMSMBean {

	private static final long serialVersionUID = 1L;

	private static final String NOMBRE = "gestorSMS";

	private Q70GestorSMSServidorInterface componente = null;

	public Q70BeanSMS() {
	}

	protected void setComponenteAplicacion(Q70Administrable arrancable) {
		// Throws ClassCastException if the component is not a Q70GestorSMSServidorInterface.
		componente = (Q70GestorSMSServidorInterface) arrancable;
	}

	protected void doConfiguracionComponente(Object configuracion) throws Q70FrameworkException {
		// Throws ClassCastException if the configuration is not a String. A null value is passed
		// through.
		componente.setUrlPasarelaSMS((String) configuracion);
	}

	protected void anadirComponenteFactoria() {
		Q70Factoria.setGestorSMS(componente);
	}

	public ObjectName getNombreMBean() throws MalformedObjectNameException {
		// Uses the name "gestorSMS" together with the class and application names to form the key
		// properties.
		return new ObjectName(getDominioMBean(), doMapaAtributos(NOMBRE, getClass().getName(), getAplicacion()));
	}
}
