package es.solmevo.frmk.infraestructura.seguridad;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.control.arranque.Q70Arrancable;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.xml.Q70UtilidadesXML;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIE;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import n38a.exe.N38APISesion;

import n38c.exe.N38API;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implementación POJO de un componente de seguridad. Este componente de seguridad implementa los siguientes comportamientos:
 * 
 * - Generación de documentos de sesión de usuario y aplicación. - Autorización de componentes de usuario.
 * 
 */
public class Q70GestorSeguridad implements Q70GestorSeguridadInterface, Q70Arrancable {

	private String xmlFile = null;
	
	/**
	 * Lazily created and not synchronized, so concurrent first calls may build separate instances;
	 * configuration applied to one is not seen by the other.
	 */
	private static Q70GestorSeguridad instancia;
	
	private String logonPage = null;

    /**
     * Chooses between per-session caching of function lists and one remote check per call; set
     * only from the configuration file.
     */
    private boolean cachearFunciones = false;
    
	/*************************************************************************************************************************************/
	/*************************************************************************************************************************************/
	/************************************************** CREADORES SEGURIDAD **********************************************************/
	/*************************************************************************************************************************************/
	/*************************************************************************************************************************************/

	/**
	 *	Método que se encarga de obtener un objeto que contiene toda la informacion necesaria para recuperar el xml 
	 *	con la informacion de seguridad de la aplicacion.
	 *	
	 * 	@param	String
	 * 	@return  Q70InformacionSeguridadAplicacion
	 */
	public Q70InformacionSeguridadAplicacion createSecurityApplicationInfo(String aplicacion) throws Q70SeguridadException {

		Q70TrazaInterface traza = Q70Factoria.getTraza();
	    if( traza.isTraceActive() ) {//NOSONAR
			traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.INFO, "Crear informacion seguridad Aplicacion");
	    }
		
	    return new Q70InformacionSeguridadAplicacion(aplicacion);
	}

	/**
	 *	Método que se encarga de invalidar la sesion de usuario.
	 *	
	 * 	@param	Q70InformacionSeguridadInterface
	 */
	public void destroySession(Q70InformacionSeguridadInterface informacionSeguridad) throws Q70SeguridadException {
		Q70TrazaInterface traza = Q70Factoria.getTraza();
	    if( traza.isTraceActive() ) {//NOSONAR
			traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.INFO, "Eliminar sesion");
	    }
		//Destruimos la sesion en XLNets
		N38APISesion toolKit = new N38APISesion();
		toolKit.n38APISesionDestruir(getSessionId(informacionSeguridad));
	}

	/**
	 *	Método que reconstruye el documento XML de sesión de la aplicación.
	 *	
	 * 	@param	Q70InformacionSeguridadInterface, String
	 */
	public void rebuildAppSecurityInfo( Q70InformacionSeguridadInterface informacionSeguridad, String aplicacion) throws Q70SeguridadException {
	    		    	
	    Q70TrazaInterface traza = Q70Factoria.getTraza();
	    if( traza.isTraceActive() ) {//NOSONAR
	    	traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.INFO, ("Reconstruir informacion seguridad " + informacionSeguridad + " " +aplicacion));
	    }
	    ((Q70InformacionSeguridadAplicacion)informacionSeguridad).buildSecurityInf(aplicacion);
	}
	
	/**
	 *	Método que se encarga de obtener un objeto que contiene toda la informacion necesaria para recuperar el xml 
	 *	con la informacion de seguridad de sesion de usuario.
	 *	
	 * 	@param	HttpServletRequest
	 * 	@return  Q70InformacionSeguridadUsuario
	 */
	public Q70InformacionSeguridadUsuario createSecurityUserInfo(HttpServletRequest request) throws Q70SeguridadException, Q70LogonException {
	    Q70TrazaInterface traza = Q70Factoria.getTraza();
	    if( traza.isTraceActive() ) {//NOSONAR
			traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.INFO, "Crear informacion seguridad usuario");
	    }
		
		return new Q70InformacionSeguridadUsuario(request);
	}
	
	/**
	 *	Método que reconstruye el documento XML de sesión de usuario.
	 *	
	 * 	@param	Q70InformacionSeguridadUsuario, HttpServletRequest
	 */
	public void rebuildUserSecurityInfo( Q70InformacionSeguridadUsuario informacionSeguridad, HttpServletRequest request) throws Q70SeguridadException, Q70LogonException {
	    Q70TrazaInterface traza = Q70Factoria.getTraza();
	    if( traza.isTraceActive() ) {//NOSONAR
			traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.INFO, "Reconstruir informacion seguridad "+informacionSeguridad);
	    }
		informacionSeguridad.buildSecurityInf(request);
	}

	/*************************************************************************************************************************************/
	/*************************************************************************************************************************************/
	/**************************************************** METODOS SEGURIDAD **********************************************************/
	/*************************************************************************************************************************************/
	/*************************************************************************************************************************************/

	/**
	 *	Método que revisa si el usuario está autorizado mediante las funciones, a usar cierto módulo de
	 * la aplicación.
	 *	
	 * 	@param	Q70InformacionSeguridadUsuario, String, String
	 */
	public void checkAuthorization(Q70InformacionSeguridadUsuario informacionSeguridad, String objetoSeguridad, String funcion) throws Q70SeguridadException, Q70AuthorizationException, Q70LogonException {
	    Q70TrazaInterface traza = Q70Factoria.getTraza();
	    if( traza.isTraceActive() ) {//NOSONAR
			traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.INFO, "Checkear autorizacion");
	    }
		
	    //segun la configuracion se cachean las funciones o no
	    if(cachearFunciones){
	    	checkCachedAuthorization(informacionSeguridad, objetoSeguridad, funcion);
	    }else{
	    	checkNoCachedAuthorization(informacionSeguridad, objetoSeguridad, funcion);
	    }
	}
	
	/**
	 * Autorizacion cuando se cachean funciones.
	 * 
	 * @param informacionSeguridad
	 * @param objetoSeguridad
	 * @param funcion
	 * @throws Q70SeguridadException
	 * @throws Q70AuthorizationException
	 * @throws Q70LogonException
	 */
	private void checkCachedAuthorization(Q70InformacionSeguridadUsuario informacionSeguridad, String objetoSeguridad, String funcion) throws Q70SeguridadException, Q70AuthorizationException, Q70LogonException {
		// Recupero vector de autorizaciones para el objeto de seguridad dado 
		HashMap authorizations = informacionSeguridad.getSecurityAuthorizations();
		Vector authorizationsVector = (Vector)authorizations.get(objetoSeguridad); 

		// Si el vector de autorizaciones esta vacio o no existe...
		try {
			// An empty cached list is treated like a missing one, so an object that grants no
			// functions is fetched again on every check.
			if (null==authorizationsVector || (null!=authorizationsVector && 0==authorizationsVector.size())) {
				// Obtenemos del XLNets el XML con las funciones y las pasamos de alguna forma (con el XLNets API no hay necesidad de utilizar un XSL)
				Document functionsXML = informacionSeguridad.getToolKit().n38ItemSeguridad(objetoSeguridad);
				// Runs before the list is extracted so session-expired or denial responses surface
				// as exceptions instead of an empty list.
				this.checkResult(functionsXML);
				authorizationsVector = Q70UtilidadesXML.searchDomVector(functionsXML, Q70Constantes.PATH_FUNCIONES_AUTORIZACION);
				
				// A continucacion, almacenamos el vector de funciones recuperado en el HashMap de autorizaciones
				authorizations.put(objetoSeguridad, authorizationsVector);
				// Written back after the put so the session object holds the updated map even if
				// the getter returned a copy.
				informacionSeguridad.setSecurityAuthorizations(authorizations);
			}
		} catch (Q70UtilidadesExcepcion e) {
			throw new Q70SeguridadException(this.getClass().getName(),"checkCachedAuthorization","Funcion no autorizada",e);			
		}
		
	    // Compruebo si el vector de autorizaciones contiene la funcion a chequear
	  	if (!authorizationsVector.contains(funcion)) {
		   	 throw new Q70AuthorizationException(this.getClass().getName(),"checkCachedAuthorization","Funcion no autorizada",null);
		}
	}
	
	/**
	 * Autorizacion cuando NO se cachean funciones. 
	 * 
	 * @param informacionSeguridad
	 * @param objetoSeguridad
	 * @param funcion
	 * @throws Q70SeguridadException
	 * @throws Q70AuthorizationException
	 * @throws Q70LogonException
	 */
	private void checkNoCachedAuthorization(Q70InformacionSeguridadUsuario informacionSeguridad, String objetoSeguridad, String funcion) throws Q70SeguridadException, Q70AuthorizationException, Q70LogonException {
		try {
			// Contacto con XLNets y verifico si el usuario esta autorizado para la funcion dada
			Document docCheckFuncion = informacionSeguridad.getToolKit().n38ItemObtenerAutorizacion(funcion);
			checkResult(docCheckFuncion);
		} catch (Q70SeguridadException e) {
			// Se asume en todas aquellas excepciones en las que no se pueda recuperar el xml con las autorizaciones
			// que el usuario no va a tener permiso sobre la funcion
			throw new Q70SeguridadException(this.getClass().getName(),"checkNoCachedAuthorization","Funcion no autorizada",e);
		}
	}

	
	/******************************************************************************************
	 * 	Metodo que devuelve la informacion de conexion a la base de datos 
	 * 	de los jsp donde se quiere hacer logon a base de datos con el
	 *  usuario logado a la aplicacion
	 * 
	 *  Sirve para obtener el usuario, password y URL de conexion
	 */
	public String[] getDBUser(Q70InformacionSeguridadUsuario informacionSeguridad, String userMethod) throws Q70SeguridadException, Q70AuthorizationException, Q70LogonException {

		// Result order is fixed by the service value "a#b#c": for "u#p#url" the array is
		// {"u","p","url"}. Extra tokens after the third are ignored.
		String valoresConexion[] = new String[3];
		
		Document docCheckFuncioConexion = informacionSeguridad.getToolKit().n38ItemSeguridad(userMethod);
	
		checkResult(docCheckFuncioConexion);
		
		try {
			String userPass = Q70UtilidadesXML.searchDomString(docCheckFuncioConexion, Q70Constantes.PATH_DB_USER_PASS);
			StringTokenizer st = new StringTokenizer(userPass, "#", false);
			valoresConexion[0] = st.nextToken();
			valoresConexion[1] = st.nextToken();
			valoresConexion[2] = st.nextToken();
		return valoresConexion;
			
		} catch (NoSuchElementException e) {	
			throw new Q70SeguridadException(this.getClass().getName(),"getDBUser","No encontrado usuario/password solicitados",e);
		} catch (Q70UtilidadesExcepcion e) {
			throw new Q70SeguridadException(this.getClass().getName(),"getDBUser","No encontrado usuario/password solicitados",e);
		}
	}

	/**
	 *	Método que se encarga de obtener el modo de visualizacion de los tags
	 * 
	 *  @param	Q70InformacionSeguridadUsuario, String, String
	 */
	public int getCustomTagDisplayMode(Q70InformacionSeguridadUsuario informacionSeguridad, String objetoSeguridad, String metodoAComprobar) throws Q70SeguridadException, Q70LogonException {
		try {
			// Returns 0 when the function is authorized and 2 when it is denied; logon and
			// security failures still propagate.
			checkAuthorization(informacionSeguridad,objetoSeguridad,metodoAComprobar);
			return 0;
		} catch (Q70AuthorizationException e) {
			return 2;
		}
	}
	
	/**
	 *	Método que se encarga de obtener del servicio de seguridad la informacion necesaria para crear 
	 * la sesion del usuario.
	 *	
	 * 	@param	Q70InformacionSeguridadInterface, String
	 */
	public Object getSessionSecurityInf(Q70InformacionSeguridadInterface informacionSeguridad, String claveInformacion) throws  Q70SeguridadException {
		return informacionSeguridad.getSessionSecurityInf(claveInformacion);	
	}
	
	/**
	 *	Método que se encarga de comprobar si el usuario este correctamente logado.
	 *	
	 * 	@param	Q70InformacionSeguridadInterface
	 */	 
	public boolean isInitialized(Q70InformacionSeguridadInterface informacionSeguridad) {
		try {
			// A null id and any failure reading it are both reported as not logged in.
			return (getSessionId(informacionSeguridad)!=null?true:false);
		} catch (Q70SeguridadException e) {
			return false;
		}
	}
	
	/*************************************************************************************************************************************/
	/*************************************************************************************************************************************/
	/***************************************************** METODOS PRIVADOS **************************************************************/
	/*************************************************************************************************************************************/
	/*************************************************************************************************************************************/

	private void checkResult(Document docToCheck) throws Q70SeguridadException, Q70AuthorizationException, Q70LogonException {

		String msgCode = "";
		String motivo="";		
		String checkAuthorization="";
		
		Q70TrazaInterface traza = Q70Factoria.getTraza();
	    if( traza.isTraceActive() ) {//NOSONAR
		    traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.INFO, "Checkear xml devuelto");
	    }

		try {
			// Only the first present block is used, in the order error, info, warning; its code
			// decides the logon check below.
			if (null!=Q70UtilidadesXML.searchDomNode(docToCheck,Q70Constantes.PATH_CHECK_ERROR)) {
				msgCode = Q70UtilidadesXML.searchDomString(docToCheck, Q70Constantes.PATH_CHECK_ERROR+Q70Constantes.PATH_CODIGO);
			} else if (null!=Q70UtilidadesXML.searchDomNode(docToCheck, Q70Constantes.PATH_CHECK_INFO)) {
				msgCode = Q70UtilidadesXML.searchDomString(docToCheck,  Q70Constantes.PATH_CHECK_INFO+Q70Constantes.PATH_CODIGO);
			} else if (null!=Q70UtilidadesXML.searchDomNode(docToCheck, Q70Constantes.PATH_CHECK_WARNING)) {
				msgCode = Q70UtilidadesXML.searchDomString(docToCheck,  Q70Constantes.PATH_CHECK_WARNING+Q70Constantes.PATH_CODIGO);
			}
			motivo=Q70UtilidadesXML.searchDomString(docToCheck, Q70Constantes.PATH_MOTIVO);
			String descCA=Q70UtilidadesXML.searchDomString(docToCheck,  Q70Constantes.PATH_DESCRIPCION_CA);
			checkAuthorization=("(" + descCA + " - "  + motivo + ")");
		} catch (Q70UtilidadesExcepcion e) {
			if( traza.isTraceActive() ) {//NOSONAR
				traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.ERROR, "Error checkeando xml devuelto por XLNets");
			}
			// If the search failed early, the message is the empty string built above.
			throw new Q70SeguridadException(this.getClass().getName(),"checkResult",checkAuthorization,e);
		}
		// These three codes mean the session is no longer valid, so a logon exception with the
		// configured logon page is raised; it takes priority over any reason text.
		if (msgCode.equals("E002") || msgCode.equals("W000") || msgCode.equals("I001")) {
		    
		    if( traza.isTraceActive() ) {//NOSONAR
				traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.INFO, "Mensajes de sesion erronea "+checkAuthorization);	        
		    }
		    //comprobamos si el usuario ha sido invalidado por un nuevo logeo
			throw new Q70LogonException(this.getClass().getName(),"checkResult " + checkAuthorization,logonPage,null);
		}
		// Any non-empty reason, even with no error block, is treated as a denied function.
		if (!motivo.equals("")) {
			if( traza.isTraceActive() ) {//NOSONAR
				traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.INFO, "Error-informacion XLNets devuelto " + checkAuthorization);
			}
			throw new Q70AuthorizationException(this.getClass().getName(),"checkResult",("Funcion no autorizada " + checkAuthorization),null);
		}
	}

	/* Metodo de uso por Q70InformacionSeguridad, para rellenar el vector de autorizaciones */
	public Vector getApplicationSecurityAuthorizations(Q70InformacionSeguridadUsuario informacionSeguridad, String objetoSeguridad) {
		
		//Obtiene el hashmap d autorizaciones
		Vector vectorAutorizaciones = null;
		
		//compruebo si se deben cachear las funciones o no
		if(cachearFunciones){
			HashMap authorizations = informacionSeguridad.getSecurityAuthorizations();
			//Obtiene el vector del hashmap para el objetoSeguridad
			vectorAutorizaciones = (Vector)authorizations.get(objetoSeguridad);
		}else{
			//si no existe se crea un Vector vacio
			vectorAutorizaciones = new Vector();	  		
			//Obtenemos del XLNets el XML con las funciones y las pasamos de alguna forma (con el XLNets API no hay necesidad de utilizar un XSL)
			try {
				Document functionsXML = informacionSeguridad.getToolKit().n38ItemSeguridad(objetoSeguridad);
				//Obtiene las funciones del documento xml
				this.checkResult(functionsXML);
				// Any failure, including logon and authorization exceptions, leaves the empty list
				// created above.
				vectorAutorizaciones = Q70UtilidadesXML.searchDomVector(functionsXML, Q70Constantes.PATH_FUNCIONES_AUTORIZACION);			  		
			} catch (Exception e) {
				// Si no se pueden recuperar las autorizaciones se devuelve el vector vacio
			}
		}		
	   return vectorAutorizaciones;
	}

	/*************************************************************************************************************************************/
	/*************************************************************************************************************************************/
	/************************************* METODOS AUXILIARES PARA EJECUCION DE API XLNets ***********************************************/
	/*************************************************************************************************************************************/
	/*************************************************************************************************************************************/

	public Document executeN38APISessionMethod(Q70XLNetsAPISesionToolkitMetodos method, Object[] params, Class[] paramsType) throws Q70SeguridadException {
	    
		String nombreMetodo = method.toString();
		
		//Metemos una traza para indicar que se va a llamar a tal metodo
		Q70TrazaInterface traza = Q70Factoria.getTraza();
		if( traza.isTraceActive() ) {//NOSONAR
		    traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.INFO, ("Ejecutando " + nombreMetodo));
		}
		
		try {
  		    N38APISesion toolkit = new N38APISesion();
			// The method is found by name and parameter types, so the enum's string form must
			// equal a public method name of the session API and paramsType must match its
			// signature exactly.
			Method toolKitMethod = toolkit.getClass().getMethod(nombreMetodo,paramsType);			
			// Reflection failures and exceptions thrown by the called method both end up wrapped
			// below.
			return (Document)toolKitMethod.invoke(toolkit, params);
		} catch (Exception e) {
			throw new Q70SeguridadException(this.getClass().getName(),"executeN38APISessionMethod","Error ejecutando " + nombreMetodo,e);
		} 
	}

	
	public Document executeN38APIMethod(Q70InformacionSeguridadUsuario informacionSeguridad, Q70XLNetsAPISesionToolkitMetodos method, Object[] params, Class[] paramsType) throws Q70SeguridadException {
				
		String nombreMetodo = method.toString();
	    
		//Metemos una traza para indicar que se va a llamar a un metodo
		Q70TrazaInterface traza = Q70Factoria.getTraza();
		if( traza.isTraceActive() ) {//NOSONAR
		    traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.INFO, ("Ejecutando metodo"));
		}
		
		try {
  		    // Unlike the session variant, this runs on the user's existing toolkit rather than a
  		    // new one.
  		    N38API toolkit = informacionSeguridad.getToolKit();
			Method toolKitMethod = toolkit.getClass().getMethod(nombreMetodo,paramsType);
			return (Document)toolKitMethod.invoke(toolkit, params);
		} catch (Exception e) {
			throw new Q70SeguridadException(this.getClass().getName(),"executeN38APIMethod","Error ejecutando " + nombreMetodo.toString(),e);
		} 
	}

	/*************************************************************************************************************************************/
	/*************************************************************************************************************************************/
	/***************************************************** DOM RELACIONADO ***************************************************************/
	/*************************************************************************************************************************************/
	/*************************************************************************************************************************************/

	/* Clase de acceso a w3c para devolver los elementos del documento DOM */
	public Node getDomNode(Document docDom, String rutaABuscar) {
		Node specifiedNode = null;
		
		try {
			specifiedNode = Q70UtilidadesXML.searchDomNode(docDom, rutaABuscar);
		} catch (Q70UtilidadesExcepcion e) {
			specifiedNode = null;
		}
		return	specifiedNode;
	}

	/* Clase de acceso a w3c para devolver los elementos del documento DOM */
	public NodeList getDomNodelist(Document docDom, String rutaABuscar) {
		NodeList specifiedNodeList = null;
		
		try {
			specifiedNodeList = Q70UtilidadesXML.searchDomNodeList(docDom, rutaABuscar);
		} catch (Q70UtilidadesExcepcion e) {
			specifiedNodeList = null;
		}
		return	specifiedNodeList;
	}

	/* Clase de acceso a w3c para devolver los elementos del documento DOM */
	public String getDomString(Document docDom, String rutaABuscar) {
		String specifiedString = null;
		
		try {
			specifiedString = Q70UtilidadesXML.searchDomString(docDom, rutaABuscar);
		} catch (Q70UtilidadesExcepcion e) {
			specifiedString = null;
		}
		return	specifiedString;
	}

	/* Clase de acceso a w3c para devolver los elementos del documento DOM */
	public Vector getDomVector(Document docDom, String rutaABuscar) {
		Vector specifiedVector = null;
		
		try {
			specifiedVector= Q70UtilidadesXML.searchDomVector(docDom, rutaABuscar);
		} catch (Q70UtilidadesExcepcion e) {
			specifiedVector= null;
		}
		return	specifiedVector;
	}
	
	
	protected String getLogonPage() {
		return logonPage;
	}

	protected void setLogonPage(String logonPage) {
		this.logonPage = logonPage;
	}
	
	protected boolean isCacheable(){
		return cachearFunciones;
	}
	
	protected void setCacheable(String cachearFunciones){
		// Parsing is case-insensitive here, but the configurator only passes the exact strings
		// "true" or "false".
		this.cachearFunciones = new Boolean(cachearFunciones).booleanValue();
	}

	public static Q70GestorSeguridad getSingleton(){
		if (instancia == null){
			instancia = new Q70GestorSeguridad();
		}
		
		return instancia;
	}
	
    /**
     * Método de arranque del gestor: lectura del fichero de configuración y
     * rellenado de campos del gestor.
     * 
     * @exception 	es.solmevo.frmk.control.excepciones.Q70FrameworkException
     */
    public void afterCreate(String fichero) throws Q70FrameworkException {
	    try {
    	    // Stored before configuring so reConfigure can reread the same file even when this
    	    // attempt fails.
    	    xmlFile = fichero;
    	   	// Se inicializa el gestor, lanzando el configurador
	    	Q70Configurador cfg = new Q70Configurador(fichero);
			cfg.lanzarConfigurador();
	    }catch(Exception e) {
	    	Q70TrazaInterface traza = Q70Factoria.getTraza();
			if( traza.isTraceActive() ) {//NOSONAR
	    		traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.ERROR, "Se ha producido un error en el método afterCreate de la clase Q70GestorSeguridad");
			}
			    
	    	throw new Q70FrameworkException(Q70Constantes.ID_COMPONENTE, this.getClass().toString(), "afterCreate", "Se ha producido un error en el método afterCreate.", e);
	    }
	}

    /**
     * Método de destrucción del gestor. No realiza ninguna acción.
     */
    public void beforeDestroy() {	
    }	
	
    /**
     * Método de reconfiguración del gestor. El rol del método es el mismo que el método
     * <code>afterCreate</code>
     * 
     * @exception 	es.solmevo.frmk.control.excepciones.Q70FrameworkException
     */
    public void reConfigure() throws Q70FrameworkException {
	    try {
	    	// Se inicializa el gestor lanzando el configurador
	    	afterCreate(xmlFile);
	    }catch(Exception e) {
	    	Q70TrazaInterface traza = Q70Factoria.getTraza();
			if( traza.isTraceActive() ) {//NOSONAR
	    		traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.ERROR, "Se ha producido un error en el método reConfigure de la clase Q70GestorSeguridad");
			}
			    
	    	throw new Q70FrameworkException(Q70Constantes.ID_COMPONENTE, this.getClass().toString(), "reConfigure", "Se ha producido un error en el método reConfigure.", e);
	    }
	}

	public String getSessionId(Q70InformacionSeguridadInterface informacionSeguridad)throws  Q70SeguridadException{
		try {
			// The session value is a Vector whose first element is taken; any failure, including
			// an empty vector or wrong type, yields null instead of an exception.
			return (String)((Vector)getSessionSecurityInf(informacionSeguridad, Q70Constantes.USUARIO)).get(0);
		} catch (Throwable e) {
			return null;
		}
	}
	
	public String getSessionOrganization(Q70InformacionSeguridadInterface informacionSeguridad)throws  Q70SeguridadException{
		try {
			return (String)((Vector)getSessionSecurityInf(informacionSeguridad, Q70Constantes.DEPARTAMENTO)).get(0);
		} catch (Throwable e) {
			return null;
		}
	}
	
	public String getSessionEntity(Q70InformacionSeguridadInterface informacionSeguridad)throws  Q70SeguridadException{
		try {
			return (String)((Vector)getSessionSecurityInf(informacionSeguridad, Q70Constantes.ENTIDAD)).get(0);
		} catch (Throwable e) {
			return null;
		}
	}
	
	public Document getSecurityUserDocument(HttpServletRequest request) throws Q70FrameworkException
	{
		Q70TrazaInterface traza = Q70Factoria.getTraza();
	
		Q70ContextoEJIE contexto= null;
		Document documento = null;
		contexto = (Q70ContextoEJIE) request.getSession().getAttribute("contexto");
		// The context only exists after a request has passed through a ".do" operation.
		if (null == contexto) {
			if( traza.isTraceActive() ) {//NOSONAR
				traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.ERROR, "ERROR para utilizar este componente debe entrar antes por un paso de operación (.do).");
			}
			throw new Q70SeguridadException(this.getClass().getName(), "getSecurityUserDocument", "ERROR para utilizar este componente debe entrar antes por un paso de operación (.do).",null);
		} else {
			documento = null;
			try {
				Q70InformacionSeguridadUsuario informacionUsuario = (Q70InformacionSeguridadUsuario)contexto.get(Q70Constantes.SEGURIDAD_USUARIO);
				// A missing user security entry causes a NullPointerException here, reported as a
				// logon exception.
				documento = informacionUsuario.getDocumentSesion();		
				
			} catch(Exception e) {
				if( traza.isTraceActive() ) {//NOSONAR
					traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.ERROR, "Necesita loguearse para recuperar el XML de seguridad de usuario.");
				}
				
				throw new Q70LogonException(this.getClass().getName(), "getSecurityUserDocument ", logonPage, e);
			}
		}
		return documento;
	}

	public Document getSecurityApplicationDocument(HttpServletRequest request) throws Q70FrameworkException{
		// The application name comes from the "aplicacion" context init parameter; each call
		// builds a new application security object.
		String applicationEntry = request.getSession().getServletContext().getInitParameter("aplicacion");
		Q70InformacionSeguridadAplicacion informacionSeguridad = getSingleton().createSecurityApplicationInfo(applicationEntry);
		return informacionSeguridad.getSesion();
	}
}
