package es.solmevo.frmk.infraestructura.sms;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * <p>
 * Title: Q70SMSMessage
 * </p>
 * <p>
 * Description:
 * </p>
 * <p>
 * Esta clase proporciona los métodos necesarios para relizar la gestión de un objeto <code>Q70SMSMessage</code> que encapsula la información de un mensaje SMS.
 * </p>
 */
public class Q70SMSMessage implements Serializable {

	// DECLARACION DE ATRIBUTOS
	/**
	 * Atributo con el parámetro que indica si se requiere acuse de recibo.
	 * 
	 * @serial
	 */
	private boolean acuse = false;
	/**
	 * Lista de objetos <code>Q70SMSTelefono</code> que contiene los números de telefono destinatarios del mensaje.
	 * 
	 * @serial
	 */
	private ArrayList listaTelefonos = new ArrayList();
	/**
	 * Atributo con la fecha en que se desea enviar el mensaje.
	 * 
	 * @serial
	 */
	private Date fechaEnvio = null;
	/**
	 * Atributo con el texto del mensaje.
	 * 
	 * @serial
	 */
	private String texto = null;
	/**
	 * Atributo con el tiempo que se desea que se intente el envío del mensaje.
	 * 
	 * @serial
	 */
	private Integer tVida = null;

	// CONTRUCTOR
	/**
	 * Método para construir un objeto <code>SMSMessage</code> e inicializar sus atributos.
	 * 
	 * @param telefonoDestino
	 *            <code>Q70SMSTelefono</code> con el teléfono destinatario del mensaje.
	 */
	public Q70SMSMessage(Q70SMSTelefono telefonoDestino) {
		// The message always starts with exactly one recipient; a null argument is stored as a
		// null entry in the list.
		this.addTelefono(telefonoDestino);
		// This passes the field to its own setter, so the text stays null until setTexto is
		// called.
		this.setTexto(this.texto);
	}

	// METODOS PUBLICOS
	/**
	 * Método para leer el parámetro que indica si se requiere acuse de recibo.
	 * 
	 * @return <code>boolean</code> con el valor del parámetro.
	 */
	public boolean getAcuse() {
		return this.acuse;
	}
	/**
	 * Método para forzar el parámetro que indica si se requiere acuse de recibo.
	 * 
	 * @param acuse
	 *            <code>boolean</code> con el valor del parámetro.
	 */
	public void setAcuse(boolean acuse) {
		this.acuse = acuse;
	}
	/**
	 * Método para obtener la fecha de envío.
	 * 
	 * @return <code>Date</code> con la fecha de envío.
	 */
	public Date getFechaEnvio() {
		return this.fechaEnvio;
	}
	/**
	 * Método para forzar la fecha de envío.
	 * 
	 * @param fechaEnvio
	 *            <code>Date</code> con la fecha de envío.
	 */
	public void setFechaEnvio(Date fechaEnvio) {
		// Send date and lifetime exclude each other: the date is only stored while no lifetime is
		// set, so the first one set wins and later calls to the other setter are silently ignored.
		if (tVida == null) {
			this.fechaEnvio = fechaEnvio;
		}
	}
	/**
	 * Método para obtener el texto del mensaje.
	 * 
	 * @return <code>String</code> con el mensaje.
	 */
	public String getTexto() {
		return this.texto;
	}
	/**
	 * Método para forzar el texto del mensaje.
	 * 
	 * @param texto
	 *            <code>String</code> con el mensaje.
	 */
	public void setTexto(String texto) {
		this.texto = texto;
	}
	/**
	 * Método para leer el tiempo de vida del SMS en la operadora, despues del cual dejará de intentar el envío en caso de que la operadora no puede enviar el mensaje por quee ste inactivo.
	 * @return <code>Integer</code> con el tiempo de vida del SMS.
	 */
	public Integer getTVida() {
		return this.tVida;
	}
	/**
	 * Método para forzar el tiempo de vida del SMS en la operadora.
	 * @param tVida <code>Integer</code> con el tiempo de vida del SMS.
	 */
	public void setTVida(Integer tVida) {
		// Mirror of setFechaEnvio: the lifetime is ignored once a send date is present.
		if (fechaEnvio == null) {
			this.tVida = tVida;
		}
	}
	/**
	 * Método para añadir un teléfono destinatario.
	 * @param telefonoDestino <code>Q70SMSTelefono</code> con el teléfono del destinatario.
	 */
	public void addTelefono(Q70SMSTelefono telefonoDestino) {
		listaTelefonos.add(telefonoDestino);
	}
	/**
	 * Método para obtener un destinatario.
	 * @param telefono String con el teéfono del destinatario.
	 * @return <code>Q70SMSTelefono</code> con el destinatario.
	 */
	public Q70SMSTelefono getTelefono(String telefono) {

		int num = listaTelefonos.size();
		int i;

		for (i = 0; i < num; i++) {
			// Match is on trimmed numbers, and the first match is returned; a null argument throws
			// NullPointerException.
			if (telefono.trim().equals(((Q70SMSTelefono) listaTelefonos.get(i)).getNumeroTelefono().trim())) {
				return (Q70SMSTelefono) listaTelefonos.get(i);
			}
		}
		return null;
	}
	/**
	 * Método para eliminar un destinatario del mensaje.
	 * 
	 * @param telefono
	 *            String con el número de teléfono del destinatario a eliminar.
	 */
	public void removeTelefono(String telefono) {

		int num = listaTelefonos.size();
		int i;

		for (i = 0; i < num; i++) {
			// Only the first matching recipient is removed; duplicates added later stay in the
			// list.
			if (telefono.trim().equals(((Q70SMSTelefono) listaTelefonos.get(i)).getNumeroTelefono().trim())) {
				listaTelefonos.remove(i);
				// Breaking right after remove is required, because the loop bound num was read
				// before the removal.
				break;
			}
		}
	}
	/**
	 * Método para forzar la lista completa de destinatarios.
	 * 
	 * @param listaTelefonos
	 *            <code>ArrayList</code> con la lista de objetos <code>Q70SMSTelefono</code> con los destinatarios.
	 */
	public void setAllTelefonos(ArrayList listaTelefonos) {
		// The list is stored by reference, so later changes by the caller show up in this message.
		this.listaTelefonos = listaTelefonos;
	}
	/**
	 * Método para obtener la lista completa de destinatarios.
	 * 
	 * @return <code>ArrayList</code> con la lista de objetos <code>Q70SMSTelefono</code> con los destinatarios.
	 */
	public ArrayList getAllTelefonos() {
		// The live list is returned; changes made by the caller alter the message's recipients.
		return this.listaTelefonos;
	}
	/**
	 * Método para eliminar todos los destinatarios.
	 */
	public void removeAllTelefonos() {
		this.listaTelefonos.clear();
	}

}
