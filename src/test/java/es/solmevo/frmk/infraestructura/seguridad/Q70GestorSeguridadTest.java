/*
 * Tests the security manager against the N38API service. The @BeforeClass method registers a user
 * with an organisational unit and a group, two functions on object objSeg, and a database string
 * for that object. Requests are built from dynamic proxies that carry the n38 session cookie and a
 * session attribute. The tests cover creating user and application information, reading fields and
 * XML documents, closing a session, authorization with caching off and on, and a replaced toolkit
 * that answers with warning W000. Every path that needs a login ends in Q70LogonException, whose
 * message is the logon page.
 */
package es.solmevo.frmk.infraestructura.seguridad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import es.solmevo.frmk.Q70Servidor;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilderFactory;

import n38c.exe.N38API;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Sesión y autorización del usuario a través del gestor de seguridad arrancado y del servicio n38.
 */
public class Q70GestorSeguridadTest {

	/**
	 * Taken from the started server and returned by every fake HttpSession.
	 */
	private static ServletContext contextoServlet;

	private static Q70GestorSeguridad gestor;

	@BeforeClass
	public static void arrancar() throws Exception {
		contextoServlet = Q70Servidor.arrancar().getServletContext();
		gestor = Q70GestorSeguridad.getSingleton();
		N38API.altaUsuario("usuSeg", "unidadSeg", "grupoSeg");
		N38API.concederFunciones("usuSeg", "objSeg", new String[] {"consultar", "modificar"});
		// The '#'-separated string is returned by getDBUser as a three-element array of user,
		// password and URL.
		N38API.setCadenaBD("objSeg", "usuBD#claveBD#jdbc:h2:mem:q70");
	}

	@Test
	public void sesionDeUsuarioYDeAplicacion() throws Exception {
		try {
			// No cookie means no n38 session.
			gestor.createSecurityUserInfo(peticion(null, null));
			fail("Sin sesión debe pedir logon");
		} catch (Q70LogonException e) {
			assertEquals("/x70a/logon.jsp", e.getMessage());
		}
		String idSesion = N38API.abrirSesion("usuSeg");
		Q70InformacionSeguridadUsuario info = gestor.createSecurityUserInfo(peticion(idSesion, null));
		assertEquals(idSesion, gestor.getSessionId(info));
		assertEquals("unidadSeg", gestor.getSessionOrganization(info));
		assertEquals("grupoSeg", gestor.getSessionEntity(info));
		assertEquals(Arrays.asList("usuSeg"), gestor.getSessionSecurityInf(info, "n38login"));
		// The fake context returns info from any method named get, whatever the argument; the user
		// document is built from that session attribute.
		Object contexto = proxy(es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIE.class, "get", info);
		assertEquals(idSesion, gestor.getDomString(gestor.getSecurityUserDocument(peticion(idSesion, contexto)),
				"//parametro[@id='n38uidsesion']/valor"));
		assertEquals("x70a", gestor.getDomString(gestor.getSecurityApplicationDocument(peticion(idSesion, null)),
				"//parametro[@id='n38login']/valor"));
		// Application information can be created without any request.
		assertNotNull(gestor.getSessionId(gestor.createSecurityApplicationInfo("x70a")));

		// Sesión cerrada (caducada): el servicio responde E002 y se pide logon
		gestor.destroySession(info);
		try {
			// Any call after destroySession must ask for logon again.
			gestor.checkAuthorization(info, "objSeg", "consultar");
			fail("Una sesión cerrada debe pedir logon");
		} catch (Q70LogonException e) {
			assertEquals("/x70a/logon.jsp", e.getMessage());
		}
	}

	@Test
	public void autorizacionCacheadaYSinCachear() throws Exception {
		Q70InformacionSeguridadUsuario info = gestor.createSecurityUserInfo(peticion(N38API.abrirSesion("usuSeg"), null));
		assertEquals(Arrays.asList("consultar", "modificar"), gestor.getApplicationSecurityAuthorizations(info, "objSeg"));
		assertArrayEquals(new String[] {"usuBD", "claveBD", "jdbc:h2:mem:q70"}, gestor.getDBUser(info, "objSeg"));
		try {
			for (int i = 0; i < 2; i++) {
				// The first pass runs without the cache and the second with it; both must give the
				// same answers.
				gestor.setCacheable(i == 0 ? "false" : "true");
				gestor.checkAuthorization(info, "objSeg", "modificar");
				// A granted function gives display mode 0; a function that was not granted
				// ("borrar") gives 2.
				assertEquals(0, gestor.getCustomTagDisplayMode(info, "objSeg", "consultar"));
				assertEquals(2, gestor.getCustomTagDisplayMode(info, "objSeg", "borrar"));
				try {
					gestor.checkAuthorization(info, "objSeg", "borrar");
					fail("Función no concedida");
				} catch (Q70AuthorizationException e) {
					// esperado
				}
			}
			// The authorization list is unchanged after the cached pass.
			assertEquals(Arrays.asList("consultar", "modificar"), gestor.getApplicationSecurityAuthorizations(info, "objSeg"));
		} finally {
			// The manager is a singleton shared by the tests, so caching is switched back off.
			gestor.setCacheable("false");
		}
	}

	@Test
	public void avisoW000PideLogon() throws Exception {
		Q70InformacionSeguridadUsuario info = gestor.createSecurityUserInfo(peticion(N38API.abrirSesion("usuSeg"), null));
		// Replaces the toolkit this info uses, so only the authorization call returns a document
		// of the form n38 > warning codigo="W000".
		info.setTestToolKit(new N38API(peticion(gestor.getSessionId(info), null)) {
			public Document n38ItemObtenerAutorizacion(String funcion) {
				try {
					Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
					Element aviso = doc.createElement("warning");
					aviso.setAttribute("codigo", "W000");
					doc.appendChild(doc.createElement("n38")).appendChild(aviso);
					return doc;
				} catch (Exception e) {
					// The overridden method cannot throw checked exceptions, so parser errors are
					// wrapped.
					throw new IllegalStateException(e);
				}
			}
		});
		try {
			gestor.checkAuthorization(info, "objSeg", "consultar");
			fail("El aviso W000 debe pedir logon");
		} catch (Q70LogonException e) {
			assertEquals("/x70a/logon.jsp", e.getMessage());
		}
	}

	/**
	 * Petición con la cookie de sesión n38 (si idSesion no es null) y una sesión HTTP cuyo
	 * atributo es el contexto dado.
	 */
	private static HttpServletRequest peticion(String idSesion, Object contexto) {
		// getAttribute returns contexto for any attribute name.
		HttpSession sesion = (HttpSession) proxy(HttpSession.class, "getAttribute", contexto, "getServletContext", contextoServlet);
		// A null cookie array is what a request reports when it has no cookies.
		Cookie[] cookies = (idSesion == null) ? null : new Cookie[] {new Cookie(N38API.COOKIE_SESION, idSesion)};
		return (HttpServletRequest) proxy(HttpServletRequest.class, "getCookies", cookies, "getSession", sesion);
	}

	/**
	 * Proxy de la interfaz que devuelve, para cada nombre de método dado, el valor que le sigue (null para el resto).
	 */
	private static Object proxy(Class interfaz, Object... respuestas) {
		// Arguments come in pairs: a method name, then its value. An odd count throws
		// ArrayIndexOutOfBoundsException.
		final Map mapa = new HashMap();
		for (int i = 0; i < respuestas.length; i += 2) {
			mapa.put(respuestas[i], respuestas[i + 1]);
		}
		return Proxy.newProxyInstance(interfaz.getClassLoader(), new Class[] {interfaz}, new InvocationHandler() {
			public Object invoke(Object proxy, Method metodo, Object[] argumentos) {
				// Every method, including toString and equals, answers from the map and gets null
				// when its name is not there; a method with a primitive return type would then
				// fail with NullPointerException.
				return mapa.get(metodo.getName());
			}
		});
	}
}
