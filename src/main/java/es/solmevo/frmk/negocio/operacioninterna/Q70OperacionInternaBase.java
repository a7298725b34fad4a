/*
 * Holds the configuration an internal operation runs with; setConfiguracion is package-private, so
 * only this package can assign it before processOI uses it.
 */
package es.solmevo.frmk.negocio.operacioninterna;

import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIE;

public abstract class Q70OperacionInternaBase {
	
	private Q70OperacionInternaConfigBean configuracion=null;
	
	public abstract Q70OperacionInternaErrors processOI(Q70ContextoEJIE contexto);

	protected Q70OperacionInternaConfigBean getConfiguracion() {
		return configuracion;
	}
	
	void setConfiguracion(Q70OperacionInternaConfigBean configuracion) {
		this.configuracion = configuracion;
	}
}
