/*
 * These tests start the server once and then drive its trace through the "trazas" MBean. Each test
 * writes a TRACER configuration XML into the root of the test class path, asks the MBean to
 * reConfigure from it, logs through the factory's trace and checks the files written under
 * target/trazas. After every test the application in the shared common data is cleared and
 * q70/trazas.xml is reloaded, so one test's settings do not reach the next. The cases cover the
 * ACTIVO switch, CONDICION filtering, an unknown condition variable, a refusing data source and
 * size-based rotation.
 */
package es.solmevo.frmk.infraestructura.traza;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.Q70Servidor;
import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracionServidor;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.jetty.plus.jndi.Resource;
import org.h2.jdbcx.JdbcDataSource;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Traza del servidor arrancado, reconfigurada por JMX con un XML de prueba: destinos, ACTIVO y
 * CONDICION.
 */
public class Q70TrazaServidorTest {

	/**
	 * Resolved against the working directory; tests delete their file first so assertions only see
	 * lines written by that test.
	 */
	private static final File DIRECTORIO = new File("target/trazas").getAbsoluteFile();

	@BeforeClass
	public static void arrancar() throws Exception {
		Q70Servidor.arrancar();
	}

	@After
	public void restaurar() throws Exception {
		// Must be cleared, because the first test sets APLI and a later condition on APLICACION
		// would otherwise still match.
		Q70TrazaServidor.getSingleton().getCommonDataManager().getData().setAplicacion(null);
		reconfigurarTraza("q70/trazas.xml");
	}

	/**
	 * Escribe q70/trazas_prueba.xml en el class path de las pruebas y reconfigura con él la traza
	 * (MBean "trazas").
	 */
	public static void configurarTraza(String activo, String destino, String fichero, String condicion) throws Exception {
		// The default data source name; only the refusing-connection test needs a different JNDI
		// name through the overload.
		configurarTraza(activo, destino, fichero, condicion, "jdbc/q70DS");
	}

	private static void configurarTraza(String activo, String destino, String fichero, String condicion, String dataSource) throws Exception {
		// Values are inserted without escaping, so they must not contain double quotes, '<' or
		// '&'.
		String xml = "<configuracion><estructura name=\"TRACER\">" + propiedad("ACTIVO", activo) + propiedad("DESTINO", destino)
				+ propiedad("FICHERO", fichero) + propiedad("PATRON_FRECUENCIA", "'.'yyyy-MM-dd") + propiedad("TAMANO_MAXIMO", "1KB")
				+ propiedad("BUFFERSIZE", "0") + propiedad("TABLA", "Q70_TRAZAS") + propiedad("DATASOURCE", dataSource)
				+ propiedad("CONDICION", condicion) + "</estructura></configuracion>";
		// The directory the test classes were loaded from (such as target/test-classes), so the
		// relative name passed to reConfigure finds the file on the class path.
		File raiz = new File(Q70TrazaServidorTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		File destinoXml = new File(raiz, "q70/trazas_prueba.xml");
		// Creates the q70 directory on the first run; it does nothing if it already exists.
		destinoXml.getParentFile().mkdirs();
		FileOutputStream salida = new FileOutputStream(destinoXml);
		salida.write(xml.getBytes(StandardCharsets.ISO_8859_1));
		salida.close();
		// Runs only after the stream is closed, so the MBean reads the complete XML.
		reconfigurarTraza("q70/trazas_prueba.xml");
	}

	/** Reconfigura la traza con el XML indicado (q70/trazas.xml deja la del servidor). */
	public static void reconfigurarTraza(String fichero) throws Exception {
		// The signature array must list the parameter types of reConfigure (one String) for the
		// operation to be matched.
		Q70GestorArranqueConfiguracionServidor.invokeMBeanPorTipoComponenteAplicacion("trazas", "q70", "reConfigure", new Object[] { fichero },
				new String[] { String.class.getName() });
	}

	private static String propiedad(String nombre, String valor) {
		return "<propiedad name=\"" + nombre + "\" value=\"" + valor + "\"/>";
	}

	private static String leer(File fichero) throws Exception {
		// ISO-8859-1 maps every byte to one char; a file that was never created makes this throw
		// and the test fail.
		return new String(Files.readAllBytes(fichero.toPath()), StandardCharsets.ISO_8859_1);
	}

	@Test
	public void escribeEnFicheroSoloSiEstaActivaYSeCumpleLaCondicion() throws Exception {
		File fichero = new File(DIRECTORIO, "diaria.log");
		fichero.delete();
		Q70TrazaInterface traza = Q70Factoria.getTraza();
		configurarTraza("NO", "FICHERO_BACKUP_TIEMPO", fichero.getPath(), "");
		// With ACTIVO=NO the FATAL line below must not reach the file.
		assertFalse(traza.isTraceActive());
		traza.trace("PRUEBA", Q70TraceLevel.FATAL, "inactiva");

		// Traced against the asserts: "uno" (ERROR, PRUEBA) is written, "dos" (INFO) fails the
		// level, "tres" (WARN, OTRO) fails both alternatives, and "cuatro" passes once APLI is
		// set.
		configurarTraza("SI", "FICHERO_BACKUP_TIEMPO", fichero.getPath(), "NIVEL = WARN AND (COMPONENTE = PRUEBA OR APLICACION = APLI)");
		traza.trace("PRUEBA", Q70TraceLevel.ERROR, "uno");
		traza.trace("PRUEBA", Q70TraceLevel.INFO, "dos");
		traza.trace("OTRO", Q70TraceLevel.WARN, "tres");
		// The condition reads the application from this shared data, so the change applies to the
		// next trace call.
		Q70TrazaServidor.getSingleton().getCommonDataManager().getData().setAplicacion("APLI");
		traza.trace("OTRO", Q70TraceLevel.WARN, "cuatro");

		String contenido = leer(fichero);
		assertTrue(contenido, contenido.contains("PRUEBA                    ERROR      uno"));
		// (?s) lets .* cross line breaks; the line must show APLI before the component OTRO.
		assertTrue(contenido, contenido.matches("(?s).*\\d{3} APLI +OTRO +WARN +cuatro .*"));
		assertFalse(contenido, contenido.contains("inactiva") || contenido.contains(" dos") || contenido.contains(" tres"));
	}

	@Test
	public void rechazaUnaCondicionConUnaVariableDesconocida() throws Exception {
		try {
			// The destination and file do not matter; the unknown variable DESCONOCIDA alone must
			// make reconfiguration throw.
			configurarTraza("SI", "CONSOLA", "", "COMPONENTE = PRUEBA OR DESCONOCIDA = 1");
			fail("Condición aceptada");
		} catch (Exception e) {
			Throwable causa = e;
			// Q70FrameworkException exposes its wrapped error through getThrowable, so both links
			// are followed; if no parser exception is found, causa ends as null.
			while (causa != null && !(causa instanceof Q70ExcepcionAnalizadorCondicion)) {
				causa = causa instanceof Q70FrameworkException ? ((Q70FrameworkException) causa).getThrowable() : causa.getCause();
			}
			assertNotNull(causa);
			assertTrue(causa.getMessage(), causa.getMessage().contains("variable desconocida: DESCONOCIDA"));
		}
	}

	/**
	 * The timeout turns a trace call that blocks on the database into a failure instead of a hang.
	 */
	@Test(timeout = 60000)
	public void unaBaseDeDatosQueRechazaLaConexionNoBloqueaLaTraza() throws Exception {
		// Same in-memory H2 database but a wrong password, so opening a connection is meant to
		// fail.
		JdbcDataSource rechaza = new JdbcDataSource();
		rechaza.setURL("jdbc:h2:mem:q70");
		rechaza.setUser("sa");
		rechaza.setPassword("incorrecta");
		// Creating the Jetty Resource binds the data source in JNDI under this name.
		new Resource("jdbc/q70Rechaza", rechaza);
		configurarTraza("SI", "BASE_DATOS", "", "", "jdbc/q70Rechaza");
		Q70Factoria.getTraza().trace("PRUEBA", Q70TraceLevel.ERROR, "sin base de datos");
		// La traza se puede volver a configurar: la fila que no se escribió no queda pendiente.
		reconfigurarTraza("q70/trazas.xml");
	}

	@Test
	public void elFicheroPorVolumenRotaAlPasarElTamanoMaximo() throws Exception {
		File fichero = new File(DIRECTORIO, "volumen.log");
		File copia = new File(DIRECTORIO, "volumen.log.1");
		fichero.delete();
		copia.delete();
		// Only PRUEBA lines pass, so the file holds nothing but this loop's five lines.
		configurarTraza("SI", "FICHERO_BACKUP_VOLUMEN", fichero.getPath(), "COMPONENTE = PRUEBA");
		// Cada línea ocupa unos 470 bytes: la tercera pasa de 1KB y el fichero rota.
		for (int i = 0; i < 5; i++) {
			Q70Factoria.getTraza().trace("PRUEBA", Q70TraceLevel.INFO, "linea " + i);
		}
		assertTrue(leer(copia).contains("linea 0") && leer(copia).contains("linea 2"));
		assertTrue(leer(fichero).contains("linea 4") && !leer(fichero).contains("linea 0"));
	}
}
