package es.solmevo.frmk.infraestructura.logs.base.interfaces;

/**
 * Interfaz común para cualquier componente de log que pueda volcar sus datos.
 */
public interface Q70LogFlushable {

	/**
	 * Hace flush de los datos pendientes del log.
	 */
	public void flush();
}
