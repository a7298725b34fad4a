package es.solmevo.frmk.negocio.adaptadorinvocacion.dynamic;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class Q70EjbFactory {

	/**
	 * Constructor privado
	 */
	private Q70EjbFactory() {
	}

	/**
	 * Busca un EJB Home con el nombre JNDI indicado
	 * 
	 * @param nombreJNDIEjb
	 *            un parámetro de tipo String.
	 * @return el valor obtenido como Object
	 * @throws NamingException
	 *             si hay un error (*)
	 */
	public static Object getEjbHome(String nombreJNDIEjb) throws NamingException {
		Object ejbHome = null;		

			// A new InitialContext is built on every call, so no context is cached or closed here;
			// a failed lookup surfaces as NamingException to the caller.
			InitialContext ic = new InitialContext();
			ejbHome = ic.lookup(nombreJNDIEjb);
		
		return ejbHome;
	}

}
