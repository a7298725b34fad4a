package es.solmevo.frmk.control.arranque;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Administrable;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70ConfigurableMBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;

import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;

/**
 * @ Descripción : Esta clase es la base para todos aquellos MBeans de
 *         componentes arrancables.
 * 
 */

public abstract class Q70MBeanBase extends NotificationBroadcasterSupport
		implements Q70MBeanInterface {

	private static final String DOMINIO_GEREMUA = "dominioGeremua";

	public static final String APPLICATION = "application";

	public static final String CLASS = "class";
	
	public static final String TYPE = "type";
	
	public static final String NAME = "name";

	private Q70Administrable claseComponente = null;

	private Q70ConfigurableMBean claseConfiguradora = null;

	private String aplicacion = null;

	private String nombreConfiguracion = null;

	private int contadorDesplegadosEnWars = 1;

	static private long secuenciaNotificaciones = (long) 0.0;

	private final static String COMPONENTE = "MBEANBASE";

	protected abstract void setComponenteAplicacion(Q70Administrable arrancable);

	protected abstract void anadirComponenteFactoria();

	protected abstract void doConfiguracionComponente(Object configuracion) throws Q70FrameworkException;

	public void afterCreate(String nombreDatosConfiguracion) throws Q70FrameworkException {

		try {
			// The configurator is built before reading the configuration, so
			// setNombreConfiguracion and setAplicacion must have been called first.
			claseConfiguradora = doInstanciarConfiguracion(nombreDatosConfiguracion);
			Object configuracion = getConfiguracionComponente();

			// The component must already be set through setNombreComponente; with claseComponente
			// still null this line throws and the failure path below reports it.
			claseComponente.suspender();
			doConfiguracionComponente(configuracion);
			claseComponente.inicializar();

			// The component is registered in the factory only after inicializar succeeds, so a
			// failed configuration never leaves it registered.
			anadirComponenteFactoria();
			claseComponente.activar();

			sendNotification(new Notification("afterCreate", this,
					secuenciaNotificaciones += 1, System
							.currentTimeMillis(), "resultado con éxito"));

		} catch (Exception excepcion) {
			// El componente suspendido que no llega a arrancar se reactiva, para no bloquear a quien lo use.
			if (null != claseComponente) {
				claseComponente.activar();
			}
			sendNotification(new Notification("afterCreate", this,
					secuenciaNotificaciones += 1, System.currentTimeMillis(),
					"resultado fracaso: " + excepcion.getMessage()));
			
			Q70TrazaInterface traza = Q70Factoria.getTraza();
			if (traza.isTraceActive()) {
				traza.trace(COMPONENTE, Q70TraceLevel.ERROR,
						"Se ha producido un error en el método afterCreate de la clase "+ Q70MBeanBase.class.getSimpleName());
			}

			// Any exception, checked or not, is wrapped, so callers only ever see
			// Q70FrameworkException from afterCreate.
			throw new Q70FrameworkException(COMPONENTE, this.getClass().toString(),
					"afterCreate", "Se ha producido un error en el método afterCreate.", excepcion);
		}
	}

	private Q70ConfigurableMBean doInstanciarConfiguracion(
			String nombreDatosConfiguracion) throws Q70FrameworkException {
		try {
			Class[] parametros = { String.class, String.class };
			// nombreConfiguracion must name a class with a public (String, String) constructor; it
			// receives the data name and the application, in that order.
			Constructor constructor = Class.forName(nombreConfiguracion).getConstructor(parametros);
			Object[] valoresParam = { nombreDatosConfiguracion, getAplicacion() };
			// Besides returning it, this assigns the field, so reConfigure(String) swaps the
			// configurator even though it ignores the return value.
			claseConfiguradora = (Q70ConfigurableMBean) constructor
					.newInstance(valoresParam);

		} catch (Throwable e) {
			Q70TrazaInterface traza = Q70Factoria.getTraza();
			if (traza.isTraceActive()) {
				traza.trace(COMPONENTE, Q70TraceLevel.ERROR,
						"Se ha producido un error en el método doInstanciarConfiguracion de la clase "+ Q70MBeanBase.class.getSimpleName());
			}

			throw new Q70FrameworkException(COMPONENTE, this.getClass().toString(), "doInstanciarConfiguracion",
					"Se ha producido un error en el método doInstanciarConfiguracion.", e);
		}
		return claseConfiguradora;
	}

	public void beforeDestroy() throws Q70FrameworkException {

		/**
		 * Suspende y destruye el componente arrancable
		 */

		try {
			claseComponente.suspender();
			claseComponente.destruir();
			// El singleton sobrevive a su destrucción: se reactiva para que quien aún lo use no quede bloqueado.
			claseComponente.activar();

			// Clearing the reference means any later call on this MBean that uses the component
			// fails until setNombreComponente is called again.
			claseComponente = null;
		} catch (Q70FrameworkException exception) {
			Q70TrazaInterface traza = Q70Factoria.getTraza();
			if (traza.isTraceActive()) {
				traza.trace(COMPONENTE, Q70TraceLevel.ERROR,
						"Se ha producido un error en el método beforeDestroy() de la clase "+ Q70MBeanBase.class.getSimpleName());
			}

			throw new Q70FrameworkException(COMPONENTE, this.getClass().toString(), "beforeDestroy",
					"Se ha producido un error en el método beforeDestroy().", exception);
		}
	}

	public void reConfigure() throws Q70FrameworkException {
		// Reloads the configuration from the current configurator and applies it again through the
		// full suspend, free and restart cycle.
		reConfigure(getConfiguracionComponente());
	}

	public Object getConfiguracionComponente() throws Q70FrameworkException {

		try {
			return claseConfiguradora.recuperaConfiguracion();
		} catch (Q70FrameworkException exception) {
			Q70TrazaInterface traza = Q70Factoria.getTraza();
			if (traza.isTraceActive()) {
				traza.trace(COMPONENTE, Q70TraceLevel.ERROR,
						"Se ha producido un error en el método getConfiguracionComponente de la clase "+ Q70MBeanBase.class.getSimpleName());
			}

			throw new Q70FrameworkException(COMPONENTE, this.getClass().toString(), "getConfiguracionComponente",
					"Se ha producido un error en el método getConfiguracionComponente.", exception);
		}
	}

	private void reConfigure(Object configuracion) throws Q70FrameworkException {

		try {
			// Unlike afterCreate, the component is freed before reconfiguring, and the factory is
			// not touched again.
			claseComponente.suspender();
			claseComponente.liberar();
			doConfiguracionComponente(configuracion);
			claseComponente.inicializar();
			claseComponente.activar();

			// Actualiza los datos de configuración.

			claseConfiguradora.persisteConfiguracion(configuracion);

			sendNotification(new Notification("reConfigure", this,
					secuenciaNotificaciones += 1, System
							.currentTimeMillis(), "resultado con éxito"));

		} catch (Throwable t) {
			// El componente suspendido que no se ha podido reconfigurar se reactiva, para no bloquear a quien lo use.
			if (null != claseComponente) {
				claseComponente.activar();
			}
			sendNotification(new Notification("reConfigure", this,
					secuenciaNotificaciones += 1, System.currentTimeMillis(),
					"resultado con fracaso: " + t.getMessage()));

			Q70TrazaInterface traza = Q70Factoria.getTraza();
			String canonicalName = "";
			/*
			 * Se usa el nombre del MBean; si no se puede construir,
			 * se usa el del componente
			 */
			try {
					// Falls back to the component's toString when the name cannot be built; if the
					// component is null that fallback itself throws.
					canonicalName = getNombreMBean().getCanonicalName();
			} catch (MalformedObjectNameException ex) {
					canonicalName = getClaseComponente().toString();
			}
			
			if (traza.isTraceActive()) {
				traza.trace(COMPONENTE, Q70TraceLevel.ERROR,
						"Se ha producido un error en el método reConfigure(Object) al reconfigurar el componente: "+ canonicalName);
			}
			throw new Q70FrameworkException(COMPONENTE, this.getClass().toString(), "reConfigure(Object)",
					"Se ha producido un error al reconfigurar el componente: "+ canonicalName, t);
		}
	}

	public void reConfigure(String nombreDatosConfiguracion) throws Q70FrameworkException {

		try {
			// Replaces the configurator with one for the new data name; if reConfigure then fails,
			// the new configurator stays in place.
			doInstanciarConfiguracion(nombreDatosConfiguracion);
			reConfigure();
		} catch (Throwable t) {
			Q70TrazaInterface traza = Q70Factoria.getTraza();
			String canonicalName = "";
			/*
			 * Se usa el nombre del MBean; si no se puede construir,
			 * se usa el del componente
			 */
			try {
				canonicalName = getNombreMBean().getCanonicalName();
			} catch (MalformedObjectNameException ex) {
				canonicalName = getClaseComponente().toString();
			}

			if (traza.isTraceActive()) {
				traza.trace(COMPONENTE, Q70TraceLevel.ERROR,
						"Se ha producido un error en el método reConfigure(String) al reconfigurar el componente: "+ canonicalName);
			}

			throw new Q70FrameworkException(COMPONENTE, this.getClass().toString(), "reConfigure(String)",
					"Se ha producido un error al reconfigurar el componente: "+ canonicalName, t);
		}
	}

	public void setNombreComponente(String nombreComponente)
			throws Q70FrameworkException, IllegalArgumentException,
			SecurityException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException,
			ClassNotFoundException {

		try {
			if (claseComponente != null) {
				// A previous component is suspended and freed before being replaced, but it is not
				// destroyed.
				claseComponente.suspender();
				claseComponente.liberar();
			}

			// The class is loaded through the thread context class loader and must expose a static
			// no-argument getSingleton returning a Q70Administrable.
			claseComponente = (Q70Administrable) Class.forName(
					nombreComponente, true,
					Thread.currentThread().getContextClassLoader()).getMethod(
					"getSingleton", null).invoke(null, null);
			// The new component is activated before the subclass is given it, and activation here
			// comes before any configuration.
			claseComponente.activar();
			setComponenteAplicacion(claseComponente);

		} catch (Throwable t) {
			Q70TrazaInterface traza = Q70Factoria.getTraza();
			if (traza.isTraceActive()) {
				traza.trace(COMPONENTE, Q70TraceLevel.ERROR,
						"Se ha producido un error en el método setNombreComponente de la clase "+ Q70MBeanBase.class.getSimpleName());
			}
			throw new Q70FrameworkException(COMPONENTE, this.getClass().toString(), "setNombreComponente",
					"Se ha producido un error en el método setNombreComponente.", t);
		}
	}

	public void setNombreConfiguracion(String nombreConfiguracion)
			throws InstantiationException, IllegalAccessException,
			ClassNotFoundException {

		// Only the name is stored; the class is not loaded until afterCreate or
		// reConfigure(String), so the checked exceptions are never thrown here.
		this.nombreConfiguracion = nombreConfiguracion;
	}

	public void setAplicacion(String aplicacion) {
		this.aplicacion = aplicacion;
	}

	protected String getAplicacion() {
		return this.aplicacion;
	}

	public String recuperaConfiguracionXML() throws Q70FrameworkException {
		try {
			return claseConfiguradora.recuperaConfiguracionXML();
		} catch (Q70FrameworkException exception) {
			Q70TrazaInterface traza = Q70Factoria.getTraza();
			if (traza.isTraceActive()) {
				traza.trace(COMPONENTE, Q70TraceLevel.ERROR,
						"Se ha producido un error en el método recuperaConfiguracionXML de la clase "+ Q70MBeanBase.class.getSimpleName());
			}

			throw new Q70FrameworkException(COMPONENTE, this.getClass().toString(), "recuperaConfiguracionXML",
					"Se ha producido un error en el método recuperaConfiguracionXML.", exception);
		}
	}

	public void persisteConfiguracionXML(String xmlDatosConfiguracion)
			throws Q70FrameworkException {
		try {
			claseConfiguradora.persisteConfiguracionXML(xmlDatosConfiguracion);
			// New XML is stored first and then applied; if applying it fails, the stored XML has
			// already changed.
			reConfigure();
		} catch (Throwable exception) {
			Q70TrazaInterface traza = Q70Factoria.getTraza();
			if (traza.isTraceActive()) {
				traza.trace(COMPONENTE, Q70TraceLevel.ERROR,
						"Se ha producido un error en el método persisteConfiguracionXML de la clase "+ Q70MBeanBase.class.getSimpleName());
			}

			throw new Q70FrameworkException(COMPONENTE, this.getClass().toString(), "persisteConfiguracionXML",
					"Se ha producido un error en el método persisteConfiguracionXML.", exception);
		}
	}

	protected Q70Administrable getClaseComponente() {
		return claseComponente;
	}
	
	/**
	 * Incrementa el numero de referencias que hay en otros war de
	 * la clase componente de este MBeanBase.
	 */
	public void incrementarContador(){
		// The counter starts at 1 for the deployment that created the MBean; it is not
		// synchronized.
		contadorDesplegadosEnWars++;	
	}
	
	/**
	 * Decrementa el numero de referencias que hay en otros war de
	 * la clase componente de este MBeanBase
	 */
	public void decrementarContador(){
		contadorDesplegadosEnWars--;
	}
	
	/**
	 * Devuelve si la clase componente de este MBeanBase
	 * tiene o no referencias en otras war.
	 * 
	 * @return <code>true</code> si el contador es igual a 0 y <code>false</code> en caso contrario.
	 */
	public boolean esContadorCero(){
		// A decrement below zero is not prevented, so an extra decrementarContador makes this
		// false again.
		return this.contadorDesplegadosEnWars == 0; 
	}
	
	/**
	 * Construye el nombre del MBean con el formato:
	 * [dominioGeremua] + application + "=" + aplicacion + "," + class + "=" + clase + "," + type + "=" + "BeanComponente"
	 * @param clase El nombre de la clase
	 * @param aplicacion El nombre de la aplicación
	 * @return Nombre del objeto conforme al formato expresado.
	 * @throws MalformedObjectNameException Excepción lanzada cuando
	 * se está intentando crear un {@link ObjectName}
	 * con una cadena que no sigue las reglas adecuadas.
	 * Véase la clase para más información.
	 */
	public static ObjectName getNombreMBean(final String clase, final String aplicacion) 
				throws MalformedObjectNameException {

		// The leading "*" turns the name into a property-list pattern, so the ObjectName matches
		// any MBean in the domain whose keys include these; it is meant for queries, not
		// registration. Values are not quoted, so a comma, equals sign or colon in them throws
		// MalformedObjectNameException.
		ObjectName nombreObjeto = new ObjectName( Q70MBeanBase.getDominioMBean()+":*" + ","
												+ APPLICATION + "=" + aplicacion 	+ ","
												+ CLASS + "=" 	+ clase 			+ ","
												+ TYPE 	+ "=" 	+ "BeanComponente" 
				);

		return nombreObjeto;
	}
	
	/**
	 * Construye el nombre del MBean con el formato:
	 * [dominioGeremua] + application + "=" + aplicacion + "," + class + "=" + clase + "," + name + "=" + nombre + "," + type + "=" + "BeanComponente"
	 * @param nombre El nombre del componente
	 * @param clase El nombre de la clase
	 * @param aplicacion El nombre de la aplicación
	 * @return Nombre del objeto conforme al formato expresado.
	 * @throws MalformedObjectNameException Excepción lanzada cuando
	 * se está intentando crear un {@link ObjectName}
	 * con una cadena que no sigue las reglas adecuadas.
	 * Véase la clase para más información.
	 */
	public static ObjectName getNombreMBean(final String nombre, final String clase, final String aplicacion) 
				throws MalformedObjectNameException {
		
		// Same pattern with the name key added, narrowing the match to one component.
		ObjectName nombreObjeto = new ObjectName( Q70MBeanBase.getDominioMBean()+":*" 	+ "," 
				+ APPLICATION + "=" + aplicacion	+ "," 
				+ CLASS + "=" 	+ clase 			+ ","
				+ NAME 	+ "=" 	+ nombre 			+ ","
				+ TYPE 	+ "=" 	+ "BeanComponente" 
				);
		
		return nombreObjeto;
	}

	/**
	 * 
	 * @param nombre
	 * @param aplicacion
	 * @return Nombre del objeto conforme al formato expresado.
	 * @throws MalformedObjectNameException Excepción lanzada cuando
	 * se está intentando crear un {@link ObjectName}
	 * con una cadena que no sigue las reglas adecuadas.
	 * Véase la clase para más información.
	 */
	public static ObjectName getNombreMBeanAplicacion(final String nombre, final String aplicacion) throws MalformedObjectNameException {
		
		ObjectName nombreObjeto = new ObjectName( Q70MBeanBase.getDominioMBean()+":*" 	+ "," 
				+ APPLICATION + "=" + aplicacion 	+ ","
				+ NAME 	+ "=" 	+ nombre 			+ ","
				+ TYPE 	+ "=" 	+ "BeanComponente" 
				);
		
		return nombreObjeto;
	}
	
	/**
	 * 
	 * @param nombre
	 * @return Nombre del objeto conforme al formato expresado.
	 * @throws MalformedObjectNameException Excepción lanzada cuando
	 * se está intentando crear un {@link ObjectName}
	 * con una cadena que no sigue las reglas adecuadas.
	 * Véase la clase para más información.
	 */
	public static ObjectName getNombreMBean(final String nombre) throws MalformedObjectNameException {

		ObjectName nombreObjeto = new ObjectName(Q70MBeanBase.getDominioMBean()+":*" 	+ "," 
				+ NAME 	+ "=" 	+ nombre 			+ "," 
				+ TYPE 	+ "=" 	+ "BeanComponente" 
				);
		
		return nombreObjeto;
	}
	
	/**
	 * Keys match those used in getNombreMBean. Hashtable rejects null values, so any null argument
	 * throws NullPointerException.
	 */
	protected static Hashtable doMapaAtributos(final String name, final String clas, final String application) {
		Hashtable htAtributos = new Hashtable();
		htAtributos.put(NAME, name);
		htAtributos.put(CLASS, clas);
		htAtributos.put(TYPE, "BeanComponente");
		htAtributos.put(APPLICATION, application);
		
		return htAtributos;
	}
	
	public static String getDominioMBean(){
		return Q70MBeanBase.DOMINIO_GEREMUA;
	}
}
