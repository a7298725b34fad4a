package es.solmevo.frmk.infraestructura.logs.navegacion;

/**
 * Interfaz pública del componente de log de navegación.
 */
public interface Q70LogNavegacionInterface {

	/**
	 * Determina si el componente log está activado.
	 * 
	 * @return true si el componente está activado, false en otro caso.
	 */
	public boolean isEnabled();

	/**
	 * Método para loguear información sobre la navegación de una página.
	 * 
	 * @param codigoRespuesta
	 *            Código de lo que se ha devuelto.
	 * @param tipo
	 *            Especifica si es una entrada o salida de una página.
	 */
	public void log(String codigoRespuesta, String tipo);
}
