/*
 * Adapts the mail component to the MBean base class and publishes it through
 * Q70Factoria.setGestorMail. Its configuration arrives as a Map, and only two entries are read
 * from it: the SMTP host and the send-partial flag. The component must be stored before
 * configuration or publication, since both read the field directly.
 */
package es.solmevo.frmk.infraestructura.mail;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.control.arranque.Q70MBeanBase;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Administrable;

import java.util.Map;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * MBean de administración del gestor de mail (nombre "gestorMail").
 */
public class Q70BeanMail extends Q70MBeanBase implements Q70BeanMailMBean {

	private static final long serialVersionUID = 1L;

	private static final String NOMBRE = "gestorMail";

	private Q70GestorMailServidorInterface componente = null;

	public Q70BeanMail() {
	}

	protected void setComponenteAplicacion(Q70Administrable arrancable) {
		// Throws ClassCastException if the component is not a Q70GestorMailServidorInterface.
		componente = (Q70GestorMailServidorInterface) arrancable;
	}

	protected void doConfiguracionComponente(Object configuracion) throws Q70FrameworkException {
		// The configuration must be a Map. Any key missing from it yields null, which is passed to
		// the setter as is.
		Map mapa = (Map) configuracion;
		componente.setSMTP((String) mapa.get(Q70Constantes.HOST_SMTP));
		componente.setSendPartial((String) mapa.get(Q70Constantes.SENDPARTIAL));
	}

	protected void anadirComponenteFactoria() {
		Q70Factoria.setGestorMail(componente);
	}

	public ObjectName getNombreMBean() throws MalformedObjectNameException {
		// The domain comes from the base class. The name, the class name and the application name
		// form the key properties.
		return new ObjectName(getDominioMBean(), doMapaAtributos(NOMBRE, getClass().getName(), getAplicacion()));
	}
}
