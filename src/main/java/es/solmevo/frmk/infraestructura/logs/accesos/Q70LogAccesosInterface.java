package es.solmevo.frmk.infraestructura.logs.accesos;

/**
 * Contract for recording a data access: isEnabled reports whether i-log is active, and log records
 * one access with six text fields.
 */
public interface Q70LogAccesosInterface
{
	/**
	 * Método para verificar si i-log está activo.
	 * 
	 * @return boolean
	 */
	public boolean isEnabled();

	/**
	 * Método para logar accesos.
	 * 
	 * @param strFucion
	 * @param strDataSource
	 * @param strTablaAccedida
	 * @param strSQL
	 * @param TipoAcceso
	 * @param CodigoRespuesta
	 */
	public void log(String strFucion, String strDataSource, String strTablaAccedida, String strSQL, String TipoAcceso, String CodigoRespuesta);
}
