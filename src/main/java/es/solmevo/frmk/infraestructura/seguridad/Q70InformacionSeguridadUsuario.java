package es.solmevo.frmk.infraestructura.seguridad;

import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.general.Q70UtilidadesGenerales;
import es.solmevo.frmk.infraestructura.utilidades.xml.Q70UtilidadesXML;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import n38c.exe.N38API;

import org.w3c.dom.Document;

/**
 * Holds the XL-Net user session document, the N38API built from the request and the map of
 * functions the user may access. Serialization writes nothing.
 */
public class Q70InformacionSeguridadUsuario implements Q70InformacionSeguridadInterface, Externalizable {

	/**
     * Documento que contiene la información de sesion.
   */
	Document documentSesion = null;
	N38API n38api;

  /**
   * funciones que puede acceder el usuario
   */
	HashMap funciones=null;
	
	
	/**
	 * Constructor 
	 */
	public Q70InformacionSeguridadUsuario () {}	

	
	/**
	 * Constructor de la clase para trabajar con usuarios de ejie
	 */
	public Q70InformacionSeguridadUsuario (HttpServletRequest httpReq)
		throws Q70SeguridadException, Q70LogonException {
		buildSecurityInf(httpReq);
	}

	
	protected void buildSecurityInf(HttpServletRequest httpReq) 
		throws Q70SeguridadException, Q70LogonException{
		// The functions map is reset on every build, discarding any authorizations set earlier
		// through setSecurityAuthorizations.
		funciones = new HashMap();
		n38api = new N38API(httpReq);
		documentSesion=n38api.n38ItemSesion();
		try {
	    	// Sin sesion N38 el usuario debe pasar por la pagina de logon
	    	if (Q70UtilidadesXML.searchDomNode(documentSesion,"/n38/elementos/elemento[@subtipo='N38Sesion']") == null) {
	    		throw new Q70LogonException ("Q70InformacionSeguridadUsuario","",Q70GestorSeguridad.getSingleton().getLogonPage(),null);
	    	}
      } catch (Q70UtilidadesExcepcion e1) {
  			// A search error is treated the same as a missing session and also sends the user to
  			// logon.
  			throw new Q70LogonException ("Q70InformacionSeguridadUsuario","",Q70GestorSeguridad.getSingleton().getLogonPage(),e1);
      }
	}
	
	
	/**
	 * Obtiene el valor de un parametro para la sesión validada.
	 */
	public Object getSessionSecurityInf(String Sesionvariable)
		throws Q70SeguridadException {
		String sesionEntidad = "/n38/elementos/elemento[@subtipo='N38Sesion']/parametro[@id='?']/valor";

		sesionEntidad = Q70UtilidadesGenerales.replaceString(sesionEntidad,"?",Sesionvariable);
		try {		
			return Q70UtilidadesXML.searchDomVector(documentSesion,sesionEntidad);
		} catch (Q70UtilidadesExcepcion e) {
			throw new Q70SeguridadException("Q70InformacionSeguridadUsuario", "getSessionSecurityInf", "No encontrada informacion para "+Sesionvariable, e);
		}
	}
		


	/**
	 * Interfaz de acceso al frmk para utilizar directamente un objeto
	 * tolkit de acceso a XlNet. 
	 * 
	 * @return N38API: objeto tolkit para acceder a XlNet
	 * 
	 */
	public N38API getXLNESessionTolkit()
		throws Q70SeguridadException {
		return n38api;
	}


	protected HashMap getSecurityAuthorizations() {
		return this.funciones;
	}
	protected void setSecurityAuthorizations(HashMap map) {
		this.funciones=map;
	}	

	protected N38API getToolKit() {
		return n38api;
	}


	/**
	 * Replacing the toolkit also reloads the session document from it, keeping both fields
	 * consistent.
	 */
	public void setTestToolKit(N38API toolKit) {
		this.n38api = toolKit;
		documentSesion = n38api.n38ItemSesion();
	}

	
	public String toString() {
		return "\n<ContextoSeguridad>\n<Sesion>"+documentSesion+"</sesion>\n<funciones>"+funciones+"</recursos>\n</ContextoSeguridad>";
	}

	/**
	 * Nothing is written, so session, toolkit and functions are all lost on deserialization.
	 */
	public void writeExternal(ObjectOutput output) throws IOException {}

	public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {}

	protected Document getDocumentSesion() {
		return this.documentSesion;
	}

}
