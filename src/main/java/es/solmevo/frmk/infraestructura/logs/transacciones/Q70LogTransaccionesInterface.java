package es.solmevo.frmk.infraestructura.logs.transacciones;

/**
 * Interfaz pública del componente de log de transacciones.
 */
public interface Q70LogTransaccionesInterface {

	/**
	 * Determina si el componente log está activado.
	 * 
	 * @return true si el componente está activado, false en otro caso.
	 */
	public boolean isEnabled();

	/**
	 * Graba una línea en el log de transacciones.
	 * 
	 * @param codigoFuncionNegocio
	 *            Código de la función en una llamada.
	 * @param metodoFuncionNegocio
	 *            Método de la función de negocio.
	 * @param datosFuncionNegocio
	 *            Información adicional, por ejemplo, de lo que contiene el
	 *            mensaje.
	 * @param codigoRespuesta
	 *            Código de lo que ha devuelto el servicio.
	 * @param resultadoTransaccion
	 *            Resultado de la transacción: COMMIT, ROLLBACK o NA.
	 * @param datosRespuesta
	 *            Datos recibidos como respuesta.
	 */
	public void log(String codigoFuncionNegocio, String metodoFuncionNegocio, String datosFuncionNegocio, String codigoRespuesta,
					String resultadoTransaccion, String datosRespuesta);
}
