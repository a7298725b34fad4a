package es.solmevo.frmk.infraestructura.mail;

import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70ConfiguradorBase;

import java.util.HashMap;

/**
 * Configurador del gestor de cliente de mail de la factoría.
 */
public class Q70ConfiguradorMail extends Q70ConfiguradorBase {

	private String servidorSMTP = null;
	private String sendPartial = null;

	/**
	 * Constructor de la clase.
	 * 
	 * @param fichero
	 *            Ruta del fichero de configuración.
	 * @param codigoAplicacion
	 *            Código de aplicación.
	 */
	public Q70ConfiguradorMail(String fichero, String codigoAplicacion) {
		this.setFichero(fichero);
		this.setCodigoAplicacion(codigoAplicacion);
	}

	/**
	 * Procesa una propiedad del fichero de configuración.
	 * 
	 * @param nombre
	 *            Atributo name de la propiedad.
	 * @param valor
	 *            Valor de la propiedad.
	 * @param ruta
	 *            Ruta de la propiedad dentro del XML (contiene también la
	 *            propia etiqueta).
	 * @param tipo
	 *            Atributo type de la propiedad.
	 */
	public void beginProperty(String nombre, String valor, String ruta, String tipo) {

		// Only properties directly at path "/propiedad" count. Other paths and unknown names are
		// ignored, and a repeated name keeps its last value.
		if (ruta.equals("/propiedad")) {
			if (nombre.equals(Q70Constantes.HOST_SMTP)) {
				servidorSMTP = valor;
			} else if (nombre.equals(Q70Constantes.SENDPARTIAL)) {
				sendPartial = valor;
			}
		}
	}

	/**
	 * Devuelve la configuración leída.
	 */
	protected Object getConfiguracion() {
		// Both keys are always present. A property not found in the file is returned with a null
		// value.
		HashMap configuracion = new HashMap(2);
		configuracion.put(Q70Constantes.HOST_SMTP, servidorSMTP);
		configuracion.put(Q70Constantes.SENDPARTIAL, sendPartial);
		return configuracion;
	}

}
