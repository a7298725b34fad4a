package es.solmevo.frmk.presentacion.sesiondatos;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.control.arranque.Q70Arrancable;
import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracionServidor;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.control.excepciones.Q70GestorDeExcepcionesServidor;
import es.solmevo.frmk.infraestructura.seguridad.Q70GestorSeguridad;
import es.solmevo.frmk.infraestructura.seguridad.Q70InformacionSeguridadInterface;
import es.solmevo.frmk.infraestructura.seguridad.Q70SeguridadException;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaServidor;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurable;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurador;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;
import es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia.Q70ManejadorPersistenciaContextoEJIE;
import es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia.Q70PersistenciaDesdeDynaBean;
import es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia.Q70PersistenciaDesdeXml;
import es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia.Q70PersistenciaMalInicializadaException;
import es.solmevo.frmk.presentacion.sesiondatos.utilidades.Q70ContextoEJIERuntimeException;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;

/**
 *  Clase principal del sistema de Sesion de Datos, mediante llamadas a
 *  esta clase se pueden controlar los contextos de la aplicacion.
 * 
 */
public class Q70SesionDatos implements Q70Arrancable, Q70Configurable {

	/**
	 *  Clave utilizada para asignar a los contextos que representan Operaciones.
	 * 
	 */
	public static final String CTX_OPERACION_PRESENTACION = "OP";

	/**
	 *  Clave utilizada para acceder a los contextos de aplicacion.
	 * 
	 */
	public static final String CTX_APLICACION = "APLICACION";

	/**
	 *  Clave utilizada para acceder al contexto del usuario.
	 * 
	 */
	public static final String CTX_SESION_USUARIO = "SESIONUSUARIO";

	/**
	 *  Clave utilizada para acceder al contexto comun a la aplicacion web (state).
	 * 
	 */
	public static final String CTX_GRUPO_APLICACIONES = "GRUPOAPLICACIONES";

	/**
	 *  Clave utilizada para acceder a los contextos globales.
	 * 
	 */
	public static final String CTX_GLOBAL_DEPARTAMENTO = "DEPARTAMENTO";

	/**
	 *  Tipo de los contextos globales.
	 * 
	 */
	public static final String CTX_GLOBAL_APLICACIONGLOBAL = "APLICACIONGLOBAL";

	/**
	 *  Tipo de los contextos globales.
	 * 
	 */
	public static final String CTX_GLOBAL_ESCENARIO = "ESCENARIO";

	/**
	 *  Tipo de los contextos globales.
	 * 
	 */
	public static final String CTX_GLOBAL_ENTIDAD = "ENTIDAD";

	/**
	 *  Tipo de los contextos globales.
	 * 
	 */
	public static final String CTX_GLOBAL_SISTEMA_TECNICO = "SISTEMATECNICO";

	public static final String STR_PARA_CONCATENAR_EN_GRUPOAPLICACION = "SESIONUSU";

	private int initialVolumenHttpSessions = 100;
	
	private static Collection listaHttpSessions;

	private static final String ID_COMPONENTE = "SESIONDATOS";

	//Instancia unica
	private static Q70SesionDatos sesionDatos = null;
	
	//Nombre del fichero de configuracion.
	private String fileNameConfiguracion;

	protected String rutaXMLSesionUsuario;

	protected String rutaXMLGrupoAplicacion_Prefix;

	protected String rutaXMLGrupoAplicacion_Sufix;
	
	private transient DatosContextoGlobalXML datosContextoGlobal;
	
	private class DatosContextoGlobalXML{
		private String rutaXmlContexto;
		private String tipoContexto;
		private String idContexto;
		private List  listaObservadores;
	}	

	/**
	 *  Constructor por defecto.
	 */
	private Q70SesionDatos() {
	}

	/**
	 * Obtiene la unica instancia de SesionDatos.
	 * @return La instancia de SesionDatos.
	 */
	public static Q70SesionDatos getSingleton() {
		// The lazy creation is not synchronized, so concurrent first calls could build more than
		// one instance. This relies on startup calling it first, from a single thread.
		if (sesionDatos == null) {
			sesionDatos = new Q70SesionDatos();
		}
		return sesionDatos;
	}

	/**
	 *  Devuelve el tipo del contexto EJIE.
	 *
	 *@param  contexto     Interfaz del contexto EJIE.
	 *@return              Devuelve el tipo del contexto o <code>null</code>
	 *      si el contexto es nulo.
	 */
	public String getContextoTipo(Q70ContextoEJIE contexto) {
		if (contexto == null) {
			return null;
		}
		// Every context passed in must be a Q70ContextoJerarquicoEJIE; any other implementation
		// throws a ClassCastException.
		return ((Q70ContextoJerarquicoEJIE) contexto).getTipoContexto();
	}

	/**
	 *  Obtiene un contexto de sesion a partir del contexto de operacion.
	 *
	 *@param  contextoOp    Interfaz del contexto de operacion.
	 *@param  tipoContexto  Tipo del contexto que quiere obtener.
	 *@return               Devuelve el contexto de tipo solicitado o el
	 *      propio contextoOp si el tipo requerido es contextoOp.
	 */
	public Q70ContextoEJIE getContexto(Q70ContextoEJIE contextoOp,
			String tipoContexto) {
		return ((Q70ContextoJerarquicoEJIE) contextoOp).getContextoSesion(
				tipoContexto);
	}

	/**
	 *  Obtiene un contexto global previamente creado en la memoria del
	 *  servidor de la aplicacion. Los contextos globales auna contextos cuyo
	 *  tiempo de vida es igual o mayor a la vida de la aplicacion.
	 *
	 *@param  tipoContexto  El tipo del contexto a obtener.
	 *@param  idContexto    El identificador del contexto del tipo.
	 *@return               El contexto buscado o <code>null</code> si no
	 *      existe.
	 */
	public Q70ContextoEJIE getContextoGlobal(String tipoContexto,
			String idContexto) {
		return Q70ContextosEnMemoriaManejador.getContexto(tipoContexto,
				idContexto);
	}

	/**
	 *  Crea un nuevo contexto de operacion y le asocia un manejador de
	 *  persistencia para crear Objetos propios DynaBean del framework.
	 *
	 *@param  contextoOp    DynaBean contendra los datos.
	 *@param  idContexto    Identificador del contexto de operacion.
	 *@return               Devuelve el contexto de operacion.
	 */
	public Q70ContextoEJIE crearContextoOperacion(DynaBean contextoOp,
			String idContexto) {
		try {
			Q70ManejadorPersistenciaContextoEJIE persistencia = getManejadorParaDynaBean(contextoOp);
			Q70ContextoOperacion contexto = new Q70ContextoOperacion(contextoOp,
					persistencia, CTX_OPERACION_PRESENTACION, idContexto);
			return contexto;
		} catch (Q70PersistenciaMalInicializadaException e) {
			Q70TrazaInterface traza = Q70Factoria.getTraza();
			if (traza.isTraceActive()) {
				traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, new StringBuffer(
						"Error en crear persistencia por defecto, ").append(
						"Q70PersistenciaDesdeDynaBean en clase:'").append(
						this.getClass()).append("','").append(
						Q70SesionDatos.CTX_OPERACION_PRESENTACION).append("','")
						.append(idContexto).append("'").toString());
			}
			Q70GestorDeExcepcionesServidor.getSingleton().recogerThrowable(e);
			return null;
		}
	}

	/**
	 *  Crea un contexto de sesion del usuario al inicio de la aplicacion.
	 *
	 *@param  uidEntidadUsuario    Uniqueidentifier.entidad del usuario, usado para obtener
	 * los datos de persistencia del contexto.
	 * @param idContexto El identificador de contexto del tipo.
	 *@return               Devuelve el contexto de sesion del usuario.
	 * @throws Q70PersistenciaMalInicializadaException si ocurre algun
	 *         error en las que interactua contexto con persistencia.
	 */
	public Q70ContextoEJIE crearContextoSesionUsuario(
			final String uidEntidadUsuario, String idContexto)
			throws Q70PersistenciaMalInicializadaException {
		return Q70SesionDatosCrearUsarios.crearContextoSesionUsuario(
				uidEntidadUsuario, idContexto);
	}
	
	/**
	 *  Crea un contexto de sesion de grupo de aplicacion relacionado con el
	 *  usuario al inicio de la aplicacion.
	 *
	 *@param  uidEntidadUsuario    Uniqueidentifier.entidad del usuario.
	 *@param  uidEntidadGrupoAplicacion    Uniqueidentifier.entidad del grupo de aplicaciones, usado para
	 * obtener los datos de persistencia del contexto.
	 *@return                      Devuelve el contexto de sesion de grupo
	 *      de aplicaciones.
	 * @throws Q70PersistenciaMalInicializadaException si ocurre algun
	 *         error en las que interactua contexto con persistencia.
	 */
	public Q70ContextoEJIE crearContextoGrupoAplicacion(
			final String uidEntidadUsuario, String uidEntidadGrupoAplicacion)
			throws Q70PersistenciaMalInicializadaException {
		return Q70SesionDatosCrearUsarios.crearContextoGrupoAplicacion(
				uidEntidadUsuario, uidEntidadGrupoAplicacion);
	}


	/**
	 *  Crea un contexto tipo generico: contexto de aplicacion.
	 *
	 *@param  tipoContexto  El tipo del nuevo contexto a crear, por ejemplo:
	 *      CTX_APLICACION.
	 * @param idContexto          El identificador de contexto del tipo.
	 * @param rutaXMLContexto     Parametros pasados al contexto desde xml
	 *@return                      Devuelve el contexto de sesion del
	 *      tiposolicitado.
	 * @throws Q70PersistenciaMalInicializadaException si ocurre algun
	 *         error en las que interactua contexto con persistencia.
	 */
	public Q70ContextoEJIE crearContexto(String tipoContexto, String idContexto,
			String rutaXMLContexto) throws Q70PersistenciaMalInicializadaException {
		Q70ManejadorPersistenciaContextoEJIE manejadorPersistencia = getManejadorParaXML(rutaXMLContexto);
		DynaBean db = manejadorPersistencia.toDynaBean();
		Q70ContextoBasico contexto = new Q70ContextoBasico(db, manejadorPersistencia, tipoContexto, idContexto);
		return contexto;
	}

	/**
	 *  Crea un contexto global de aplicacion, que mantenible o no, para la
	 *  aplicacion. El contexto esta en memoria y se accede desde Q70SesionDatos.
	 *
	 * @param idContexto El identificador de contexto global.
	 * @param refRutaXML parametros para la persistencia del contexto global.
	 * @throws Q70PersistenciaMalInicializadaException si ocurre algun
	 *         error en las que interactua contexto con persistencia.
	 */
	public void crearContextoGlobalAplicacion(String idContexto, String refRutaXML)
			throws Q70PersistenciaMalInicializadaException {
			crearContextoGlobal(CTX_GLOBAL_APLICACIONGLOBAL, idContexto, refRutaXML, null);
	}

	/**
	 *  Obtiene todos los contextos globales.
	 *
	 *@return    Coleccion con todos los contextos globales.
	 */
	public Collection getContextosGlobales() {
		ArrayList arrayList = new ArrayList();
		try{
			// A type with no registered contexts throws Q70ContextoEJIERuntimeException, so each
			// type is collected separately, and a missing type just adds nothing. The result is a
			// new list, so callers may modify it.
			CollectionUtils.addAll(arrayList, Q70ContextosEnMemoriaManejador
					.getContextosDeTipo(CTX_GLOBAL_SISTEMA_TECNICO)
					.iterator());
		} catch (Q70ContextoEJIERuntimeException e) {
			// Sin contexto globales de sistema tecnico.
		}		
		try{
			CollectionUtils.addAll(arrayList, Q70ContextosEnMemoriaManejador
					.getContextosDeTipo(CTX_GLOBAL_ENTIDAD)
					.iterator());
		} catch (Q70ContextoEJIERuntimeException e) {
			// Sin contexto globales de entidad.
		}
		try{
			CollectionUtils.addAll(arrayList, Q70ContextosEnMemoriaManejador
					.getContextosDeTipo(CTX_GLOBAL_ESCENARIO)
					.iterator());
		} catch (Q70ContextoEJIERuntimeException e) {
			// Sin contexto globales de escenario
		}
		try{
			CollectionUtils.addAll(arrayList, Q70ContextosEnMemoriaManejador
					.getContextosDeTipo(CTX_GLOBAL_APLICACIONGLOBAL)
					.iterator());
		} catch (Q70ContextoEJIERuntimeException e) {
			// Sin contexto globales de aplicacion global
		}
		try{
			CollectionUtils.addAll(arrayList, Q70ContextosEnMemoriaManejador
					.getContextosDeTipo(CTX_GLOBAL_DEPARTAMENTO)
					.iterator());
		} catch (Q70ContextoEJIERuntimeException e) {
			// Sin contexto globales de departamento
		}
		return arrayList;
	}


	/**
	 * Obtiene la coleccion de Q70ContextoEJIE del tipo CTX_SESION_USUARIO.
	 * 
	 * @return colleccion de los contextos del tipo CTX_SESION_USUARIO.
	 * @see #CTX_SESION_USUARIO
	 */
	public Collection getContextosUsuarios() {
		try {
			Collection contextosDeTipo = Q70ContextosEnMemoriaManejador
					.getContextosDeTipo(CTX_SESION_USUARIO);
			// A copy is returned so that callers do not iterate the live in-memory collection. The
			// method returns null, not an empty list, when no user contexts exist.
			return new ArrayList(contextosDeTipo);
		} catch (Q70ContextoEJIERuntimeException e) {
			// No hay usuario autenticados.
			return null;
		}
	}
	
	/**
	 * Obtiene el manejador de persistencia del contexto, se obtiene a
	 * partir del nombre de fichero XML pasado por parametro.
	 * 
	 * @param refRutaXML Ruta del fichero XML.
	 * @return El manejador de persistencia ya inicializado.
	 * @throws Q70PersistenciaMalInicializadaException si ocurre error
	 *         al crear el manejador con el DynaBean.
	 */
	protected Q70ManejadorPersistenciaContextoEJIE getManejadorParaXML(
			String refRutaXML) throws Q70PersistenciaMalInicializadaException {
		return new Q70PersistenciaDesdeXml(refRutaXML);
	}

	/* 
	 * Obtiene el manejador de persistencia del contexto, a partir de un
	 * DynaBean.
	 * 
	 * @param dynaBean El DynaBean por si copia en el manejador.
	 * @return El manejador de persistencia ya inicializado.
	 * @throws Q70PersistenciaMalInicializadaException si ocurre error al
	 *         crear el manejador con el DynaBean.
	 */
	private Q70ManejadorPersistenciaContextoEJIE getManejadorParaDynaBean(
			DynaBean dynaBean) throws Q70PersistenciaMalInicializadaException {
		return new Q70PersistenciaDesdeDynaBean(dynaBean);
	}

	/**
	 * Adiciona una lista hija de contextos a un contexto hijo con mas de una
	 * repeticion del mismo tipo de contexto.
	 * @param padre
	 *            Contexto padre.
	 * @param listaContextos
	 *            Lista hija de contextos a anadir al contexto padre.
	 * @return El mismo contexto padre con la lista de contextos hija.
	 */
	public Q70ContextoEJIE addListaContextos(Q70ContextoEJIE padre,
			List listaContextos) {
		((Q70ContextoJerarquicoEJIE) padre).setContextoLista(listaContextos);
		return padre;
	}

	/**
	 * Obtiene la lista con los contextos hijos que cuelgan del contexto
	 * jerarquico pasado por parametro.
	 * 
	 * @param padre
	 *            Contexto jerarquico padre.
	 * @return Lista de contextos hijo para el padre pasado por parametro. Puede
	 *         ser tanto una lista como si es un solo contexto hijo o si no
	 *         existe retornara un <i>null</i>.
	 */
	public List getListaContextos(Q70ContextoEJIE padre) {
		return ((Q70ContextoJerarquicoEJIE) padre).getContextoLista();
	}

	/**
	 * Salvado de datos de los contextos que estan en la sesion del usuario.
	 * Estos contextos son utilizados durante toda la vida del usuario en la
	 * aplicacion.
	 * 
	 * @param contextoOperacion
	 *            Contexto de operacion.
	 */
	public void doSaveContextosDeSesion(Q70ContextoEJIE contextoOperacion) {
		Q70ContextoJerarquicoEJIE sUsuario = null;
		Q70ContextoJerarquicoEJIE contexto = (Q70ContextoJerarquicoEJIE) contextoOperacion;
		sUsuario = contexto.getContextoSesion(CTX_SESION_USUARIO);
		// Obtengo la referencia al contexto de operacion para obtener el de
		// sesion.
		Q70TrazaInterface traza = Q70Factoria.getTraza();
		if (sUsuario == null){
			if(traza.isTraceActive()){
				traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG,
				"doSaveContextosDeSesion() NO tiene contexto de SesionUsuario que salvar.");	
			}
		} else {
			// The last-access time is set before saving, so the persisted record shows when this
			// operation last ran. The save is synchronized on the context so that concurrent
			// requests from the same user do not save at the same time.
			sUsuario.set("lastAccessUsuario", new Long(System.currentTimeMillis()));
			synchronized (sUsuario) {
				sUsuario.getManejadorPersistencia().doSaveContexto();
			}
		}
		Q70ContextoJerarquicoEJIE sGrupoAplicaciones = null;
		sGrupoAplicaciones = contexto.getContextoSesion(CTX_GRUPO_APLICACIONES);
		if (sGrupoAplicaciones == null){
			if(traza.isTraceActive()){
				traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG,
				"doSaveContextosDeSesion() NO tiene contexto de GrupoAplicaciones que salvar.");				
			}
		} else {
			sGrupoAplicaciones.set("lastAccessGrupoAplic", new Long(System.currentTimeMillis()));
			synchronized (sGrupoAplicaciones) {
				sGrupoAplicaciones.getManejadorPersistencia().doSaveContexto();
			}
		}
	}

	/**
	 * Cargado de datos de los contextos que estan en la sesion del usuario.
	 * Estos contextos son utilizados durante toda la vida del usuario en la
	 * aplicacion.
	 * 
	 * @param contextoOperacion
	 *            Contexto de operacion.
	 */
	public void doLoadContextosDeSesion(Q70ContextoEJIE contextoOperacion) {
		Q70TrazaInterface traza = Q70Factoria.getTraza();
		Q70ContextoJerarquicoEJIE contexto = (Q70ContextoJerarquicoEJIE) contextoOperacion;
		Q70ContextoJerarquicoEJIE sUsuario = null;
		sUsuario = contexto.getContextoSesion(CTX_SESION_USUARIO);
		if (sUsuario == null){
			if(traza.isTraceActive()){
				traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG,
				"doLoadContextosDeSesion() NO tiene contexto de SesionUsuario que salvar.");			
			}
		} else {
			// This overwrites the in-memory values with the persisted ones; unsaved changes are
			// lost.
			sUsuario.getManejadorPersistencia().doGetContexto();
		}
		Q70ContextoJerarquicoEJIE sGrupoAplicaciones = null;
		sGrupoAplicaciones = contexto.getContextoSesion(CTX_GRUPO_APLICACIONES);
		if (sGrupoAplicaciones == null){
			if(traza.isTraceActive()){
				traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG,
				"doLoadContextosDeSesion() NO tiene contexto de GrupoAplicaciones que salvar.");

			}
		} else {
			sGrupoAplicaciones.getManejadorPersistencia().doGetContexto();
		}
	}

	/**
	 *  Invalida todas las sesiones del usuario del servidor
	 *  (servlet-engine). La invalidacion cierra las sesiones http abiertas y
	 *  el usuario deberia reentrar en la aplicacion tras alguna desconexion.
	 *
	 *@param  idSesion              id del contexto de sesion del usuario a invalidar.
	 * @throws Q70SeguridadException si ocurre algun error de seguridad en
	 *         la sesion.
	 */
	public void invalidateAllContextoSesionUsuario(String idSesion)
			throws Q70SeguridadException {
		Q70ContextoEJIE sesionUsuario = null;
		try {
			sesionUsuario = Q70ContextosEnMemoriaManejador.getContexto(
					CTX_SESION_USUARIO, idSesion);
		} catch (Q70ContextoEJIERuntimeException e) {
			// No existe contexto de sesion y por tanto no se hace nada.
		}
		if (sesionUsuario != null) {
			// The security session is destroyed before the HTTP sessions are invalidated, and it
			// uses the security information stored in the user context. If the user context is not
			// in memory, only the HTTP session cleanup runs.
			Q70GestorSeguridad.getSingleton().destroySession(
					(Q70InformacionSeguridadInterface) sesionUsuario
							.get("informacionSeguridadUsuario"));
		}
		// This runs even when no user context was found, so HTTP sessions tied to that id are
		// still invalidated.
		removeAllContextoSesionUsuario(idSesion);
	}

	/**
	 *  Descarga los contextos de sesion ligados al contexto de operacion
	 *  pasado este se eliminara.
	 *
	 *@param  contextoOperacion  El contexto de operacion.
	 *@param  idSesion           El id en que se guarda el contexto, en el
	 *      Gestor de Sesiones de la aplicacion web, de la aplicacion.
	 */
	public void invalidateContextosDeSesion(Q70ContextoEJIE contextoOperacion,
			String idSesion) {
		if (contextoOperacion == null) {
			return;
		}
		Q70ContextoSesionUsuario sUsuario = null;
		// The cast to Q70ContextoSesionUsuario assumes that user and group contexts are always of
		// that class.
		sUsuario = (Q70ContextoSesionUsuario) ((Q70ContextoJerarquicoEJIE) contextoOperacion)
				.getContextoSesion(CTX_SESION_USUARIO);
		// Obtengo la referencia al contexto de operacion para obtener el de
		// sesion.
		if (sUsuario != null) {
			doInvalidateContextoSesion(sUsuario, CTX_SESION_USUARIO,
					"contadorSesionesUsuario", "lastAccessUsuario", idSesion);

		}
		Q70ContextoSesionUsuario sGrupoAplicaciones = null;
		sGrupoAplicaciones = (Q70ContextoSesionUsuario) ((Q70ContextoJerarquicoEJIE) contextoOperacion)
				.getContextoSesion(CTX_GRUPO_APLICACIONES);
		if (sGrupoAplicaciones != null) {
			doInvalidateContextoSesion(sGrupoAplicaciones,
					CTX_GRUPO_APLICACIONES, "contadorSesionesGrupoAplic",
					"lastAccessGrupoAplic", idSesion);
		}
	}

	/**
	 * Quita el id de sesion del contexto de sesion. Si el contexto se queda
	 * sin sesiones, se quita de memoria, se decrementa su contador persistido
	 * y, si este llega a 0, se borra de la persistencia.
	 * 
	 * @param contextoSesion
	 *            Contexto de sesion a invalidar.
	 * @param tipoContexto
	 *            Tipo del contexto de sesion.
	 * @param contadorSesiones
	 *            Nombre de la propiedad con el contador de sesiones.
	 * @param lastAccess
	 *            Nombre de la propiedad con el ultimo acceso.
	 * @param idSesion
	 *            Id de sesion a quitar.
	 */
	private synchronized void doInvalidateContextoSesion(
			Q70ContextoSesionUsuario contextoSesion, String tipoContexto,
			String contadorSesiones, String lastAccess, String idSesion) {
		// Removing this id may leave the counter at 0, meaning no HTTP session on this server
		// still holds the context. Only then is the context dropped from memory and the persisted
		// session count decremented.
		contextoSesion.removeIdSesion(idSesion);
		if (contextoSesion.getContadorSesiones() == 0) {
			Q70ContextosEnMemoriaManejador.removeContexto(tipoContexto,
					contextoSesion.getIdContexto());
			// The persisted state is reloaded first, because other servers may have changed the
			// shared counter. Decrementing the in-memory value without this reload would overwrite
			// their changes. The reload only makes sense once this server holds no sessions.
			doLoadContextosDeSesion(contextoSesion);
			// This is the persisted count of servers or nodes using the context, not the count of
			// HTTP sessions. For example, a stored 2 becomes 1 and the context is kept in
			// persistence, while a stored 1 becomes 0 and the context is deleted below. A missing
			// or null property makes the cast or unboxing fail.
			contextoSesion.set(contadorSesiones, new Integer(
					((Integer) contextoSesion.get(contadorSesiones))
							.intValue() - 1));
			contextoSesion.set(lastAccess, new Long(System.currentTimeMillis()));
			contextoSesion.getManejadorPersistencia().doSaveContexto();
			// The delete only runs after the save, so a count that reaches 0 is first written and
			// then removed from persistence.
			if (((Integer) contextoSesion.get(contadorSesiones)).intValue() == 0) {
				contextoSesion.getManejadorPersistencia().doDeleteContexto();
			}
		}
	}

	/**
	 * Elimina un contexto de un contexto padre.
	 * 
	 * @param padre
	 *            Contexto padre.
	 * @param tipoC
	 *            Cadena con el tipo de contexto a eliminar.
	 * @return El contexto padre si la eliminacion del contexto hijo es correcta
	 *         o <i>null</i> si ocurre algun error en el padre o el hijo.
	 */
	public Q70ContextoEJIE removeContexto(Q70ContextoEJIE padre, String tipoC) {

		Q70ContextoJerarquicoEJIE hijo = ((Q70ContextoJerarquicoEJIE) padre)
				.getContextoSesion(tipoC);
		// getContextoSesion can return the parent itself when its type matches. A parent cannot
		// remove itself, so null is returned.
		if (padre == hijo) {
			return null;
		}
		if (hijo != null) {
			((Q70ContextoJerarquicoEJIE) padre).removeContextoSesion(hijo);
		}
		return padre;
	}

	/**
	 * Adiciona el id de sesion a los contextos de sesion de un contexto de
	 * operacion. Los persiste y los deja anclados en la sesion de http del
	 * servidor de aplicaciones (cargados en memoria).
	 * 
	 * @param contextoOperacion
	 *            Contexto de operacion al que se le adicionan los contextos de
	 *            sesion.
	 * @param idSesion
	 *            Identificador de la sesion del usuario, id de sesion de http
	 *            de la aplicacion.
	 * @throws Q70PersistenciaMalInicializadaException Si ocurre error en la persistencia.
	 */
	public void addIdSesionAContextosDeSesion(
			Q70ContextoEJIE contextoOperacion, String idSesion)
			throws Q70PersistenciaMalInicializadaException {
		Q70ContextoSesionUsuario sUsuario = null;
		sUsuario = (Q70ContextoSesionUsuario) ((Q70ContextoJerarquicoEJIE) contextoOperacion)
				.getContextoSesion(CTX_SESION_USUARIO);
		// Obtengo la referencia al contexto de operacion para obtener el de
		// sesion.
		if (sUsuario != null) {
			// A session context that is not initialised is replaced by a freshly created one. The
			// replacement goes at the same index in the operation context's list, so the list
			// order and positional lookups keep working. If the context is not in the list,
			// indexOf returns -1 and remove(-1) throws.
			if (sUsuario.isInicializated() == false) {
				Q70ContextoJerarquicoEJIE hijo = (Q70ContextoJerarquicoEJIE) contextoOperacion;
				int index = hijo.getContextoLista().indexOf(sUsuario);
				hijo.getContextoLista().remove(index);
				sUsuario = (Q70ContextoSesionUsuario) crearContextoSesionUsuario(sUsuario.getIdContexto(),null);
				hijo.getContextoLista().add(index, sUsuario);
			}
			// A count of 0 means this is the first session on this server that uses the context.
			// Only that first session loads the persisted state and increments the shared counter.
			// Later sessions only register their id.
			if (sUsuario.getContadorSesiones() == 0) {
				String contadorSesiones = null;
				String lastAccess = null;
				try {
					contadorSesiones = "contadorSesionesUsuario";
					lastAccess = "lastAccessUsuario";
					// Al no tener nada en memoria en el caso de que exista el
					// contexto en
					// persistencia, leo de persistencia para cargarlo en
					// memoria.
					doLoadContextosDeSesion(contextoOperacion);
					sUsuario.set(contadorSesiones, new Integer(
							((Integer) sUsuario.get(contadorSesiones))
									.intValue() + 1));
					sUsuario.set(lastAccess, new Long(System.currentTimeMillis()));
					sUsuario.getManejadorPersistencia().doSaveContexto();
				} catch (IllegalArgumentException e) {
					Q70TrazaInterface traza = Q70Factoria.getTraza();
					if (traza.isTraceActive()) {
						traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR,
								new StringBuffer("'")
										.append(contadorSesiones).append(
												"' o '").append(lastAccess)
										.append(
												"' no existe la configuracion del contexto de sesion a crear:")
										.append(sUsuario.getClass().toString())
										.append(",'").append(
												CTX_SESION_USUARIO).append("','")
										.append(sUsuario.getIdContexto()).append("'")
										.toString());
					}
					// This is rethrown after tracing; addIdSesion below is not reached.
					throw e;
				}
			}
			// The id is added after the persisted counter has been updated, so
			// getContadorSesiones() stays at 0 until the first registration has finished.
			sUsuario.addIdSesion(idSesion);
		}
		Q70ContextoSesionUsuario sGrupoAplicaciones = null;
		sGrupoAplicaciones = (Q70ContextoSesionUsuario) ((Q70ContextoJerarquicoEJIE) contextoOperacion)
				.getContextoSesion(CTX_GRUPO_APLICACIONES);
		if (sGrupoAplicaciones != null) {
			// This is the same replace-in-place rule as for the user context. The group is
			// recreated with a null idContexto argument, as the user context is.
			if (sGrupoAplicaciones.isInicializated() == false) {
				Q70ContextoJerarquicoEJIE hijo = (Q70ContextoJerarquicoEJIE) contextoOperacion;
				int index = hijo.getContextoLista().indexOf(sGrupoAplicaciones);
				hijo.getContextoLista().remove(index);
				sGrupoAplicaciones = (Q70ContextoSesionUsuario) crearContextoGrupoAplicacion(
						sGrupoAplicaciones.getIdContexto(),null);
				hijo.getContextoLista().add(index, sGrupoAplicaciones);
			}
			// As with the user context, only the first local session increments the persisted
			// group counter.
			if (sGrupoAplicaciones.getContadorSesiones() == 0) {
				String contadorSesiones = null;
				String lastAccess = null;
				try {
					contadorSesiones = "contadorSesionesGrupoAplic";
					lastAccess = "lastAccessGrupoAplic";
					// Al no tener nada en memoria en el caso de que exista el
					// contexto en
					// persistencia, leo de persistencia para cargarlo en
					// memoria.
					doLoadContextosDeSesion(contextoOperacion);
					sGrupoAplicaciones.set(contadorSesiones, new Integer(
							((Integer) sGrupoAplicaciones
									.get(contadorSesiones)).intValue() + 1));
					sGrupoAplicaciones.set(lastAccess, new Long(System
							.currentTimeMillis()));
					sGrupoAplicaciones.getManejadorPersistencia()
							.doSaveContexto();
				} catch (IllegalArgumentException e) {
					Q70TrazaInterface traza = Q70Factoria.getTraza();
					if (traza.isTraceActive()) {
						traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR,
								new StringBuffer("'")
										.append(contadorSesiones).append(
												"' o '").append(lastAccess)
										.append(
												"' no existe la configuracion del contexto de sesion a crear:")
										.append(
												sGrupoAplicaciones.getClass()
														.toString()).append(",'")
										.append(CTX_GRUPO_APLICACIONES).append(
												"','").append(
												sGrupoAplicaciones.getIdContexto()).append("'")
										.toString());
					}
					throw e;
				}
			}
			sGrupoAplicaciones.addIdSesion(idSesion);
			
		}
	}

	/**
	 *  Anade un nuevo contexto a la jerarquia de contextos, el nuevo
	 *  contexto sera hijo del contexto pasado por argumento.
	 *
	 *@param  padre           Contexto al que se vana anadir un nuevo hijo.
	 *@param  parametros      Parametros contenidos en un DynaBean para el
	 *      contexto.
	 *@param  tipoContexto    El tipo del nuevo contexto.
	 * @param idContexto       El identificador de contexto del tipo.
	 *@return                 El contexto al que se han anadido el hijo.
	 */
	public Q70ContextoEJIE addContexto(Q70ContextoEJIE padre,
			DynaBean parametros,
			String tipoContexto,
			String idContexto) {
		try {
			Q70ManejadorPersistenciaContextoEJIE persistencia = getManejadorParaDynaBean(parametros);
			Q70ContextoBasico contexto = new Q70ContextoBasico(parametros,
					persistencia, 
					tipoContexto,
					idContexto);
			((Q70ContextoJerarquicoEJIE) padre).addContextoSesion(contexto);
			return padre;
		} catch (Q70PersistenciaMalInicializadaException e) {
			Q70TrazaInterface traza = Q70Factoria.getTraza();
			if (traza.isTraceActive()) {
				traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, new StringBuffer(
						"Error en crear persistencia por defecto, ").append(
						"Q70PersistenciaDesdeDynaBean en clase:'").append(
						this.getClass()).append("','").append(tipoContexto).append(
						"','").append(idContexto).append("'").toString());
			}
			Q70GestorDeExcepcionesServidor.getSingleton().recogerThrowable(e);
			// As in crearContextoOperacion, a failure returns null instead of the parent.
			return null;
		}
	}

	
	/**
	 * Refrescar contexto: carga los datos desde su anclaje en la persistencia.
	 * Todos los cambios anteriores en memoria, si los hubiera, se pierden.
	 * @param contexto El contexto de tipo Q70ContextoJerarquicoEJIE.
	 */
	public void doRefreshContexto(Q70ContextoEJIE contexto) {
		if (contexto == null) {
			return;
		}
		((Q70ContextoJerarquicoEJIE) contexto).getManejadorPersistencia()
				.doGetContexto();
	}

	/**
	 *  Anade la sesion http a la coleccion de sesiones activas que se
	 *  lleva en memoria.
	 *
	 *@param  httpSession    la sesion http para el contexto.
	 */
	public void addContextoSesionUsuario(final HttpSession httpSession) {
		Q70TrazaInterface traza = Q70Factoria.getTraza();
		if (traza.isTraceActive()) {
			traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG,
					new StringBuffer("***** addContextoSesionUsuario, id:")
							.append(httpSession.getId()).append(
									".........................").toString());
		}

		// La coleccion de sesiones esta sincronizada.
		listaHttpSessions.add(httpSession);

		if (traza.isTraceActive()) {
			traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG,
					new StringBuffer("***** addContextoSesionUsuario:").append(
							getMensaje(httpSession)).toString());
		}
	}

	/**
	 *  Elimina la sesion http de la coleccion de sesiones activas que se
	 *  lleva en memoria.
	 *
	 *@param  httpSession    la sesion http del contexto usuario a quitar.
	 */
	public void removeContextoSesionUsuario(HttpSession httpSession) {
		Q70TrazaInterface traza = Q70Factoria.getTraza();
		if (traza.isTraceActive()) {
			traza
					.trace(
							ID_COMPONENTE,
							Q70TraceLevel.DEBUG,
							new StringBuffer(
									"***** removeContextoSesionUsuario, id:")
									.append(httpSession.getId()).append(
											".........................")
									.toString());
		}

		listaHttpSessions.remove(httpSession);

		if (traza.isTraceActive()) {
			traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG,
					new StringBuffer("***** removeContextoSesionUsuario:")
							.append(getMensaje(httpSession)).toString());
		}
	}

	/**
	 *  Invalida todas las Http Session en memoria cuyo contexto de sesion
	 *  de usuario tiene el id pasado. Si no se invalida ninguna, quita de
	 *  memoria el contexto de sesion del usuario y sus grupos de
	 *  aplicaciones.
	 *
	 *@param  idSesion    id del contexto de sesion del usuario.
	 */
	synchronized private void removeAllContextoSesionUsuario(final String idSesion) {

		Q70TrazaInterface traza = Q70Factoria.getTraza();
		if (traza.isTraceActive()) {
			traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG,
					new StringBuffer(
							"***** removeAllContextoSesionUsuario (invalidando sesiones) de usuario:'")
							.append(idSesion).append("'").toString());
		}

		final Collection listaHttpSessionDelUsuario = new ArrayList(5);
		
		// The set returned by Collections.synchronizedSet needs manual locking on the set itself
		// while iterating, or a concurrent add or remove can break the traversal. The matching
		// sessions are only collected inside the lock. They are invalidated afterwards, outside
		// it, because invalidate() may call back into removeContextoSesionUsuario, which modifies
		// this same set.
		synchronized (Q70SesionDatos.listaHttpSessions) {
			CollectionUtils.forAllDo(Q70SesionDatos.listaHttpSessions,
					new Closure() {
						public void execute(Object object) {
							Object contexto = ((HttpSession) object)
									.getAttribute("contexto");
							if (contexto != null) {
								// This assumes that every session holding a "contexto" attribute
								// has a user session context. A context without one makes
								// getIdContexto() throw a NullPointerException inside the lock.
								Q70ContextoEJIE contextoSesion = getContexto(
										(Q70ContextoEJIE) contexto,
										Q70SesionDatos.CTX_SESION_USUARIO);
								if (contextoSesion.getIdContexto().equals(idSesion)) {
									listaHttpSessionDelUsuario.add(object);
								}
							} else {
								Q70TrazaInterface traza = Q70Factoria
										.getTraza();
								if (traza.isTraceActive()) {
									traza
											.trace(
													ID_COMPONENTE,
													Q70TraceLevel.DEBUG,
													new StringBuffer(
															"***** removeAllContextoSesionUsuario: ")
															.append(
																	"Sesion sin contexto:'")
															.append(
																	((HttpSession) object)
																			.getId()).append(
																	"'")
															.toString());
								}
							}
						}
					});
		}

		// Invalidation happens outside the lock, after the collection pass is complete.
		CollectionUtils.forAllDo(listaHttpSessionDelUsuario, new Closure() {
			public void execute(Object object) {
				((HttpSession) object).invalidate();

				Q70TrazaInterface traza = Q70Factoria.getTraza();
				if (traza.isTraceActive()) {
					traza
							.trace(
									ID_COMPONENTE,
									Q70TraceLevel.DEBUG,
									"***** removeAllContextoSesionUsuario: Sesion invalidada correctamente.");
				}
			}
		});

		if (traza.isTraceActive()) {
			traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG,
					new StringBuffer(
							"***** removeAllContextoSesionUsuario. Numero sesiones usuario invalidadas:")
							.append(listaHttpSessionDelUsuario.size()).toString());
		}

		// Quito usuario de memoria.
		if (listaHttpSessionDelUsuario.isEmpty()) {
			Q70ContextosEnMemoriaManejador.removeContexto(
					Q70SesionDatos.CTX_SESION_USUARIO, idSesion);
			Q70ContextosEnMemoriaManejador.removeContextosGruposAplicaciones(
					idSesion);
			if (traza.isTraceActive()) {
				traza
						.trace(
								ID_COMPONENTE,
								Q70TraceLevel.DEBUG,
								new StringBuffer(
										"********* removeAllContextoSesionUsuario. Usuario quitado de ")
										.append(
												"memoria del servidor:")
										.append(idSesion).toString());
			}
		}
	}

	/**
	 * Obtiene un mensaje a partir de la sesion Http pasada por
	 * parametro.
	 * @param httpSession
	 * @return El mensaje obtenido en String.
	 */
	private String getMensaje(HttpSession httpSession){
		StringBuffer buffer = new StringBuffer(100);
		buffer.append("IdSesion:'");
		buffer.append(httpSession.getId());
		Object attr = httpSession.getAttribute("contexto");
		if (attr == null) {	
			buffer.append("', No tiene contexto en la sesion");
		} else {
			Q70ContextoEJIE contextoOperacion = (Q70ContextoEJIE)attr;
			Q70ContextoEJIE contexto = getContexto(contextoOperacion,
					CTX_SESION_USUARIO);
			buffer.append("', ContextoUsuario:'");
			buffer.append(contexto == null ? "null" : contexto.getIdContexto());
			contexto = getContexto(contextoOperacion, CTX_GRUPO_APLICACIONES);
			buffer.append("', ContextoGrupoAplicacion:'");
			buffer.append(contexto == null ? "null" : contexto.getIdContexto());
			buffer.append("'");
		}
		return buffer.toString();
	}
	
	/**
	 * Metodo de inicio de lectura de la configuracion.
	 */
	public void beginConfiguration() {
		// No se realizan acciones
	}


	/**
	 * Fin de la lectura de la configuracion.
	 */
	public void endConfiguration() {
		// No se realizan acciones		
	}
	
	
	/**
	 * Inicio del elemento lista.
	 * @param key Nombre del elemento del xml.
	 * @param value Valor asociados al elemento en el xml.
	 * @param claseObjeto Clase del objeto del elemento en el xml.
	 */
	public void beginList(String key, String value, String claseObjeto) {
		// The observer list exists only when the XML declares "listaObservadores" before any
		// "observadorContexto". Without it, adding an observer fails on a null list.
		if (key.equals("listaObservadores")) {
			datosContextoGlobal.listaObservadores = new ArrayList(2);
		}
	}

	/**
	 * Fin del elemento lista.
	 * @param key Nombre del elemento del xml.
	 * @param value Valor asociados al elemento en el xml.
	 * @param clase Clase del objeto del elemento en el xml.
	 */
	public void endList(String key, String value, String clase) {
		//No se realizan acciones.
		//Se utiliza endStructure()		
	}

	
	/**
	 * Inicio del elemento estructura.
	 * @param name Nombre del elemento del xml.
	 * @param value Valor asociados al elemento en el xml.
	 * @param claseObjeto Clase del objeto del elemento en el xml.
	 */	
	public void beginStructure(String name, String value, String claseObjeto) {
			// Each structure element starts a new holder. The properties and lists that follow
			// fill this holder until endStructure("contextoXML") consumes it.
			datosContextoGlobal = new DatosContextoGlobalXML();
	}

	
	/**
	 * Fin del elemento estructura.
	 * @param key Nombre del elemento del xml.
	 * @param value Valor asociados al elemento en el xml.
	 * @param clase Clase del objeto del elemento en el xml.
	 */
	public void endStructure(String key, String value, String clase) {
		// The global context is only created at the close of a "contextoXML" structure, once all
		// of its properties have been read.
		if (key.equals("contextoXML")) {
			crearContextoGlobal(datosContextoGlobal.tipoContexto, 
					datosContextoGlobal.idContexto, 
					datosContextoGlobal.rutaXmlContexto,
					datosContextoGlobal.listaObservadores);
		}
	}

	private void crearContextoGlobal(String tipoContexto, String idContexto, String rutaXMLContexto, List listaObservadores) {
		Q70PersistenciaDesdeXml xmlContextoGlobal = null;		
		try {
			xmlContextoGlobal = new Q70PersistenciaDesdeXml(rutaXMLContexto);
			Q70ContextoJerarquicoEJIE qContextoEJIE = null;
			DynaBean dynaBean = xmlContextoGlobal.toDynaBean();
			// Si es mantenible, pongo a null las propiedades.
			if(xmlContextoGlobal.isMantenible()){
				// Pongo a null todas las propiedades
				for(int i = (dynaBean.getDynaClass().getDynaProperties()).length - 1; i >= 0; i--){
					dynaBean.set(dynaBean.getDynaClass().getDynaProperties()[i].getName(),null);
				}			
			}
			// The context is registered in memory before its observers are attached. An observer
			// that fails to load therefore never prevents the context from existing.
			qContextoEJIE = new Q70ContextoGlobal(dynaBean,  // Paso el nuevo dynaBean probablemente reseteado
					xmlContextoGlobal, 											 // Paso el manejador de persistencia xml
					tipoContexto,												 // Paso el tipo de contexto
					idContexto);	
			Q70ContextosEnMemoriaManejador.addContexto(qContextoEJIE);
			// Anado los observadores al contexto al igual que estan en el xml. 
			if(listaObservadores != null) {
				Iterator iterator = listaObservadores.iterator();
				while(iterator.hasNext()) {
					String clase = (String)iterator.next();
					Object observador = null;
					try {
						// Each observer class is loaded by name. A class with a static
						// getSingleton() is used through that method; otherwise its no-argument
						// constructor is used. Any failure is traced, and the loop moves on to the
						// next observer.
						Class claseObservador = Class.forName(clase);
						// Obtiene el singleton nuevo.
						try {
							Method getSingleton = claseObservador.getMethod(
									"getSingleton", null);
							//Como no se utiliza ningun tipo de parametro se pasa como null,y al 
							//igual que en el metodo se puede observar que no se ejecuta con un 
							//objecto determinado
							observador = getSingleton.invoke(null, null);
						} catch (NoSuchMethodException e) {
							//Si no existe el metodo getSingleton() se crea una
							//instancia directamente con el constructor sin argumentos.
							try {
								observador = claseObservador.newInstance();
							} catch (InstantiationException | IllegalAccessException e1) {
								trazaObservador(e,clase);
								continue;
							}
						} catch (IllegalAccessException e) {
							trazaObservador(e,clase);
							continue;
						} catch (InvocationTargetException e) {
							trazaObservador(e,clase);
							continue;
						}
					} catch (ClassNotFoundException e) {
						trazaObservador(e,clase);
						continue;
					}
					try {
						// getSingleton() may return null, and in that case no listener is added.
						if (observador != null) {
							qContextoEJIE.addContextoListener((Q70ContextoEJIEObservador) observador);
						}
					} catch (ClassCastException e) {
						trazaObservador(e,clase);
					}
					
				}
			}				
		} catch(Q70PersistenciaMalInicializadaException e){
			Q70TrazaInterface traza = Q70Factoria.getTraza();
			if(traza.isTraceActive()){
				traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, 
						new StringBuffer("Error en crear persistencia del contexto, ")
								.append("Q70PersistenciaDesdeXml en clase:'")
								.append(this.getClass()).append("','")
								.append(tipoContexto).append("','")
								.append(idContexto).append("'")
								.toString());
			}
			Q70GestorDeExcepcionesServidor.getSingleton().recogerThrowable(e);
		}
	}
	
	/**
	 *	Muestr traza de Excepcion producida en observador.
	 */
	private void trazaObservador(Exception e, String clase){
		Q70TrazaInterface traza = Q70Factoria.getTraza();
		if (traza.isTraceActive()) {
			traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, new StringBuffer()
					.append("Error en xml de configuracion observadorContexto")
					.append(" valor:'")
					.append(clase)
					.append("' excepcion:")
					.append(e.getClass())
					.append(":")
					.append(e.getMessage())
					.toString());										
		}
					
	}
	/**
	 * Inicio del elemento propiedad.
	 * @param name Nombre del elemento del xml.
	 * @param value Valor asociados al elemento en el xml.
	 * @param clase Clase del objeto del elemento en el xml.
	 * @param contexto Contexto del elemento en el xml.
	 */
	public void beginProperty(String name, String value, String clase, String contexto) {
		Q70TrazaInterface traza = Q70Factoria.getTraza();
		if(traza.isTraceActive()){
			traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, new StringBuffer()
					.append("VALOR DE LA PROPIEDAD...")
					.append(name)
					.append("...")
					.append(value)
					.toString());
		}
		if (name.equals("rutaXML")) {
			datosContextoGlobal.rutaXmlContexto = value;
		} else if (name.equals("tipoContexto")) {
			datosContextoGlobal.tipoContexto = value;
		} else if (name.equals("idContexto")) {
			datosContextoGlobal.idContexto = value;
		} else if (name.equals("observadorContexto")) {
			// This relies on beginList having created the list for the current structure.
			datosContextoGlobal.listaObservadores.add(value);
		} else if (name.equals("initialVolumenHttpSessions")) {
			try {
				// An invalid number keeps the previous value, which defaults to 100. The value
				// only affects the set if it is read before the set is first created in configure.
				this.initialVolumenHttpSessions = Integer.parseInt(value);
			} catch (NumberFormatException numberFormatException) {
				if(traza.isTraceActive()){
					traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, 
							"Error en xml de configuracion de Q70SesionDatos, la propiedad " +
							"'initialVolumenHttpSessions' tiene que ser un entero.");
				}
			}
		} else if (name.equals("rutaXMLSesionUsuario")) {
			this.rutaXMLSesionUsuario = value;
		}else if (name.equals("rutaXMLGrupoAplicacion_Prefix")) {
			rutaXMLGrupoAplicacion_Prefix = value;
		}else if (name.equals("rutaXMLGrupoAplicacion_Sufix")) {
			rutaXMLGrupoAplicacion_Sufix = value;
		}
	}

	/**
	 * Fin del elemento propiedad.
	 * @param name Nombre del elemento del xml.
	 * @param value Valor asociados al elemento en el xml.
	 * @param clase Clase del objeto del elemento en el xml.
	 */
	public void endProperty(String name, String value, String clase) {
		//No se realizan acciones	
	}
	
	
	
	/* (non-Javadoc)
	 * @see es.solmevo.frmk.control.arranque.Q70Arrancable#afterCreate(java.lang.String)
	 */
	public void afterCreate(String refFileNameConfiguracion)
			throws Q70FrameworkException {
		fileNameConfiguracion = refFileNameConfiguracion;
		configure(fileNameConfiguracion);
	}
	
	
	/* (non-Javadoc)
	 * @see es.solmevo.frmk.control.arranque.Q70Arrancable#beforeDestroy()
	 */
	public void beforeDestroy() throws Q70FrameworkException {
		Q70TrazaInterface traza = Q70TrazaServidor.getSingleton();
		if(traza.isTraceActive()){
			traza.trace(ID_COMPONENTE, Q70TraceLevel.INFO, new StringBuffer(
					"beforeDestroy():")				
					.append(this.getClass().toString())
					.toString());				
		}
		reConfigureContextosEnMemoria();		
	}
	

	/* (non-Javadoc)
	 * @see es.solmevo.frmk.control.arranque.Q70Arrancable#reConfigure()
	 */
	public void reConfigure() throws Q70FrameworkException {
		Q70TrazaInterface traza = Q70TrazaServidor.getSingleton();
		if(traza.isTraceActive()){
			traza.trace(ID_COMPONENTE, Q70TraceLevel.INFO, "Método reConfigure():Inicio");
		}
		// Contexts in memory are reconfigured before the XML is read again, so the global contexts
		// from the new file are added after that step.
		reConfigureContextosEnMemoria();
		configure(fileNameConfiguracion);		
	}
	
	/**
	 * Reconfigura los contextos en memoria.
	 */
	private void reConfigureContextosEnMemoria() {
		Q70ContextosEnMemoriaManejador.reconfigure();
	}


	/**
	 * Configuracion de la clase a partir de xml.
	 * @param fileName fichero xml de configuracion.
	 * @throws Q70FrameworkException si ocurre error de framework en la configuracion.
	 */
	private void configure(String fileName)
			throws Q70FrameworkException {
		Q70TrazaInterface traza = Q70Factoria.getTraza();
		if(traza.isTraceActive()){
			traza.trace(ID_COMPONENTE, Q70TraceLevel.INFO, new StringBuffer(
					"Metodo configure: inicio configuracion")
					.append(" con fichero '")
					.append(fileName)
					.append("'").toString());				
		}		
		InputStream inputStream = Q70GestorArranqueConfiguracionServidor.getResourceAsStream(fileName);
		Q70Configurador configurador = new Q70Configurador(this,inputStream);
		try {
			configurador.generateConfiguration();
		} catch (Q70UtilidadesExcepcion e) {
			if(traza.isTraceActive()){
				traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR,
						new StringBuffer("Generando xml:")
							.append(fileName).append("...")
							.append(getClass()).toString());
			}
			// A parse error stops startup by wrapping the original exception.
			throw new Q70FrameworkException(
					ID_COMPONENTE,
					getClass().toString(),
					"configure",
					"Se ha producido un error en el método configure.",
					e);
		} 
		// The set is created only once and is static. A later reConfigure with a different initial
		// size keeps the existing set and the sessions it holds.
		if(listaHttpSessions == null){
			// Until configure has run, the set is null, and adding or removing a session throws a
			// NullPointerException.
			listaHttpSessions = Collections.synchronizedSet(new HashSet(initialVolumenHttpSessions));
		}
		if(traza.isTraceActive()){
			traza.trace(ID_COMPONENTE, Q70TraceLevel.INFO, new StringBuffer(
					"Metodo configure: configuracion terminada correctamente")
					.append(" con fichero '").append(fileName).append("'")
					.toString());				
		}		
	}

	/**
	 * Obtiene el idContextoGrupoAplicacion a partir del prefijo pasado y el idContexto 
	 * estandar que le corresponde a GrupoAplicaciones.
	 * @param idContextoGrupoAplicacion String con el id. a continuacion del sufijo.
	 * @param prefijo Prefijo del id.
	 * @return El idContextoGrupoAplicacion.
	 */
	public String getIdContextoGrupoAplicacion(String idContextoGrupoAplicacion, String prefijo) {
		// The result is the prefix, then the marker, then the id. For example, prefix "A" and id
		// "7" give "A" + "SESIONUSU" + "7", which is "ASESIONUSU7".
		return new StringBuffer().append(prefijo).append(getSufijoIdContextoGrupoAplicacion(idContextoGrupoAplicacion)).toString();
	}

	/**
	 * Obtiene el sufijo del idContextoGrupoAplicacion: la cadena
	 * STR_PARA_CONCATENAR_EN_GRUPOAPLICACION seguida del id pasado.
	 * @param idContextoGrupoAplicacion String con el id.
	 * @return El sufijo del idContextoGrupoAplicacion.
	 */
	String getSufijoIdContextoGrupoAplicacion(String idContextoGrupoAplicacion) {
		return new StringBuffer(STR_PARA_CONCATENAR_EN_GRUPOAPLICACION).append(idContextoGrupoAplicacion).toString();
	}

}
