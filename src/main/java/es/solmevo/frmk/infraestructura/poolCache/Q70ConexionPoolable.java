package es.solmevo.frmk.infraestructura.poolCache;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Conexión JDBC guardada en una pool de recursos.
 */
public interface Q70ConexionPoolable extends Q70RecursoPoolable {

	/**
	 * Crea una sentencia sobre la conexión.
	 */
	public Statement createStatement() throws SQLException;

	/**
	 * Prepara una sentencia SQL sobre la conexión.
	 * 
	 * @param sql sentencia a preparar.
	 */
	public PreparedStatement prepareStatement(String sql) throws SQLException;
}
