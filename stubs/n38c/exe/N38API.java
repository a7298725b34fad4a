/*
 * Stand-in for the n38 sign-in service client API (n38c.exe.N38API), with only the members that
 * es.solmevo.frmk.infraestructura.seguridad (Q70GestorSeguridad, Q70InformacionSeguridadUsuario)
 * calls, plus static methods to fill its own in-memory table from code (tests).
 *
 * Sesión de la petición: el constructor lee la cookie "n38UidSesion" (N38API.COOKIE_SESION) de la
 * HttpServletRequest y guarda solo su valor, el identificador de sesión. Sin esa cookie, o si su
 * valor no es una sesión abierta de la tabla (cerrada o caducada), no hay sesión.
 *
 * Tabla (solo se rellena desde código, métodos estáticos):
 *   altaUsuario(login, unidadOrganica, grupoOrganico)        usuarios
 *   concederFunciones(login, objetoSeguridad, funciones[])    objetos de seguridad del usuario y sus funciones
 *   setCadenaBD(objetoSeguridad, "usuario#password#url")      usuario de base de datos del objeto
 *   abrirSesion(login) -> idSesion, cerrarSesion(idSesion)    sesiones abiertas
 *   vaciar()                                                  borra toda la tabla
 *
 * Documentos devueltos:
 *   n38ItemSesion():
 *     <n38><elementos tipo="n38ItemSesion"><elemento subtipo="N38Sesion">
 *       <parametro id="n38uidsesion"><valor>..</valor></parametro>  (también n38login,
 *       n38orgunituid, n38grupoorganicouid)</elemento></elementos></n38>
 *   n38ItemSeguridad(objeto):
 *     <n38><elementos tipo="n38ItemSeguridad">
 *       <elemento subtipo="n38ObjetoSeguridad"><parametro id="n38uidobjseguridad"><valor>objeto</valor></parametro>
 *         [<parametro id="n38cadescripcion"><valor>usuario#password#url</valor></parametro>]</elemento>
 *       <elemento subtipo="OrganizationalUnit"><parametro id="ou"><valor>Funciones</valor></parametro>
 *         <elemento subtipo="n38itemSeguridad"><parametro id="n38uidobjseguridad"><valor>funcion</valor></parametro></elemento>..
 *       </elemento></elementos></n38>
 *   n38ItemObtenerAutorizacion(funcion), si algún objeto concedido al usuario tiene la función:
 *     <n38><elementos tipo="n38ItemObtenerAutorizacion"><elemento subtipo="n38itemSeguridad">
 *       <parametro id="n38uidobjseguridad"><valor>funcion</valor></parametro></elemento></elementos></n38>
 *   Errores: <n38><error codigo=".."><motivo>..</motivo></error></n38>, sin elemento N38Sesion:
 *     E002 sin sesión o sesión no válida (cerrada o caducada);
 *     E003 objeto de seguridad o función no concedidos al usuario.
 */
package n38c.exe;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * API de usuario del servicio de acceso: documentos de sesión y autorización del usuario cuya
 * sesión viene en la petición.
 */
public class N38API {

	/**
	 * Nombre de la cookie con el identificador de sesión.
	 */
	public static final String COOKIE_SESION = "n38UidSesion";

	/** Código de error: sin sesión o sesión no válida. */
	public static final String ERROR_SESION = "E002";

	/** Código de error: objeto o función no concedidos. */
	public static final String ERROR_AUTORIZACION = "E003";

	/** login -> {unidad orgánica, grupo orgánico}. */
	private static final Map usuarios = new HashMap();

	/** login -> (objeto de seguridad -> funciones concedidas). */
	private static final Map permisos = new HashMap();

	/** objeto de seguridad -> "usuario#password#url". */
	private static final Map cadenasBD = new HashMap();

	/** identificador de sesión -> login. */
	private static final Map sesiones = new HashMap();

	/**
	 * Identificador de sesión leído de la petición; null si no venía.
	 */
	private final String idSesion;

	/**
	 * Lee el identificador de sesión de la cookie COOKIE_SESION de la petición.
	 * @param request petición del usuario.
	 */
	public N38API(HttpServletRequest request) {
		String id = null;
		Cookie[] cookies = request.getCookies();
		if (cookies != null) {
			for (int i = 0; i < cookies.length; i++) {
				if (COOKIE_SESION.equals(cookies[i].getName())) {
					id = cookies[i].getValue();
				}
			}
		}
		this.idSesion = id;
	}

	/*************************************** TABLA ***************************************/

	/**
	 * Da de alta (o reemplaza) un usuario.
	 */
	public static synchronized void altaUsuario(String login, String unidadOrganica, String grupoOrganico) {
		usuarios.put(login, new String[] {unidadOrganica, grupoOrganico});
	}

	/**
	 * Concede al usuario el objeto de seguridad con las funciones dadas (se añaden a las ya concedidas).
	 */
	public static synchronized void concederFunciones(String login, String objetoSeguridad, String[] funciones) {
		Map objetos = (Map) permisos.get(login);
		if (objetos == null) {
			objetos = new HashMap();
			permisos.put(login, objetos);
		}
		Set conjunto = (Set) objetos.get(objetoSeguridad);
		if (conjunto == null) {
			conjunto = new LinkedHashSet();
			objetos.put(objetoSeguridad, conjunto);
		}
		for (int i = 0; i < funciones.length; i++) {
			conjunto.add(funciones[i]);
		}
	}

	/**
	 * Usuario de base de datos del objeto de seguridad, con la forma "usuario#password#url".
	 */
	public static synchronized void setCadenaBD(String objetoSeguridad, String cadena) {
		cadenasBD.put(objetoSeguridad, cadena);
	}

	/**
	 * Abre una sesión para el login (usuario o aplicación).
	 * @return identificador de la sesión, valor de la cookie COOKIE_SESION.
	 */
	public static synchronized String abrirSesion(String login) {
		String id = UUID.randomUUID().toString();
		sesiones.put(id, login);
		return id;
	}

	/**
	 * Cierra una sesión.
	 * @return true si la sesión estaba abierta.
	 */
	public static synchronized boolean cerrarSesion(String id) {
		return sesiones.remove(id) != null;
	}

	/**
	 * Borra usuarios, permisos, usuarios de base de datos y sesiones.
	 */
	public static synchronized void vaciar() {
		usuarios.clear();
		permisos.clear();
		cadenasBD.clear();
		sesiones.clear();
	}

	/*************************************** API ***************************************/

	/**
	 * @return documento de la sesión de la petición, o error E002 si no hay sesión válida.
	 */
	public Document n38ItemSesion() {
		return documentoSesion(this.idSesion, "n38ItemSesion");
	}

	/**
	 * @param objetoSeguridad objeto de seguridad.
	 * @return funciones concedidas al usuario sobre el objeto (y su usuario de base de datos), o error.
	 */
	public Document n38ItemSeguridad(String objetoSeguridad) {
		synchronized (N38API.class) {
			String login = (this.idSesion == null) ? null : (String) sesiones.get(this.idSesion);
			if (login == null) {
				return documentoError(ERROR_SESION, "Sesion no valida");
			}
			Map objetos = (Map) permisos.get(login);
			Set funciones = (objetos == null) ? null : (Set) objetos.get(objetoSeguridad);
			if (funciones == null) {
				return documentoError(ERROR_AUTORIZACION, "Objeto de seguridad no autorizado: " + objetoSeguridad);
			}
			Document doc = nuevoDocumento();
			Element elementos = elementos(doc, "n38ItemSeguridad");

			Element objeto = elemento(doc, elementos, "n38ObjetoSeguridad");
			parametro(doc, objeto, "n38uidobjseguridad", objetoSeguridad);
			String cadena = (String) cadenasBD.get(objetoSeguridad);
			if (cadena != null) {
				parametro(doc, objeto, "n38cadescripcion", cadena);
			}

			Element unidad = elemento(doc, elementos, "OrganizationalUnit");
			parametro(doc, unidad, "ou", "Funciones");
			for (Iterator it = funciones.iterator(); it.hasNext();) {
				Element item = elemento(doc, unidad, "n38itemSeguridad");
				parametro(doc, item, "n38uidobjseguridad", (String) it.next());
			}
			return doc;
		}
	}

	/**
	 * @param funcion función a comprobar.
	 * @return la función si algún objeto concedido al usuario la tiene, o error.
	 */
	public Document n38ItemObtenerAutorizacion(String funcion) {
		synchronized (N38API.class) {
			String login = (this.idSesion == null) ? null : (String) sesiones.get(this.idSesion);
			if (login == null) {
				return documentoError(ERROR_SESION, "Sesion no valida");
			}
			Map objetos = (Map) permisos.get(login);
			if (objetos != null) {
				for (Iterator it = objetos.values().iterator(); it.hasNext();) {
					if (((Set) it.next()).contains(funcion)) {
						Document doc = nuevoDocumento();
						Element item = elemento(doc, elementos(doc, "n38ItemObtenerAutorizacion"), "n38itemSeguridad");
						parametro(doc, item, "n38uidobjseguridad", funcion);
						return doc;
					}
				}
			}
			return documentoError(ERROR_AUTORIZACION, "Funcion no autorizada: " + funcion);
		}
	}

	/*************************************** DOCUMENTOS ***************************************/

	/**
	 * Documento N38Sesion de una sesión abierta (también lo usa N38APISesion).
	 * @param id identificador de sesión; null o cerrada da error E002.
	 * @param tipo valor del atributo tipo de "elementos".
	 */
	public static synchronized Document documentoSesion(String id, String tipo) {
		String login = (id == null) ? null : (String) sesiones.get(id);
		if (login == null) {
			return documentoError(ERROR_SESION, "Sesion no valida");
		}
		String[] datos = (String[]) usuarios.get(login);
		Document doc = nuevoDocumento();
		Element sesion = elemento(doc, elementos(doc, tipo), "N38Sesion");
		parametro(doc, sesion, "n38uidsesion", id);
		parametro(doc, sesion, "n38login", login);
		parametro(doc, sesion, "n38orgunituid", (datos == null) ? null : datos[0]);
		parametro(doc, sesion, "n38grupoorganicouid", (datos == null) ? null : datos[1]);
		return doc;
	}

	/**
	 * Documento de error: &lt;n38&gt;&lt;error codigo=".."&gt;&lt;motivo&gt;..&lt;/motivo&gt;&lt;/error&gt;&lt;/n38&gt;
	 * (también lo usa N38APISesion).
	 */
	public static Document documentoError(String codigo, String motivo) {
		Document doc = nuevoDocumento();
		Element error = doc.createElement("error");
		error.setAttribute("codigo", codigo);
		Element textoMotivo = doc.createElement("motivo");
		textoMotivo.appendChild(doc.createTextNode(motivo));
		error.appendChild(textoMotivo);
		doc.getDocumentElement().appendChild(error);
		return doc;
	}

	/**
	 * Documento vacío con la raíz n38.
	 */
	private static Document nuevoDocumento() {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			doc.appendChild(doc.createElement("n38"));
			return doc;
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}

	/**
	 * Añade &lt;elementos tipo=".."&gt; a la raíz.
	 */
	private static Element elementos(Document doc, String tipo) {
		Element elementos = doc.createElement("elementos");
		elementos.setAttribute("tipo", tipo);
		doc.getDocumentElement().appendChild(elementos);
		return elementos;
	}

	/**
	 * Añade &lt;elemento subtipo=".."&gt; al padre.
	 */
	private static Element elemento(Document doc, Element padre, String subtipo) {
		Element elemento = doc.createElement("elemento");
		elemento.setAttribute("subtipo", subtipo);
		padre.appendChild(elemento);
		return elemento;
	}

	/**
	 * Añade &lt;parametro id=".."&gt;&lt;valor&gt;..&lt;/valor&gt;&lt;/parametro&gt; al padre; un valor null deja valor vacío.
	 */
	private static void parametro(Document doc, Element padre, String id, String valor) {
		Element parametro = doc.createElement("parametro");
		parametro.setAttribute("id", id);
		Element elementoValor = doc.createElement("valor");
		if (valor != null) {
			elementoValor.appendChild(doc.createTextNode(valor));
		}
		parametro.appendChild(elementoValor);
		padre.appendChild(parametro);
	}
}
