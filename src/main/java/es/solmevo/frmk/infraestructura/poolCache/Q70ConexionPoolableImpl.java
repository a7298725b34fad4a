package es.solmevo.frmk.infraestructura.poolCache;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Envuelve una <code>java.sql.Connection</code> para guardarla en una pool; delega en ella.
 */
public class Q70ConexionPoolableImpl implements Q70ConexionPoolable {

	/** Conexión física envuelta */
	private Connection conexion;

	/**
	 * @param conexion conexión JDBC que se envuelve.
	 */
	public Q70ConexionPoolableImpl(Connection conexion) {
		this.conexion = conexion;
	}

	public Statement createStatement() throws SQLException {
		return this.conexion.createStatement();
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return this.conexion.prepareStatement(sql);
	}

	/**
	 * Cierra la conexión física.
	 */
	public void close() throws SQLException {
		// Closes the physical connection itself rather than returning it to a pool; statements
		// created from it stop working.
		this.conexion.close();
	}
}
