/*
 * Runtime exception that carries the component, class and method where it arose, as well as its
 * message. It also keeps a wrapped throwable in its own field rather than as the standard cause.
 * The printing overrides add that wrapped throwable's trace to their output.
 */
package es.solmevo.frmk.presentacion.sesiondatos.utilidades;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Q70ContextoEJIERuntimeException extends RuntimeException {

	private String componente = null;
	private String clase = null;
	private String metodo = null;
	private Throwable throwable = null;

	public Q70ContextoEJIERuntimeException(String componente, String clase,
		String metodo, String mesaje, Throwable throwable) {
		super(mesaje);
		setComponente(componente);
		setClase(clase);
		setMetodo(metodo);
		setThrowable(throwable);
	}

	public String getClase() {
		return clase;
	}

	public String getComponente() {
		return componente;
	}

	public String getMetodo() {
		return metodo;
	}

	public void setClase(String string) {
		clase = string;
	}

	public void setComponente(String string) {
		componente = string;
	}

	public void setMetodo(String string) {
		metodo = string;
	}

	public Throwable getThrowable() {
		return throwable;
	}

	public void setThrowable(Throwable throwable) {
		this.throwable = throwable;
	}

	/**
	 * Prints the wrapped throwable's trace first, then this exception's own trace.
	 */
	public void printStackTrace() {
		if (null!=throwable) {
			throwable.printStackTrace();
		}
		super.printStackTrace();
	}

	/**
	 * Writes a labelled header with the message and location fields, then the wrapped trace, which
	 * is captured into a buffer first. This exception's own frames are not written in this form.
	 */
	public void printStackTrace(PrintWriter s) {
		s.println("Excepcion:  "+getClass().toString());
		s.println("Q70Mensaje:    "+getMessage());
		s.println("Componente: "+componente);
		s.println("Clase:      "+clase);
		s.println("Método:     "+metodo);
		s.println("******************************");
		if (null!=throwable) {
			StringWriter buffer = new StringWriter();
			PrintWriter pw = new PrintWriter(buffer);
			throwable.printStackTrace(pw);
			s.println(buffer.toString());
		}
	}
}
