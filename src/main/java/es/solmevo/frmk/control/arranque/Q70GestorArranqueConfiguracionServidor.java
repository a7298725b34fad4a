package es.solmevo.frmk.control.arranque;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.conectores.conectorJDBC.Q70ConectorJDBC;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.control.excepciones.Q70GestorDeExcepcionesServidor;
import es.solmevo.frmk.control.monitor.Q70BeanMonitorizacion;
import es.solmevo.frmk.infraestructura.logs.base.Q70LogInterno;
import es.solmevo.frmk.infraestructura.poolCache.Q70GestorCacheServidor;
import es.solmevo.frmk.infraestructura.poolCache.Q70GestorCacheServidorInterface;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurable;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurador;
import es.solmevo.frmk.infraestructura.utilidades.general.Q70UtilidadesGenerales;
import es.solmevo.frmk.presentacion.sesiondatos.Q70SesionDatos;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.naming.NamingException;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * Servlet context and session listener that starts framework components on deploy, and stops them
 * in reverse order on undeploy. It also acts as the Q70Configurable sink that Q70Configurador
 * fills while it parses the startup XML. Global state is static and shared by every WAR that loads
 * this class. Application state lives on the instance.
 */
public class Q70GestorArranqueConfiguracionServidor implements ServletContextListener, HttpSessionListener, Q70Configurable {

	/***************************************************************************************************************************************************************
	 * Constantes referentes al xml de configuración de componentes que se arrancan al desplegar una Aplicación.
	 **************************************************************************************************************************************************************/

	private static final String COMPONENTE_GLOBAL = "Global";

	private static final String COMPONENTE_DE_APLICACION = "de Aplicacion";

	public static final String ID_COMPONENTE = "GESTOR_ARRANQUE_CONFIGURACION";

	private static final String ARCHIVO_CONFIGURACION_APLICACION = "archivoConfiguracion"; // parametro de configuración para la aplicación para el xml donde se encuentran los componentes.

	public static final String ARCHIVO_CONFIGURACION_GLOBAL = "GestorArranqueConfiguracion_global.xml";

	public static final String CODIGO_APLICACION_FRAMEWORK = "q70";

	/**
	 * Direccion donde se encuentran todos los properties de configuración globales
	 */
	public static String PATH_CONFIGURACION_GLOBAL = "q70/";

	private static String PATH_TEST_CASE = "testCase/";

	/**
	 * Constante con el identificador del framework.
	 */
	public static final String ID_FRAMEWORK = "GLOBAL_NOMBRE_INSTANCIA";

	private static boolean existeParametroq70entorno = false;

	public static boolean isTestCase = false;

	public static final String LOCK_ACTIVO = "LOCK_ACTIVO";

	public static final String COMPONENTE = "ADMINISTRACION_INSTANCIAS";

	public static String Q70_DATASOURCE = "DATA_SOURCE";

	public static String Q70_TABLA_INSTANCIA = "TABLA_INSTANCIAS";

	public static String Q70_CPD_INSTANCIA = "CPD_INSTANCIAS";

	public static final String KEY_PERMISO_ADMINISTRADOR_APLICACION = "APLICACION_CON_PERMISO_ADMINISTRADOR";

	public static final String KEY_PERMISO_ADMINISTRADOR = "PERMISO_ADMINISTRADOR";

	protected static final String FICHERO_SECRET_KEY = "FICHERO_SECRET_KEY";

	protected static final String PASSWORD_SERVIDOR = "PASSWORD_SERVIDOR";

	protected static final String USUARIO_SERVIDOR = "USUARIO_SERVIDOR";

	public static final String ARCHIVO_PROPERTIES_GLOBAL = "q70.properties";

	public static final String PREFIJO_APLICACION_DENTRO_WAR = "/WEB-INF/aplic/";

	public static final String SUFIJO_APLICACION = "/exe/";

	public static final String NOMBRE_APLICACION = "aplicacion";

	public static final String STR_ID_APLICACION_GLOBAL = "idContextoAplicacionGlobal";

	public static final String PROPERTY_PATH_TEST_CASE = "PATH_TEST_CASE";

	public static final String PROPERTY_PATH_LOGS_TEST_CASE = "PATH_LOGS_TEST_CASE";

	/***************************************************************************************************************************************************************
	 * Vectores globales con los componentes Globales en capacidad de crear singletons y el resto.
	 **************************************************************************************************************************************************************/
	private static ArrayList nombreComponentesGlobales;
	private static ArrayList claseComponentesGlobales;
	private static ArrayList configuracionComponentesGlobales;
	private static ArrayList claseMBeanGlobal;
	private static ArrayList claseMBeanGlobalAnterior;
	private static ArrayList clasePersistenciaGlobal;

	private static MBeanServer mBeanServerDefault = null;

	private static NotificationListener instanciaListenerMBean = null;

	private static Q70GestorMBeanServer gestorMBeanServer;

	// Inicialización de los ArrayList con los componentes globales
	static {
		if (null != System.getProperty("Q70ENTORNO")) {
			existeParametroq70entorno = true;
			PATH_CONFIGURACION_GLOBAL = System.getProperty("Q70ENTORNO");
			if (!(PATH_CONFIGURACION_GLOBAL.endsWith("/") || PATH_CONFIGURACION_GLOBAL.endsWith("\\"))) {
				PATH_CONFIGURACION_GLOBAL = new StringBuffer().append(PATH_CONFIGURACION_GLOBAL).append("/").toString();
			}
		}

		nombreComponentesGlobales = new ArrayList();
		claseComponentesGlobales = new ArrayList();
		configuracionComponentesGlobales = new ArrayList();
		claseMBeanGlobal = new ArrayList();
		claseMBeanGlobalAnterior = null;
		clasePersistenciaGlobal = new ArrayList();
		mBeanServerDefault = null;
		instanciaListenerMBean = null;

		classLoaderMap = Q70ClassLoaderMap.getInstance();
	}

	/***************************************************************************************************************************************************************
	 * Vectores con los componentes específicos asociados a una aplicación en capacidad de crear singletons y el resto. Se componen los vectores en base a aplicacion y
	 * componentes_aplicacion
	 **************************************************************************************************************************************************************/
	private ArrayList nombreComponentesAplicacion = new ArrayList();
	private ArrayList claseComponentesAplicacion = new ArrayList();
	private ArrayList configuracionComponentesAplicacion = new ArrayList();
	private ArrayList claseMBeanAplicacion = new ArrayList();
	private ArrayList claseMBeanAplicacionAnterior = null;
	private ArrayList clasePersistenciaAplicacion = new ArrayList();

	/***************************************************************************************************************************************************************
	 * Información referente al estado del XML que se está tratando.
	 **************************************************************************************************************************************************************/
	private String nombreGestorMBeanServer = null;

	private HashMap atributosMBeanServer = new HashMap();

	private String nombreComponente = null;
	private String nombreClase = null;
	private String ficheroConfiguracion = null;
	private String tipoComponente = null;
	private String nombreClaseMBean = null;
	private String nombreClasePersistencia = null;
	private boolean esDespliegueGlobal = false;

	// mapa de classloaders asociados a las aplicaciones
	private static Q70ClassLoaderMap classLoaderMap;

	/*******************************************************************************************************************************************************************
	 * Eventos de incializacion del contenedor de servlets y del arranque de los singleton (especificación JAVA J2EE)
	 ******************************************************************************************************************************************************************/
	public void contextInitialized(ServletContextEvent event) {

		Q70LogInterno.log("GestorArranqueConfiguracion --> contextInitialized");

		// Si se está ejecutando un TestCase no se permite el despliegue.
		if (isTestCase) {
			Date date = new Date();
			String mensaje = "No ha sido posible deplegar.\n";
			mensaje += "*********************************************************\n";
			mensaje += "***       EXCEPCION (" + date + ")   ***\n";
			mensaje += "*** No se ha podido desplegar la aplicacion " + event.getServletContext().getInitParameter(NOMBRE_APLICACION) + ",      ***\n";
			mensaje += "*** porque Geremua está ejecutando un test Junit...   ***\n";
			mensaje += "*** Hay que esperar a que acabe la ejecucion de los   ***\n";
			mensaje += "*** test para poder desplegar la aplicacion.          ***\n";
			mensaje += "*********************************************************\n";
			throw new RuntimeException(mensaje);
		} else {

			// Antes de arrancar las aplicaciones asociadas se deberá copiar su ServletContext en el ClassLoader correspondiente.
			try {
				classLoaderMap.setServletContext(event.getServletContext());
			} catch (Q70FrameworkException e) {
				// La aplicación es capaz de levantarse aunque el servletContext sea inaccesible en una posición concreta
				doTrazaError(e, "Error al introducir la referencia del ServletContext");
			}
			setAttribute(ID_COMPONENTE, this);

			// Inicializar el Log Interno del componente de GestorArranqueConfiguracionServidor si es el despliegue inicial del frmk
			// Inicializar los componentes globales si es el despliegue inicial del frmk
			if (classLoaderMap.size() == 1) {
				Q70LogInterno.log("GestorArranqueConfiguracion(contextInitialized): Inicializando los componentes de servidor de Geremua.");
				tipoComponente = COMPONENTE_GLOBAL;
				InputStream list = getResourceAsStream(PATH_CONFIGURACION_GLOBAL + ARCHIVO_CONFIGURACION_GLOBAL);
				Q70Configurador objConf = new Q70Configurador(this, list);
				try {
					// This flag is true only while the global XML is being parsed. beginProperty
					// can enable the internal log only while it is true, so an application XML can
					// never switch the internal log on.
					esDespliegueGlobal = true;
					objConf.generateConfiguration();
				} catch (Exception e) {
					doTrazaError(e, "Error al leer la configuración de componentes globales del gestor de arranque y configuración");
				}
				// The flag is reset even if parsing failed. The catch above swallows the failure,
				// so the application XML that follows is never treated as global.
				esDespliegueGlobal = false;
			}

			// Lectura de la configuración de los componentes asociados a la aplicación.
			tipoComponente = "Aplicacion";
			// If the init parameter is missing, the null reaches doGetPathAplicacion and
			// startsWith throws NullPointerException there. This call is not inside the try below,
			// so that exception leaves contextInitialized.
			InputStream list = getApplicationConfigAsStream(event.getServletContext().getInitParameter(ARCHIVO_CONFIGURACION_APLICACION));
			Q70Configurador objConf = new Q70Configurador(this, list);
			try {
				objConf.generateConfiguration();
			} catch (Exception e) {
				doTrazaError(e, "Error al leer la configuración de componentes de aplicacion del gestor de arranque y configuración");
			}

			// Una vez construido el objeto ConfigurationManager se arrancará el componente Global y se le añade el fichero de configuración. Se comprueba que no estuviese
			// ya arrancado para evitar errores por multiples despliegues.
			if (classLoaderMap.size() == 1) {
				try {
					prepararInfraestructuraJMX();
				} catch (Throwable e) {
					// La aplicación es capaz de levantarse aunque falle el arranque de la infraestructura JMX
					doTrazaError(e, "Error al preparar la infraestructura JMX.");
				}
				// The five global lists are parallel: index i in each one describes the same
				// component. endStructure always appends to all five together, so they stay the
				// same length.
				for (int i = 0; i < claseComponentesGlobales.size(); i++) {
					try {
						doArrancarComponente(COMPONENTE_GLOBAL, (String) claseComponentesGlobales.get(i), PATH_CONFIGURACION_GLOBAL
								+ (String) configuracionComponentesGlobales.get(i), (String) claseMBeanGlobal.get(i), (String) clasePersistenciaGlobal.get(i),
								CODIGO_APLICACION_FRAMEWORK);
					} catch (Throwable e) {
						// La aplicación es capaz de levantarse aunque falle la configuración de algún componente global del gestor de arranque y configuración
						doTrazaError(e, "Error al configurar los componentes globales del gestor de arranque y configuración");
					}
				}
				// Inserta en Tabla de instancias
				try {
					doGrabarInstanciaLevantada();
				} catch (Throwable e) {
					// La aplicación es capaz de levantarse aunque falle la inserción en la Tabla de instancias
					doTrazaError(e, "Error al grabar en la Tabla de instancias.");
				}
			}

			/***********************************************************************************************************************************************************
			 * En la configuración de la aplicación se introduce previamente los datos referentes a la aplicación que se despliega, concretamente su código. (lo se utilizará
			 * como entrada en el resto de componentes)
			 **********************************************************************************************************************************************************/
			String codigoAplicacion = event.getServletContext().getInitParameter(NOMBRE_APLICACION);
			// The application code is set here, after the global components start and before the
			// application components start. The application components read it back through
			// getAplicacionCode. The global ones are always given the fixed code "q70".
			Q70Factoria.setAplicacionCode(codigoAplicacion);
			// Una vez construido el objeto ConfigurationManager se arrancará el componente Específico de la Aplicación y se le añade el fichero de configuración y se le pasa el
			// código de la aplicacion.
			for (int i = 0; i < claseComponentesAplicacion.size(); i++) {
				try {
					doArrancarComponente(COMPONENTE_DE_APLICACION, (String) claseComponentesAplicacion.get(i), (String) configuracionComponentesAplicacion.get(i),
							(String) claseMBeanAplicacion.get(i), (String) clasePersistenciaAplicacion.get(i), Q70Factoria.getAplicacionCode());
				} catch (Throwable e) {
					// La aplicación es capaz de levantarse aunque falle la configuración de algún componente de la aplicación en vez del gestor de arranque y configuración
					// global
					doTrazaError(e, "Error al configurar los componentes de aplicacion del gestor de arranque y configuración");
				}
			}

			// Mantener la referencia del objeto en el ServletContext.
			event.getServletContext().setAttribute(ID_COMPONENTE, this);

			// Crear una herramienta de recuperación de atributos globales comunes a todos los componentes de las diferentes ménsulas arquitectónicas, a nivel de la Aplicación.
			try {
				final String idContextoAplicacionGlobal = event.getServletContext().getInitParameter("idContextoAplicacionGlobal");
				Q70SesionDatos.getSingleton().crearContextoGlobalAplicacion(idContextoAplicacionGlobal,
						"contextoGlobalAplicacion_" + idContextoAplicacionGlobal + ".xml");
			} catch (Throwable e) {
				// La aplicación es capaz de levantarse aunque falle la creación del contexto global de aplicación
				doTrazaError(e, "Error al crear el contexto global de aplicacion en el gestor de arranque y configuración");
			}

			/***************************************************************************************************************************************************************
			 * Registro del bean de monitorización suministrado por la aplicación.
			 **************************************************************************************************************************************************************/
			String nombreClaseMBeanAplicacion = "";
			try {
				nombreClaseMBeanAplicacion = event.getServletContext().getInitParameter("beanMonitorizacion");
				Q70LogInterno.log("Bean de monitorización suministrado por la aplicación " + codigoAplicacion + ": " + nombreClaseMBeanAplicacion);
				if (null != nombreClaseMBeanAplicacion) {
					instrumentarYRegistrar(cargarClase(nombreClaseMBeanAplicacion).newInstance(), Q70Factoria.getAplicacionCode(), false);
				}
			} catch (Throwable e) {
				// La aplicación es capaz de levantarse aunque falle la ejecución del gestor de arranque y configuración en lo referente a registrar el bean de monitorización de
				// la aplicación
				doTrazaError(e, "Error al crear el bean de monitorizacion de una aplicacion en el gestor de arranque y configuración");
			}

		} // Else no es del caso Junit
	}

	/***************************************************************************************************************************************************************
	 * Arranque de un componente del framework especificado por parámetro (creación de un singleton). En esta versión de creación del singleton se busca el método
	 * getSingleton y se invoca para que sea éste último método el que haga el arranque del Singleton. El parámetro nombreClase debe ser la clase final (no puede ser una
	 * clase base de singleton)
	 **************************************************************************************************************************************************************/
	private void doArrancarComponente(String tipoComponente, String nombreClase, String ficheroConfiguracion, String nombreClaseMBean, String nombreClasePersistencia,
			String codAplicacion) throws Exception {

		Class claseBean = cargarClase(nombreClase);
		Q70LogInterno.log("Arrancando componente " + tipoComponente + ": " + nombreClase);

		// A component with an MBean class is managed by JMX and counted by reference. A component
		// without one is started through its static getSingleton.
		if (null != nombreClaseMBean) {

			// Si el componente ya está registrado como MBean se reutiliza en los despliegues siguientes
			try {
				// Incrementa el contador de despliegues del MBean, pero no lo despliega.
				invokeMBean(mBeanServerDefault, nombreClaseMBean, codAplicacion, "incrementarContador", new Object[] {}, new String[] {});
			} catch (InstanceNotFoundException e) {
				// El MBean no existe todavía: se instancia, se registra y se arranca
				try {
					Class clazzMBean = cargarClase(nombreClaseMBean);
					Q70MBeanInterface mbean = instanciarClaseMBean(clazzMBean);
					// The MBean is registered before its properties are set and before afterCreate
					// runs. If afterCreate then fails, the MBean stays registered, and the failure
					// is wrapped in Q70FrameworkException.
					instrumentarYRegistrar(mbean, codAplicacion, true);
					mbean.setNombreComponente(nombreClase);
					mbean.setNombreConfiguracion(nombreClasePersistencia);
					if (COMPONENTE_DE_APLICACION.equals(tipoComponente)) {
						// Only application components get the application folder put in front of
						// the file path. For example, file "conf.xml" with folder "app1" becomes
						// "app1/conf.xml". Global paths already include PATH_CONFIGURACION_GLOBAL,
						// added by the caller.
						ficheroConfiguracion = doGetPathAplicacion(ficheroConfiguracion);
					}
					mbean.afterCreate(ficheroConfiguracion);

				} catch (Throwable e1) {
					Q70TrazaInterface trz = Q70Factoria.getTraza();
					String mensajeError = new StringBuffer().append("tipoComponente:'").append(tipoComponente).append("',").append("nombreClase:'").append(nombreClase)
							.append("',").append("pathFicheroXml:'").append(ficheroConfiguracion).append("',").append("nombreClaseMBean:'").append(nombreClaseMBean)
							.append("',").append("nombreClasePersistencia:'").append(nombreClasePersistencia).append("',").append("codAplicacion:'")
							.append(codAplicacion).append("'").toString();
					if (trz.isTraceActive()) {
						trz.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, new StringBuffer().append("Error en doArrancarComponente:").append(mensajeError).toString());
					}
					throw new Q70FrameworkException(ID_COMPONENTE, this.getClass().toString(), "doArrancarComponente",
							new StringBuffer().append("Componente-->").append(mensajeError).toString(), e1);
				}
			}

		} else {

			// The class named here must declare a public static no-argument getSingleton that
			// returns a Q70Arrancable. The method is invoked with a null target, so it must be
			// static.
			Method getSingleton = claseBean.getMethod("getSingleton", null);
			// Se obtiene el singleton del componente como Q70Arrancable.
			Q70Arrancable s = (Q70Arrancable) getSingleton.invoke(null, null);
			s.afterCreate(ficheroConfiguracion);
		}

		Q70LogInterno.log("Componente " + tipoComponente + nombreClase + " arrancado con éxito");
	}

	/**
	 * The MBean is looked up by name pattern. Zero matches or more than one match are reported as
	 * an error instead of unregistering an arbitrary match.
	 */
	private void unRegistrarMBean(String nombreClaseMBean, String codAplicacion) throws Exception {
		Set listaMBeans = mBeanServerDefault.queryNames(Q70MBeanBase.getNombreMBean(nombreClaseMBean, codAplicacion), null);
		// Identificación única de instancias
		if (listaMBeans.isEmpty()) {
			throw new InstanceNotFoundException(Q70MBeanBase.getNombreMBean(nombreClaseMBean, codAplicacion).toString());
		} else if (listaMBeans.size() > 1) {
			throw new InstanceAlreadyExistsException(Q70MBeanBase.getNombreMBean(nombreClaseMBean, codAplicacion).toString());
		}
		unRegistrarComponente((ObjectName) listaMBeans.iterator().next());
	}

	/**
	 * Instancia la clase MBean indicada.
	 * 
	 * @param clase
	 *            clase del MBean a instanciar.
	 * @return <code>Q70MBeanInterface</code> con la nueva instancia.
	 */
	protected Q70MBeanInterface instanciarClaseMBean(Class clase) throws InstantiationException, IllegalAccessException {
		/*
		 * El gestor sólo contará con métodos sin atributos, todos ellos serán rellenados a través de los properties de configuración.
		 */
		Q70MBeanInterface mbean = (Q70MBeanInterface) clase.newInstance();
		return mbean;
	}

	/**
	 * Carga de una clase a partir de su nombre completo.
	 * 
	 * @param nombreClase
	 *            Nombre completo de la clase.
	 * @return clase creada.
	 * @throws Exception
	 *             genérica por errores al cargar la clase.
	 */
	protected Class cargarClase(String nombreClase) throws Exception {
		return Class.forName(nombreClase);
	}

	/**
	 * Carga una clase que se identifique por el argumento <code>String nombreClase</code> con el classLoader del hilo actual.
	 * 
	 * @param nombreClase
	 *            Nombre de la clase a cargar.
	 * @return <code>Class</code> cargada en memoria.
	 * @throws Exception
	 *             Lanza cualquier fallo al cargar la clase.
	 */
	private static Class cargarClaseDesdeServidor(String nombreClase) throws Exception {
		return Class.forName(nombreClase, true, Thread.currentThread().getContextClassLoader());
	}

	/**
	 * Método para reconfigurar un componente del gestor de configuración. Se comprobará inicialmente que el componente existe como componente global del gestor de
	 * arranque y configuración. Si no es así se devuelve false.
	 * 
	 * @param nombreComponente
	 *            El nombre del componente configurado en el fichero de configuración
	 * @param ficheroConfiguracion
	 *            El contenido del fichero de configuración absoluto
	 * @return boolean value true si fue posible reconfigurar el componente
	 */
	public static boolean reconfigurarComponente(String nombreComponente, String ficheroConfiguracion) throws Q70FrameworkException {

		int index = 0;
		// The literal name "gestorArranqueConfiguracion" makes the method return true without
		// writing the file or reconfiguring anything.
		if (nombreComponente.equals("gestorArranqueConfiguracion")) {
			// Este caso no se reconfigura en caliente.
			return true;
		} else {
			// Buscamos el componente en la lista de elementos globales del GestorDeArranqueConfiguracionServidor
			index = nombreComponentesGlobales.indexOf(nombreComponente);
			if (index < 0)
				return false;
		}

		try {
			// Almacenar el contenido del fichero de configuración.
			escribirFichero(ficheroConfiguracion, (String) configuracionComponentesGlobales.get(index), CODIGO_APLICACION_FRAMEWORK);

			// Un componente con MBean se reconfigura a través de su MBean, que es su Q70Arrancable.
			if (null != claseMBeanGlobal.get(index)) {
				invokeMBeanPorTipoComponenteAplicacion(nombreComponente, CODIGO_APLICACION_FRAMEWORK, "reConfigure", new Object[] {}, new String[] {});
				return true;
			}

			// Recuperar el nombre de la clase de ese componente configurado.
			String nombreClase = (String) claseComponentesGlobales.get(index);

			// Recuperar la clase del componente.
			Class clase = cargarClaseDesdeServidor(nombreClase);
			Q70LogInterno.log("Reconfigurando componente " + COMPONENTE_GLOBAL + ": " + nombreClase);

			// Ejecutar el método reConfigure de ese singleton.
			Method getSingleton = clase.getMethod("getSingleton", null);
			Q70Arrancable objClase = (Q70Arrancable) getSingleton.invoke(null, null);

			// Locking on the singleton serializes reconfigurations of the same component. This
			// only holds if other callers lock on the same object.
			synchronized (objClase) {
				objClase.reConfigure();
			}
			Q70LogInterno.log("Componente " + COMPONENTE_GLOBAL + nombreClase + " reconfigurado con éxito");

		} catch (Exception e) {
			Q70LogInterno.log("No se ha podido reconfigurar " + nombreComponente + " " + e.getMessage());
			throw new Q70FrameworkException(ID_COMPONENTE, Q70GestorArranqueConfiguracionServidor.class.getName(), "reconfigurarComponente", new StringBuffer()
					.append("No se ha podido reconfigurar ").append(nombreComponente).append(" ").append(e.getMessage()).toString(), e);
		}

		return true;
	}

	/**
	 * The content is written as ISO-8859-1, so characters outside Latin-1 are not kept. Framework
	 * files go to prefix + PATH_CONFIGURACION_GLOBAL + name. Application files go to prefix + code
	 * + "/" + name. For example, prefix "/opt/" and code "app1" give "/opt/app1/app1.properties".
	 * If the write throws, close is never reached.
	 */
	private static void escribirFichero(String ficheroConfiguracion, String nombreFichero, String codigoAplicacion) throws IOException {

		OutputStreamWriter archivo = null;
		// 1.- Guardar en disco el fichero indicado.
		if (codigoAplicacion != null && codigoAplicacion.equals(CODIGO_APLICACION_FRAMEWORK)) {
			String pathConfiguracion = new StringBuffer().append(getGlobalProperty("PREFIJO_PATH_CONFIGURACION_GLOBAL_ABSOLUTO")).append(PATH_CONFIGURACION_GLOBAL).toString();
			archivo = new OutputStreamWriter(new FileOutputStream(new StringBuffer().append(pathConfiguracion).append(nombreFichero).toString()), "ISO-8859-1");
		} else {
			String pathConfiguracion = new StringBuffer().append(getGlobalProperty("PREFIJO_PATH_CONFIGURACION_GLOBAL_ABSOLUTO")).append(codigoAplicacion).append("/")
					.append(nombreFichero).toString();
			archivo = new OutputStreamWriter(new FileOutputStream(pathConfiguracion), "ISO-8859-1");
		}

		archivo.write(ficheroConfiguracion);
		archivo.close();
	}

	public static boolean reconfigurarFicheroPropiedades(String codigoAplicacion, String contenidoFicheroProperties) throws Q70FrameworkException {

		try {
			escribirFichero(contenidoFicheroProperties, new StringBuffer().append(codigoAplicacion).append(".properties").toString(), codigoAplicacion);

			// After a properties file is rewritten, the matching cache is freed so that the next
			// loadProperties reads the new file. The framework uses cacheQ70Properties; every
			// other code uses cacheProperties.
			String cacheId = "cacheProperties";
			// Para el framework se vacía la caché de properties global.
			if (codigoAplicacion.equalsIgnoreCase(CODIGO_APLICACION_FRAMEWORK)) {
				cacheId = "cacheQ70Properties";
			}
			invokeMBeanPorTipoComponenteAplicacion("cache", codigoAplicacion, "freeCache", new Object[] { cacheId }, new String[] { "java.lang.String" });

			return true;
		} catch (Exception e) {
			Q70LogInterno.log("No se ha podido reconfigurar el fichero de propiedades de la aplicación: " + codigoAplicacion + " " + e.getMessage());
		}
		return false;
	}

	/*******************************************************************************************************************************************************************
	 * Eventos de destrucción del contenedor de servlets y de la destrucción de los singleton (especificación JAVA J2EE)
	 ******************************************************************************************************************************************************************/
	public void contextDestroyed(ServletContextEvent event) {

		Q70LogInterno.log("GestorArranqueConfiguracion --> contextDestroyed");

		// Destruir los componentes de despliegue de Aplicación
		Class claseBean = null;

		// UNDEPLOYMENT DE APLICACIONES

		// Se destruyen los componentes creados por la aplicación en orden inverso al de arranque.
		for (int i = claseComponentesAplicacion.size() - 1; i >= 0; i--) {
			try {
				if (null != (String) claseMBeanAplicacion.get(i)) {

					invokeMBean(mBeanServerDefault, (String) claseMBeanAplicacion.get(i), Q70Factoria.getAplicacionCode(), "decrementarContador", new Object[] {},
							new String[] {});

					// The MBean is destroyed only when the deployment counter reaches zero after
					// this decrement. While another WAR of the same application still uses it, it
					// stays registered.
					final Boolean esContadorCero = (Boolean) invokeMBean(mBeanServerDefault, (String) claseMBeanAplicacion.get(i), Q70Factoria.getAplicacionCode(),
							"esContadorCero", new Object[] {}, new String[] {});
					if (esContadorCero.booleanValue())
						beforeDestroyMBean((String) claseMBeanAplicacion.get(i), Q70Factoria.getAplicacionCode());

				} else {

					claseBean = cargarClase((String) claseComponentesAplicacion.get(i));

					Method getSingleton = claseBean.getMethod("getSingleton", null);
					// Se obtiene el singleton del componente como Q70Arrancable.
					Q70Arrancable objClase = (Q70Arrancable) getSingleton.invoke(null, null);
					Q70LogInterno.log("Destruyendo componente de Aplicacion: " + claseBean);
					objClase.beforeDestroy();
					Q70LogInterno.log("Destruyendo componente de Aplicacion: " + claseBean);
				}

			} catch (Throwable e) {
				Q70GestorDeExcepcionesServidor.getSingleton().recogerThrowable(
						new Q70FrameworkException(ID_COMPONENTE, this.getClass().toString(), "contextDestroyed",
								"Se ha producido un error en el método contextDestroyed al destruir un componente de aplicación.", e));
			}
		}

		try {
			// Notificación de des-registro de bean de aplicación.
			String nombreClaseMBeanAplicacion = event.getServletContext().getInitParameter("beanMonitorizacion");
			if (null != nombreClaseMBeanAplicacion) {
				unRegistrarComponente(new ObjectName(Q70GestorArranqueConfiguracionServidor.getObjectName(nombreClaseMBeanAplicacion, Q70Factoria.getAplicacionCode())));
			}
		} catch (Throwable ec) {
			Q70GestorDeExcepcionesServidor.getSingleton().recogerThrowable(
					new Q70FrameworkException(ID_COMPONENTE, this.getClass().toString(), "contextDestroyed",
							"Se ha producido un error en el método contextDestroyed al 'deregistrar' un bean de aplicación.", ec));
		}

		// Eliminar la referencia al ClassLoader de la aplicación.
		Q70Factoria.removeAplicacion();

		/***********************************************************************************************************************************************************
		 * Destrucción de los componentes Globales. Si es el último despliegue se destruirán todos los componentes Globales.
		 **********************************************************************************************************************************************************/
		if (classLoaderMap.size() == 1) {

			// UNDEPLOY DEL FRAMEWORK

			// Borra registro de Tabla de instancias
			try {
				doBorrarInstanciaLevantada();
			} catch (Q70FrameworkException e) {
				Q70GestorDeExcepcionesServidor.getSingleton().recogerThrowable(
						new Q70FrameworkException(ID_COMPONENTE, this.getClass().toString(), "contextDestroyed",
								"Se ha producido un error en el método contextDestroyed al borrar la instancia de la Tabla de instancias.", e));
			}

			// Destruir los componente globales del despliegue del Gestor de arranque y configuración
			for (int i = claseComponentesGlobales.size() - 1; i >= 0; i--) {
				try {
					if (null != (String) claseMBeanGlobal.get(i)) {

						beforeDestroyMBean((String) claseMBeanGlobal.get(i), CODIGO_APLICACION_FRAMEWORK);

					} else {

						claseBean = cargarClase((String) claseComponentesGlobales.get(i));

						Method getSingleton = claseBean.getMethod("getSingleton", null);
						// Se obtiene el singleton del componente como Q70Arrancable.
						Q70Arrancable objClase = (Q70Arrancable) getSingleton.invoke(null, null);
						Q70LogInterno.log("Destruyendo componente Global: " + claseBean);
						objClase.beforeDestroy();
						Q70LogInterno.log("Destruyendo componente Global: " + claseBean);
					}
				} catch (Throwable e) {
					Q70GestorDeExcepcionesServidor.getSingleton().recogerThrowable(
							new Q70FrameworkException(ID_COMPONENTE, this.getClass().toString(), "contextDestroyed",
									"Se ha producido un error en el método contextDestroyed al destruir un componente global.", e));
				}
			}
			// Se vacían las cinco listas paralelas de componentes globales.
			nombreComponentesGlobales.clear();
			claseComponentesGlobales.clear();
			configuracionComponentesGlobales.clear();
			claseMBeanGlobal.clear();
			clasePersistenciaGlobal.clear();

			try {
				unRegistrarComponente(new ObjectName(Q70GestorArranqueConfiguracionServidor.getObjectName(Q70BeanMonitorizacion.class.getName(),
						CODIGO_APLICACION_FRAMEWORK)));
			} catch (Throwable e) {
				Q70GestorDeExcepcionesServidor.getSingleton().recogerThrowable(
						new Q70FrameworkException(
								ID_COMPONENTE,
								this.getClass().toString(),
								"contextDestroyed",
								"Se ha producido un error en el método contextDestroyed al 'deregistrar' el bean de monitorización de Q70.", e));
			}

		}

		// Eliminar la referencia al ServletContext en último lugar.
		try {
			classLoaderMap.removeServletContext();
		} catch (Q70FrameworkException e) {
			Q70GestorDeExcepcionesServidor.getSingleton().recogerThrowable(
					new Q70FrameworkException(ID_COMPONENTE, this.getClass().toString(), "contextDestroyed", "Error al eliminar la referencia del ServletContext", e));
		}
	}

	/*******************************************************************************************************************************************************************
	 * Método para reconfigurar toda la infraestructura del servidor desde el path de testcases. Para poder ejecutar un test de JUnit es necesario previamente ejecutar este
	 * método.
	 ******************************************************************************************************************************************************************/
	public void reconfigureForTestCase() throws Q70FrameworkException {
		try {
			String dir = getGlobalProperty(PROPERTY_PATH_TEST_CASE);
			String dirlogs = getGlobalProperty(PROPERTY_PATH_LOGS_TEST_CASE);
			File file = null;
			// Crea el directorio de PATH_TEST_CASE si no existe.
			if (null != dir) {
				file = new File(dir);
				if (!file.exists()) {
					if (file.mkdirs()) {
						Q70LogInterno.log("Creado directorio " + dir);
					}
				}
			}
			// Crea el directorio de PATH_LOGS_TEST_CASE si no existe.
			if (null != dirlogs) {
				file = new File(dirlogs);
				if (!file.exists()) {
					if (file.mkdirs()) {
						Q70LogInterno.log("Creado directorio " + dirlogs);
					}
				}
			}
			// The flag is set before reconfiguring. While it is true, contextInitialized rejects
			// every new deployment.
			isTestCase = true;
			reconfigureAllComponents(PATH_TEST_CASE);
		} catch (Throwable e) {
			Q70TrazaInterface trz = Q70Factoria.getTraza();
			if (trz.isTraceActive()) {
				trz.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, "Se ha producido un error en el método reconfigureForTestCase");
			}
			throw new Q70FrameworkException(ID_COMPONENTE, this.getClass().toString(), "reconfigureForTestCase",
					"Se ha producido un error en el método reconfigureForTestCase.", e);
		}
	}

	/*******************************************************************************************************************************************************************
	 * Método para volver a configurar toda la infraestructura del servidor desde el path original. Una vez ejecutado un test de JUnit es necesario ejecutar este método.
	 ******************************************************************************************************************************************************************/
	public void reconfigureAfterTestCase() throws Q70FrameworkException {
		try {
			reconfigureAllComponents("");
			// The flag is cleared only if the reconfiguration succeeds. After a failure,
			// deployments stay blocked.
			isTestCase  = false;
		} catch (Q70FrameworkException e) {
			Q70TrazaInterface trz = Q70Factoria.getTraza();
			if (trz.isTraceActive()) {
				trz.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, "Se ha producido un error en el método reconfigureAfterTestCase");
			}
			throw new Q70FrameworkException(ID_COMPONENTE, this.getClass().toString(), "reconfigureAfterTestCase",
					"Se ha producido un error en el método reconfigureAfterTestCase.", e);
		}
	}

	/**
	 * Método que permite volver a reconfigurar todos los componentes de configuración del framework.
	 */
	private void reconfigureAllComponents(String path) throws Q70FrameworkException {

		// Almacenar la lista anterior de MBeans.
		claseMBeanGlobalAnterior = (ArrayList) claseMBeanGlobal.clone();
		claseMBeanAplicacionAnterior = (ArrayList) claseMBeanAplicacion.clone();

		// Vaciar las listas de componentes.
		nombreComponentesGlobales.clear();
		claseComponentesGlobales.clear();
		configuracionComponentesGlobales.clear();
		claseMBeanGlobal.clear();
		clasePersistenciaGlobal.clear();

		nombreComponentesAplicacion.clear();
		claseComponentesAplicacion.clear();
		configuracionComponentesAplicacion.clear();
		claseMBeanAplicacion.clear();
		clasePersistenciaAplicacion.clear();

		// Lectura del gestor de arranque y configuración.
		tipoComponente = COMPONENTE_GLOBAL;
		InputStream list = getResourceAsStream(PATH_CONFIGURACION_GLOBAL + path + ARCHIVO_CONFIGURACION_GLOBAL);
		Q70Configurador objConf = new Q70Configurador(this, list);
		try {
			objConf.generateConfiguration();
		} catch (Exception e) {
			if (Q70LogInterno.isEnabled()) {
				Q70LogInterno.log("Error al leer la configuración de componentes globales del gestor de arranque y configuración\n " + e.getLocalizedMessage());
			}
			throw new Q70FrameworkException(ID_COMPONENTE, this.getClass().toString(), "reconfigureAllComponents",
					"Se ha producido un error en el método reconfigureAllComponents al leer la configuración de componentes globales .", e);
		}

		// Lectura de la configuración de componentes de la aplicación asociada al ServletContext actual.
		tipoComponente = "Aplicacion";
		// The path here is "/" + path + archivo. For example, path "testCase/" and archivo
		// "conf.xml" give "/testCase/conf.xml". doGetPathAplicacion then puts the application
		// folder in front.
		list = getApplicationConfigAsStream("/" + path + classLoaderMap.getServletContext().getInitParameter(ARCHIVO_CONFIGURACION_APLICACION));
		objConf = new Q70Configurador(this, list);
		try {
			objConf.generateConfiguration();
		} catch (Exception e) {
			if (Q70LogInterno.isEnabled()) {
				Q70LogInterno
						.log("Error al leer la configuración de componentes de aplicacion del gestor de arranque y configuración\n " + e.getLocalizedMessage());
			}
			throw new Q70FrameworkException(ID_COMPONENTE, this.getClass().toString(), "reconfigureAllComponents",
					"Se ha producido un error en el método reconfigureAllComponents al leer la configuración de componentes de aplicacion.", e);
		}

		// Si se ha cargado previamente algún MBean y se descarga, entonces ese MBean debe ser limpiado (beforeDestroy).
		for (int i = 0; i < claseMBeanGlobalAnterior.size(); i++) {
			try {
				if (!claseMBeanGlobal.contains(claseMBeanGlobalAnterior.get(i)))
					beforeDestroyMBean((String) claseMBeanGlobalAnterior.get(i), CODIGO_APLICACION_FRAMEWORK);
			} catch (Throwable e) {
				doTrazaError(e, "Se ha producido un error en el método reconfigureAllComponents, al destruir los mbean Globales sobrantes");
			}
		}

		for (int i = 0; i < claseMBeanAplicacionAnterior.size(); i++) {
			try {
				if (!claseMBeanAplicacion.contains(claseMBeanAplicacionAnterior.get(i)))
					beforeDestroyMBean((String) claseMBeanAplicacionAnterior.get(i), Q70Factoria.getAplicacionCode());
			} catch (Throwable e) {
				doTrazaError(e, "Se ha producido un error en el método reconfigureAllComponents, al destruir los mbean de Aplicacion sobrantes");
			}
		}

		// Reconfigurar todos los componentes globales.
		for (int i = 0; i < claseComponentesGlobales.size(); i++) {
			try {
				// Global paths are PATH_CONFIGURACION_GLOBAL + path + file. For example, "q70/" +
				// "testCase/" + "cache.xml" gives "q70/testCase/cache.xml". An empty path gives
				// the normal production location.
				String configuracionPath = PATH_CONFIGURACION_GLOBAL + path + (String) configuracionComponentesGlobales.get(i);
				if (null != (String) claseMBeanGlobal.get(i)) {
					reconfigureComponenteMBean(COMPONENTE_GLOBAL, (String) claseComponentesGlobales.get(i), configuracionPath, (String) claseMBeanGlobal.get(i),
							(String) clasePersistenciaGlobal.get(i), CODIGO_APLICACION_FRAMEWORK);

				} else {

					// En este caso se añadirá un beforeDestroy previo.
					String nombreClase = (String) claseComponentesGlobales.get(i);
					Class clazz = cargarClase(nombreClase);
					Q70LogInterno.log("Arrancando componente Global: " + nombreClase);
					Method getSingleton = clazz.getMethod("getSingleton", null);
					Q70Arrancable s = (Q70Arrancable) getSingleton.invoke(null, null);
					// A singleton without an MBean has no reConfigure step here. It is stopped
					// with beforeDestroy and then started again with the new path.
					s.beforeDestroy();
					s.afterCreate(configuracionPath);
				}
			} catch (Throwable e) {
				doTrazaError(e, "Se ha producido un error en el método reconfigureAllComponents, al reconfigurar los componentes globales.");
			}
		}

		// Reconfigurar todos los componentes de aplicación asociados.
		for (int i = 0; i < claseComponentesAplicacion.size(); i++) {
			try {
				// Application paths carry no leading global folder. reconfigureComponenteMBean
				// adds the application folder itself, which keeps the same layout used at
				// deployment.
				String configuracionPath = path + (String) configuracionComponentesAplicacion.get(i);
				if (null != (String) claseMBeanAplicacion.get(i)) {
					reconfigureComponenteMBean(COMPONENTE_DE_APLICACION, (String) claseComponentesAplicacion.get(i), configuracionPath, (String) claseMBeanAplicacion.get(i),
							(String) clasePersistenciaAplicacion.get(i), Q70Factoria.getAplicacionCode());

				} else {
					// En este caso se añadirá un beforeDestroy previo.
					String nombreClase = (String) claseComponentesAplicacion.get(i);
					Class clazz = cargarClase(nombreClase);
					Q70LogInterno.log("Arrancando componente de Aplicacion: " + nombreClase);
					Method getSingleton = clazz.getMethod("getSingleton", null);
					Q70Arrancable s = (Q70Arrancable) getSingleton.invoke(null, null);
					s.beforeDestroy();
					s.afterCreate(configuracionPath);
				}

			} catch (Throwable e) {
				doTrazaError(e, "Se ha producido un error en el método reconfigureAllComponents, al reconfigurar los componentes de Aplicacion.");
			}
		}
	}

	/*******************************************************************************************************************************************************************
	 * Obtención de un recurso desde el classPath del sistema, relativo al directorio de configuración global del Framework. Si el nombre del recurso empieza con "/" se
	 * elimina dicho carácter.
	 ******************************************************************************************************************************************************************/
	public static InputStream getGlobalResourceAsStream(String nombreRecurso) {
		// The leading slash is removed because ClassLoader resource names are relative and do not
		// start with "/".
		if (nombreRecurso != null && nombreRecurso.startsWith("/")) {
			nombreRecurso = nombreRecurso.substring(1);
		}
		return ClassLoader.getSystemResourceAsStream(PATH_CONFIGURACION_GLOBAL + nombreRecurso);
	}

	/*******************************************************************************************************************************************************************
	 * Obtención de un recurso desde el ServletContext de la aplicación. Si no se encuentra, se busca con el classLoader del hilo actual.
	 ******************************************************************************************************************************************************************/
	public static InputStream getResourceAsStream(String nombreRecurso) {

		InputStream inputStream = null;
		try {
			// The ServletContext is tried first. A null stream, or an exception such as a missing
			// context, falls back to the thread's context class loader. The result can still be
			// null.
			inputStream = classLoaderMap.getServletContext().getResourceAsStream(nombreRecurso);
			if (inputStream == null) {
				throw new Exception();
			}
		} catch (Throwable error) {
			// Intenta cargar desde el classPath
			inputStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(nombreRecurso);
		}

		return inputStream;
	}

	/**
	 * Recuperación de un atributo del servlet context
	 * 
	 * @param attribute
	 *            nombre del atributo
	 * @return valor del atributo, o null si no se puede acceder al servlet context
	 */
	public static Object getAttribute(String attribute) {

		try {
			return classLoaderMap.getServletContext().getAttribute(attribute);
		} catch (Q70FrameworkException e) {
			Q70GestorDeExcepcionesServidor.getSingleton().recogerThrowable(e);
		}
		return null;
	}

	/**
	 * Incluir un atributo en el servlet context
	 * 
	 * @param attribute
	 *            nombre del atributo
	 * @param value
	 *            valor del atributo
	 */
	public static void setAttribute(String attribute, Object value) {
		try {
			classLoaderMap.getServletContext().setAttribute(attribute, value);
		} catch (Q70FrameworkException e) {
			Q70GestorDeExcepcionesServidor.getSingleton().recogerThrowable(e);
		}
	}

	/**
	 * Obtener el contenido del fichero de configuración de cualquier componente arrancado por el gestor.
	 * 
	 * @param nombreComponente
	 *            nombre del componente configurado en el framework.
	 * @return cadena con el contenido del fichero de configuración de dicho componente.
	 * @throws Q70FrameworkException
	 */
	public static String getConfiguracionComponente(String nombreComponente) throws Q70FrameworkException {

		String ficheroConfiguracion = null;

		if (nombreComponente.equalsIgnoreCase("gestorArranqueConfiguracion")) {
			ficheroConfiguracion = ARCHIVO_CONFIGURACION_GLOBAL;
		} else {
			ficheroConfiguracion = pathConfiguracionComponente(nombreComponente);
		}

		// The component name is matched without regard to case. An unknown name makes
		// pathConfiguracionComponente read one past the end of the list and throw
		// IndexOutOfBoundsException.
		String ficheroConfiguracionCompleto = getContenidoFichero(ficheroConfiguracion, CODIGO_APLICACION_FRAMEWORK);

		return ficheroConfiguracionCompleto;
	}

	public static String getContenidoFicheroPropiedades(String codigoAplicacion) throws Q70FrameworkException {

		String ficheroPropertiesCompleto = getContenidoFichero(new StringBuffer().append(codigoAplicacion).append(".properties").toString(), codigoAplicacion);

		return ficheroPropertiesCompleto;
	}

	private static String getContenidoFichero(String ficheroConfiguracion, String codigoAplicacion) throws Q70FrameworkException {

		InputStream isConfiguracion = null;
		if (codigoAplicacion != null && codigoAplicacion.equals(CODIGO_APLICACION_FRAMEWORK)) {
			isConfiguracion = getGlobalResourceAsStream(ficheroConfiguracion);
		} else {
			isConfiguracion = getApplicationConfigFile(ficheroConfiguracion, codigoAplicacion);
		}

		String ficheroConfiguracionCompleto = null;
		try {
			ficheroConfiguracionCompleto = Q70UtilidadesGenerales.readInputStream(isConfiguracion);

		} catch (Exception e) {
			Q70TrazaInterface trz = Q70Factoria.getTraza();
			if (trz.isTraceActive()) {
				trz.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, "Se ha producido un error en el método getContenidoConfiguracion");
			}
			throw new Q70FrameworkException(ID_COMPONENTE, Q70GestorArranqueConfiguracionServidor.class.getName(), "getContenidoConfiguracion",
					"Se ha producido un error en el método getContenidoConfiguracion.", e);
		}

		return ficheroConfiguracionCompleto;
	}

	public static Object persisteConfiguracionXMLTrazaLogs(List instances, Q70Instancia instancia, String nombreBean, String codigoAplicacion, String tag, HashMap mp)
			throws Q70FrameworkException {
		try {

			String xmlFichero = recuperaConfiguracionXML(getInstancia(instancia), nombreBean, codigoAplicacion);
			// Actualización del fichero modificando solo los valores de las claves recibidas.
			Iterator it = mp.keySet().iterator();

			String xmlFinal = "";
			String xmlCadena = "";

			// Se separa la parte previa a LOG_REMOTO_ACTIVO de la parte de logs.
			int endFrontLogs = xmlFichero.indexOf("LOG_REMOTO_ACTIVO");
			String xmlPartFrontLogs = xmlFichero.substring(0, endFrontLogs);
			String xmlPartLogs = xmlFichero.substring(endFrontLogs);

			// Prepara la parte del fichero de configuración ligado al tag que hayamos pasado.
			String xmlParteFinal = xmlFichero.substring(xmlFichero.indexOf(tag));

			String key = "";
			String value = "";

			int cadenaContinue;
			int cadenaMancha;
			while (it.hasNext()) {
				key = (String) it.next();
				// Remote-log keys are kept in xmlPartLogs. Only LOG_REMOTO_URL, and only for the
				// framework code, is replaced. LOG_REMOTO_ACTIVO is never changed here.
				if (key.equals("LOG_REMOTO_ACTIVO") || key.equals("LOG_REMOTO_URL")) {

					if (key.equals("LOG_REMOTO_URL") && codigoAplicacion.equals(CODIGO_APLICACION_FRAMEWORK)) {
						value = (String) mp.get(key);

						// Se sustituye el valor entre comillas que sigue a la clave
						cadenaContinue = xmlPartLogs.indexOf("\"", xmlPartLogs.indexOf("\"" + key + "\"") + key.length() + 2);
						cadenaMancha = xmlPartLogs.indexOf("\"", cadenaContinue + 1);
						xmlPartLogs = xmlPartLogs.substring(0, cadenaContinue) + "\"" + value + xmlPartLogs.substring(cadenaMancha);
					}

				} else {
					value = (String) mp.get(key);

					// Se sustituye el valor entre comillas que sigue a la clave
					cadenaContinue = xmlParteFinal.indexOf("\"", xmlParteFinal.indexOf("\"" + key + "\"") + key.length() + 2);
					cadenaMancha = xmlParteFinal.indexOf("\"", cadenaContinue + 1);
					xmlParteFinal = xmlParteFinal.substring(0, cadenaContinue) + "\"" + value + xmlParteFinal.substring(cadenaMancha);
				}
			}

			// Fichero final con la informacion modificada
			xmlCadena = xmlPartFrontLogs + xmlPartLogs;
			// The file is rebuilt from the front part and the logs part, up to the tag, followed
			// by the edited tag section. Text edited in xmlPartLogs that falls after the tag is
			// lost, because xmlParteFinal takes its place.
			xmlFinal = xmlCadena.substring(0, xmlCadena.indexOf(tag)) + xmlParteFinal;

			return persisteConfiguracionXML(instances, instancia, nombreBean, codigoAplicacion, xmlFinal);
		} catch (Throwable e) {
			Q70TrazaInterface trz = Q70Factoria.getTraza();
			if (trz.isTraceActive()) {
				trz.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, "Se ha producido un error en el método persisteConfiguracionXMLTrazaLogs");
			}
			throw new Q70FrameworkException(ID_COMPONENTE, Q70GestorArranqueConfiguracionServidor.class.getName(), "persisteConfiguracionXMLTrazaLogs",
					"Se ha producido un error en el método persisteConfiguracionXMLTrazaLogs.", e);
		}
	}

	private static String pathConfiguracionComponente(String nombreComponente) {
		int i = 0;

		// Buscar el nombre del componente que se corresponde con el nombre suministrado.
		while (i < nombreComponentesGlobales.size() && !((String) nombreComponentesGlobales.get(i)).equalsIgnoreCase(nombreComponente)) {
			i++;
		}

		// Recuperar el nombre del fichero de configuración.
		return (String) configuracionComponentesGlobales.get(i);
	}

	private void prepararInfraestructuraJMX() throws Q70FrameworkException {
		try {
			// nombreGestorMBeanServer comes from the global XML property
			// "nombreGestorMBeanServer". If it was never set, cargarClase gets null and the method
			// fails.
			gestorMBeanServer = (Q70GestorMBeanServer) cargarClase(nombreGestorMBeanServer).getMethod("getSingleton", null).invoke(null, null);
			gestorMBeanServer.setMapaPropiedades(atributosMBeanServer);

			mBeanServerDefault = gestorMBeanServer.getMBeanServer();

			// Se registra el MBean de monitorización general del framework
			instrumentarYRegistrar(new Q70BeanMonitorizacion(), CODIGO_APLICACION_FRAMEWORK, false);
		} catch (Exception e) {
			Q70TrazaInterface trz = Q70Factoria.getTraza();
			if (trz.isTraceActive()) {
				trz.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, "Se ha producido un error en el método prepararInfraestructuraJMX");
			}
			throw new Q70FrameworkException(ID_COMPONENTE, this.getClass().toString(), "prepararInfraestructuraJMX",
					"Se ha producido un error en el método prepararInfraestructuraJMX.", e);
		}
	}

	/**
	 * Este método añade unívocamente los MBeans como una instancia.
	 * 
	 * @param objeto
	 *            <code>Object</code>
	 * @throws Exception
	 */
	private void instrumentarYRegistrar(Object objeto, String codAplicacion, boolean esAplicacion) throws Exception {

		ObjectName name = null;
		if (esAplicacion) {
			((Q70MBeanInterface) objeto).setAplicacion(codAplicacion);
			name = ((Q70MBeanInterface) objeto).getNombreMBean();
		} else {

			name = new ObjectName(Q70GestorArranqueConfiguracionServidor.getObjectName(objeto.getClass().getName(), codAplicacion));
		}
		mBeanServerDefault.registerMBean(objeto, name);
		// The notification listener is attached only to application MBeans, and only if the global
		// XML instantiated one.
		if (esAplicacion && null != instanciaListenerMBean) {
			mBeanServerDefault.addNotificationListener(name, instanciaListenerMBean, null, null);
		}
		Q70LogInterno.log("Se ha registrado el bean de monitorización " + name);
	}

	/**
	 * Intenta destruir uno o varios MBeans previo beforeDestroy si éstos hubieran sido identificados.
	 * 
	 * @param nombreClass
	 * @throws Q70FrameworkException
	 */
	private void beforeDestroyMBean(String nombreClass, String codAplicacion) throws Q70FrameworkException {
		Q70TrazaInterface trz = Q70Factoria.getTraza();
		try {
			// Se puede iniciar la rutina de destrucción de la carga en memoria del componente.
			invokeMBean(mBeanServerDefault, nombreClass, codAplicacion, "beforeDestroy", new Object[] {}, new String[] {});

			if (trz.isTraceActive()) {
				trz.trace(COMPONENTE, Q70TraceLevel.DEBUG, new StringBuffer().append("Destruyendo...").append(Q70MBeanBase.getNombreMBean(nombreClass, codAplicacion))
						.toString());
			}
			// Y des-registrar el MBean
			unRegistrarMBean(nombreClass, codAplicacion);

		} catch (Throwable e) {
			if (trz.isTraceActive()) {
				trz.trace(COMPONENTE, Q70TraceLevel.ERROR, "Se ha producido un error en el método beforeDestroyMBean");
			}
			throw new Q70FrameworkException(COMPONENTE, this.getClass().toString(), "beforeDestroyMBean", "Se ha producido un error en el método beforeDestroyMBean.", e);
		}
	}

	private void reconfigureComponenteMBean(String tipo, String nombreComponente, String nombreXml, String nombreMBean, String clasePermanencia, String codAplicacion)
			throws Q70FrameworkException {

		String nombreXmlNew = nombreXml;
		// As in doArrancarComponente, only application components get the application folder in
		// front of the path.
		if (COMPONENTE_DE_APLICACION.equals(tipo)) {
			nombreXmlNew = doGetPathAplicacion(nombreXml);
		}

		Q70TrazaInterface trz = Q70Factoria.getTraza();

		try {
			// Si el MBean no está levantado se lanza una InstanceNotFoundException.
			invokeMBean(mBeanServerDefault, nombreMBean, codAplicacion, "reConfigure", new Object[] { nombreXmlNew }, new String[] { "java.lang.String" });

		} catch (InstanceNotFoundException e) {
			// Se levanta ahora el componente.
			try {
				// Para un componente de aplicación se arranca una vez por cada WAR de la aplicación.
				int numeroAmbitos = 1;
				if (COMPONENTE_DE_APLICACION.equals(tipo)) {
					// On first start, an application component is started once for each WAR of its
					// application. Each call after the first finds the MBean and only raises its
					// counter, so the counter ends equal to the number of WARs.
					numeroAmbitos = classLoaderMap.getNumeroWarsAplicacion(codAplicacion);
					for (int i = 0; i < numeroAmbitos; i++) {
						// The original nombreXml is passed here, not nombreXmlNew.
						// doArrancarComponente adds the application folder itself, so passing the
						// new path would add it twice.
						doArrancarComponente(tipo, nombreComponente, nombreXml, nombreMBean, clasePermanencia, codAplicacion);
					}

				} else {
					doArrancarComponente(tipo, nombreComponente, nombreXml, nombreMBean, clasePermanencia, codAplicacion);
				}

			} catch (Throwable th) {
				if (trz.isTraceActive()) {
					trz.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, "Se ha producido un error en el método reconfigureComponenteMBean");
				}
				throw new Q70FrameworkException(ID_COMPONENTE, this.getClass().toString(), "reconfigureComponenteMBean",
						"Se ha producido un error en el método reconfigureComponenteMBean.", th);
			}

		} catch (Throwable e) {
			if (trz.isTraceActive()) {
				trz.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, "Se ha producido un error en el método reconfigureComponenteMBean");
			}
			throw new Q70FrameworkException(ID_COMPONENTE, this.getClass().toString(), "reconfigureComponenteMBean",
					"Se ha producido un error en el método reconfigureComponenteMBean.", e);
		}
	}

	/**
	 * Metodo que permite obtener todos los beans de monitorización de aplicación registrados en la instancia.
	 * 
	 * 
	 * @param instancia
	 *            instancia de la que se recuperan los beans.
	 * @return <code>Set</code> de <code>ObjectName</code> localizados.
	 * @throws Q70FrameworkException
	 */
	public static Set getBeansMonitorizacion(Q70Instancia instancia) throws Q70FrameworkException {
		try {
			MBeanServer server = getInstancia(instancia);
			Set listaMBeans = server.queryNames(new ObjectName(Q70MBeanBase.getDominioMBean() + ":*,type=BeanMonitorizacionAplicacion"), null);
			return listaMBeans;
		} catch (Exception e) {
			Q70TrazaInterface trz = Q70Factoria.getTraza();
			if (trz.isTraceActive()) {
				trz.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, "Se ha producido un error en el método getBeansMonitorizacion");
			}
			throw new Q70FrameworkException(ID_COMPONENTE, Q70GestorArranqueConfiguracionServidor.class.getName(), "getBeansMonitorizacion",
					"Se ha producido un error en el método getBeansMonitorizacion.", e);
		}
	}

	/*******************************************************************************************************************************************************************
	 * Implementaciones de Q70Configurable (Especificaciones de la Configuración externa)
	 ******************************************************************************************************************************************************************/

	// Todos estos comandos se comportarán de forma idéntica tanto si se lee configuración de componentes globales como si se lee configuración de componentes de aplicación.

	public void beginConfiguration() {
		// nothing to do
	}

	public void endConfiguration() {
	}

	public void beginList(String nombreLista, String tipoLista, String path) {
		// nothing to do
	}

	public void endList(String s, String c, String d) {
	}

	public void beginStructure(String nombreComponente, String nombreClase, String requires) {
		// The MBeanServer structure does not replace the current component name. Its properties go
		// to atributosMBeanServer through beginProperty instead.
		if (!"MBeanServer".equals(nombreComponente)) {
			this.nombreComponente = nombreComponente;
		}
	}

	public void endStructure(String requires, String s, String c) {
		// An application structure is always recorded in full. A global structure is skipped when
		// its requires value is "MBeanServer".
		if (tipoComponente.equalsIgnoreCase("Aplicacion")) {
			nombreComponentesAplicacion.add(this.nombreComponente);
			claseComponentesAplicacion.add(nombreClase);
			configuracionComponentesAplicacion.add(ficheroConfiguracion);
			claseMBeanAplicacion.add(nombreClaseMBean);
			clasePersistenciaAplicacion.add(nombreClasePersistencia);
		} else {
			// Solo se registra si es un componente global distinto del MBeanServer.
			if (!"MBeanServer".equals(requires)) {
				nombreComponentesGlobales.add(this.nombreComponente);
				claseComponentesGlobales.add(nombreClase);
				configuracionComponentesGlobales.add(ficheroConfiguracion);
				claseMBeanGlobal.add(nombreClaseMBean);
				clasePersistenciaGlobal.add(nombreClasePersistencia);
			}
		}
		// Per-structure fields are reset after each structure, so a structure that omits a
		// property records null rather than the previous structure's value.
		nombreComponente = null;
		nombreClase = null;
		ficheroConfiguracion = null;
		nombreClaseMBean = null;
		nombreClasePersistencia = null;
	}

	public void beginProperty(String nombre, String valor, String requires, String path) {
		if (nombre.equalsIgnoreCase("NombreClase")) {
			this.nombreClase = valor;
		} else if (nombre.equalsIgnoreCase("FicheroConfiguracion")) {
			this.ficheroConfiguracion = valor;
		} else if (nombre.equalsIgnoreCase("NombreClaseMBean")) {
			this.nombreClaseMBean = valor;
		} else if (nombre.equalsIgnoreCase("NombreClasePersistencia")) {
			this.nombreClasePersistencia = valor;
		} else {
			if (nombre.equalsIgnoreCase("Log_Interno_Activo")) {
				// The internal log is enabled only for "SI" during global parsing. Any other
				// value, or this property in an application XML, disables it.
				if (valor.equalsIgnoreCase("SI") && esDespliegueGlobal) {
					Q70LogInterno.setEnabled(true);
				} else {
					Q70LogInterno.setEnabled(false);
				}
			} else if (nombre.equalsIgnoreCase("nombreGestorMBeanServer")) {
				nombreGestorMBeanServer = valor;
			} else if (nombre.equalsIgnoreCase("nombreClaseListenerMBean")) {
				try {
					instanciaListenerMBean = (NotificationListener) cargarClase(valor).newInstance();
				} catch (Exception e) {
					Q70LogInterno.log("No se ha podido instanciar la clase del listener: " + valor + ", produciendose la excepcion : " + e.getMessage());
				}
			} else {
				// Resto de propiedades para la inicializacion del MBeanServer
				atributosMBeanServer.put(nombre, valor);
			}
		}
	}

	public void endProperty(String a, String b, String c) {
	}

	/*******************************************************************************************************************************************************************
	 * Obtención de una propiedad del fichero de propiedades de la aplicación obtenidas contra el classPath de la aplicación.
	 * 
	 * @param tipoComponente
	 *            Componente usado en la traza de errores.
	 * @param archivo
	 *            Fichero de propiedades de donde sacar el dato; si es null se usa el de la aplicación actual.
	 * @param key
	 *            Clave para sacar el dato valor.
	 * @return <code>String</code> con el valor encontrado para la clave.
	 ******************************************************************************************************************************************************************/
	public static String getApplicationProperty(String tipoComponente, String archivo, String key) {
		return getApplicationProperty(tipoComponente, archivo, key, true);
	}

	public static String getApplicationProperty(String tipoComponente, String archivo, String key, boolean cache) {

		String codAplicacion = null;
		// The application code is needed only when no explicit file is given, to build
		// "/code/code.properties".
		if (null == archivo) {
			try {
				codAplicacion = classLoaderMap.getServletContext().getInitParameter(NOMBRE_APLICACION);
			} catch (Q70FrameworkException e) {
				Q70GestorDeExcepcionesServidor.getSingleton().recogerThrowable(e);
			}
		}
		return getProperty(tipoComponente, archivo, key, codAplicacion, cache);
	}

	public static String getGlobalProperty(String key) {
		// Global properties always skip the non-framework cache flag, but the framework path is
		// still cached in cacheQ70Properties by loadProperties.
		return getProperty(ID_COMPONENTE, null, key, CODIGO_APLICACION_FRAMEWORK, false);
	}

	public static String getProperty(String archivo, String key, String codigoAplicacion) {

		return getProperty(ID_COMPONENTE, archivo, key, codigoAplicacion, true);
	}

	public static String getProperty(String archivo, String key, String codigoAplicacion, boolean cache) {

		return getProperty(ID_COMPONENTE, archivo, key, codigoAplicacion, cache);
	}

	private static String getProperty(String tipoComponente, String archivo, String key, String codigoAplicacion, boolean cache) {

		String pathProperties = archivo;
		if (null == archivo) {
			pathProperties = doGetPathProperties(codigoAplicacion);
		}

		Properties properties = loadProperties(tipoComponente, pathProperties, null, cache);

		return (null == properties) ? null : properties.getProperty(key);
	}

	private static String doGetPathProperties(String codigoAplicacion) {
		String pathProperties = null;
		// With Q70ENTORNO set, framework properties come from "/" + global folder +
		// "q70.properties", for example "/conf/q70.properties". Otherwise every code uses
		// "/code/code.properties", for example "/q70/q70.properties".
		if (codigoAplicacion.equals(CODIGO_APLICACION_FRAMEWORK) && existeParametroq70entorno) {
			pathProperties = "/" + PATH_CONFIGURACION_GLOBAL + codigoAplicacion + ".properties";
		} else {
			pathProperties = "/" + codigoAplicacion + "/" + codigoAplicacion + ".properties";
		}
		return pathProperties;
	}

	public static Properties loadProperties(String tipoComponente, String path, ClassLoader classLoader) {
		return loadProperties(tipoComponente, path, classLoader, true);
	}

	public static Properties loadProperties(String tipoComponente, String path, ClassLoader classLoader, boolean cache) {

		Properties properties = null;

		if (null != path) {
			// Si viene el framework properties se mira la caché global.
			if (path.equals(doGetPathProperties(CODIGO_APLICACION_FRAMEWORK))) {
				if (null != Q70GestorCacheServidor.getSingleton()) {
					properties = (Properties) Q70GestorCacheServidor.getSingleton().getElement("cacheQ70Properties", path);
				}
			} else {
				// Properties que no vienen del framework: solo se mira la caché si se pide y existe gestor de caché
				if (cache && null != (Q70GestorCacheServidorInterface) Q70Factoria.getGestorCache()) {
					properties = (Properties) ((Q70GestorCacheServidorInterface) Q70Factoria.getGestorCache()).getElement("cacheProperties", path);
				}
			}
		}
		if (null == properties) {
			properties = loadPropertiesFromFile(tipoComponente, path, classLoader);
			if (null != path) {
				// Si viene el framework properties se usa la caché global.
				if (path.equals(doGetPathProperties(CODIGO_APLICACION_FRAMEWORK))) {
					if (null != Q70GestorCacheServidor.getSingleton()) {
						Q70GestorCacheServidor.getSingleton().addElement("cacheQ70Properties", path, properties);
					}
				} else {
					// Properties que no vienen del framework: solo se guardan en caché si se pide y existe gestor de caché
					if (cache && null != (Q70GestorCacheServidorInterface) Q70Factoria.getGestorCache()) {
						// añadir la instancia al cache
						((Q70GestorCacheServidorInterface) Q70Factoria.getGestorCache()).addElement("cacheProperties", path, properties);
					}
				}
			}
		}
		return properties;
	}

	public static Properties loadPropertiesFromFile(String tipoComponente, String path, ClassLoader classLoader) {

		Properties properties = null;

		InputStream inputProperties = null;

		try {
			properties = new Properties();
			inputProperties = Q70GestorArranqueConfiguracionServidor.class.getResourceAsStream(path);

			// A supplied class loader takes the place of the class-relative lookup. That lookup
			// uses a path with a leading slash, which is taken as absolute on the class but as
			// literal on a ClassLoader.
			if (classLoader != null) {
				inputProperties = classLoader.getResourceAsStream(path);
			}
			// Properties.load throws NullPointerException when the stream is null: a missing
			// file gives null, whether or not tracing is active.
			properties.load(inputProperties);
		} catch (Exception e) {
			Q70TrazaInterface trz = Q70Factoria.getTraza();
			if (trz.isTraceActive()) {
				trz.trace(tipoComponente, Q70TraceLevel.ERROR, new StringBuffer().append("Error recuperando el fichero de propiedades ").append(path).toString());
			}
			return null;
		}

		return properties;
	}

	/*******************************************************************************************************************************************************************
	 * Obtención de un recurso (archivo) del directorio de la aplicación dentro del WAR.
	 * 
	 * @param filePath
	 *            Ruta del recurso relativa al directorio de la aplicación.
	 * @return <code>InputStream</code> con el recurso original, o null si no hay servlet context.
	 ******************************************************************************************************************************************************************/
	public static InputStream getApplicationResourceAsStream(String filePath) {
		ServletContext context = null;
		try {
			context = classLoaderMap.getServletContext();
		} catch (Q70FrameworkException e) {
			Q70GestorDeExcepcionesServidor.getSingleton().recogerThrowable(e);
		}
		if (null == context) {
			return null;
		}
		String aplicacion = context.getInitParameter("aplicacion");
		// The resource path is /WEB-INF/aplic/<aplicacion>/exe/<filePath>. For example, "app1" and
		// "a.xml" give "/WEB-INF/aplic/app1/exe/a.xml".
		InputStream retorno = context.getResourceAsStream(new StringBuffer().append(PREFIJO_APLICACION_DENTRO_WAR).append(aplicacion).append(SUFIJO_APLICACION)
				.append(filePath).toString());
		return retorno;
	}

	public static InputStream getApplicationDataAsStream(Class clase, String fileName) {
		ClassLoader clz = clase.getClassLoader();
		return getApplicationDataAsStream0(clz, fileName);
	}

	public static InputStream getApplicationDataAsStream(String fileName) {
		return getApplicationDataAsStream0(Thread.currentThread().getContextClassLoader(), fileName);
	}

	private static InputStream getApplicationDataAsStream0(ClassLoader classLoader, String fileName) {

		String workDir = "html/datos/";

		String workPath = workDir + fileName;

		Q70LogInterno.log(workPath);

		InputStream inputStream = classLoader.getResourceAsStream(workPath);
		return inputStream;
	}

	/*******************************************************************************************************************************************************************
	 * Obtención de un recurso de configuración de la aplicación desde el classPath del sistema, relativo al directorio de la aplicación.
	 ******************************************************************************************************************************************************************/
	public static InputStream getApplicationConfigAsStream(String nombreRecurso) {
		return ClassLoader.getSystemResourceAsStream(doGetPathAplicacion(nombreRecurso));
	}

	/**
	 * If the ServletContext cannot be reached, the folder name stays "" and the result is just
	 * "/resource".
	 */
	private static String doGetPathAplicacion(String nombreRecurso) {
		String nombreDirAplicacion = "";
		try {
			nombreDirAplicacion = classLoaderMap.getServletContext().getInitParameter("aplicacion");
		} catch (Q70FrameworkException e) {
			Q70GestorDeExcepcionesServidor.getSingleton().recogerThrowable(e);
		}
		if (!nombreRecurso.startsWith("/"))
			nombreRecurso = "/" + nombreRecurso;
		String aplicacionFull = new StringBuffer().append(nombreDirAplicacion).append(nombreRecurso).toString();
		return aplicacionFull;
	}

	private static InputStream getApplicationConfigFile(String nombreRecurso, String codigoAplicacion) {
		if (!nombreRecurso.startsWith("/"))
			nombreRecurso = new StringBuffer().append("/").append(nombreRecurso).toString();
		String pathAplicacion = new StringBuffer().append(codigoAplicacion).append(nombreRecurso).toString();
		return ClassLoader.getSystemResourceAsStream(pathAplicacion);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.http.HttpSessionListener#sessionCreated(javax.servlet.http.HttpSessionEvent)
	 */
	public void sessionCreated(HttpSessionEvent event) {
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.http.HttpSessionListener#sessionDestroyed(javax.servlet.http.HttpSessionEvent)
	 */
	public void sessionDestroyed(HttpSessionEvent event) {
	}

	public static Object persisteConfiguracionXML(List instances, Q70Instancia instancia, String nombreBean, String codigoAplicacion, String xmlFichero)
			throws Q70FrameworkException {
		return doPersisteConfiguracionXML(instances, instancia, nombreBean, codigoAplicacion, xmlFichero, null);
	}

	public static Object persisteConfiguracionXML(List instances, Q70Instancia instancia, String nombreComponente, String xmlFichero) throws Q70FrameworkException {
		return doPersisteConfiguracionXML(instances, instancia, Q70BeanMonitorizacion.class.getName(), CODIGO_APLICACION_FRAMEWORK, xmlFichero,
				nombreComponente);
	}

	public static Object persisteFicheroPropiedades(List instances, Q70Instancia instancia, String codigoAplicacion, String ficheroProperties) throws Q70FrameworkException {
		return doPersisteConfiguracionXML(instances, instancia, Q70BeanMonitorizacion.class.getName(), codigoAplicacion, ficheroProperties, null);
	}

	private static Object doPersisteConfiguracionXML(List lstInstancias, Q70Instancia instancia, String nombreBean, String codigoAplicacion, String xmlFichero,
			String nombreComponente) throws Q70FrameworkException {

		try {
			ArrayList instanciasError = new ArrayList(5);

			// When the instance has a cluster name, the change is applied to every instance listed
			// in that cluster. Failures are collected per instance and do not stop the loop.
			if (instancia.getNombreCluster() != null && !instancia.getNombreCluster().equals("")) {
				// es un cluster por lo tanto se busca por cluster
				List instancias = getInstanciasCluster(lstInstancias, instancia.getNombreCluster());
				for (int i = 0; i < instancias.size(); i++) {
					Q70Instancia instanciaAux = (Q70Instancia) instancias.get(i);
					try {
						instanciasError = persisteInstancia(instanciasError, instanciaAux, nombreBean, codigoAplicacion, xmlFichero, nombreComponente);
					} catch (Exception e) {
						Q70TrazaInterface trz = Q70Factoria.getTraza();
						if (trz.isTraceActive()) {
							trz.trace(ID_COMPONENTE, Q70TraceLevel.ERROR,
									"Se ha producido un error en el método doPersisteConfiguracionXML, en el cluster");
						}
					}
				}
			} else {
				// No es un cluster por lo tanto se persiste solo en una.
				instanciasError = persisteInstancia(instanciasError, instancia, nombreBean, codigoAplicacion, xmlFichero, nombreComponente);
			}

			return instanciasError;

		} catch (Exception e) {
			Q70TrazaInterface trz = Q70Factoria.getTraza();
			if (trz.isTraceActive()) {
				trz.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, "Se ha producido un error en el método doPersisteConfiguracionXML");
			}
			throw new Q70FrameworkException(ID_COMPONENTE, Q70GestorArranqueConfiguracionServidor.class.getName(), "doPersisteConfiguracionXML",
					"Se ha producido un error en el método doPersisteConfiguracionXML.", e);
		}
	}

	private static ArrayList persisteInstancia(ArrayList instanciasError, Q70Instancia instancia, String nombreBean, String codigoAplicacion, String xmlFichero,
			String nombreComponente) {
		ArrayList auxiliar = instanciasError;
		Q70FrameworkException e;
		try {
			final MBeanServer server;
			server = getInstancia(instancia);
			if (nombreBean.equals(Q70BeanMonitorizacion.class.getName())) {
				// With no component name, the properties file is reconfigured on the framework
				// bean. With a component name, the XML is rewritten, and the bean is addressed
				// using codigoAplicacion.
				if (nombreComponente == null) {
					invocarAccionJMX(server, "reconfigurarFicheroPropiedades", new Object[] { codigoAplicacion, xmlFichero }, new String[] { "java.lang.String",
							"java.lang.String" }, CODIGO_APLICACION_FRAMEWORK);
				} else {
					invocarAccionJMX(server, "reconfigurarComponente", new Object[] { nombreComponente, xmlFichero }, new String[] { "java.lang.String",
							"java.lang.String" }, codigoAplicacion);
				}

			} else {
				invokeMBean(server, nombreBean, codigoAplicacion, "persisteConfiguracionXML", new Object[] { xmlFichero }, new String[] { "java.lang.String" });
			}

		} catch (Exception e1) {
			// Exception raise during persistence into Instance.
			String stringError = new StringBuffer().append("La instancia '").append(instancia.getNombre()).append("' ha producido un error ").toString();
			// The message of the cause inside an MBeanException is put into the error text so that
			// the administrator can see it, then the exception is added to the returned list.
			if (e1 instanceof MBeanException) {
				Throwable throwableCause = ((MBeanException) e1).getTargetException();
				if (throwableCause != null) {
					if (throwableCause instanceof Q70FrameworkException)
						stringError = new StringBuffer().append(stringError).append("'").append(((Q70FrameworkException) throwableCause).getPrimaryException().getMessage())
								.append("'").toString();
					else
						stringError = new StringBuffer().append(stringError).append("'").append(throwableCause.getMessage()).append("'").toString();
				}
			}
			e = new Q70FrameworkException(ID_COMPONENTE, "Q70GestorArranqueConfiguracionServidor", "persisteInstancia", stringError, e1);
			auxiliar.add(e);
			Q70GestorDeExcepcionesServidor.getSingleton().recogerThrowable(e);
		}
		return auxiliar;
	}

	public static String recuperaConfiguracionXML(MBeanServer server, String nombreBean, String codigoAplicacion) throws Q70FrameworkException {
		try {
			return (String) invokeMBean(server, nombreBean, codigoAplicacion, "recuperaConfiguracionXML", new Object[] {}, new String[] {});
		} catch (Exception e) {
			Q70TrazaInterface trz = Q70Factoria.getTraza();
			if (trz.isTraceActive()) {
				trz.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, "Se ha producido un error en el método recuperaConfiguracionXML");
			}
			throw new Q70FrameworkException(ID_COMPONENTE, Q70GestorArranqueConfiguracionServidor.class.getName(), "recuperaConfiguracionXML",
					"Se ha producido un error en el método recuperaConfiguracionXML.", e);
		}
	}

	/**
	 * @param name
	 *            nombre del MBean a des-registrar
	 * @throws Exception
	 */
	private void unRegistrarComponente(ObjectName name) throws Exception {
		mBeanServerDefault.unregisterMBean(name);
	}

	/**
	 * Devuelve el nombre del objeto, para utilizar esta información en el registro o búsqueda de objetos.
	 * 
	 * @param clazzBean
	 *            nombre de la clase del bean
	 * @param code
	 *            código de la aplicación
	 * @return <code>String</code>
	 */
	private static String getObjectName(String clazzBean, String code) {

		String typeMBean = null;
		// The ObjectName type depends on the code. "q70" gives BeanMonitorizacion; any other code
		// gives BeanMonitorizacionAplicacion. The format is
		// domain:class=X,type=T,application=code.
		if (CODIGO_APLICACION_FRAMEWORK.equals(code)) {
			typeMBean = "BeanMonitorizacion";
		} else {
			typeMBean = "BeanMonitorizacionAplicacion";
		}

		StringBuffer name = new StringBuffer().append(Q70MBeanBase.getDominioMBean()).append(":").append("class").append("=").append(clazzBean).append(",").append("type")
				.append("=").append(typeMBean).append(",").append("application").append("=").append(code);
		return name.toString();
	}

	private void doGrabarInstanciaLevantada() throws Q70FrameworkException {

		Connection connection = null;
		PreparedStatement ps = null;
		try {
			connection = Q70ConectorJDBC.getSingleton().getConnection(getGlobalProperty(Q70_DATASOURCE));
			StringBuffer bufferSQL = new StringBuffer();
			bufferSQL.append("INSERT INTO ").append(getGlobalProperty(Q70_TABLA_INSTANCIA));
			// The values are concatenated straight into the SQL text. A quote in any of them
			// changes the statement.
			bufferSQL.append(" (CPD, URL_INSTANCIA, ID_INSTANCIA, NBR_CLUSTER, ACTIVADO) VALUES ('");
			bufferSQL.append(getGlobalProperty(Q70_CPD_INSTANCIA)).append("','");
			bufferSQL.append(gestorMBeanServer.getUrlInstancia()).append("','");
			bufferSQL.append(gestorMBeanServer.getIdInstancia()).append("','");
			bufferSQL.append(gestorMBeanServer.getNombreClusterInstancia()).append("','S') ");

			ps = connection.prepareStatement(bufferSQL.toString());

			ps.executeUpdate();
		} catch (SQLException e) {
			// Violación de la clave única (23000) significará que existe una entrada que deberá ser modificada
			if ("23000".equals(e.getSQLState())) {
				Q70TrazaInterface trz = Q70Factoria.getTraza();
				if (trz.isTraceActive()) {
					trz.trace(ID_COMPONENTE, Q70TraceLevel.INFO, new StringBuffer().append("Existe un registro para la instancia '").append(gestorMBeanServer.getUrlInstancia())
							.append("' en la Tabla, se procede a su modificación con los datos actuales. Posiblemente, el servidor se terminó mediante un proceso kill.")
							.toString());
				}
				doModificarInstanciaLevantada();
			} else {
				Q70TrazaInterface trz = Q70Factoria.getTraza();
				if (trz.isTraceActive()) {
					trz.trace(
							ID_COMPONENTE,
							Q70TraceLevel.ERROR,
							new StringBuffer().append("Excepción en inserción de una Instancia administrable:'").append(e.getMessage()).append("','")
									.append(e.getClass().getName()).append("'").toString());
				}
				throw new Q70FrameworkException(ID_COMPONENTE, Q70GestorArranqueConfiguracionServidor.class.getName(), "doGrabarInstanciaLevantada",
						"Se ha producido un error en el método doGrabarInstanciaLevantada.", e);
			}
		} catch (Exception e) {
			Q70TrazaInterface trz = Q70Factoria.getTraza();
			if (trz.isTraceActive()) {
				trz.trace(ID_COMPONENTE, Q70TraceLevel.ERROR,
						new StringBuffer().append("Excepción en inserción de una Instancia administrable:'").append(e.getMessage()).append("','").append(e.getClass().getName())
								.append("'").toString());
			}
			throw new Q70FrameworkException(ID_COMPONENTE, Q70GestorArranqueConfiguracionServidor.class.getName(), "doGrabarInstanciaLevantada",
					"Se ha producido un error en el método doGrabarInstanciaLevantada.", e);
		} finally {
			try {
				if (null != ps)
					ps.close();
			} catch (Exception e1) {
			}
			try {
				if (null != connection)
					connection.close();
			} catch (Exception e1) {
			}
		}
	}

	private void doModificarInstanciaLevantada() throws Q70FrameworkException {
		Connection connection = null;
		PreparedStatement ps = null;
		try {
			connection = Q70ConectorJDBC.getSingleton().getConnection(getGlobalProperty(Q70_DATASOURCE));
			StringBuffer bufferSQL = new StringBuffer();
			bufferSQL.append("UPDATE ").append(getGlobalProperty(Q70_TABLA_INSTANCIA));
			bufferSQL.append(" SET ID_INSTANCIA='").append(gestorMBeanServer.getIdInstancia());
			bufferSQL.append("', ACTIVADO='S' WHERE CPD='").append(getGlobalProperty(Q70_CPD_INSTANCIA));
			bufferSQL.append("' AND URL_INSTANCIA='").append(gestorMBeanServer.getUrlInstancia()).append("'");

			ps = connection.prepareStatement(bufferSQL.toString());

			ps.executeUpdate();
		} catch (Exception e) {
			Q70TrazaInterface trz = Q70Factoria.getTraza();
			if (trz.isTraceActive()) {
				trz.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, new StringBuffer().append("Excepción al modificar una Instancia administrable:'").append(e.getMessage())
						.append("','").append(e.getClass().getName()).append("'").toString());
			}
			throw new Q70FrameworkException(ID_COMPONENTE, Q70GestorArranqueConfiguracionServidor.class.getName(), "doModificarInstanciaLevantada",
					"Se ha producido un error en el método doModificarInstanciaLevantada.", e);
		} finally {
			try {
				if (null != ps)
					ps.close();
			} catch (Exception e1) {
			}
			try {
				if (null != connection)
					connection.close();
			} catch (Exception e1) {
			}
		}
	}

	private void doBorrarInstanciaLevantada() throws Q70FrameworkException {
		Connection connection = null;
		PreparedStatement ps = null;
		try {
			connection = Q70ConectorJDBC.getSingleton().getConnection(getGlobalProperty(Q70_DATASOURCE));
			StringBuffer bufferSQL = new StringBuffer();
			bufferSQL.append("DELETE FROM ").append(getGlobalProperty(Q70_TABLA_INSTANCIA));
			bufferSQL.append(" WHERE CPD='").append(getGlobalProperty(Q70_CPD_INSTANCIA));
			bufferSQL.append("' AND URL_INSTANCIA='").append(gestorMBeanServer.getUrlInstancia()).append("'");

			ps = connection.prepareStatement(bufferSQL.toString());

			ps.executeUpdate();
		} catch (Exception e) {
			Q70TrazaInterface trz = Q70Factoria.getTraza();
			if (trz.isTraceActive()) {
				trz.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, new StringBuffer()
						.append("Excepción en borrado de una Instancia administrable:'").append(e.getMessage()).append("','").append(e.getClass().getName()).append("'")
						.toString());
			}
			throw new Q70FrameworkException(ID_COMPONENTE, Q70GestorArranqueConfiguracionServidor.class.getName(), "doBorrarInstanciaLevantada",
					"Se ha producido un error en el método doBorrarInstanciaLevantada.", e);
		} finally {
			try {
				if (null != ps)
					ps.close();
			} catch (Exception e1) {
			}
			try {
				if (null != connection)
					connection.close();
			} catch (Exception e1) {
			}
		}
	}

	public static List getInstancias() throws Q70FrameworkException {

		List instancias = new ArrayList(11);
		Connection connection = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			connection = Q70ConectorJDBC.getSingleton().getConnection(getGlobalProperty(Q70_DATASOURCE));
			String cpd = getGlobalProperty(Q70_CPD_INSTANCIA);
			StringBuffer bufferSQL = new StringBuffer();
			bufferSQL.append("SELECT CPD, URL_INSTANCIA, ID_INSTANCIA, NBR_CLUSTER, ACTIVADO FROM ").append(getGlobalProperty(Q70_TABLA_INSTANCIA));
			// Only rows for this CPD are returned, ordered by cluster and URL so that instances of
			// the same cluster are next to each other.
			bufferSQL.append(" WHERE CPD='").append(cpd).append("' ORDER BY NBR_CLUSTER, URL_INSTANCIA");

			ps = connection.prepareStatement(bufferSQL.toString());
			rs = ps.executeQuery();
			while (rs.next()) {
				Q70Instancia instancia = new Q70Instancia();
				instancia.setCpd(rs.getString("CPD"));
				instancia.setUrl(rs.getString("URL_INSTANCIA"));
				instancia.setIdInstancia(rs.getString("ID_INSTANCIA"));
				instancia.setNombreCluster(rs.getString("NBR_CLUSTER"));
				instancia.setActivado(rs.getString("ACTIVADO"));
				instancias.add(instancia);
			}
		} catch (Exception e) {
			Q70TrazaInterface trz = Q70Factoria.getTraza();
			if (trz.isTraceActive()) {
				trz.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, new StringBuffer().append("Excepción en búsqueda de Instancias administrables:'").append(e.getMessage())
						.append("','").append(e.getClass().getName()).append("'").toString());
			}
			throw new Q70FrameworkException(ID_COMPONENTE, Q70GestorArranqueConfiguracionServidor.class.getName(), "getInstancias",
					"Se ha producido un error en el método getInstancias.", e);
		} finally {
			try {
				if (null != rs)
					rs.close();
				if (null != ps)
					ps.close();
			} catch (Exception e1) {
			}
			try {
				if (null != connection)
					connection.close();
			} catch (Exception e1) {
			}
		}

		return instancias;
	}

	/***************************************************************************************************************************************************************
	 * Devolución de una instancia (MBeanServer) a partir de la URL de la instancia.
	 **************************************************************************************************************************************************************/
	public static MBeanServer getInstancia(Q70Instancia instancia) throws NamingException {
		return gestorMBeanServer.getMBeanServer(instancia.getUrl());
	}

	/***************************************************************************************************************************************************************
	 * Invoca una operación del bean de monitorización de la aplicación indicada.
	 **************************************************************************************************************************************************************/
	public static Object invocarAccionJMX(String methodName, Object[] values, String[] signature, String codigoAplicacion) throws Q70FrameworkException {

		Object retorno = null;

		String applNameMBean = getObjectName(Q70BeanMonitorizacion.class.getName(), codigoAplicacion);

		// Invocación del método a través del MBeanServer por defecto.
		retorno = invocarAccionJMX(applNameMBean, methodName, values, signature);
		return retorno;
	}

	public static Object invocarAccionJMX(MBeanServer server, String methodName, Object[] values, String[] signature, String codigoAplicacion)
			throws NamingException, Q70FrameworkException {

		String applNameMBean = getObjectName(Q70BeanMonitorizacion.class.getName(), codigoAplicacion);

		// Invocación del método a través del MBeanServer indicado.
		return invocarAccionJMX(server, applNameMBean, methodName, values, signature);
	}

	public static Object invocarAccionJMX(String applNameMBean, String methodName, Object[] values, String[] signature) throws Q70FrameworkException {
		return invocarAccionJMX(mBeanServerDefault, applNameMBean, methodName, values, signature);
	}

	public static Object invocarAccionJMX(MBeanServer server, String applNameMBean, String methodName, Object[] values, String[] signature) throws Q70FrameworkException {

		Object retorno = null;

		try {
			// Invocación del método
			retorno = server.invoke(new ObjectName(applNameMBean), methodName, values, signature);
		} catch (Exception e) {

			// Excepción en la invocación.
			throw new Q70FrameworkException(ID_COMPONENTE, Q70GestorArranqueConfiguracionServidor.class.getName(), "invocarAccionJMX",
					"Se ha producido un error en la invocación jmx.", e);
		}
		return retorno;
	}

	public static Collection queryListaMBeans(MBeanServer server, String nombreMBean) throws MalformedObjectNameException {
		Set listaMBeans = server.queryNames(Q70MBeanBase.getNombreMBean(nombreMBean), null);
		return listaMBeans;
	}

	public static ObjectName queryMBean(MBeanServer server, String nombreMBean, String codigoAplicacion) throws MalformedObjectNameException, Q70FrameworkException {
		Set listaMBeans = server.queryNames(Q70MBeanBase.getNombreMBeanAplicacion(nombreMBean, codigoAplicacion), null);
		// Identificación única de instancias
		if (listaMBeans.isEmpty()) {
			throw new Q70FrameworkException(ID_COMPONENTE, Q70GestorArranqueConfiguracionServidor.class.getName(), "queryMBean", new StringBuffer()
					.append("No existe el MBean requerido:'").append(nombreMBean).append("','").append(codigoAplicacion).append("' para la instancia:'").append(server)
					.append("'").toString(), null);
		} else if (listaMBeans.size() > 1) {
			throw new Q70FrameworkException(ID_COMPONENTE, Q70GestorArranqueConfiguracionServidor.class.getName(), "queryMBean",
					new StringBuffer().append("Existe más de un MBean:'").append(nombreMBean).append("','").append(codigoAplicacion).append("' para la instancia:'")
							.append(server).append("'").toString(), null);
		}
		return (ObjectName) listaMBeans.iterator().next();
	}

	/**
	 * Metodo para invocar métodos de un MBean a través del MBeanServer por defecto.
	 * 
	 * @param nombreMBean
	 *            Nombre del MBean a ejecutarle su método.
	 * @param codigoAplicacion
	 *            Código de la aplicación del MBean.
	 * @param nombreMetodo
	 *            Nombre del método a ejecutar.
	 * @param params
	 *            Parametros.
	 * @param signature
	 *            Tipos de parametros.
	 * @return Object Devuelve cualquier objeto que sea retorno del método.
	 * @throws InstanceNotFoundException
	 * @throws InstanceAlreadyExistsException
	 * @throws ReflectionException
	 * @throws MBeanException
	 * @throws MalformedObjectNameException
	 */
	public static Object invokeMBean(String nombreMBean, String codigoAplicacion, String nombreMetodo, Object[] params, String[] signature) throws MalformedObjectNameException,
			InstanceNotFoundException, InstanceAlreadyExistsException, MBeanException, ReflectionException {

		return invokeMBean(mBeanServerDefault, nombreMBean, codigoAplicacion, nombreMetodo, params, signature);

	}

	public static Object invokeMBean(MBeanServer server, String nombreMBean, String codigoAplicacion, String nombreMetodo, Object[] params, String[] signature)
			throws MalformedObjectNameException, InstanceNotFoundException, InstanceAlreadyExistsException, MBeanException, ReflectionException {
		Object valor = null;

		Set listaMBeans = server.queryNames(Q70MBeanBase.getNombreMBean(nombreMBean, codigoAplicacion), null);
		// Identificación única de instancias
		if (listaMBeans.isEmpty()) {
			throw new InstanceNotFoundException(Q70MBeanBase.getNombreMBean(nombreMBean, codigoAplicacion).toString());
		} else if (listaMBeans.size() > 1) {
			throw new InstanceAlreadyExistsException(Q70MBeanBase.getNombreMBean(nombreMBean, codigoAplicacion).toString());
		}

		// Ejecución de método jmx
		valor = server.invoke((ObjectName) listaMBeans.iterator().next(), nombreMetodo, params, signature);

		return valor;
	}

	/**
	 * Metodo para invocar métodos de un MBean de componente de aplicación a través del MBeanServer por defecto.
	 * 
	 * @param nombreMBean
	 *            Nombre del MBean a ejecutarle su método.
	 * @param codigoAplicacion
	 *            Código de la aplicación del MBean.
	 * @param nombreMetodo
	 *            Nombre del método a ejecutar.
	 * @param params
	 *            Parametros.
	 * @param signature
	 *            Tipos de parametros.
	 * @return Object Devuelve cualquier objeto que sea retorno del método.
	 * @throws InstanceNotFoundException
	 * @throws InstanceAlreadyExistsException
	 * @throws ReflectionException
	 * @throws MBeanException
	 * @throws MalformedObjectNameException
	 */
	public static Object invokeMBeanPorTipoComponenteAplicacion(String nombreMBean, String codigoAplicacion, String nombreMetodo, Object[] params, String[] signature)
			throws MalformedObjectNameException, InstanceNotFoundException, InstanceAlreadyExistsException, MBeanException, ReflectionException {

		return invokeMBeanPorTipoComponenteAplicacion(mBeanServerDefault, nombreMBean, codigoAplicacion, nombreMetodo, params, signature);

	}

	private static Object invokeMBeanPorTipoComponenteAplicacion(MBeanServer server, String nombreMBean, String codigoAplicacion, String nombreMetodo, Object[] params,
			String[] signature) throws MalformedObjectNameException, InstanceNotFoundException, InstanceAlreadyExistsException, MBeanException, ReflectionException {
		Object valor = null;

		// This lookup uses the application-scoped name pattern, unlike invokeMBean, so MBeans are
		// found by component type and application.
		Set listaMBeans = server.queryNames(Q70MBeanBase.getNombreMBeanAplicacion(nombreMBean, codigoAplicacion), null);
		// Identificación única de instancias
		if (listaMBeans.isEmpty()) {
			throw new InstanceNotFoundException(Q70MBeanBase.getNombreMBeanAplicacion(nombreMBean, codigoAplicacion).toString());
		} else if (listaMBeans.size() > 1) {
			throw new InstanceAlreadyExistsException(Q70MBeanBase.getNombreMBeanAplicacion(nombreMBean, codigoAplicacion).toString());
		}

		// Ejecución de método jmx
		valor = server.invoke((ObjectName) listaMBeans.iterator().next(), nombreMetodo, params, signature);

		return valor;
	}

	private static List getInstanciasCluster(List lstInstancias, String nombreCluster) {
		List lst = new ArrayList();
		for (Q70Instancia instancia : (List<Q70Instancia>) lstInstancias) {
			if (instancia.getNombreCluster() != null && instancia.getNombreCluster().equals(nombreCluster)) {
				lst.add(instancia);
			}
		}
		return lst;
	}

	private void doTrazaError(Throwable e, String mensajeError) {
		Date fecha = new Date();
		StringBuffer mensaje = new StringBuffer();
		mensaje.append(fecha).append(":").append(CODIGO_APLICACION_FRAMEWORK).append(":").append(ID_COMPONENTE).append(":").append(mensajeError).append("\n ")
				.append(e.getLocalizedMessage());
		if (Q70LogInterno.isEnabled()) {
			Q70LogInterno.log(mensaje.toString());
		} else {
			System.err.println(mensaje.toString());
			System.err.println(new StringBuffer().append("***** INICIO: TRAZA EXCEPCION (").append(fecha).append(") *****").toString());
			e.printStackTrace();
			System.err.println(new StringBuffer().append("***** FIN: TRAZA EXCEPCION (").append(fecha).append(") *****").toString());
		}

		// Every error logged by this method is reported as coming from contextInitialized, even
		// when it happened while reconfiguring.
		Q70GestorDeExcepcionesServidor.getSingleton().recogerThrowable(
				new Q70FrameworkException(ID_COMPONENTE, this.getClass().toString(), "contextInitialized", "Se ha producido error al inicializar la aplicacion.", e));
	}

}
