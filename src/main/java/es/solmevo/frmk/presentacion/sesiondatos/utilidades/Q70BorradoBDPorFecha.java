/*
 * Deletes expired rows from a database over a plain JDBC connection, in one of two modes. The
 * session mode runs a select, reads a serialized Long timestamp from each row's data column, and
 * runs the parameterized delete for the key of each row that is at least deleteDate milliseconds
 * old. The stack mode runs a single delete bound to a cutoff date. Callers set the connection
 * parameters and SQL through the setters, then call borrarSesiones or borraSinSelect; each checks
 * its required fields, opens the shared conn and hands it to the matching processing step, which
 * closes it. Apart from missing parameters, errors are logged through the overridable traza
 * methods rather than thrown.
 */
package es.solmevo.frmk.presentacion.sesiondatos.utilidades;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * Clase principal para el borrado de la base de datos, tanto en el modo
 * sencillo como para la pila distribuida.
 * @see Q70EjecutaBorradoSesionesBD
 *
 */
public class Q70BorradoBDPorFecha {

	/**
	 * Opened by initializeBD and shared by the processing steps. The per-key delete reuses it
	 * without closing it, and the step that started the work closes it in its finally block.
	 */
	private Connection conn;

	protected String dbDriver = null;
	protected String dbServer = null;
	protected String dbLogin = null;
	protected String dbPassword = null;

	protected String selectSentence = null; //solo uso modo sesiones
	protected String deleteSentence = null;
	protected String claveSQL = null; //solo uso modo sesiones
	protected String datosSQL = null; //solo uso modo sesiones
	/**
	 * Age threshold in milliseconds, subtracted from the current time to get the cutoff; for
	 * example 86400000 keeps one day of rows. The value -1 marks it unset and makes both parameter
	 * checks fail.
	 */
	protected long deleteDate = -1;

	public void setClaveSQL(String string) {
		claveSQL = string;
	}

	public void setDatosSQL(String string) {
		datosSQL = string;
	}

	public void setDbDriver(String string) {
		dbDriver = string;
	}

	public void setDbLogin(String string) {
		dbLogin = string;
	}

	public void setDbPassword(String string) {
		dbPassword = string;
	}

	public void setDbServer(String string) {
		dbServer = string;
	}

	public void setDeleteDate(long i) {
		deleteDate = i;
	}

	public void setDeleteSentence(String string) {
		deleteSentence = string;
	}

	public void setSelectSentence(String string) {
		selectSentence = string;
	}

	/**
	 * Ejecuta el borrado en Modo sesiones
	 */
	public void borrarSesiones() {
		// Missing parameters are the only failure raised to the caller; any later error is only
		// logged.
		if (existenParametrosNulos()) {
			throw new RuntimeException(
				"Clase incorrectamente inicializada, faltan parametros.");
		}

		// Must run before the processing step, which uses conn and then closes it.
		initializeBD();
		tratamientoBDSesiones();
	}

	/**
	 * Ejecuta el borrado en Modo pila distribuida
	 */
	public void borraSinSelect() { //modo pila
		if (existenParametrosNulosPila()) {
			throw new RuntimeException(
				"Clase incorrectamente inicializada, faltan parametros.");
		}

		initializeBD();
		tratamientoBDPila();
	}

	/**
	 * Loads the driver class by name so that it registers with DriverManager, and turns a missing
	 * class into an SQLException; subclasses override this to obtain the connection elsewhere.
	 */
	protected Connection getConnection() throws SQLException {
		try {
			Class.forName(dbDriver);
		}
		catch (ClassNotFoundException e) {
			throw new SQLException(e.getMessage()+"..."+e.getClass().getName());
		}

		return DriverManager.getConnection(dbServer, dbLogin, dbPassword);
	}

	private void tratamientoBDSesiones() {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(selectSentence);
			rs = ps.executeQuery();

			// An SQLException from any row ends the whole loop, while decoding errors are caught
			// per row inside borrarIdContexto and only skip that row.
			while (rs.next()) {
	    		borrarIdContexto(rs);
			}

	    } catch (SQLException ex) {
	    	trazaError("Error:"+ex.getClass()+","+ex.getMessage(), ex);
	    } catch (Throwable ex) {
	    	trazaError("Error:"+ex.getClass()+","+ex.getMessage(), ex);
	    } finally {
	    	try {
				if (rs != null) { rs.close(); }
	        } catch (SQLException sqlEx) { } // ignore
			try {
				if (ps != null) { ps.close(); }
	        } catch (SQLException sqlEx) { } // ignore
			try {
				if (conn != null) { conn.close(); }
			} catch (SQLException sqlEx) { } // ignore
		}
	}

	protected boolean existenParametrosNulos() {
		// Session mode needs every field; the stack-mode check below leaves out the select and the
		// key and data column names.
		return dbDriver == null || dbServer == null || dbLogin == null || dbPassword == null
			|| selectSentence == null || deleteSentence == null
			|| claveSQL == null || datosSQL == null || deleteDate == -1;
	}

	protected boolean existenParametrosNulosPila() {
		return dbDriver == null || dbServer == null || dbLogin == null
			|| dbPassword == null || deleteSentence == null|| deleteDate == -1;
	}

	/**
	 * Failures are logged, not thrown, so conn can stay null; the next step then fails inside its
	 * own catch, which logs the error.
	 */
	private void initializeBD() {
		try {
			conn = getConnection();
			DatabaseMetaData dbmd = conn.getMetaData();
			trazaInfo("La version del driver JDBC es: " + dbmd.getDriverName() + ": " + dbmd.getDriverVersion());
		} catch (Exception e) {
			trazaError("Error en initializeBD():"+e.getClass()+","+e.getMessage(), e);
		}
	}

	private void borrarIdContexto(ResultSet rs) throws SQLException {
		try {
			// A null key column raises a NullPointerException here, which is logged, and the row
			// is skipped.
			String clave = rs.getString(claveSQL).trim();
			ObjectInputStream isStream =
				new ObjectInputStream(rs.getBinaryStream(datosSQL));
			// Only the first serialized object in the data column is read, and it must be a Long
			// holding epoch milliseconds. Any other type raises ClassCastException, which no catch
			// here handles, so it ends the caller's loop.
			Long fecha = (Long)isStream.readObject();
			trazaInfo("Registro..."+clave+"..."+fecha+"..."+new Date(fecha.longValue()));
			// Example: with deleteDate 3600000 and a current time of 10000000, a row stamped
			// 6400000 or earlier is deleted and a row stamped 6400001 is kept.
			if (fecha.longValue() <= System.currentTimeMillis()-deleteDate) {
				trazaInfo("...Borrando..."+clave+"..."+fecha+"..."+new Date(fecha.longValue()));
				borrarIdContexto(clave);
			}
		} catch (NullPointerException ex2) {
			//ni caso
			trazaError("Error:"+ex2.getClass()+","+ex2.getMessage(), ex2);
		} catch (IOException ex3) {
			//ni caso
			trazaError("Error:"+ex3.getClass()+","+ex3.getMessage(), ex3);
		} catch (ClassNotFoundException ex4) {
			//ni caso
			trazaError("Error:"+ex4.getClass()+","+ex4.getMessage(), ex4);
		}
	}

	private void borrarIdContexto(String clave) {
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(deleteSentence);
			// The delete sentence must have exactly one parameter, which receives the trimmed row
			// key.
			ps.setString(1, clave);

			int nrows = ps.executeUpdate();
			trazaInfo("...Filas borradas del contexto '" + clave + "': " + nrows);
		} catch (SQLException ex) {
			trazaError("Error:"+ex.getClass()+","+ex.getMessage(), ex);
		} catch (Throwable ex) {
			trazaError("Error:"+ex.getClass()+","+ex.getMessage(), ex);
		} finally {
			try {
				if (ps != null) { ps.close(); }
        	} catch (SQLException sqlEx) { } // ignore
		}
	}

	private void tratamientoBDPila() {
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(deleteSentence);
			// The cutoff is the current time minus deleteDate, and the delete sentence takes it as
			// its single date parameter.
			java.sql.Date date =
				new java.sql.Date(System.currentTimeMillis()-deleteDate);
			ps.setDate(1, date);

			int nrows = ps.executeUpdate();
			trazaDebug("...Filas borradas de la pila: " + nrows);
		} catch (SQLException ex) {
			trazaError("Error:"+ex.getClass()+","+ex.getMessage(), ex);
		} catch (Throwable ex) {
			trazaError("Error:"+ex.getClass()+","+ex.getMessage(), ex);
		} finally {
			try {
				if (ps != null) { ps.close(); }
        	} catch (SQLException sqlEx) { } // ignore
			try {
				if (conn != null) { conn.close(); }
		    } catch (SQLException sqlEx) { } // ignore
		}
	}

	/**
	 * Every level method of this class ends in this single write to standard output, and none of
	 * them filters by level.
	 */
	protected void traza(String mensaje) {
		System.out.println(mensaje);
	}

	protected void trazaError(String mensaje) {
		traza(mensaje);
	}

	protected void trazaDebug(String mensaje) {
		traza(mensaje);
	}

	protected void trazaWarn(String mensaje) {
		traza(mensaje);
	}

	protected void trazaInfo(String mensaje) {
		traza(mensaje);
	}

	protected void trazaFatal(String mensaje) {
		traza(mensaje);
	}


	/**
	 * Writes the message to standard output and the stack trace to standard error.
	 */
	private void trazaGenerica(String mensaje, Throwable e) {
		traza(mensaje);
		e.printStackTrace();
	}

	protected void trazaError(String mensaje, Throwable e) {
		trazaGenerica(mensaje, e);
	}

	protected void trazaDebug(String mensaje, Throwable e) {
		trazaGenerica(mensaje, e);
	}

	protected void trazaWarn(String mensaje, Throwable e) {
		trazaGenerica(mensaje, e);
	}

	protected void trazaInfo(String mensaje, Throwable e) {
		trazaGenerica(mensaje, e);
	}

	protected void trazaFatal(String mensaje, Throwable e) {
		trazaGenerica(mensaje, e);
	}

}
