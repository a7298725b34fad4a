package es.solmevo.frmk.infraestructura.logs.incidencias;

import es.solmevo.frmk.infraestructura.logs.base.Q70LogInterno;
import es.solmevo.frmk.infraestructura.logs.base.Q70Mensaje;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70Log;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70LogFlushable;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

/**
 * Clase singleton que mantiene un componente de log para los logs de
 * incidencias. Implementa la interfaz pública Q70LogIncidenciasInterface.
 */
public class Q70LogIncidenciasServidor implements Q70LogIncidenciasInterface, Q70LogFlushable {

	/**
	 * La instancia única del componente de log en memoria.
	 */
	private static Q70LogIncidenciasServidor logIncidencias = null;

	/**
	 * Gravedad por defecto.
	 */
	protected static final String GRAVEDAD_DEFECTO = "ERROR";

	/**
	 * Componente de gestor de excepciones.
	 */
	protected static final String COMPONENTE_DEFECTO = "GESTOR DE EXCEPCIONES";

	/**
	 * El componente de log.
	 */
	private Q70Log log;

	/**
	 * Constructor privado de la clase, implementa el patrón singleton.
	 */
	private Q70LogIncidenciasServidor() {}

	/**
	 * Método para obtener la instancia única de este objeto.
	 * 
	 * @return Devuelve una instancia única de este objeto.
	 */
	public static synchronized Q70LogIncidenciasServidor getSingleton() {
		// Lazy creation under the class lock. The log stays null until setLog runs.
		if (logIncidencias == null) {
			logIncidencias = new Q70LogIncidenciasServidor();
		}
		return logIncidencias;
	}

	/**
	 * Método para loguear el stack de una exception. La gravedad que se joguea
	 * por defecto es ERROR. El componete que se joguea por defecto es GESTOR DE
	 * EXCEPCIONES.
	 * 
	 * @param t
	 *            Objeto de la clase Throwable.
	 */
	public void log(Throwable t) {
		// Both defaults apply: "GESTOR DE EXCEPCIONES" and "ERROR".
		this.log(t, COMPONENTE_DEFECTO, GRAVEDAD_DEFECTO);
	}

	/**
	 * Método para loguear el stack de una exception. La gravedad que se joguea
	 * por defecto es ERROR.
	 * 
	 * @param t
	 *            Objeto de la clase Throwable.
	 * @param componente
	 *            Componente que ha originado la incidencia.
	 */
	public void log(Throwable t, String componente) {
		this.log(t, componente, GRAVEDAD_DEFECTO);
	}

	/**
	 * Método para loguear el stack de una exception.
	 * 
	 * @param t
	 *            Objeto de la clase Throwable.
	 * @param componente
	 *            Componente que ha originado la incidencia.
	 * @param gravedad
	 *            Gravedad de la incidencia.
	 */
	public void log(Throwable t, String componente, String gravedad) {
		HashMap mapa = new Q70Mensaje();
		// With a null Throwable, EXCEPCION and PILA are still put with null values, so every entry
		// carries the same four keys.
		if (null != t) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			t.printStackTrace(pw);
			// The leading newline makes the stack trace start on its own line. The stack trace's
			// first line already repeats the exception class and message.
			String pila = "\n" + sw.toString();
			// getMessage() may be null even when t is not.
			mapa.put("EXCEPCION", t.getMessage());
			mapa.put("PILA", pila);
		} else {
			mapa.put("EXCEPCION", null);
			mapa.put("PILA", null);
		}
		mapa.put("COMPONENTE", componente);
		mapa.put("GRAVEDAD", gravedad);
		try {
			// With no log set, the NullPointerException is caught and the entry falls back to
			// Q70LogInterno.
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

		// Requires setLog first. A null log throws NullPointerException here, with no fallback.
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
		log.flush();
	}
}
