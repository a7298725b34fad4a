/*
 * Stand-in for the n38 sign-in service session API (n38a.exe.N38APISesion), with only the members
 * that es.solmevo.frmk.infraestructura.seguridad (Q70GestorSeguridad,
 * Q70InformacionSeguridadAplicacion) calls. Sessions live in the in-memory table of the n38c.exe.N38API
 * stand-in (see its header for the documents and error codes).
 */
package n38a.exe;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import n38c.exe.N38API;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * API de sesiones del servicio de acceso: sesión de aplicación y cierre de sesiones.
 */
public class N38APISesion {

	/**
	 * Abre una sesión para la aplicación.
	 * @param aplicacion código de la aplicación (login de la sesión).
	 * @return documento N38Sesion de la nueva sesión.
	 */
	public Document n38APISesionCrearApp(String aplicacion) {
		String id = N38API.abrirSesion(aplicacion);
		return N38API.documentoSesion(id, "n38APISesionCrearApp");
	}

	/**
	 * Cierra una sesión de usuario o de aplicación.
	 * @param idSesion identificador de la sesión.
	 * @return &lt;n38&gt;&lt;elementos tipo="n38APISesionDestruir"/&gt;&lt;/n38&gt;, o error E002 si no estaba abierta.
	 */
	public Document n38APISesionDestruir(String idSesion) {
		if (!N38API.cerrarSesion(idSesion)) {
			return N38API.documentoError(N38API.ERROR_SESION, "Sesion no valida");
		}
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element raiz = doc.createElement("n38");
			Element elementos = doc.createElement("elementos");
			elementos.setAttribute("tipo", "n38APISesionDestruir");
			raiz.appendChild(elementos);
			doc.appendChild(raiz);
			return doc;
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}
}
