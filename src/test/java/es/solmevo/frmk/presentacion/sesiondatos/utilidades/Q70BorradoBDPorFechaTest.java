/*
 * Checks that old user sessions are purged from Q70_CONTEXTOS_SESION by last access, once through
 * command-line arguments and once through a configured object naming a data source. Each test
 * inserts sessions as two serialized-attribute rows in the in-memory H2 database, runs the purge,
 * then counts the rows left per session id.
 */
package es.solmevo.frmk.presentacion.sesiondatos.utilidades;

import static org.junit.Assert.assertEquals;

import es.solmevo.frmk.Q70Servidor;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Borrado de las sesiones de usuario antiguas de Q70_CONTEXTOS_SESION por su ultimo acceso.
 */
public class Q70BorradoBDPorFechaTest {

	/**
	 * One day in milliseconds, 86,400,000, used both as the purge age and to date the test
	 * sessions.
	 */
	private static final long DIA = 24L * 60 * 60 * 1000;

	/**
	 * Picks only the last-access row of sessions whose id starts with purga, so other rows in the
	 * table stay out of the purge.
	 */
	private static final String SELECT = "select ID_SES, DATOS_SES from Q70_CONTEXTOS_SESION"
			+ " where ATRIBUTO_SES='lastAccessUsuario' and ID_SES like 'purga%'";

	/**
	 * Deletes by ID_SES, so every row of a session goes, which is why the old session's count
	 * drops from 2 to 0.
	 */
	private static final String DELETE = "delete from Q70_CONTEXTOS_SESION where ID_SES=?";

	@BeforeClass
	public static void arrancar() throws Exception {
		Q70Servidor.arrancar();
	}

	@Test
	public void programaPorDriverYUrlBorraLasSesionesAntiguas() throws Exception {
		// Two days old is past the one-day limit, so it must be deleted, while the current one
		// stays.
		sesion("purgaVieja", System.currentTimeMillis() - 2 * DIA);
		sesion("purgaNueva", System.currentTimeMillis());
		Q70EjecutaBorradoSesionesBD.main(new String[] {"CON_SELECT", "org.h2.Driver", "jdbc:h2:mem:q70", SELECT,
				DELETE, "DATOS_SES", "ID_SES", String.valueOf(DIA), "sa", ""});
		assertEquals(0, filas("purgaVieja"));
		assertEquals(2, filas("purgaNueva"));
	}

	@Test
	public void borradoPorDataSourceSinSesionesAntiguas() throws Exception {
		// Half a day, 43,200,000 ms, is within the one-day limit, so both rows remain.
		sesion("purgaReciente", System.currentTimeMillis() - DIA / 2);
		Q70BorradoBDPorFechaQ70 borrado = new Q70BorradoBDPorFechaQ70();
		borrado.setDbDataSource("jdbc/q70DS");
		borrado.setSelectSentence(SELECT);
		borrado.setDeleteSentence(DELETE);
		borrado.setDatosSQL("DATOS_SES");
		borrado.setClaveSQL("ID_SES");
		borrado.setDeleteDate(DIA);
		borrado.borrarSesiones();
		assertEquals(2, filas("purgaReciente"));
	}

	/** Sesion de usuario con su ultimo acceso y otro atributo. */
	private static void sesion(String id, long ultimoAcceso) throws Exception {
		try (Connection conexion = DriverManager.getConnection("jdbc:h2:mem:q70", "sa", "");
				PreparedStatement sentencia = conexion.prepareStatement("insert into Q70_CONTEXTOS_SESION values (?,?,?)")) {
			String[] atributos = {"lastAccessUsuario", "idioma"};
			Object[] valores = {Long.valueOf(ultimoAcceso), "es"};
			for (int i = 0; i < atributos.length; i++) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ObjectOutputStream salida = new ObjectOutputStream(bytes);
				salida.writeObject(valores[i]);
				// Closing flushes the serialized object before toByteArray reads the bytes.
				salida.close();
				sentencia.setString(1, id);
				sentencia.setString(2, atributos[i]);
				sentencia.setBytes(3, bytes.toByteArray());
				sentencia.executeUpdate();
			}
		}
	}

	private static int filas(String id) throws Exception {
		try (Connection conexion = DriverManager.getConnection("jdbc:h2:mem:q70", "sa", "");
				PreparedStatement sentencia = conexion.prepareStatement("select count(*) from Q70_CONTEXTOS_SESION where ID_SES=?")) {
			sentencia.setString(1, id);
			ResultSet filas = sentencia.executeQuery();
			// count(*) always yields one row, so the result of next() is not checked.
			filas.next();
			return filas.getInt(1);
		}
	}
}
