/*
 * Writes one entry to each of five business logs and reads each back from where it landed. Before
 * logging, a unique marker is put into the shared common data's aplicacion field, so every entry
 * can be found by that value. Three logs are looked up as database rows through the jdbc/q70DS
 * data source. The other two are looked up as lines in a file whose path comes from the log's
 * FICHERO property. The @After method clears the marker so it does not carry over into entries
 * written by other tests.
 */
package es.solmevo.frmk.infraestructura.logs.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.Q70Servidor;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Iterator;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.log4j.helpers.OptionConverter;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Logs de negocio del servidor arrancado con q70/logs.xml: cada uno escribe su fila, tras las
 * columnas genéricas, en su destino (base de datos o fichero).
 */
public class Q70GestorLogsServidorTest {

	@BeforeClass
	public static void arrancar() throws Exception {
		Q70Servidor.arrancar();
	}

	@After
	public void limpiar() {
		// The common data belongs to the singleton and outlives this test class, so it must be
		// reset here.
		Q70GestorLogsServidor.getSingleton().getCommonDataManager().getData().setAplicacion(null);
	}

	/** Columnas de la fila de la tabla cuya APLICACION es la marca, separadas por "|". */
	private static String fila(String tabla, String columnas, String marca) throws Exception {
		DataSource ds = (DataSource) new InitialContext().lookup("jdbc/q70DS");
		Connection conexion = ds.getConnection();
		try {
			// The column list is pasted into the SQL text, while the marker is bound as a
			// parameter. TIMESTAMP always comes first.
			PreparedStatement consulta = conexion.prepareStatement("select TIMESTAMP, " + columnas + " from " + tabla + " where APLICACION = ?");
			consulta.setString(1, marca);
			ResultSet rs = consulta.executeQuery();
			// Fails, with the table name as the message, when no row carries the marker.
			assertTrue(tabla, rs.next());
			// The first field is the length of the timestamp text, not its value, so the expected
			// string does not depend on the clock; a 23-character timestamp gives "23". The String
			// constructor sets the buffer's initial contents.
			StringBuffer fila = new StringBuffer(rs.getString(1).length() + "");
			for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++) {
				fila.append("|").append(rs.getString(i));
			}
			return fila.toString();
		} finally {
			conexion.close();
		}
	}

	/** Línea del fichero del log que contiene la marca. */
	private static String linea(String log, String marca) throws Exception {
		// substVars expands ${...} references in the configured path before the file is opened.
		String fichero = OptionConverter.substVars(Q70GestorLogsServidor.getSingleton().getConfiguracionLogs().getConfiguracion(log).getProperty("FICHERO"), null);
		// ISO-8859-1 maps every byte to a character, so reading cannot fail on decoding.
		Iterator lineas = Files.readAllLines(Paths.get(fichero), StandardCharsets.ISO_8859_1).iterator();
		while (lineas.hasNext()) {
			String linea = (String) lineas.next();
			if (linea.contains(marca)) {
				return linea;
			}
		}
		// An empty line makes the later regex fail, with that empty line shown as the assertion
		// message.
		return "";
	}

	@Test
	public void cadaLogEscribeSuFilaEnSuDestino() throws Exception {
		// The modulo keeps the numeric part below eleven digits, which keeps the marker short.
		String marca = "L" + System.nanoTime() % 100000000000L;
		Q70GestorLogsServidor.getSingleton().getCommonDataManager().getData().setAplicacion(marca);
		Q70Factoria.getLogAccesos().log("FUNC", "jdbc/q70DS", "TABLA", "select 1", "LECTURA", "OK");
		Q70Factoria.getLogTransacciones().log("FNEG", "metodo", "datos", "OK", "COMMIT", "respuesta");
		Q70Factoria.getLogConectores().log("FUNC", "JMS", "enviado", "0", "NA", "recibido");
		Q70Factoria.getLogIncidencias().log(new IllegalStateException("fallo"), "PRUEBA", "AVISO");
		Q70Factoria.getLogNavegacion().log("OK", "ENTRADA");

		assertEquals("23|FUNC|jdbc/q70DS|TABLA|select 1|LECTURA|OK",
				fila("Q70_LOG_ACCESOS", "COD_FUNCION, DATASOURCE, TABLA_ACCEDIDA, SQL, TIPO_ACCESO, COD_RESPUESTA", marca));
		assertEquals("23|FNEG|metodo|datos|OK|COMMIT|respuesta", fila("Q70_LOG_TRANSACCIONES",
				"COD_FUNCION_NEGOCIO, METODO_FUNCION_NEGOCIO, DATOS_FUNCION_NEGOCIO, COD_RESPUESTA, RESULTADO_TRANSACCION, DATOS_RESPUESTA", marca));
		assertEquals("23|FUNC|JMS|enviado|0|NA|recibido",
				fila("Q70_LOG_CONECTORES", "COD_FUNCION, TIPO_CONECTOR, MENSAJE_ENVIADO, CODIGO_RESPUESTA, RESULTADO_TRANSACCION, DATOS_RESPUESTA", marca));
		// Fichero: fecha (23), columnas genéricas (APLICACION de 15) y las del log, de ancho fijo.
		String incidencia = linea("LOG_INCIDENCIAS", marca);
		// The pattern expects a date, a time, three-digit milliseconds, the marker and then each
		// field followed by padding spaces. The final " +" requires padding after the last field
		// too.
		assertTrue(incidencia, incidencia.matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d \\d{3} " + marca + " +PRUEBA +fallo +AVISO +"));
		String navegacion = linea("LOG_NAVEGACION", marca);
		// The first 24 characters (timestamp plus separator) are skipped without being checked.
		assertTrue(navegacion, navegacion.matches(".{24}" + marca + " +OK +ENTRADA +"));
	}
}
