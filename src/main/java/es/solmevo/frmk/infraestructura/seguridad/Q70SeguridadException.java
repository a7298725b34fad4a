/*
 * Security exception in the SEGURIDAD area that can also carry a level character and a code.
 */
package es.solmevo.frmk.infraestructura.seguridad;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

/**
 * Excepcion de seguridad del framework.
 */
public class Q70SeguridadException extends Q70FrameworkException {
	/**
	 * level and code stay a blank space and an empty string unless the six-argument constructor is
	 * used.
	 */
	char level=' ';
	String code="";

	public Q70SeguridadException(String clase, String metodo, String Msg, Throwable e) {
		super("SEGURIDAD", clase, metodo, Msg, e);
	}

	public Q70SeguridadException(char Level, String Code, String clase, String metodo, String Msg, Throwable e) {
		super("SEGURIDAD", clase, metodo, Msg, e);
		code=Code;
		level=Level;
	}

	public char getLevel() {
		return level;
	}

	public String getCode() {
		return code;
	}
}
