package es.solmevo.frmk.infraestructura.logs.navegacion;

import es.solmevo.frmk.infraestructura.logs.base.Q70LogInterno;
import es.solmevo.frmk.infraestructura.logs.base.Q70Mensaje;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70Log;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70LogFlushable;

import java.util.HashMap;

/**
 * Clase singleton que mantiene un componente de log para los logs de
 * navegación generados al navegar por la aplicación. Implementa la interfaz
 * pública Q70LogNavegacionInterface.
 */
public class Q70LogNavegacionServidor implements Q70LogNavegacionInterface, Q70LogFlushable {

	/**
	 * Respuesta OK.
	 */
	public static final String RESPUESTA_OK = "OK";

	/**
	 * Respuesta ERROR.
	 */
	public static final String RESPUESTA_ERROR = "ERROR";

	/**
	 * Respuesta de navegación anómala.
	 */
	public static final String RESPUESTA_NAVEGACION_ANOMALA = "NAV. ANOMALA";

	/**
	 * Tipo de operación de navegación, entrada de una página.
	 */
	public static final String TIPO_NAVEGACION_ENTRADA = "ENTRADA";

	/**
	 * Tipo de operación de navegación, salida de una página.
	 */
	public static final String TIPO_NAVEGACION_SALIDA = "SALIDA";

	/**
	 * La instancia única del componente de log en memoria.
	 */
	private static Q70LogNavegacionServidor logNavegacion = null;

	/**
	 * El componente de log.
	 */
	private Q70Log log;

	/**
	 * Constructor privado de la clase, implementa el patrón singleton.
	 */
	private Q70LogNavegacionServidor() {
	}

	/**
	 * Devuelve la instancia única de este objeto.
	 * 
	 * @return Devuelve una instancia única de este objeto.
	 */
	public static synchronized Q70LogNavegacionServidor getSingleton() {
		// Lazy creation under the class lock. The log field is null until setLog.
		if (logNavegacion == null) {
			logNavegacion = new Q70LogNavegacionServidor();
		}
		return logNavegacion;
	}

	/**
	 * Método para loguear información sobre la navegación de una página.
	 * 
	 * @param codigoRespuesta
	 *            Código de lo que se ha devuelto.
	 * @param tipo
	 *            Especifica si es una entrada o salida de una página.
	 */
	public void log(String codigoRespuesta, String tipo) {
		// The key is COD_RESPUESTA, not the CODIGO_RESPUESTA used by the connector log. TIPO is
		// expected to be TIPO_NAVEGACION_ENTRADA or TIPO_NAVEGACION_SALIDA, but any string is
		// stored as given.
		HashMap mapa = new Q70Mensaje();
		mapa.put("COD_RESPUESTA", codigoRespuesta);
		mapa.put("TIPO", tipo);
		try {
			// A missing log surfaces as NullPointerException and the entry goes to Q70LogInterno
			// instead.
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

		// No fallback here: without setLog this throws NullPointerException.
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
		// Needs a log set, like isEnabled.
		log.flush();
	}

}
