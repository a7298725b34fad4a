/*
 * Serializable holder for one server instance's id, URL, cluster name, activation flag and CPD
 * value, all kept as plain strings with matching getters and setters.
 */
package es.solmevo.frmk.control.arranque;

import java.io.Serializable;

public class Q70Instancia implements Serializable{

	private static final long serialVersionUID = -1331714058728959068L;
	private String idInstancia;
	private String url;
	private String nombreCluster;
	private String activado;
	private String cpd;

	public String getActivado() {
		return activado;
	}
	public void setActivado(String activado) {
		this.activado = activado;
	}
	public String getCpd() {
		return cpd;
	}
	public void setCpd(String cpd) {
		this.cpd = cpd;
	}
	public String getIdInstancia() {
		return idInstancia;
	}
	public void setIdInstancia(String idInstancia) {
		this.idInstancia = idInstancia;
	}
	public String getNombreCluster() {
		return nombreCluster;
	}
	public void setNombreCluster(String nombreCluster) {
		this.nombreCluster = nombreCluster;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getNombre() {
		// The id and URL are quoted and bracketed; for example, id "srv1" and url "u1" give
		// "['srv1','u1']", and an unset field prints as null.
		return "['" + getIdInstancia() + "','"+ getUrl() + "']";
	}

}
