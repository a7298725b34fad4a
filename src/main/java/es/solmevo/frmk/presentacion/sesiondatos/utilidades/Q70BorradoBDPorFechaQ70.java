package es.solmevo.frmk.presentacion.sesiondatos.utilidades;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.conectores.conectorJDBC.Q70ConectorJDBC;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.NamingException;

/**
 * Clase principal para el borrado de la base de datos,
 * tanto en modo sesiones como en pila distribuida.
 * Obtiene la conexion de un origen de datos y traza los mensajes
 * mediante la traza del framework.
 *
 */
public class Q70BorradoBDPorFechaQ70 extends Q70BorradoBDPorFecha {

	private static final String ID_COMPONENTE = "BORRADOSESIONES";

	private String dbDataSource = null;


	public void setDbDataSource(String string) {
		dbDataSource = string;
	}

	/**
	 * Recupera la conexion
	 */
	protected Connection getConnection() throws SQLException {
		// A NamingException is only logged and null is returned, so initializeBD then fails when
		// it calls getMetaData.
		Connection connection = null;
		try {
			connection = Q70ConectorJDBC.getSingleton().getConnection(dbDataSource);
		} catch (NamingException e1) {
			trazaError("Error en getConnection():"+e1.getClass()+","+e1.getMessage());
		}
		return connection;
	}

	/**
	 * El ancestro llama a este metodo, devolviendo si hay o no nulos.
	 */
	protected boolean existenParametrosNulos() {
		// The driver, server, login and password are not required because the connection comes
		// from the data source.
		return dbDataSource == null
			|| selectSentence == null || deleteSentence == null
			|| claveSQL == null || datosSQL == null || deleteDate == -1;
	}

	/**
	 * El ancestro llama a este metodo, devolviendo si hay o no nulos.
	 */
	protected boolean existenParametrosNulosPila() {
		return dbDataSource == null ||  deleteSentence == null|| deleteDate == -1;
	}

	/**
	 * Desenrutado de metodos
	 */
	protected void trazaDebug(String mensaje, Throwable e) {
		trazaDebug(mensaje);
	}
	/**
	 * These overrides also catch the base class's calls, so all of its traces go to the framework
	 * trace under ID_COMPONENTE.
	 */
	protected void trazaDebug(String mensaje) {
		Q70Factoria.getTraza().trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, mensaje);
	}

	/**
	 * Desenrutado de metodos
	 */
	protected void trazaError(String mensaje, Throwable e) {
		trazaError(mensaje);
	}
	protected void trazaError(String mensaje) {
		Q70Factoria.getTraza().trace(ID_COMPONENTE, Q70TraceLevel.ERROR, mensaje);
	}

	/**
	 * Desenrutado de metodos
	 */
	protected void trazaFatal(String mensaje, Throwable e) {
		trazaFatal(mensaje);
	}
	protected void trazaFatal(String mensaje) {
		Q70Factoria.getTraza().trace(ID_COMPONENTE, Q70TraceLevel.FATAL, mensaje);
	}

	/**
	 * Desenrutado de metodos
	 */
	protected void trazaInfo(String mensaje, Throwable e) {
		trazaInfo(mensaje);
	}
	protected void trazaInfo(String mensaje) {
		Q70Factoria.getTraza().trace(ID_COMPONENTE, Q70TraceLevel.INFO, mensaje);
	}

	/**
	 * Desenrutado de metodos
	 */
	protected void trazaWarn(String mensaje, Throwable e) {
		trazaWarn(mensaje);
	}
	protected void trazaWarn(String mensaje) {
		Q70Factoria.getTraza().trace(ID_COMPONENTE, Q70TraceLevel.WARN, mensaje);
	}

}
