/*
 * Checks that the JDBC connector singleton takes connections from the JNDI DataSource jdbc/q70DS,
 * through both the default initial context and the named context "local" with user and password.
 * Each connection is recorded under the calling thread. The monitoring MBean shows those records
 * as ThreadResources, and its removeThreadResources operation closes them and drops the thread's
 * entry. A second test expects NamingException for an unknown context or data source.
 */
package es.solmevo.frmk.conectores.conectorJDBC;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.solmevo.frmk.Q70Servidor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.management.ObjectName;
import javax.naming.NamingException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Conexiones del conector JDBC arrancado, desde el DataSource H2 del JNDI, y su registro por thread.
 */
public class Q70ConectorJDBCTest {

	@BeforeClass
	public static void arrancar() throws Exception {
		Q70Servidor.arrancar();
	}

	@Test
	public void conexionRegistradaEnElThread() throws Exception {
		Q70ConectorJDBC conector = Q70ConectorJDBC.getSingleton();
		Connection porDefecto = conector.getConnection("jdbc/q70DS");
		Connection conContexto = conector.getConnection("local", "jdbc/q70DS", "sa", "");
		// A real query on Q70_INSTANCIAS proves that the connection from the named context works.
		ResultSet filas = conContexto.createStatement().executeQuery("SELECT COUNT(*) FROM Q70_INSTANCIAS");
		assertTrue(filas.next());

		// Records are matched by thread name, so the current thread's name is the key used both
		// here and for removal.
		String hilo = Thread.currentThread().getName();
		ObjectName monitorizacion = new ObjectName("dominioGeremua:class=es.solmevo.frmk.control.monitor.Q70BeanMonitorizacion,type=BeanMonitorizacion,application=q70");
		Q70DatosDeThread datos = datosDe(hilo, (List) Q70Servidor.getMBeanServer().getAttribute(monitorizacion, "ThreadResources"));
		assertTrue(datos.getListaConexiones().containsAll(Arrays.asList(porDefecto, conContexto)));

		Q70Servidor.getMBeanServer().invoke(monitorizacion, "removeThreadResources", new Object[] {hilo}, new String[] {String.class.getName()});
		// Removing the thread's resources must close both connections. It must also leave the
		// connector's own list with no entry for this thread.
		assertTrue(porDefecto.isClosed() && conContexto.isClosed());
		assertNull(datosDe(hilo, conector.getAllThreadResources()));
	}

	@Test
	public void contextoODataSourceDesconocidos() throws Exception {
		// Each row is {context, JNDI name}: an unknown context with a valid data source, then the
		// default context (null) with an unknown name.
		String[][] casos = {{"noExiste", "jdbc/q70DS"}, {null, "jdbc/noExiste"}};
		for (int i = 0; i < casos.length; i++) {
			try {
				Q70ConectorJDBC.getSingleton().getConnection(casos[i][0], casos[i][1]);
				fail("Debe fallar la búsqueda JNDI de " + casos[i][0] + "/" + casos[i][1]);
			} catch (NamingException e) {
				// esperado
			}
		}
	}

	/**
	 * A linear search by thread name that returns the first match. It returns null when there is
	 * none, which the removal check relies on.
	 */
	private static Q70DatosDeThread datosDe(String hilo, List recursos) {
		for (Iterator it = recursos.iterator(); it.hasNext();) {
			Q70DatosDeThread datos = (Q70DatosDeThread) it.next();
			if (hilo.equals(datos.getNameThread())) {
				return datos;
			}
		}
		return null;
	}
}
