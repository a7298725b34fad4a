/*
 * Adapts the code-tables component to the MBean base class. doConfiguracionComponente gives it a
 * Q70Catalogo, and anadirComponenteFactoria publishes it through
 * Q70Factoria.setGestorTablasCodigos. Both hooks read the stored component, so
 * setComponenteAplicacion must come first.
 */
package es.solmevo.frmk.infraestructura.tablas;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.control.arranque.Q70MBeanBase;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Administrable;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * MBean de administración del gestor de tablas de códigos (nombre "tablasDeCodigos").
 */
public class Q70BeanTablasCodigos extends Q70MBeanBase implements Q70BeanTablasCodigosMBean {

	private static final long serialVersionUID = 1L;

	private static final String NOMBRE = "tablasDeCodigos";

	private Q70GestorTablasCodigosServidorInterface componente = null;

	public Q70BeanTablasCodigos() {
	}

	protected void setComponenteAplicacion(Q70Administrable arrancable) {
		// Throws ClassCastException if the component is not a
		// Q70GestorTablasCodigosServidorInterface.
		componente = (Q70GestorTablasCodigosServidorInterface) arrancable;
	}

	protected void doConfiguracionComponente(Object configuracion) throws Q70FrameworkException {
		// The configuration object must be a Q70Catalogo, otherwise ClassCastException.
		componente.setCatalog((Q70Catalogo) configuracion);
	}

	protected void anadirComponenteFactoria() {
		Q70Factoria.setGestorTablasCodigos(componente);
	}

	public ObjectName getNombreMBean() throws MalformedObjectNameException {
		// The ObjectName constructor throws MalformedObjectNameException if the domain or the
		// properties are not valid.
		return new ObjectName(getDominioMBean(), doMapaAtributos(NOMBRE, getClass().getName(), getAplicacion()));
	}
}
