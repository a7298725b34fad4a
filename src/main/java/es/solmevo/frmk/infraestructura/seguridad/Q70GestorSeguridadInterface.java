package es.solmevo.frmk.infraestructura.seguridad;

import javax.servlet.http.HttpServletRequest;

/**
 * Interfaz a implementar por parte de las implementaciones concretas de
 * gestores de seguridad.
 * 
 * Es preciso implementar esta clases atendiendo a la nomenclatura exigida por
 * el framework.
 * Por ejem:
 * 
 * Q70GestorSeguridad + Tipo de xlnet + Interface
 * 
 * Q70GestorSeguridadXLNETNJInterface
 * 
 */
public interface Q70GestorSeguridadInterface {
	
	/**
	 * Crea la informacion de seguridad de la Aplicacion estableciendo 
	 * la sesión de XL-Net.
	 * 
	 * @param trace: identificador utilizado para crear la informacion de seguridad
	 * @return devuelve la informacion de seguridad de la aplicacion
	 * @exception Q70SeguridadException: Excepcion que se produce cuando
	 * la seguridad no se puede crear para la aplicacion.
	 * 
	 */
	public Q70InformacionSeguridadAplicacion createSecurityApplicationInfo(String trace)
		throws Q70SeguridadException;
	
	
	/**
	 * Cierre de la session de XLNET
	 * 
	 * @param Q70InformacionSeguridadInterface secInfo: Información de seguridad que 
	 * se utiliza para cerrar la sesión.
	 * 
	 */
	public void destroySession(Q70InformacionSeguridadInterface secInfo)
		throws Q70SeguridadException;
	
	/**
	 * Si la seguridad es perdida por un fallo se debe hacer un proceso
	 * de login y recalcular la seguridad.
	 * 
	 * @param Q70InformacionSeguridadInterface q70SecInfo: información de seguridad existente
	 * @param String trace: identificador utilizado para regenerar la informacion de seguridad
	 * @exception Q70SeguridadException: Excepcion que se produce cuando
	 * la informacion de seguridad no es aceptada.
	 * 
	 */
	public void rebuildAppSecurityInfo(Q70InformacionSeguridadInterface q70SecInfo, String trace)
		throws Q70SeguridadException;
		
	
	
	/**
	 * Crea la información de Seguridad para un usuario
	 * 
	 * @param HttpServletRequest httpReq: peticion de la que se obtiene la sesion del usuario.
	 * 
	 * @exception Q70SeguridadException: Excepcion que se produce cuando
	 * la informacion de seguridad no es aceptada.
	 */
	public Q70InformacionSeguridadUsuario createSecurityUserInfo(HttpServletRequest httpReq)
	throws Q70SeguridadException, Q70LogonException;
		
	/**
	 * Regenera la información de seguridad a partir de los nuevos datos de registro.
	 * 
	 * @param Q70InformacionSeguridadUsuario secInfo: Información de seguridad existente
	 * 
	 * @param HttpServletRequest httpReq: peticion con los datos de logon.
	 * 
	 */
	public void rebuildUserSecurityInfo(Q70InformacionSeguridadUsuario secInfo, HttpServletRequest httpReq)
		throws Q70SeguridadException, Q70LogonException;
	
	
	/**
	 * Devuelve el usuario de BD que permite acceder a las tablas de la aplicación.
	 * 
	 * @param Q70InformacionSeguridadUsuario secInfo: información de seguridad actual
	 * 
	 * @param String Aplicacion: nombre de la aplicación.
	 * 
	 * @return String user, pwd, instance y banco de bd.
	 * 
	 */
	public String[] getDBUser(Q70InformacionSeguridadUsuario secInfo, String Aplicacion)
		throws Q70SeguridadException, Q70AuthorizationException, Q70LogonException;
		
	
	/**
	 * Identifica si el usuario está autorizado o no para acceder a las paginas 
	 * de una aplicacion.
	 * 
	 * @param Q70InformacionSeguridadUsuario secInfo: información de seguridad actual
	 * @param String Aplicacion: nombre de la aplicación.
	 * @param String accion: accion a la que se esta autorizado.
	 * 
	 */
	public void checkAuthorization (Q70InformacionSeguridadUsuario secInfo, String Aplicacion, String accion)
		throws Q70SeguridadException, Q70AuthorizationException, Q70LogonException;
	
	
	/**
	 * Se devuelve el modo en que se debe representar un elemento en
	 * función del estado de seguridad del usuario para ejecutar una acción.
	 * 
	 * @param Q70InformacionSeguridadUsuario secInfo: información de seguridad actual
	 * @param String application: nombre de la aplicación.
	 * @param String action: accion a la que se esta autorizado.
	 * 
	 * @return int que representa el modo en que se debe ver un elemento:
	 * Q70UtilidadesGenerales.AUTORIZADO
	 * Q70UtilidadesGenerales.PARAUT
	 * Q70UtilidadesGenerales.NOAUTORIZADO 
	 * 
	 */
	public int getCustomTagDisplayMode (Q70InformacionSeguridadUsuario secInfo, String application, String action) 
		throws Q70SeguridadException, Q70LogonException;
	
	
	
	/**
	 * Obtiene el valor de un parametro para la sesión validada.
	 * 
	 * @param Q70InformacionSeguridadInterface sesInf: informacion de la sesion
	 * @param String sesionVar: nombre del valor que se desea obtener
	 * 
	 * @return Objeto generico que debe ser tratado atendiendo al tipo de
	 * sesionVar.
	 * @exception if any exception occurred.
	 * 
	 */
	public Object getSessionSecurityInf(Q70InformacionSeguridadInterface sesInf, String sesionVar)
		throws Q70SeguridadException;

	
	/**
	 * Obtiene un objeto string con el id de la sesion actual.
	 * 
	 * @param Q70InformacionSeguridadInterface secInfo: informacion de la sesion
	 * 
	 * @return String con el id de la sesion.
	 * @exception if any exception occurred. Accept Exception
	 * 
	 */
	public String getSessionId(Q70InformacionSeguridadInterface secInfo)
		throws Q70SeguridadException;
		

	/**
	 * Obtiene un objeto string con la organizacion de la sesion actual.
	 * 
	 * @param Q70InformacionSeguridadInterface secInfo: informacion de la sesion
	 * 
	 * @return String con el id de la organizacion de la sesion.
	 * @exception if any exception occurred. Accept Exception
	 * 
	 */
	public String getSessionOrganization(Q70InformacionSeguridadInterface secInfo)
		throws Q70SeguridadException;
		
		
	/**
	 * Obtiene un objeto string con la entidad de la sesion actual.
	 * 
	 * @param Q70InformacionSeguridadInterface secInfo: informacion de la sesion
	 * 
	 * @return String con el id de la entidad de la sesion.
	 * @exception if any exception occurred. Accept Exception
	 * 
	 */
	public String getSessionEntity(Q70InformacionSeguridadInterface secInfo)
		throws Q70SeguridadException;	
	
	
	/**
	 * Verifica que el elemento esté inicializado. 

	 * @return boolean indicando si esta inicializado
	 * 
	 */
	public boolean isInitialized(Q70InformacionSeguridadInterface sesInf);
		
	
	
}
