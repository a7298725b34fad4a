package es.solmevo.frmk;

import java.io.File;
import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.xml.XmlConfiguration;

/**
 * Servidor Jetty 9.4 con los recursos JNDI de conf/jetty.xml y la aplicación del web.xml, tal y
 * como la despliega un contenedor. La configuración (target/conf) debe estar en el class path del
 * sistema. Lo usan las pruebas y, con main, una persona (véase el README).
 */
public final class Q70Servidor {

	private static Server servidor;

	private static WebAppContext aplicacion;

	private Q70Servidor() {
	}

	/**
	 * Arranca el servidor y despliega la aplicación si no lo estaban.
	 * 
	 * @return el contexto de la aplicación desplegada.
	 */
	public static synchronized WebAppContext arrancar() throws Exception {
		if (null == servidor) {
			// Port 0 lets the system choose a free port, so tests never clash with another server;
			// a null WAR deploys the unpacked webapp.
			arrancar(0, null);
		} else if (!aplicacion.isStarted()) {
			aplicacion.start();
		}
		return aplicacion;
	}

	/** Repliega la aplicación (contextDestroyed), dejando el servidor en marcha. */
	public static synchronized void replegar() throws Exception {
		if (null != aplicacion && aplicacion.isStarted()) {
			aplicacion.stop();
		}
	}

	private static void arrancar(int puerto, String war) throws Exception {
		servidor = new Server();
		ServerConnector conector = new ServerConnector(servidor);
		conector.setHost("localhost");
		conector.setPort(puerto);
		servidor.addConnector(conector);
		// jetty.xml is read from the class path (target/conf), so its JNDI resources exist before
		// the webapp starts.
		new XmlConfiguration(Resource.newSystemResource("jetty.xml")).configure(servidor);
		// Without EnvConfiguration and PlusConfiguration the webapp's web.xml resource references
		// are not bound to the server's JNDI entries.
		Configuration.ClassList.setServerDefault(servidor).addAfter("org.eclipse.jetty.webapp.FragmentConfiguration",
				"org.eclipse.jetty.plus.webapp.EnvConfiguration", "org.eclipse.jetty.plus.webapp.PlusConfiguration");
		aplicacion = new WebAppContext();
		aplicacion.setContextPath("/x70a");
		if (null == war) {
			// Aplicación sin empaquetar: las clases del framework vienen del class path.
			aplicacion.setResourceBase(new File("src/main/webapp").getAbsolutePath());
			// Parent-first loading makes the webapp use the test's own framework classes, so the
			// singletons and MBeans the tests inspect are the deployed ones.
			aplicacion.setParentLoaderPriority(true);
		} else {
			aplicacion.setWar(war);
		}
		servidor.setHandler(aplicacion);
		servidor.start();
	}

	/** El MBeanServer en que se registran los MBeans del framework. */
	public static MBeanServer getMBeanServer() {
		return ManagementFactory.getPlatformMBeanServer();
	}

	/**
	 * Arranca el servidor en el puerto 8080 (o -Djetty.port) con el WAR indicado (sin él, la
	 * aplicación sin empaquetar) y espera a que se pare. Al terminar la JVM (Ctrl+C o kill) para el
	 * servidor, lo que repliega la aplicación.
	 */
	public static void main(String[] args) throws Exception {
		arrancar(Integer.getInteger("jetty.port", 8080).intValue(), args.length > 0 ? args[0] : null);
		// Set before join, so stopping the JVM stops the server and the application receives
		// contextDestroyed.
		servidor.setStopAtShutdown(true);
		// Q70ArranqueTest waits for this exact text in the child process output.
		System.out.println("Q70Servidor arrancado en " + servidor.getURI());
		servidor.join();
	}
}
