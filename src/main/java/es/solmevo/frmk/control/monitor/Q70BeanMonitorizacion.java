/*
 * Exposes runtime and framework state for monitoring, mostly by passing calls on to framework
 * singletons. Memory figures come from the Java runtime, the average access time from the
 * access-time monitor, thread resources from the JDBC connector, configuration reads and rewrites
 * from the server startup configuration manager, and session contexts from the session data store.
 * Application validation merges connection errors with a line-by-line comparison between generated
 * results and a results file read from application data. Context operations turn dynamic-bean
 * contexts into lists of attribute/value maps, and they write edited string values back after
 * converting them to each property's type.
 */
package es.solmevo.frmk.control.monitor;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.admon.contextos.Q70InformacionContexto;
import es.solmevo.frmk.admon.logs.Q70ConsultorLogs;
import es.solmevo.frmk.conectores.conectorJDBC.Q70ConectorJDBC;
import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracionServidor;
import es.solmevo.frmk.control.arranque.Q70Instancia;
import es.solmevo.frmk.control.eventosremotos.Q70GestorEventosRemotos;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.seguridad.Q70GestorSeguridad;
import es.solmevo.frmk.infraestructura.seguridad.Q70InformacionSeguridadInterface;
import es.solmevo.frmk.infraestructura.seguridad.Q70SeguridadException;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIE;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoGlobal;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoJerarquicoEJIE;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoSesionUsuario;
import es.solmevo.frmk.presentacion.sesiondatos.Q70SesionDatos;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.collections.CollectionUtils;

/**
 * Holds no instance state, so every operation reads or changes shared singletons and reflects
 * whatever the framework holds at call time.
 */
public class Q70BeanMonitorizacion implements Q70BeanMonitorizacionMBean {

	private static final long serialVersionUID = 1L;

	/**
	 * This is the default results file name, and validation looks the file up through
	 * getNombreFicheroResultados, so an override of that method changes which file is compared.
	 */
	private static final String NOMBRE_FICHERO_RESULTADOS_BEAN_MONITORIZACION = "beanMonitorizacion.txt";
	
	public Q70BeanMonitorizacion() {
	}

	/**
	 * Gives free heap in bytes within the memory the JVM currently holds, not within the maximum
	 * heap it may grow to.
	 */
	public long getMemorySpace() {
		return Runtime.getRuntime().freeMemory();
	}
	
	/**
	 * Gives the heap in bytes that the JVM holds right now, which can grow up to its configured
	 * maximum.
	 */
	public long getTotalMemory() {
		return Runtime.getRuntime().totalMemory();
	}

	/**
	 * Gives the integer mean of the recent samples kept by the access-time monitor, and 0 when no
	 * sample has been recorded yet.
	 */
	public long getAverageAccessTime() {
		return Q70MonitorTiemposAcceso.getSingleton().getAverageTime();
	}

	public List getThreadResources() {
		return Q70ConectorJDBC.getSingleton().getAllThreadResources();
	}

	public void removeThreadResources(String nombre) {
		Q70ConectorJDBC.getSingleton().removeThreadResources(nombre);
	}

	/**
	 * The user's session contexts are invalidated before the remote-event disconnect, so if
	 * invalidation throws, the disconnect never runs.
	 */
	public void doInvalidateUsuarioJMS(String usuario) throws Q70SeguridadException {
		Q70SesionDatos.getSingleton().invalidateAllContextoSesionUsuario(usuario);
		Q70GestorEventosRemotos.getSingleton().desconectarUsuario(usuario);
	}

	/**
	 * Returns the same single fixed message on every call.
	 */
	public List refrescarEstadoAplicacion() {
		ArrayList estadoMAE = new ArrayList(1);
		estadoMAE.add("Para este Bean no hay una implementacion");
		return estadoMAE;
	}

	public String consultarEstadoAplicacion() {
		return "Framework Q70";
	}

	/**
	 * Any Throwable during validation, including a failure to open or read the results file, makes
	 * this return null, so callers must handle null as well as an empty array. Example: with no
	 * connection errors and a file holding the single line "Framework Q70", the result is one
	 * element, "Q70Prueba 1: Resultado correcto (Framework Q70)".
	 */
	public Object[] validarEstadoAplicacion() {
		try {
			Vector vResultados = new Vector();
			String[] errConexiones = validarConexionesABD();
			Object[] errResultados = validarResultadosContraFichero(generarResultados());
			// Null or empty arrays add nothing, and connection errors always come before the
			// result comparisons.
			if ((errConexiones != null) && (errConexiones.length > 0)) {
				for (int i = 0; i < errConexiones.length; i++) {
					vResultados.addElement(errConexiones[i]);
				}
			}
			if ((errResultados != null) && (errResultados.length > 0)) {
				for (int i = 0; i < errResultados.length; i++) {
					vResultados.addElement(errResultados[i]);
				}
			}
			// Copies the Vector into a plain Object array, keeping the same order.
			Object[] resultados = new Object[vResultados.size()];
			for (int i = 0; i < vResultados.size(); i++) {
				resultados[i] = vResultados.elementAt(i);
			}
			return resultados;
		} catch (Throwable t) {
			return null;
		}
	}

	/**
	 * Compares line i of the results file with resultadosCalculados[i-1], trimming both and
	 * ignoring case, and builds one message per file line. File lines beyond the calculated array
	 * are reported as extras, and calculated values that have no file line produce no message.
	 * Example: calculated {"A","B"} against file lines "a", "C", "D" gives correct for 1,
	 * incorrect for 2, and an extra for "D".
	 */
	private Object[] validarResultadosContraFichero(String[] resultadosCalculados) {
		String lineaOK = null;
		
		InputStream flujo = Q70GestorArranqueConfiguracionServidor.getApplicationDataAsStream(getClass(),getNombreFicheroResultados());
		
		// If the class-based lookup finds nothing, the file is looked up by name alone.
		if (null == flujo) {
			flujo = Q70GestorArranqueConfiguracionServidor.getApplicationDataAsStream(getNombreFicheroResultados());
		}
		BufferedReader lector = new BufferedReader(new InputStreamReader(flujo));

		Vector vError = new Vector();
		String lineaCalculado = null;
		String line;
		int i = 0;
		try {
			// A read error ends the loop silently, and the messages gathered so far are still
			// returned.
			while ((line = lector.readLine()) != null) {
				i++;
				lineaOK = line.trim();
				// i counts file lines from 1, so file line i maps to array index i-1.
				if (resultadosCalculados.length >= i) {
					lineaCalculado = resultadosCalculados[i - 1].trim();
					if ((lineaOK.equalsIgnoreCase(lineaCalculado))) {
						vError.addElement("Q70Prueba " + i + ": Resultado correcto (" + lineaOK + ")");
					} else {
						vError.addElement("Q70Prueba " + i + ": Resultado incorrecto (" + "Valor correcto: " + lineaOK + " Valor calculado: " + lineaCalculado + ")");
					}
				} else {
					vError.addElement(
							"El fichero de resultados incluye un resultado adicional " + lineaOK + " que no se ha podido comparar");
				}
			}
		} catch (Exception e) {}
		try {
			lector.close();
		} catch (Exception e) {}
		Object[] resultados = new Object[vError.size()];
		for (int j = 0; j < vError.size(); j++) {
			resultados[j] = vError.elementAt(j);
		}
		return resultados;
	}

	/**
	 * Values to check against the results file, one per line and in order; the default equals the
	 * string returned by consultarEstadoAplicacion.
	 */
	protected String[] generarResultados() {
		return new String[] { "Framework Q70" };
	}

	/**
	 * The default reports no connection errors, and validarEstadoAplicacion accepts null here.
	 */
	protected String[] validarConexionesABD() {
		return null;
	}

	public String getNombreFicheroResultados() {
		return Q70BeanMonitorizacion.NOMBRE_FICHERO_RESULTADOS_BEAN_MONITORIZACION;
	}

	/**
	 * The configuration passthroughs below return the startup configuration manager's result and
	 * exceptions unchanged.
	 */
	public String recuperaConfiguracionComponente(String componente) throws Q70FrameworkException {
		return Q70GestorArranqueConfiguracionServidor.getConfiguracionComponente(componente);
	}

	public String recuperaFicheroPropiedades(String ficheroPropiedades) throws Q70FrameworkException {
		return Q70GestorArranqueConfiguracionServidor.getContenidoFicheroPropiedades(ficheroPropiedades);
	}

	public boolean reconfigurarComponente(String componente, String fichero) throws Q70FrameworkException {
		return Q70GestorArranqueConfiguracionServidor.reconfigurarComponente(componente, fichero);
	}

	public boolean reconfigurarFicheroPropiedades(String fichero, String ficheroPropiedades)
			throws Q70FrameworkException {
		return Q70GestorArranqueConfiguracionServidor.reconfigurarFicheroPropiedades(fichero, ficheroPropiedades);
	}

	/**
	 * Runs the query held by the given log consultant, so a null argument throws
	 * NullPointerException.
	 */
	public List getListaLogsTraza(Q70ConsultorLogs cl) throws Q70FrameworkException {
		return cl.executeQuery();
	}

	/**
	 * The instance argument is never read. The name "q70" is appended to the collection the
	 * factory returns, so that collection must support add.
	 */
	public Collection getAplicacionesInstancia(Q70Instancia instancia) throws Q70FrameworkException {

		Collection infoAplicaciones = Q70Factoria.getListaDeAplicaciones();
		infoAplicaciones.add("q70");
		
		return infoAplicaciones;
	}

	/**
	 * Se recupera el identificador de contexto global
	 * 
	 * @return Collection de Q70InformacionContexto
	 */
	public Collection getContextosGlobales() throws Q70SeguridadException {
		// Each global context is reduced to its id and type in a new list, and the context objects
		// themselves are not returned.
		Collection listaContextos = Q70SesionDatos.getSingleton().getContextosGlobales();
		Iterator lci = listaContextos.iterator();
		Q70ContextoGlobal contextoAct;
		Q70InformacionContexto contextoSalida;
		ArrayList aux = new ArrayList();
		while (lci.hasNext()) {
			contextoAct = (Q70ContextoGlobal) lci.next();
			contextoSalida = new Q70InformacionContexto();
			contextoSalida.setIdContexto(contextoAct.getIdContexto());
			contextoSalida.setTipoContexto(contextoAct.getTipoContexto());
			aux.add(contextoSalida);
		}
		return aux;
	}

	/**
	 * Se recupera el identificador de usuario
	 * 
	 * @return Collection de Q70InformacionContexto
	 */
	public Collection getContextosUsuarios() {
		Collection listaContextos = Q70SesionDatos.getSingleton().getContextosUsuarios();
		// A null list from the session store comes back as null rather than as an empty
		// collection.
		if (null == listaContextos) {
			return null;
		}
		Iterator lci = listaContextos.iterator();
		Q70ContextoSesionUsuario contextoAct;
		Q70InformacionContexto contextoSalida = null;
		ArrayList aux = new ArrayList();
		while (lci.hasNext()) {
			contextoAct = (Q70ContextoSesionUsuario) lci.next();
			contextoSalida = new Q70InformacionContexto();
			contextoSalida.setTipoContexto(contextoAct.getTipoContexto());

			try {
				// The id and login come from the security manager, using the context's
				// "informacionSeguridadUsuario" attribute, and the login is the first element of
				// its "n38login" data.
				Q70GestorSeguridad gestorSegAct = Q70GestorSeguridad.getSingleton();
				contextoSalida.setIdContexto(gestorSegAct.getSessionId((Q70InformacionSeguridadInterface) contextoAct.get("informacionSeguridadUsuario")));
				Vector dataSegUsuario = (Vector) gestorSegAct.getSessionSecurityInf((Q70InformacionSeguridadInterface) contextoAct.get("informacionSeguridadUsuario"), "n38login");
				contextoSalida.setLogin((String) dataSegUsuario.get(0));
			} catch (Exception e) {

				// When the security lookup fails, an anonymous context (its id contains
				// "anonimo_ID_") uses its context id as both id and login. Any other context keeps
				// no id and carries an error text in the login field, so it still appears in the
				// list.
				if (-1 != contextoAct.getIdContexto().indexOf("anonimo_ID_")) {
					contextoSalida.setIdContexto(contextoAct.getIdContexto());
					contextoSalida.setLogin(contextoAct.getIdContexto());
				} else {
					contextoSalida.setLogin("ERROR usuario ('" + contextoAct.getIdContexto() + "') en seguridad XL-NETS " + e.getMessage());
				}
			}
			aux.add(contextoSalida);
		}
		return aux;
	}

	/**
	 * Se recupera el contexto de sesion de usuario
	 * 
	 * @param idTipoAUtilizar
	 *            Identificador del contexto de sesion de usuario
	 * @return representacion en texto del contexto
	 */
	public String getContextoUsuario(String idTipoAUtilizar) {
		// The user's context is looked up among global contexts under the type "SESIONUSUARIO",
		// and its toString form is returned.
		return Q70SesionDatos.getSingleton().getContextoGlobal("SESIONUSUARIO", idTipoAUtilizar).toString();
	}

	/**
	 * Se recupera el contexto global indicado
	 * 
	 * @param idTipoContexto
	 *            identificador de tipo de contexto global
	 * @param idContexto
	 *            Identificador de contexto global
	 * @return atributos del contexto
	 */
	public List getContextoGlobal(String idTipoContexto, String idContexto) {
		// The context must be a Q70ContextoJerarquicoEJIE, or the cast below throws
		// ClassCastException.
		Q70ContextoEJIE ejie = Q70SesionDatos.getSingleton().getContextoGlobal(idTipoContexto, idContexto);
		List aux = doObtenerAtributosContexto(ejie);
		aux.add(0, Boolean.valueOf(((Q70ContextoJerarquicoEJIE) ejie).isMantenible())); // El primer
																		// elemento
																		// indica
																		// si
																		// se
																		// puede
																		// mantener
																		// el
																		// contexto
		return aux;
	}

	/**
	 * Se modifica el contexto global indicado
	 * 
	 * @param idTipoContexto
	 *            identificador de tipo de contexto global
	 * @param idContexto
	 *            Identificador de contexto global
	 */
	public void modificarContextoGlobal(String idTipoContexto, String idContexto, Collection nombresAtributos,
			Collection valoresAtributos) {
		// Names and values are paired by position, so the values collection needs at least as many
		// entries as names, in matching order.
		Q70ContextoJerarquicoEJIE ejie = (Q70ContextoJerarquicoEJIE) Q70SesionDatos.getSingleton().getContextoGlobal(idTipoContexto,
				idContexto);
		Object[] nombres = nombresAtributos.toArray();
		Object[] valores = valoresAtributos.toArray();
		for (int i = 0, size = nombres.length; i < size; i++) {
			Class type = ejie.getDynaClass().getDynaProperty((String) nombres[i]).getType();
			// An empty string for a numeric property is stored as null; any other value is
			// converted by ConvertUtils to the property's type. For example, "42" for an Integer
			// property becomes 42.
			if (valores[i].equals("") && Number.class.isAssignableFrom(type)) {
				ejie.setSinNotificacion((String) nombres[i], null, new ArrayList(1));
			} else {
				ejie.setSinNotificacion((String) nombres[i], ConvertUtils.convert((String) valores[i], type), new ArrayList(1));
			}
		}
	}

	/**
	 * Se refresca el contexto global indicado
	 * 
	 * @param idTipoContexto
	 *            identificador de tipo de contexto global
	 * @param idContexto
	 *            Identificador de contexto global
	 */
	public List refrescarContextoGlobal(String idTipoContexto, String idContexto) {
		Q70ContextoEJIE ejie = Q70SesionDatos.getSingleton().getContextoGlobal(idTipoContexto, idContexto);
		// The context is refreshed in place before its attributes are read, so the list shows the
		// refreshed values. Unlike getContextoGlobal, no maintainability flag is put first.
		Q70SesionDatos.getSingleton().doRefreshContexto(ejie);
		List listaRetorno = doObtenerAtributosContexto(ejie);
		return listaRetorno;
	}

	/**
	 * Builds one map per dynamic property, in the order the dyna class lists them, with "atributo"
	 * holding the name and "valor" the current value.
	 */
	private ArrayList doObtenerAtributosContexto(Q70ContextoEJIE ejie) {
		ArrayList arrayListAtributosContexto = new ArrayList(ejie.getDynaClass().getDynaProperties().length);
		ArrayList atrsContexto = new ArrayList(ejie.getDynaClass().getDynaProperties().length);
		CollectionUtils.addAll(atrsContexto, ejie.getDynaClass().getDynaProperties());
		Iterator iterator = atrsContexto.iterator();
		while (iterator.hasNext()) {
			HashMap mapAtributosContexto = new HashMap(3);
			String atributo = ((DynaProperty) iterator.next()).getName();
			mapAtributosContexto.put("atributo", atributo);
			mapAtributosContexto.put("valor", ejie.get(atributo));
			arrayListAtributosContexto.add(mapAtributosContexto);
		}

		return arrayListAtributosContexto;
	}

}
