package es.solmevo.frmk.infraestructura.logs.conectores;

/**
 * Interfaz pública del componente de log de datos de conectores.
 */
public interface Q70LogConectoresInterface {

	/**
	 * Graba una línea en el log de conectores.
	 * 
	 * @param codigoFuncion
	 *            Código de la función en una llamada.
	 * @param tipoConector
	 *            Tipo de conector.
	 * @param mensajeEnviado
	 *            Información adicional, por ejemplo, de lo que contiene el
	 *            mensaje.
	 * @param codigoRespuesta
	 *            Código de que ha devuelto el servicio.
	 * @param resultadoTransaccion
	 *            Tipo de acción a realizar: COMMIT, ROLLBACK o NA.
	 * @param datosRespuesta
	 *            Datos recibidos como respuesta.
	 */
	public void log(String codigoFuncion, String tipoConector, String mensajeEnviado, String codigoRespuesta, String resultadoTransaccion, String datosRespuesta);

	/**
	 * Determina si el componente log está activado.
	 * 
	 * @return true si el componente está activado, false en otro caso.
	 */
	public boolean isEnabled();
}
