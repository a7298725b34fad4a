package es.solmevo.frmk.control.arranque;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.ServletContext;

/**
 * Esta clase funciona como repositorio de información de aplicación para cada classloader de la otra aplicación. Los datos comunes a la 
 * aplicación del ear se almacenan con la otra clave especial.
 *
 */
public class Q70ClassLoaderMap {
	/**
	 * Created eagerly, and the private constructor keeps it the only instance, so every caller
	 * shares both maps.
	 */
	private static Q70ClassLoaderMap clMap = new Q70ClassLoaderMap();
	/** La clave es el ClassLoader y el valor es el Contexto*/
	private HashMap hm = new java.util.HashMap(29);
	/** La clave es la clase KEY del ear y el valor el servletContext compartido por los wars del ear*/
	private HashMap hmEars = new java.util.HashMap(29);
	
	public static Q70ClassLoaderMap getInstance() {
		return clMap;
	}
	
	private Q70ClassLoaderMap() {
		super();
	}
	
	/**
	 * Registers the context under the current thread's context class loader and under the key
	 * class as resolved by that loader. If the key class cannot be loaded, the first entry is
	 * already stored.
	 */
	void setServletContext(ServletContext servletContext)throws Q70FrameworkException{
		hm.put(Thread.currentThread().getContextClassLoader(), servletContext);
		Class clave=null;
		try {
			clave = doClassForNameKey();
			hmEars.put(clave, servletContext);
		} catch (ClassNotFoundException e) {
			throw new Q70FrameworkException("GESTOR_ARRANQUE_CONFIGURACION", Q70ClassLoaderMap.class.getName(), "setServletContext", "Error con siguiente ServletContext:'"+servletContext.toString()+"'", e);
		}
	}
	/**
	 * Looks up by the calling thread's class loader first, then falls back to the context shared
	 * through the key class. Returns null when neither map holds one.
	 */
	ServletContext getServletContext()throws Q70FrameworkException{
		ServletContext servletContext;
		servletContext =  (ServletContext) hm.get(Thread.currentThread().getContextClassLoader());

		if(servletContext!=null){
			return servletContext;
		}else{
			Class clave=null;
			try {
				clave = doClassForNameKey();
				return  (ServletContext) hmEars.get(clave);
			} catch (ClassNotFoundException e) {
				throw new Q70FrameworkException("GESTOR_ARRANQUE_CONFIGURACION", Q70ClassLoaderMap.class.getName(), "getServletContext", "Error al recuperar el ServletContext.", e);
			}	
		}
	}
	
	

	/**
	 * Both removals depend on the calling thread's context class loader, so this must run under
	 * the same loader used at registration.
	 */
	void removeServletContext()throws Q70FrameworkException{
		hm.remove(Thread.currentThread().getContextClassLoader());
		Class clave=null;
		try {
			clave = doClassForNameKey();	
			this.hmEars.remove(clave);
		} catch (ClassNotFoundException e) {
			throw new Q70FrameworkException("GESTOR_ARRANQUE_CONFIGURACION", Q70ClassLoaderMap.class.getName(), "removeServletContext", "Error al eliminar el ServletContext", e);
		}
	}
	
	int size(){
		return hm.size();
	}
	
	public int getSizeClassloaders(){
		return hm.size();
	}
	
	/**
	 * Permite obtener el número de instancias existentes para el WAR de una APLICACION.
	 * @param aplicacion Nombre de la aplicación.
	 * @return Número de wars en el servidor.
	 */
	int getNumeroWarsAplicacion(String aplicacion){
		// Counts registered contexts whose "aplicacion" init parameter equals the given name.
		Iterator iterador = null;	//Hashmap.Values.Iterator
		ServletContext sc = null;	// ServletContext
		int contador = 0;			

		iterador = hm.values().iterator();

		while(iterador.hasNext()){
			sc = (ServletContext)iterador.next();
			if(sc.getInitParameter("aplicacion").equals(aplicacion)){
				contador += 1;
			}
		}
		return contador;
	}

	private Class doClassForNameKey() throws ClassNotFoundException {
		Class clave;
		// Passing false loads the class without initializing it. Loaders that reach the class
		// through a shared parent get the same Class object, so they share one entry.
		clave = Class.forName("es.solmevo.frmk.Q70FactoriaKey", false , Thread.currentThread().getContextClassLoader());
		return clave;
	}
}
