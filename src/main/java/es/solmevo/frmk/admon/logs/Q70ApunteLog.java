/*
 * Serializable record for one log entry, filled by Q70BuscadorBDLog: the timestamp text, a first
 * line, the full detail text and the padded log name.
 */
package es.solmevo.frmk.admon.logs;

import java.io.Serializable;

public class Q70ApunteLog implements Serializable {
	private static final long serialVersionUID = 1L;

	private String fecha = null;

	private String detalle = null;

	/**
	 * For multi-line text this holds only the part before the first line break.
	 */
	private String linea = null;

	private String log = null;

	public String getDetalle() {
		return detalle;
	}
	public String getFecha() {
		return fecha;
	}

	public String getLinea() {
		return linea;
	}

	public String getLog() {
		return log;
	}

	public void setDetalle(String detalle) {
		this.detalle = detalle;
	}
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public void setLinea(String linea) {
		this.linea = linea;
	}
	public void setLog(String log) {
		this.log = log;
	}

}
