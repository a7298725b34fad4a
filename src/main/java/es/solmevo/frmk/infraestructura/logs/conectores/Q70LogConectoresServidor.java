package es.solmevo.frmk.infraestructura.logs.conectores;

import es.solmevo.frmk.infraestructura.logs.base.Q70LogInterno;
import es.solmevo.frmk.infraestructura.logs.base.Q70Mensaje;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70Log;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70LogFlushable;

import java.util.HashMap;

/**
 * Clase singleton que mantiene un componente de log para los logs de
 * conectores. Implementa la interfaz pública Q70LogConectoresInterface.
 */
public class Q70LogConectoresServidor implements Q70LogConectoresInterface, Q70LogFlushable {

	/**
	 * La instancia única del componente de log en memoria.
	 */
	private static Q70LogConectoresServidor logConectores = null;

	/**
	 * Constante que indica que se ha realizado un commit de lo enviado.
	 */
	public static final String RESULTADO_COMMIT = "COMMIT";

	/**
	 * Constante que indica que se ha realizado un rollback de lo enviado.
	 */
	public static final String RESULTADO_ROLLBACK = "ROLLBACK";

	/**
	 * Constante que indica que no se va a realizar ninguna acción de transacciones.
	 */
	public static final String RESULTADO_NA = "NA";

	/**
	 * El componente de log.
	 */
	private Q70Log log;

	/**
	 * Constructor privado de la clase. Implementa el patrón singleton.
	 */
	private Q70LogConectoresServidor() {}

	/**
	 * Devuelve la instancia única de este objeto.
	 * 
	 * @return Devuelve una instancia única de este objeto.
	 */
	public static synchronized Q70LogConectoresServidor getSingleton() {
		// Lazy creation inside a synchronized method, so only one instance is ever built. Its log
		// stays null until setLog is called.
		if (logConectores == null) {
			logConectores = new Q70LogConectoresServidor();
		}
		return logConectores;
	}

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
	public void log(String codigoFuncion, String tipoConector, String mensajeEnviado, String codigoRespuesta, String resultadoTransaccion, String datosRespuesta) {
		// Keys are fixed column names. A null argument is still stored under its key with a null
		// value.
		HashMap mapa = new Q70Mensaje();
		mapa.put("COD_FUNCION", codigoFuncion);
		mapa.put("TIPO_CONECTOR", tipoConector);
		mapa.put("MENSAJE_ENVIADO", mensajeEnviado);
		mapa.put("CODIGO_RESPUESTA", codigoRespuesta);
		mapa.put("RESULTADO_TRANSACCION", resultadoTransaccion);
		mapa.put("DATOS_RESPUESTA", datosRespuesta);
		try {
			// If setLog was never called, the NullPointerException is caught and the entry goes to
			// Q70LogInterno as the map's toString(). A NullPointerException raised inside log.log
			// is rerouted the same way.
			log.log(mapa);
		} catch (NullPointerException e) {
			// No hay log asignado. Se deja el mensaje en el log interno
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

		// Requires setLog to have been called. Unlike log(), there is no fallback here, and a null
		// log throws NullPointerException.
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
		// Same precondition as isEnabled: a log must be set.
		log.flush();
	}

}
