package es.solmevo.frmk.infraestructura.sms;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.infraestructura.seguridad.Q70GestorSeguridad;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;
import es.solmevo.frmk.infraestructura.utilidades.xml.Q70UtilidadesXML;

import java.io.Serializable;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>
 * Title: Q70SMSPeticion
 * </p>
 * <p>
 * Description:
 * </p>
 * <p>
 * Esta clase proporciona los métodos necesarios para relizar la gestión de un objeto <code>Q70SMSPeticion</code>, que encapsula la información de una petición SMS.
 * </p>
 */
public class Q70SMSPeticion implements Serializable {

	// INICIANDO ATRIBUTOS POR DEFECTO
	/**
	 * Lista de objetos <code>SMSMessage</code> con los mensajes SMS.
	 * 
	 * @serial
	 */
	private ArrayList listaMensajes = new ArrayList();
	/**
	 * Atributo con la url de la pasarela de SMS.
	 * 
	 * @serial
	 */
	private String urlPasarelaSMS = null;

	/**
	 * Parámetro con el tipo de remitente (puede ser: {@link Q70Constantes#REMITENTE_NORMAL} o {@link Q70Constantes#REMITENTE_APLICACION})
	 * 
	 * @serial
	 */
	private Integer tipoRemitente = new Integer(0);

	/**
	 * Parámetro cn el nombre del remitente.
	 * 
	 * @serial
	 */
	private String nombreRemitente = null;
	/**
	 * Parámetro con el email del remitente.
	 * 
	 * @serial
	 */
	private String mailRemitente = null;
	/**
	 * Parámetro con la sesión de usuario.
	 * 
	 * @serial
	 */
	private String n38Sesion = null;

	// CONTRUCTOR
	/**
	 * Método para construir una petición <code>SMSPetition</code> e inicializar sus atributos.
	 */
	public Q70SMSPeticion() {
		// The default request keeps an empty message list and sender type 0 until setN38Sesion or
		// setTipoRemitente changes it.
		super();
	}

	/**
	 * Método para construir una petición <code>SMSPetition</code> e inicializar sus atributos.
	 * 
	 * @param mensajeSMS
	 *            <code>SMSMessage</code> con el mensaje SMS.
	 * @param nombreRemitente
	 *            String con el remitente del mensaje.
	 */
	public Q70SMSPeticion(Q70SMSMessage mensajeSMS, String nombreRemitente) {

		this.addMensaje(mensajeSMS);
		this.nombreRemitente = nombreRemitente;
	}
	/**
	 * Método para construir una petición <code>SMSPetition</code> e inicializar sus atributos.
	 * 
	 * @param listaMensajes
	 *            <code>ArrayList</code> con los mensajes SMS.
	 * @param nombreRemitente
	 *            String con el remitente de los mensajes.
	 */
	public Q70SMSPeticion(ArrayList listaMensajes, String nombreRemitente) {

		// The list is kept by reference; a null list makes addMensaje and removeAllMensajes throw.
		this.listaMensajes = listaMensajes;
		this.nombreRemitente = nombreRemitente;
	}

	// METODOS PUBLICOS
	/**
	 * Método para obtener el mail del remitente.
	 * 
	 * @return <code>String</code> con el mail del remitente.
	 */
	public String getMailRemitente() {

		return this.mailRemitente;
	}
	/**
	 * Método para forzar el mail del remitente.
	 * 
	 * @param mailRemitente
	 *            String con la dirección de correo del remitente.
	 */
	public void setMailRemitente(String mailRemitente) {

		this.mailRemitente = mailRemitente;
	}
	/**
	 * Método para obtener el nombre del remitente.
	 * 
	 * @return String con el nombre del remitente.
	 */
	public String getNombreRemitente() {

		return this.nombreRemitente;
	}
	/**
	 * Método para forzar el nombre del remitente.
	 * 
	 * @param nombreRemitente
	 *            String con el nombre del remitente.
	 */
	public void setNombreRemitente(String nombreRemitente) {

		this.nombreRemitente = nombreRemitente;
	}
	/**
	 * Método para obtener la URL de la pasarela SMS.
	 * 
	 * @return String con la URL de la pasarela SMS.
	 */
	public String getUrlPasarelaSMS() {

		return this.urlPasarelaSMS;
	}
	/**
	 * Método para forzar la URL de la pasarela de SMS.
	 * 
	 * @param urlPasarelaSMS
	 *            String con la URL de la pasarela SMS
	 */
	public void setUrlPasarelaSMS(String urlPasarelaSMS) {

		this.urlPasarelaSMS = urlPasarelaSMS;
	}
	/**
	 * Método para añadir un objeto <code>SMSMessage</code> al mensaje.
	 * 
	 * @param mensajeSMS
	 *            <code>SMSMessage</code> con el mensaje SMS.
	 */
	public void addMensaje(Q70SMSMessage mensajeSMS) {

		this.listaMensajes.add(mensajeSMS);
	}
	/**
	 * Método para obtener todos los mensajes de la petición.
	 * 
	 * @return <code>ArrayList</code> con los objetos <code>SMSMessage</code> de la petición.
	 */
	public ArrayList getAllMensajes() {
		return this.listaMensajes;
	}
	/**
	 * Método para eliminar todos los mensajes.
	 */
	public void removeAllMensajes() {
		this.listaMensajes.clear();
	}
	/**
	 * Método que lee los datos de seguridad de XL-Nets de la sesión en curso y los deja en formato xml en un String.
	 * 
	 * @param httpServletRequest
	 *            petición con la que obtener el usuario de sesión.
	 * @throws Q70SMSException
	 *             excepción si hay error.
	 */
	public void setN38Sesion(HttpServletRequest httpServletRequest) throws Q70SMSException {

		// Without an explicit type, the session is read as a normal user sender.
		this.setN38Sesion(Q70Constantes.REMITENTE_NORMAL, httpServletRequest);
	}

	/**
	 * Método que lee los datos de seguridad de XL-Nets de la sesión en curso y los deja en formato xml en un String.
	 * 
	 * @param tipo
	 *            Integer con el tipo de remitente (usuario o aplicación) que realiza la petición y por tanto el tipo de objeto de seguridad de XL-Nets del que se leen los datos, puede ser {@link
	 *            Q70Constantes#REMITENTE_NORMAL} o {@link Q70Constantes#REMITENTE_APLICACION}
	 * @param httpServletRequest
	 *            petición con la que obtener el usuario de sesión.
	 * @throws Q70SMSException
	 *             excepción si hay error.
	 */
	public void setN38Sesion(Integer tipo, HttpServletRequest httpServletRequest) throws Q70SMSException {
		Q70TrazaInterface traza = Q70Factoria.getTraza();

		// The sender type is set before the security XML is read, so if reading fails the type is
		// already changed while n38Sesion keeps its old value.
		if (Q70Constantes.REMITENTE_NORMAL.equals(tipo)) {
			this.setTipoRemitente(tipo);
			try {
				n38Sesion = Q70UtilidadesXML.documentToString(Q70GestorSeguridad.getSingleton().getSecurityUserDocument(httpServletRequest));
			} catch (Exception e) {
				if (traza.isTraceActive()) {
					traza.trace("gestorSMS", Q70TraceLevel.ERROR, "ERROR al leer el XML de seguridad de usuario de XL-Nets.");
				}
				// Any failure while reading or serialising the user security document is traced
				// (when tracing is on) and rethrown wrapped, with the original as cause.
				throw new Q70SMSException(this.getClass().getName(), "setN38Sesion", "ERROR al leer XML de seguridad de usuario de XL-Nets.", e);
			}
		} else if (Q70Constantes.REMITENTE_APLICACION.equals(tipo)) {
			this.setTipoRemitente(tipo);
			try {
				n38Sesion = Q70UtilidadesXML.documentToString(Q70GestorSeguridad.getSingleton().getSecurityApplicationDocument(httpServletRequest));
			} catch (Exception e) {
				if (traza.isTraceActive()) {
					traza.trace("gestorSMS", Q70TraceLevel.ERROR, "ERROR al leer el XML de seguridad de aplicación de XL-Nets.");
				}
				throw new Q70SMSException(this.getClass().getName(), "setN38Sesion", "ERROR al leer XML de seguridad de aplicación de XL-Nets.", e);
			}
		}
	}
	/**
	 * Método para obtener el XML con los datos de seguridad de XL-Nets de la sesión en curso.
	 * 
	 * @return String con el XML de la sesión en curso.
	 */
	public String getN38Sesion() {

		return this.n38Sesion;
	}
	/**
	 * Método para obtener el tipo de remitente.
	 * 
	 * @return Integer con el tipo de remitente.
	 */
	public Integer getTipoRemitente() {
		return tipoRemitente;
	}
	/**
	 * Método para forzar el tipo de remitente.
	 * 
	 * @param tipoRemitente
	 *            Integer con el tipo de remitente.
	 */
	protected void setTipoRemitente(Integer tipoRemitente) {
		this.tipoRemitente = tipoRemitente;
	}

}
