package es.solmevo.frmk.infraestructura.seguridad;

import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.general.Q70UtilidadesGenerales;
import es.solmevo.frmk.infraestructura.utilidades.xml.Q70UtilidadesXML;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import n38a.exe.N38APISesion;

import org.w3c.dom.Document;

/**
 * Holds the XL-Net application session as a DOM document. Externalizable with empty write/read
 * methods, so a deserialized instance comes back with a fresh API object and a null session.
 */
public class Q70InformacionSeguridadAplicacion implements Q70InformacionSeguridadInterface, Externalizable {
	
	/**
	 * Objeto API para ejecutar llamadas a la sesión de XL-Net
	 */
	n38a.exe.N38APISesion sesionAPI= new N38APISesion();

	/**
	 * Documento que contiene la información de sesión con la aplicación.
	 * 
	 */
	Document sesion = null;
  
	
	
	/**
	 * Crea la información de seguridad de la Aplicacion estableciendo 
	 * la sesión de XL-Net.
	 * 
	 */
	public Q70InformacionSeguridadAplicacion (String applicationName)
		throws Q70SeguridadException {		
		// The session is built eagerly; the no-argument constructor leaves the session null until
		// buildSecurityInf is called.
		buildSecurityInf(applicationName);
	}
	
	public Q70InformacionSeguridadAplicacion () {	
	}


	
	protected void buildSecurityInf (String applicationName) {
		sesion = sesionAPI.n38APISesionCrearApp(applicationName);
	}
	
	
	/**
	 * Obtiene el valor de un parametro para la sesión validada.
	 * 
	 * @param String Sesionvariable: nombre del valor que se desea obtener
	 * 
	 * @return Objeto generico que debe ser tratado atendiendo al tipo de
	 * Sesionvariable.
	 * @exception if any exception occurred.
	 * 
	 */
	public Object getSessionSecurityInf(String Sesionvariable)
		throws Q70SeguridadException {
		// The '?' placeholder is replaced by the requested parameter id, e.g. "usuario" gives
		// parametro[@id='usuario']/valor.
		String sesionEntidad = "/n38/elementos/elemento[@subtipo='N38Sesion']/parametro[@id='?']/valor";

		sesionEntidad = Q70UtilidadesGenerales.replaceString(sesionEntidad,"?",Sesionvariable);
		try {		
			return Q70UtilidadesXML.searchDomVector(sesion,sesionEntidad);
		} catch (Q70UtilidadesExcepcion e) {
			// Lookup failures are rethrown as Q70SeguridadException carrying the parameter name.
			throw new Q70SeguridadException("Q70InformacionSeguridadUsuario", "getSessionSecurityInf", "No encontrada informacion para "+Sesionvariable, e);
		}
	}
		
	
	/**
	 * Interfaz de acceso al frmk para utilizar directamente un objeto
	 * tolkit de acceso a XlNet. 
	 * 
	 * @return N38APISesion: objeto tolkit para acceder a XlNet
	 * 
	 */
	public N38APISesion getXLNESessionTolkit()
		throws Q70SeguridadException {
			return sesionAPI;
	}


	protected N38APISesion getToolKit() {
		return sesionAPI;
	}

	
	public String toString() {
		return "\n<ContextoSeguridad>\n<aplicaciones>"+sesion+"</recursos>\n</ContextoSeguridad>";
	}
	
	/**
	 * Nothing is written, so the session document does not survive serialization.
	 */
	public void writeExternal(ObjectOutput output) throws IOException {}

	public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {}

	protected Document getSesion() {
		return this.sesion;
	}

}
