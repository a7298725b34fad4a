package es.solmevo.frmk.control.excepciones;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Framework exception that records the component, class and method where the error arose, plus an
 * optional chained cause.
 */
public class Q70FrameworkException extends Exception {
	
	private String componente = null;
	private String clase = null;
	private String metodo = null;
	private Throwable throwable = null;
	
	/**
	 * 
	 * @param data	Identificador de la posible causa general del error lanzado.
	 * @param data1	Clase de la excepcion lanzada.
	 * @param data2 Método dentro de la clase que ha lanzado la excepción.
	 * @param msg	Descripción especifica del error lanzado
	 * @param e	Excepcion anterior en la cadena de excepciones. Se pueden enganchar excepciones.    
	 */
	public Q70FrameworkException(String data, String data1, String data2, String msg, Throwable e) {
		
		super(msg);
		setComponente(data);
		setClase(data1);
		setMetodo(data2);
		setThrowable(e);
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

	/* (non-Javadoc)
	 * @see java.lang.Throwable#printStackTrace()
	 */
	public void printStackTrace() {
		
		// The cause is printed first, so its trace appears above this one in the output.
		if(null!= throwable){		
			throwable.printStackTrace();
		}
		super.printStackTrace();
	}

	/* (non-Javadoc)
	 * @see java.lang.Throwable#printStackTrace(java.io.PrintWriter)
	 */
	public void printStackTrace(PrintWriter s) {
		
		// Writes a readable header plus the cause's trace; this exception's own stack frames are
		// not printed here.
		s.println("Excepcion:  " + this.getClass().toString());
		s.println("Q70Mensaje:    " + this.getMessage());
		s.println("Componente: " + this.componente);
		s.println("Clase:      " + this.clase);
		s.println("Método:     " + this.metodo);
		s.println("******************************");
		if(null!= throwable){
		    StringWriter buffer = new StringWriter();
		    PrintWriter escritorBuffer = new PrintWriter(buffer);
		    
		    throwable.printStackTrace(escritorBuffer);
		    
		    s.println(buffer.toString());
		}
	}
	/**
	 * Walks the chain of nested framework exceptions and returns the first cause that is not one
	 * of them, or the deepest framework exception if the chain ends with null. With no cause it
	 * returns this.
	 */
	public Throwable getPrimaryException(){ 
		Throwable e = this; 
		Throwable il = this.throwable; 
		boolean bMore = true; 
		while (il != null && bMore){ 
			if (il instanceof Q70FrameworkException) 
			{ 
				e = il; 
				il = ((Q70FrameworkException)il).getThrowable(); 
			} 
			else 
			{ 
				e = il; 
				bMore = false; 
			} 
		} 
		return e; 
	}	
}
