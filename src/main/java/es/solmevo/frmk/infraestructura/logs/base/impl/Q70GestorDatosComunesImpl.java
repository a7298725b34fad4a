package es.solmevo.frmk.infraestructura.logs.base.impl;

import es.solmevo.frmk.infraestructura.logs.base.Q70ConstantesLogs;
import es.solmevo.frmk.infraestructura.logs.base.Q70DatosComunes;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70GestorDatosComunes;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementación del gestor de datos comunes. Los datos se guardan por hilo en un
 * ThreadLocal estático, de modo que todas las instancias (traza y logs) ven los mismos.
 */
public class Q70GestorDatosComunesImpl implements Q70GestorDatosComunes {

	/**
	 * Datos comunes de cada hilo; se crean vacíos la primera vez que se piden.
	 */
	private static final ThreadLocal datosHilo = new ThreadLocal() {
		// Each thread gets its own empty bean on first use; it lasts for the thread's life, so
		// pooled threads keep earlier data unless it is reset.
		protected Object initialValue() {
			return new Q70DatosComunes();
		}
	};

	public Q70GestorDatosComunesImpl() {
	}

	/* (non-Javadoc)
	 * @see es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70GestorDatosComunes#getData()
	 */
	public Q70DatosComunes getData() {
		return (Q70DatosComunes) datosHilo.get();
	}

	/* (non-Javadoc)
	 * @see es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70GestorDatosComunes#getProperty(java.lang.String)
	 */
	public String getProperty(String columna) {
		return (String) getDataMap().get(columna);
	}

	/* (non-Javadoc)
	 * @see es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70GestorDatosComunes#getDataMap()
	 */
	public Map getDataMap() {
		Q70DatosComunes datos = getData();
		// A new map on every call: changing it does not alter the thread's data.
		Map mapa = new HashMap();
		mapa.put(Q70ConstantesLogs.APLICACION, datos.getAplicacion());
		mapa.put(Q70ConstantesLogs.COD_PAIS, datos.getCodigoPais());
		mapa.put(Q70ConstantesLogs.CANAL, datos.getCanal());
		mapa.put(Q70ConstantesLogs.COD_ENTIDAD, datos.getCodigoEntidad());
		mapa.put(Q70ConstantesLogs.ID_USUARIO, datos.getIdUsuario());
		mapa.put(Q70ConstantesLogs.ID_SESION, datos.getIdSesion());
		mapa.put(Q70ConstantesLogs.COD_OPERACION, datos.getCodigoOperacion());
		mapa.put(Q70ConstantesLogs.NUM_OPERACION, datos.getNumeroOperacion());
		mapa.put(Q70ConstantesLogs.COD_PAGINA, datos.getCodigoPagina());
		mapa.put(Q70ConstantesLogs.NUM_PAGINA, datos.getNumeroPagina());
		return mapa;
	}
}
