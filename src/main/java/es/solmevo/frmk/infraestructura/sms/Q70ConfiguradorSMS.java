/*
 * Captures the SMS gateway URL from configuration callbacks and hands it back as the configuration
 * object.
 */
package es.solmevo.frmk.infraestructura.sms;

import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70ConfiguradorBase;

public class Q70ConfiguradorSMS extends Q70ConfiguradorBase {
	
	private String urlSMS;
	
	/**
	 * Constructor.
	 */
	public Q70ConfiguradorSMS(String fichero, String codigoAplicacion) {
		super();
		this.setFichero(fichero);
		this.setCodigoAplicacion(codigoAplicacion);
	}
	
	public void beginProperty(String idPropiedad, String codigo, String path, String valor) {

		// Only a property at path /propiedad whose id is SMS_URL matches; its codigo argument, not
		// valor, is kept, and a later match overwrites it.
		if (path.equals("/propiedad")) {
			if (idPropiedad.equals(Q70Constantes.SMS_URL)) {
				this.urlSMS = codigo;
			}
		}
	}

	/**
	 * Obtiene el objeto que recoge la configuración leida.
	 * @return La configuración leida.
	 */
	protected Object getConfiguracion() {

		return this.urlSMS;
	}

}
