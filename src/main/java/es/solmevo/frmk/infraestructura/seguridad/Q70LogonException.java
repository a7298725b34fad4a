/*
 * Exception for logon failures in the SEGURIDAD area; the constructor never sets retPath, so
 * getRetPath returns null until setRetPath is called.
 */
package es.solmevo.frmk.infraestructura.seguridad;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

public class Q70LogonException extends Q70FrameworkException {


	public Q70LogonException(String clase, String metodo, String Msg, Throwable e) {
		super("SEGURIDAD", clase, metodo, Msg, e);
	}

	private String retPath=null;

	/**
	 * @return Returns the retPath.
	 */
	public String getRetPath() {
		return retPath;
	}
	/**
	 * @param retPath The retPath to set.
	 */
	public void setRetPath(String retPath) {
		this.retPath = retPath;
	}
}
