package es.solmevo.frmk.negocio.adaptadorinvocacion.dynamic;

import es.solmevo.frmk.infraestructura.logs.base.Q70LogInterno;

import java.lang.reflect.Proxy;

import javax.naming.NamingException;

public class Q70ServiceFactory {
	
	/* Prefijo JNDI de los EJB locales */
	private static final String LOCAL_PREFIX = "local:ejb/";
	
	/**
	 * Constructor privado
	 */
	private Q70ServiceFactory() {
	}
	
	/**
	 * Devuelve un objeto servicio con el nombre indicado como parámetro.
	 * 
	 * @param jndiName
	 *            un parámetro de tipo String.
	 * @return el valor obtenido como Object
	 */
	public static Object getService(String jndiName) {
		// Without the flag the name is treated as a local EJB name and gets the "local:ejb/"
		// prefix.
		return getService(jndiName, false);
	}
	
	/**
	 * Devuelve un objeto servicio con el nombre indicado como parametro.
	 * 
	 * @param jndiName
	 *            un parámetro de tipo String.
	 * @param prefix
	 *            un parámetro de tipo boolean.
	 * @return el valor obtenido como Object
	 */
	public static Object getService(String jndiName, boolean prefix) {
		
		Object ejbHome = null;
		// When prefix is true the name is used as given, so it must already be a full JNDI name.
		if (prefix) {
			try {			
					ejbHome = Q70EjbFactory.getEjbHome(jndiName);
			} catch (NamingException e) {
				// A failed lookup is passed on to the caller with its cause.
				throw new IllegalStateException("No se ha podido localizar el servicio: " + jndiName, e);
			}
		} else {
			// Añadimos prefijo
			try {
					
					ejbHome = Q70EjbFactory.getEjbHome(LOCAL_PREFIX + jndiName);
			
			} catch (NamingException e) {
				throw new IllegalStateException("No se ha podido localizar el servicio: " + LOCAL_PREFIX + jndiName, e);
			}
		}
		Object stubEJB = null;
		try {
			// Calls the home's no-argument create() by reflection, so any home type exposing
			// create() works without a compile-time dependency.
			stubEJB = ejbHome.getClass().getMethod("create").invoke(
					ejbHome);
			Class[] interfaces = stubEJB.getClass().getInterfaces();
			for (int i = 0; i <interfaces.length; i++) {
				if(Q70LogInterno.isEnabled()){
					Q70LogInterno.log("intefaz: " + interfaces[i].getName());
				}
			}

		} catch (Exception e) {
			// Una home sin create(), o cuyo create() falla, se comunica al llamante con su causa.
			throw new IllegalStateException("No se ha podido crear el servicio: " + jndiName, e);
		}

		Object proxy = null;
		try {
			// The proxy implements exactly the interfaces of the stub's own class, not inherited
			// ones; callers must cast to one of those.
			proxy = Proxy.newProxyInstance(stubEJB.getClass().getClassLoader(),
					stubEJB.getClass().getInterfaces(), new Q70ServiceHandler(
							stubEJB));

		} catch (Throwable e) {
			e.printStackTrace();
		}

		return proxy;
		
	}
	
}
