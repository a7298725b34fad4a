/*
 * Tests the startup listener as the container runs it. It covers deployment, undeployment and
 * redeployment in the same JVM, configuration queries, reconfiguration through JMX and the
 * manager's methods, shutdown of a child JVM, test mode, and the exception manager. Every test
 * shares one server, and each restores what it changes in a finally block, so test order does not
 * matter. Most checks go through the platform MBeanServer, reading the "name" key of the
 * BeanComponente MBeans or a proxy of the trace MBean.
 */
package es.solmevo.frmk.control.arranque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.Q70Servidor;
import es.solmevo.frmk.conectores.conectorJDBC.Q70ConectorJDBC;
import es.solmevo.frmk.control.excepciones.Q70GestorDeExcepcionesServidor;
import es.solmevo.frmk.infraestructura.logs.base.Q70ConfiguracionLog;
import es.solmevo.frmk.infraestructura.mail.Q70GestorMailServidor;
import es.solmevo.frmk.infraestructura.poolCache.Q70GestorCacheServidor;
import es.solmevo.frmk.infraestructura.sms.Q70GestorSMSServidor;
import es.solmevo.frmk.infraestructura.tablas.Q70GestorTablasCodigosServidor;
import es.solmevo.frmk.infraestructura.traza.Q70BeanTrazaMBean;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaServidor;
import es.solmevo.frmk.infraestructura.utilidades.general.Q70UtilidadesGenerales;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.management.MBeanServerInvocationHandler;
import javax.management.ObjectName;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * El listener tal y como lo llama el contenedor: despliegue, consultas de configuración,
 * administración por JMX y gestor de excepciones.
 */
public class Q70ArranqueTest {

	/**
	 * These are the six component names expected as the "name" key of the BeanComponente MBeans
	 * after a normal deployment.
	 */
	private static final Set MBEANS = new HashSet(Arrays.asList(new String[] { "trazas", "logs", "cache", "gestorMail", "gestorSMS", "tablasDeCodigos" }));

	@BeforeClass
	public static void arrancar() throws Exception {
		Q70Servidor.arrancar();
	}

	/**
	 * A wildcard query under the q70 application collects each MBean's name key. It gives an empty
	 * set when nothing is registered, as after undeployment.
	 */
	private static Set nombresMBeans() throws Exception {
		Set nombres = new HashSet();
		Iterator it = Q70Servidor.getMBeanServer().queryNames(new ObjectName("dominioGeremua:type=BeanComponente,application=q70,*"), null).iterator();
		while (it.hasNext()) {
			nombres.add(((ObjectName) it.next()).getKeyProperty("name"));
		}
		return nombres;
	}

	private static ObjectName nombreMonitorizacion() throws Exception {
		return new ObjectName("dominioGeremua:class=es.solmevo.frmk.control.monitor.Q70BeanMonitorizacion,type=BeanMonitorizacion,application=q70");
	}

	/**
	 * Counts the instance rows through a new connection from JNDI, closed in finally. The
	 * deployment test expects 1 while deployed and 0 after undeployment.
	 */
	private static int filasInstancias() throws Exception {
		Connection conexion = ((DataSource) new InitialContext().lookup("jdbc/q70DS")).getConnection();
		try {
			ResultSet filas = conexion.createStatement().executeQuery("SELECT COUNT(*) FROM Q70_INSTANCIAS");
			filas.next();
			return filas.getInt(1);
		} finally {
			conexion.close();
		}
	}

	/**
	 * Takes the first MBean named trazas for q70 and wraps it in a typed proxy without
	 * notification support. If none is registered, next() throws NoSuchElementException.
	 */
	private static Q70BeanTrazaMBean mbeanTrazas() throws Exception {
		ObjectName nombre = (ObjectName) Q70Servidor.getMBeanServer().queryNames(new ObjectName("dominioGeremua:name=trazas,application=q70,*"), null).iterator().next();
		return (Q70BeanTrazaMBean) MBeanServerInvocationHandler.newProxyInstance(Q70Servidor.getMBeanServer(), nombre, Q70BeanTrazaMBean.class, false);
	}

	/**
	 * Reads the trace's CONDICION property, for example "NIVEL = DEBUG" in the normal
	 * configuration.
	 */
	private static String condicionTraza() throws Exception {
		return ((Q70ConfiguracionLog) mbeanTrazas().getConfiguracionComponente()).getProperty("CONDICION");
	}

	@Test
	public void despliegaRepliegaYVuelveADesplegar() throws Exception {
		assertEquals(MBEANS, nombresMBeans());
		assertTrue(Q70Factoria.getTraza() instanceof Q70TrazaServidor);
		assertTrue(Q70Factoria.getGestorCache() instanceof Q70GestorCacheServidor);
		assertTrue(Q70Factoria.getGestorTablasCodigos() instanceof Q70GestorTablasCodigosServidor);
		assertTrue(Q70Factoria.getGestorMail() instanceof Q70GestorMailServidor);
		assertTrue(Q70Factoria.getGestorSMS() instanceof Q70GestorSMSServidor);
		assertTrue(Q70Servidor.getMBeanServer().isRegistered(nombreMonitorizacion()));
		List instancias = Q70GestorArranqueConfiguracionServidor.getInstancias();
		// Only one instance is configured, and it must be instancia1.
		assertEquals(1, instancias.size());
		assertEquals("instancia1", ((Q70Instancia) instancias.get(0)).getIdInstancia());

		// Only the web application is stopped here; the server keeps running, so arrancar can
		// later redeploy it.
		Q70Servidor.replegar();
		assertTrue(nombresMBeans().isEmpty());
		assertFalse(Q70Servidor.getMBeanServer().isRegistered(nombreMonitorizacion()));
		// Undeployment must delete the instance row that deployment wrote.
		assertEquals(0, filasInstancias());

		// Un segundo despliegue en la misma JVM, con un componente menos, empareja cada componente
		// con su fichero y su MBean.
		File global = new File(Q70GestorArranqueConfiguracionServidor.getGlobalProperty("PREFIJO_PATH_CONFIGURACION_GLOBAL_ABSOLUTO"),
				"q70/GestorArranqueConfiguracion_global.xml");
		// The whole file is kept in memory so that the finally block can write it back unchanged.
		String xml = Q70UtilidadesGenerales.readInputStream(new FileInputStream(global));
		Set sinSMS = new HashSet(MBEANS);
		sinSMS.remove("gestorSMS");
		try {
			// (?s) lets . match line breaks, and the lazy .*? stops at the first closing tag. This
			// removes only the gestorSMS structure, leaving five components.
			escribir(global, xml.replaceFirst("(?s)<estructura name=\"gestorSMS\">.*?</estructura>", ""));
			// The server already exists, so this call only restarts the stopped application, which
			// reads the edited file.
			Q70Servidor.arrancar();
			assertEquals(sinSMS, nombresMBeans());
			assertEquals(1, filasInstancias());
			assertTrue(mbeanTrazas().recuperaConfiguracionXML().indexOf("TRACER") > 0);
		} finally {
			// The file is restored first. Then the application is undeployed and deployed again so
			// that it registers all six components for the following tests.
			escribir(global, xml);
			Q70Servidor.replegar();
			Q70Servidor.arrancar();
		}
		assertEquals(MBEANS, nombresMBeans());
	}

	/**
	 * Overwrites the file in ISO-8859-1.
	 */
	private static void escribir(File fichero, String contenido) throws Exception {
		Writer escritor = new OutputStreamWriter(new FileOutputStream(fichero), "ISO-8859-1");
		escritor.write(contenido);
		escritor.close();
	}

	@Test
	public void consultasDeConfiguracion() throws Exception {
		// Global property from the global configuration.
		assertEquals("CPD1", Q70GestorArranqueConfiguracionServidor.getGlobalProperty("CPD_INSTANCIAS"));
		// An application property read under key PRUEBA for application "nombre" with a null
		// second argument.
		assertEquals("Aplicacion de ejemplo", Q70GestorArranqueConfiguracionServidor.getApplicationProperty("PRUEBA", null, "nombre"));
		// trazas.xml da el DataSource como $$$DATA_SOURCE$$$, la propiedad global.
		assertEquals("jdbc/q70DS", ((Q70ConfiguracionLog) mbeanTrazas().getConfiguracionComponente()).getProperty("DATASOURCE"));
		// Each of these three lookups must find its resource through a different manager method.
		assertNotNull(Q70GestorArranqueConfiguracionServidor.getGlobalResourceAsStream("/q70.properties"));
		assertNotNull(Q70GestorArranqueConfiguracionServidor.getApplicationConfigAsStream("x70a.properties"));
		assertNotNull(Q70GestorArranqueConfiguracionServidor.getResourceAsStream("q70/trazas.xml"));
	}

	@Test
	public void administracionPorJMX() throws Exception {
		Q70BeanTrazaMBean trazas = mbeanTrazas();
		String xml = trazas.recuperaConfiguracionXML();
		try {
			// Changes the level from DEBUG to WARN in the XML and persists it through the MBean.
			// condicionTraza then reads the new value back from the live configuration.
			trazas.persisteConfiguracionXML(xml.replaceFirst("NIVEL = DEBUG", "NIVEL = WARN"));
			assertEquals("NIVEL = WARN", condicionTraza());
		} finally {
			trazas.persisteConfiguracionXML(xml);
		}
		assertEquals("NIVEL = DEBUG", condicionTraza());

		// Un componente sin MBean: el conector JDBC con un contexto inicial más.
		String jdbc = Q70GestorArranqueConfiguracionServidor.getConfiguracionComponente("conectorJDBC");
		try {
			// $0 writes the matched text back, so a new context "otro" with one environment
			// variable is inserted just before "local", which is kept.
			assertTrue(Q70GestorArranqueConfiguracionServidor.reconfigurarComponente("conectorJDBC",
					jdbc.replaceFirst("<estructura name=\"local\">", "<estructura name=\"otro\"><estructura name=\"VariableDeEntorno\"><propiedad name=\"nombreVariable\" value=\"a\"/><propiedad name=\"valorVariable\" value=\"b\"/></estructura></estructura>$0")));
			// A connection through the new context proves the reconfiguration took effect; it is
			// closed at once.
			Q70ConectorJDBC.getSingleton().getConnection("otro", "jdbc/q70DS").close();
		} finally {
			Q70GestorArranqueConfiguracionServidor.reconfigurarComponente("conectorJDBC", jdbc);
		}
		// An unknown component name returns false.
		assertFalse(Q70GestorArranqueConfiguracionServidor.reconfigurarComponente("noExiste", jdbc));

		// Un componente con MBean: la traza desactivada deja de trazar.
		String xmlTrazas = Q70GestorArranqueConfiguracionServidor.getConfiguracionComponente("trazas");
		try {
			// Turning ACTIVO from SI to NO must make the trace inactive straight away.
			assertTrue(Q70GestorArranqueConfiguracionServidor.reconfigurarComponente("trazas",
					xmlTrazas.replaceFirst("\"ACTIVO\" value=\"SI\"", "\"ACTIVO\" value=\"NO\"")));
			assertFalse(Q70Factoria.getTraza().isTraceActive());
		} finally {
			Q70GestorArranqueConfiguracionServidor.reconfigurarComponente("trazas", xmlTrazas);
		}
		assertTrue(Q70Factoria.getTraza().isTraceActive());

		String propiedades = Q70GestorArranqueConfiguracionServidor.getContenidoFicheroPropiedades("q70");
		try {
			// Appends NUEVA=1 to the global properties file. getGlobalProperty must then see it
			// without a redeploy.
			assertTrue(Q70GestorArranqueConfiguracionServidor.reconfigurarFicheroPropiedades("q70", propiedades + "\nNUEVA=1\n"));
			assertEquals("1", Q70GestorArranqueConfiguracionServidor.getGlobalProperty("NUEVA"));
		} finally {
			Q70GestorArranqueConfiguracionServidor.reconfigurarFicheroPropiedades("q70", propiedades);
		}

		// La aplicación de ejemplo: su cache vacía las propiedades ya leídas.
		String aplicacion = Q70GestorArranqueConfiguracionServidor.getContenidoFicheroPropiedades("x70a");
		// This reads the value before the change, so it is already cached when the file is
		// rewritten. The next read then shows whether that cache was cleared.
		assertEquals("Aplicacion de ejemplo", Q70GestorArranqueConfiguracionServidor.getApplicationProperty("PRUEBA", null, "nombre"));
		try {
			assertTrue(Q70GestorArranqueConfiguracionServidor.reconfigurarFicheroPropiedades("x70a", aplicacion.replace("Aplicacion de ejemplo", "Otra")));
			assertEquals("Otra", Q70GestorArranqueConfiguracionServidor.getApplicationProperty("PRUEBA", null, "nombre"));
		} finally {
			Q70GestorArranqueConfiguracionServidor.reconfigurarFicheroPropiedades("x70a", aplicacion);
		}
	}

	/**
	 * The child JVM must start, be stopped and log its shutdown within 180 seconds.
	 */
	@Test(timeout = 180000)
	public void alTerminarLaJvmSeRepliegaLaAplicacion() throws Exception {
		File salida = new File("target/servidorTerminado.log");
		// Starts a child JVM with the same java executable and class path, running
		// Q70Servidor.main. Port 0 picks a free port, a separate object store directory is used,
		// and both output streams go to one file.
		Process proceso = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
				"-Djetty.port=0", "-DObjectStoreEnvironmentBean.objectStoreDir=target/ObjectStoreTerminado", Q70Servidor.class.getName())
				.redirectErrorStream(true).redirectOutput(salida).start();
		try {
			// Polls the file every 200 ms until the start banner appears, failing at once if the
			// child exits first.
			while (Q70UtilidadesGenerales.readInputStream(new FileInputStream(salida)).indexOf("Q70Servidor arrancado") < 0) {
				assertTrue("no arranca", proceso.isAlive());
				Thread.sleep(200);
			}
			// Como kill (SIGTERM) o Ctrl+C.
			proceso.destroy();
			// After the child ends, its log must show the listener's contextDestroyed. This shows
			// that stopping the server at JVM shutdown undeployed the application.
			proceso.waitFor();
			assertTrue(Q70UtilidadesGenerales.readInputStream(new FileInputStream(salida)).indexOf("GestorArranqueConfiguracion --> contextDestroyed") >= 0);
		} finally {
			// Ensures the child is ended even if an assertion above failed.
			proceso.destroyForcibly();
		}
	}

	@Test
	public void modoDePruebas() throws Exception {
		// arrancar returns the deployed context, and the listener is stored there under its
		// component id.
		Q70GestorArranqueConfiguracionServidor gestor = (Q70GestorArranqueConfiguracionServidor) Q70Servidor.arrancar().getServletContext()
				.getAttribute(Q70GestorArranqueConfiguracionServidor.ID_COMPONENTE);
		// In test mode only the trazas MBean is registered, at level ERROR, and the test logs
		// directory must exist. reconfigureAfterTestCase must bring back all six components and
		// DEBUG.
		gestor.reconfigureForTestCase();
		try {
			assertEquals(new HashSet(Arrays.asList(new String[] { "trazas" })), nombresMBeans());
			assertEquals("NIVEL = ERROR", condicionTraza());
			assertTrue(new File(Q70GestorArranqueConfiguracionServidor.getGlobalProperty("PATH_LOGS_TEST_CASE")).isDirectory());
		} finally {
			gestor.reconfigureAfterTestCase();
		}
		assertEquals(MBEANS, nombresMBeans());
		assertEquals("NIVEL = DEBUG", condicionTraza());
	}

	@Test
	public void gestorDeExcepcionesEscribeLaIncidencia() throws Exception {
		// The nanoTime suffix makes the marker unique, so finding it proves that this call wrote
		// to q70/incidencias.log under java.io.tmpdir.
		String marca = "incidencia-" + System.nanoTime();
		Q70GestorDeExcepcionesServidor.getSingleton().recogerThrowable(new IllegalStateException(marca));
		String incidencias = Q70UtilidadesGenerales.readInputStream(new FileInputStream(new File(System.getProperty("java.io.tmpdir"), "q70/incidencias.log")));
		assertTrue(incidencias.indexOf(marca) >= 0);
	}
}
