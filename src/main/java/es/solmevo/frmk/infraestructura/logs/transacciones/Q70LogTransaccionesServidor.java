package es.solmevo.frmk.infraestructura.logs.transacciones;

import es.solmevo.frmk.infraestructura.logs.base.Q70LogInterno;
import es.solmevo.frmk.infraestructura.logs.base.Q70Mensaje;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70Log;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70LogFlushable;

import java.util.HashMap;

/**
 * Clase singleton que mantiene un componente de log para los logs de
 * transacciones. Implementa la interfaz pública Q70LogTransaccionesInterface.
 */
public class Q70LogTransaccionesServidor implements Q70LogTransaccionesInterface, Q70LogFlushable {

	/**
	 * La instancia única del componente de log en memoria.
	 */
	private static Q70LogTransaccionesServidor logTransacciones = null;

	/**
	 * El componente de log.
	 */
	private Q70Log log;

	/**
	 * Constructor privado de la clase, implementa el patrón singleton.
	 */
	private Q70LogTransaccionesServidor() {
	}

	/**
	 * Devuelve la instancia única de este objeto.
	 * 
	 * @return Devuelve una instancia única de este objeto.
	 */
	public static synchronized Q70LogTransaccionesServidor getSingleton() {
		// Lazy creation under the class lock. log stays null until setLog is called.
		if (logTransacciones == null) {
			logTransacciones = new Q70LogTransaccionesServidor();
		}
		return logTransacciones;
	}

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
	public void log(String codigoFuncionNegocio, String metodoFuncionNegocio, String datosFuncionNegocio, String codigoRespuesta, String resultadoTransaccion,
			String datosRespuesta) {
		HashMap mapa = new Q70Mensaje();
		// Six fixed keys. COD_RESPUESTA here differs from CODIGO_RESPUESTA in the connector log,
		// so readers of both logs must handle both names.
		mapa.put("COD_FUNCION_NEGOCIO", codigoFuncionNegocio);
		mapa.put("METODO_FUNCION_NEGOCIO", metodoFuncionNegocio);
		mapa.put("DATOS_FUNCION_NEGOCIO", datosFuncionNegocio);
		mapa.put("COD_RESPUESTA", codigoRespuesta);
		mapa.put("RESULTADO_TRANSACCION", resultadoTransaccion);
		mapa.put("DATOS_RESPUESTA", datosRespuesta);
		try {
			// With no log assigned, the NullPointerException is caught and the entry is written to
			// Q70LogInterno as map text.
			log.log(mapa);
		} catch (NullPointerException e) {
			// No hay log asignado. Se deja el mensaje en el log
			// interno
			Q70LogInterno.log(mapa.toString());
		}
	}

	/**
	 * Determina si el componente log está activado.
	 * 
	 * @return true si el componente está activado, false en otro caso.
	 */
	public boolean isEnabled() {
		boolean retolog = false;

		// No fallback: a null log throws NullPointerException.
		if (log.isEnabled()) {
			retolog = true;
		}

		return retolog;
	}

	/**
	 * Establece el log para grabar los datos.
	 * 
	 * @param log
	 *            El componente de log.
	 */
	public void setLog(Q70Log log) {
		this.log = log;
	}

	/**
	 * Hace flush de los datos pendientes del log.
	 */
	public void flush() {
		// Requires setLog to have been called.
		log.flush();
	}
}
