/*
 * Tests the Q70SesionDatos singleton after Q70Servidor starts the application. It covers operation
 * contexts with child contexts from XML, global contexts, user and application-group contexts
 * saved to an in-memory H2 database, HTTP session tracking through Q70HttpSesionEscuchador, and
 * field security policies. All tests share one singleton and one database, and each uses its own
 * login (usuarioBD, usuarioHttp, usuarioDos), so their rows stay apart. Helpers build DynaBeans
 * from name/value pairs and proxy requests and sessions, and read stored values back over JDBC,
 * deserializing BLOBs.
 */
package es.solmevo.frmk.presentacion.sesiondatos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.solmevo.frmk.Q70Servidor;
import es.solmevo.frmk.infraestructura.logs.base.Q70DatosComunes;
import es.solmevo.frmk.infraestructura.logs.base.Q70GestorLogsServidor;
import es.solmevo.frmk.infraestructura.seguridad.Q70InformacionSeguridadUsuario;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurador;
import es.solmevo.frmk.presentacion.sesiondatos.utilidades.Q70ContextoEJIERuntimeException;

import java.io.ObjectInputStream;
import java.lang.reflect.Proxy;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.management.ObjectName;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import n38c.exe.N38API;

import org.apache.commons.beanutils.BasicDynaClass;
import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sesion de datos arrancada por el despliegue: contextos desde XML, globales, de usuario y de
 * grupo en base de datos, seguimiento de las sesiones http y politicas de seguridad de campos.
 */
public class Q70SesionDatosTest {

	/**
	 * Taken only after arrancar has started the server, and shared by every test.
	 */
	private static Q70SesionDatos sesionDatos;

	@BeforeClass
	public static void arrancar() throws Exception {
		Q70Servidor.arrancar();
		sesionDatos = Q70SesionDatos.getSingleton();
	}

	/** Observador de prueba: guarda los avisos recibidos. */
	public static class Observador implements Q70ContextoEJIEObservador {
		/**
		 * Static because the observer is named by class in the XML, so the test holds no instance
		 * and reads the notices through the class.
		 */
		static final List avisos = new ArrayList();

		public void update(Q70ContextoEJIE contexto, String tipo, String id, String campo, Object valor) {
			// Each notice is stored as "tipo,id,campo=valor", for example
			// "ESCENARIO,prueba,idioma=eu".
			avisos.add(tipo + "," + id + "," + campo + "=" + valor);
		}
	}

	@Test
	public void contextosDesdeXmlConAtributosQueBajanALosHijos() throws Exception {
		// op holds only "operacion"; the application context built from contextoPrueba.xml is
		// attached to it as a session child.
		Q70ContextoEJIE op = sesionDatos.crearContextoOperacion(datos("operacion", "alta"), "op1");
		Q70ContextoEJIE aplicacion = sesionDatos.crearContexto(Q70SesionDatos.CTX_APLICACION, "x70a", "contextoPrueba.xml");
		((Q70ContextoJerarquicoEJIE) op).addContextoSesion((Q70ContextoJerarquicoEJIE) aplicacion);
		// addContexto returns the same op it was given, which now has a PAGINA child holding
		// pagina.
		assertSame(op, sesionDatos.addContexto(op, datos("pagina", "inicio"), "PAGINA", "p1"));
		assertEquals("alta", op.get("operacion"));
		// idioma, nivel (an Integer) and detalle are not in op; they are read through it from the
		// application context.
		assertEquals("es", op.get("idioma"));
		assertEquals(Integer.valueOf(3), op.get("nivel"));
		assertEquals("de detalle", op.get("detalle"));
		assertEquals("inicio", op.get("pagina"));
		assertSame(aplicacion, sesionDatos.getContexto(op, Q70SesionDatos.CTX_APLICACION));
		// Removing a child type op does not have returns null; removing one it does have returns
		// op.
		assertNull(sesionDatos.removeContexto(op, Q70SesionDatos.CTX_OPERACION_PRESENTACION));
		assertSame(op, sesionDatos.removeContexto(op, "PAGINA"));
		assertNull(sesionDatos.getContexto(op, "PAGINA"));
	}

	@Test
	public void atributoQueNoExisteEnNingunContexto() throws Exception {
		Q70ContextoEJIE op = sesionDatos.crearContextoOperacion(datos("operacion", "alta"), "op2");
		sesionDatos.addContexto(op, datos("pagina", "inicio"), "PAGINA", "p1");
		try {
			op.get("noExiste");
			fail();
		} catch (IllegalArgumentException e) {
			// The message must name the missing attribute in the form nombreAtributo:'noExiste'.
			assertTrue(e.getMessage(), e.getMessage().indexOf("nombreAtributo:'noExiste'") > -1);
		}
	}

	@Test
	public void camposConClaveOIndiceYContainsQueSoloConoceUnHijo() throws Exception {
		// op's own fields: m holding key a, and filtros holding key estado.
		Q70ContextoEJIE op = sesionDatos.crearContextoOperacion(bean("m", mapa("a"), "filtros", mapa("estado")), "op3");
		// El primer hijo no conoce "m", "orden" ni "lineas"; el segundo si.
		((Q70ContextoJerarquicoEJIE) op).addContextoSesion((Q70ContextoJerarquicoEJIE) sesionDatos.crearContexto(
				Q70SesionDatos.CTX_APLICACION, "x70a", "contextoPrueba.xml"));
		// The PAGINA child adds m holding key b, orden holding key fecha, and the list lineas.
		sesionDatos.addContexto(op, bean("m", mapa("b"), "orden", mapa("fecha"),
				"lineas", new ArrayList(Arrays.asList("primera", "segunda"))), "PAGINA", "p1");
		// contains on a keyed field is true when any holder of the field has the key: a from op, b
		// from PAGINA, and z from none.
		assertTrue(op.contains("m", "a"));
		assertTrue(op.contains("m", "b"));
		assertFalse(op.contains("m", "z"));
		assertTrue(op.contains("orden", "fecha"));
		assertFalse(op.contains("filtros", "otro"));
		// A keyed set writes into the orden map, which is held only by the PAGINA child.
		op.set("orden", "fecha", "2026-12-12");
		assertEquals("2026-12-12", op.get("orden", "fecha"));
		// Index 1 replaces "segunda" with "tercera" in the list held by PAGINA.
		op.set("lineas", 1, "tercera");
		assertEquals("tercera", op.get("lineas", 1));
		// Una clave de su propio campo se borra aunque ningún hijo conozca el campo.
		op.remove("filtros", "estado");
		assertFalse(op.contains("filtros", "estado"));
	}

	@Test
	public void contextosGlobalesDelArranqueAvisanASusObservadores() throws Exception {
		// Both global contexts already exist after startup: technical system "q70" and application
		// "x70a".
		assertEquals("desarrollo", sesionDatos.getContextoGlobal(Q70SesionDatos.CTX_GLOBAL_SISTEMA_TECNICO, "q70").get("entorno"));
		assertEquals("Aplicacion de ejemplo",
				sesionDatos.getContextoGlobal(Q70SesionDatos.CTX_GLOBAL_APLICACIONGLOBAL, "x70a").get("nombreAplicacion"));
		// Un observador que no existe se traza y no impide los demas.
		String xml = "<c><estructura name='contextoXML'><propiedad name='tipoContexto' value='ESCENARIO'/>"
				+ "<propiedad name='idContexto' value='prueba'/><propiedad name='rutaXML' value='contextoPrueba.xml'/>"
				+ "<lista name='listaObservadores'><propiedad name='observadorContexto' value='no.Existe'/>"
				+ "<propiedad name='observadorContexto' value='" + Observador.class.getName() + "'/></lista></estructura></c>";
		// Passing sesionDatos as the Q70Configurable registers the ESCENARIO context "prueba",
		// built from contextoPrueba.xml, with both observers listed.
		new Q70Configurador(sesionDatos, new StringBuffer(xml)).generateConfiguration();
		Q70ContextoEJIE escenario = sesionDatos.getContextoGlobal(Q70SesionDatos.CTX_GLOBAL_ESCENARIO, "prueba");
		assertEquals("es", escenario.get("idioma"));
		escenario.set("idioma", "eu");
		// Exactly one notice is expected: the set of idioma. Reading idioma produces none.
		assertEquals(Arrays.asList("ESCENARIO,prueba,idioma=eu"), Observador.avisos);
	}

	@Test
	public void contextosDeUsuarioYDeGrupoGuardadosEnBaseDeDatos() throws Exception {
		// contextoDeUsuario attaches the user and x70a group contexts for this login.
		Q70ContextoEJIE op = contextoDeUsuario("usuarioBD");
		Q70ContextoEJIE usuario = sesionDatos.getContexto(op, Q70SesionDatos.CTX_SESION_USUARIO);
		Q70ContextoEJIE grupo = sesionDatos.getContexto(op, Q70SesionDatos.CTX_GRUPO_APLICACIONES);
		// The stored session counter is 0, since no http session has been bound for this user.
		assertEquals(Integer.valueOf(0), leerUsuario("usuarioBD", "contadorSesionesUsuario"));
		usuario.set("idioma", "eu");
		grupo.set("paginaInicio", "/x70a/alta");
		// Save, change, then load: the load brings back "eu" and "/x70a/alta", overwriting "fr"
		// and "/otra".
		sesionDatos.doSaveContextosDeSesion(op);
		usuario.set("idioma", "fr");
		grupo.set("paginaInicio", "/otra");
		sesionDatos.doLoadContextosDeSesion(op);
		assertEquals("eu", usuario.get("idioma"));
		assertEquals("/x70a/alta", grupo.get("paginaInicio"));
		// User values are stored one row per attribute, with the value serialized in DATOS_SES.
		assertEquals("eu", leerUsuario("usuarioBD", "idioma"));
		assertEquals(grupo.get("lastAccessGrupoAplic"), leerGrupo(grupo.getIdContexto(), "lastAccessGrupoAplic"));
		// Contexto global: una columna por atributo.
		Q70ContextoJerarquicoEJIE global = (Q70ContextoJerarquicoEJIE) sesionDatos.getContextoGlobal(
				Q70SesionDatos.CTX_GLOBAL_APLICACIONGLOBAL, "x70a");
		// The global context is stored one column per attribute, so maximoUsuarios lands in
		// MAXIMO_USUARIOS.
		global.set("maximoUsuarios", Integer.valueOf(7));
		global.getManejadorPersistencia().doSaveContexto();
		assertEquals(Integer.valueOf(7), leer("select MAXIMO_USUARIOS from Q70_CONTEXTO_GLOBAL where ID=?", "x70a"));
		// Writes 100 back and saves again, leaving the stored row with that value for any later
		// read.
		global.set("maximoUsuarios", Integer.valueOf(100));
		global.getManejadorPersistencia().doSaveContexto();
	}

	@Test
	public void sesionHttpEnLosContextosEInvalidacionDelUsuario() throws Exception {
		// N38API registers the user and opens a security session; its id goes into the cookie of
		// the request that builds Q70InformacionSeguridadUsuario.
		N38API.altaUsuario("usuarioHttp", "ou1", "go1");
		String idN38 = N38API.abrirSesion("usuarioHttp");
		Q70ContextoEJIE op = contextoDeUsuario("usuarioHttp");
		sesionDatos.getContexto(op, Q70SesionDatos.CTX_SESION_USUARIO).set("informacionSeguridadUsuario",
				new Q70InformacionSeguridadUsuario(peticion(idN38)));
		// Binding the escuchador counts the session: user counter 1, a positive last access, and
		// group counter 1.
		HttpSession sesion = sesion("h1", op);
		String idGrupo = sesionDatos.getContexto(op, Q70SesionDatos.CTX_GRUPO_APLICACIONES).getIdContexto();
		assertEquals(Integer.valueOf(1), leerUsuario("usuarioHttp", "contadorSesionesUsuario"));
		assertTrue(((Long) leerUsuario("usuarioHttp", "lastAccessUsuario")).longValue() > 0);
		assertEquals(Integer.valueOf(1), leerGrupo(idGrupo, "contadorSesionesGrupoAplic"));

		// Por JMX, como un operador: también publica la desconexión del usuario.
		Q70Servidor.getMBeanServer().invoke(new ObjectName("dominioGeremua:class=es.solmevo.frmk.control.monitor.Q70BeanMonitorizacion,type=BeanMonitorizacion,application=q70"),
				"doInvalidateUsuarioJMS", new Object[] { "usuarioHttp" }, new String[] { String.class.getName() });
		assertNull(sesion.getAttribute("contexto"));
		// cerrarSesion returns false because invalidation already closed the security session.
		assertFalse("la sesion de seguridad sigue abierta", N38API.cerrarSesion(idN38));
		// Invalidation also dropped the user context from memory and deleted its rows and the
		// group counter row.
		assertNoEnMemoria("usuarioHttp");
		assertNull(leerUsuario("usuarioHttp", "contadorSesionesUsuario"));
		assertNull(leerGrupo(idGrupo, "contadorSesionesGrupoAplic"));
	}

	@Test
	public void usuarioConDosSesionesConservaSuContextoAlCerrarUna() throws Exception {
		// Two http sessions for one login share one user context, whose counter becomes 2.
		HttpSession primera = sesion("d1", contextoDeUsuario("usuarioDos"));
		HttpSession segunda = sesion("d2", contextoDeUsuario("usuarioDos"));
		Q70ContextoSesionUsuario usuario = (Q70ContextoSesionUsuario) sesionDatos.getContextoGlobal(
				Q70SesionDatos.CTX_SESION_USUARIO, "usuarioDos");
		assertEquals(2, usuario.getContadorSesiones());

		// Unbinding only the escuchador of the first session keeps the same user context in memory
		// and lowers the stored counter to 1.
		primera.removeAttribute("escuchador");
		assertSame(usuario, sesionDatos.getContextoGlobal(Q70SesionDatos.CTX_SESION_USUARIO, "usuarioDos"));
		assertEquals(Integer.valueOf(1), leerUsuario("usuarioDos", "contadorSesionesUsuario"));

		// invalidate unbinds every listener of the last session, so the user context leaves memory
		// and its rows are deleted.
		segunda.invalidate();
		assertNoEnMemoria("usuarioDos");
		assertNull(leerUsuario("usuarioDos", "contadorSesionesUsuario"));
	}

	@Test
	public void politicasDeSeguridadDeLosCamposDelContexto() throws Exception {
		Q70ContextoJerarquicoEJIE sistema = (Q70ContextoJerarquicoEJIE) sesionDatos.getContextoGlobal(
				Q70SesionDatos.CTX_GLOBAL_SISTEMA_TECNICO, "q70");
		Q70ContextoJerarquicoEJIE aplicacion = (Q70ContextoJerarquicoEJIE) sesionDatos.getContextoGlobal(
				Q70SesionDatos.CTX_GLOBAL_APLICACIONGLOBAL, "x70a");
		// The null policy allows changing any field.
		assertTrue(new Q70SeguridadNulaContextoEJIE().isModificable(sistema, "entorno"));
		Q70SeguridadPorUsuarioContextoEJIE politica = new Q70SeguridadPorUsuarioContextoEJIE();
		// This is checked before any user id is set on the thread's common data.
		assertTrue(politica.isModificable(aplicacion, "maximoUsuarios"));
		usuarioConFunciones("administrador", "ADMIN");
		usuarioConFunciones("consultor", "CONSULTA");
		// The per-user policy reads the user id from the thread's common log data, so each case
		// sets it here.
		Q70DatosComunes datos = Q70GestorLogsServidor.getSingleton().getCommonDataManager().getData();
		try {
			datos.setIdUsuario("administrador");
			assertTrue(politica.isModificable(sistema, "entorno"));
			datos.setIdUsuario("consultor");
			assertFalse(politica.isModificable(sistema, "entorno"));
			datos.setIdUsuario(null);
			try {
				// With no user id set, the policy throws instead of answering.
				politica.isModificable(sistema, "entorno");
				fail();
			} catch (Q70ContextoEJIERuntimeException e) {
				// Sin usuario en el hilo.
			}
		} finally {
			// Clears the user id even when an assertion fails, so other tests on this thread do
			// not see it.
			datos.setIdUsuario(null);
		}
	}

	/** Usuario con sesion de seguridad abierta y las funciones dadas sobre la aplicacion x70a. */
	private static void usuarioConFunciones(String login, String funcion) throws Exception {
		// The function is granted on application x70a before the security session is opened and
		// stored in the user context.
		N38API.altaUsuario(login, "ou1", "go1");
		N38API.concederFunciones(login, "x70a", new String[] {funcion});
		sesionDatos.crearContextoSesionUsuario(login, null).set("informacionSeguridadUsuario",
				new Q70InformacionSeguridadUsuario(peticion(N38API.abrirSesion(login))));
	}

	/** Contexto de operacion con los contextos de usuario y de grupo x70a del login. */
	public static Q70ContextoEJIE contextoDeUsuario(String login) throws Exception {
		Q70SesionDatos sesionDatos = Q70SesionDatos.getSingleton();
		Q70ContextoJerarquicoEJIE op = (Q70ContextoJerarquicoEJIE) sesionDatos.crearContextoOperacion(
				datos("operacion", "alta"), login);
		// The user context and then the group context are attached as session children of op.
		op.addContextoSesion((Q70ContextoJerarquicoEJIE) sesionDatos.crearContextoSesionUsuario(login, null));
		op.addContextoSesion((Q70ContextoJerarquicoEJIE) sesionDatos.crearContextoGrupoAplicacion(
				sesionDatos.getIdContextoGrupoAplicacion(login, "x70a"), null));
		return op;
	}

	private static void assertNoEnMemoria(String login) {
		try {
			// getContextoGlobal throws Q70ContextoEJIERuntimeException when the user context is
			// not in memory, so reaching fail means it still is.
			sesionDatos.getContextoGlobal(Q70SesionDatos.CTX_SESION_USUARIO, login);
			fail();
		} catch (Q70ContextoEJIERuntimeException e) {
			// Ya no esta en memoria.
		}
	}

	/** DynaBean basico de propiedades String: nombre, valor, nombre, valor... */
	public static DynaBean datos(String... pares) throws Exception {
		// The cast passes the String array itself as the varargs array, not as a single element.
		return bean((Object[]) pares);
	}

	/** DynaBean con las propiedades dadas, del tipo de su valor: nombre, valor, nombre, valor... */
	private static DynaBean bean(Object... pares) throws Exception {
		// Integer division drops a trailing unpaired item; for example, 5 items give 2 properties.
		DynaProperty[] propiedades = new DynaProperty[pares.length / 2];
		for (int i = 0; i < propiedades.length; i++) {
			// Each property type is the runtime class of its value, so a value must not be null.
			propiedades[i] = new DynaProperty((String) pares[2 * i], pares[2 * i + 1].getClass());
		}
		DynaBean bean = new BasicDynaClass("bean", null, propiedades).newInstance();
		for (int i = 0; i < propiedades.length; i++) {
			bean.set((String) pares[2 * i], pares[2 * i + 1]);
		}
		return bean;
	}

	/** Mapa con una clave. */
	private static HashMap mapa(String clave) {
		// Every key maps to the string "valor".
		HashMap valor = new HashMap();
		valor.put(clave, "valor");
		return valor;
	}

	/** Peticion con la cookie de la sesion de seguridad. */
	public static HttpServletRequest peticion(final String idSesionN38) {
		// Only getCookies is answered, with one cookie named N38API.COOKIE_SESION. Every other
		// call returns null, so a method with a primitive return type would fail.
		return (HttpServletRequest) Proxy.newProxyInstance(Q70SesionDatosTest.class.getClassLoader(),
				new Class[] {HttpServletRequest.class}, (proxy, metodo, args) -> "getCookies".equals(metodo.getName())
						? new Cookie[] {new Cookie(N38API.COOKIE_SESION, idSesionN38)} : null);
	}

	/**
	 * Sesion http minima (atributos y avisos de enlace) con el contexto y, despues, el escuchador.
	 * Al invalidarse avisa a los escuchadores antes de vaciar sus atributos.
	 */
	private static HttpSession sesion(final String id, Q70ContextoEJIE op) {
		// Insertion order is kept, so invalidate unbinds contexto before escuchador.
		final Map atributos = new LinkedHashMap();
		HttpSession sesion = (HttpSession) Proxy.newProxyInstance(Q70SesionDatosTest.class.getClassLoader(),
				new Class[] {HttpSession.class}, (proxy, metodo, args) -> {
					String nombre = metodo.getName();
					if ("getId".equals(nombre)) {
						return id;
					} else if ("getAttribute".equals(nombre)) {
						return atributos.get(args[0]);
					} else if ("setAttribute".equals(nombre)) {
						atributos.put(args[0], args[1]);
						// valueBound runs after the value is stored. Because contexto is bound
						// first, it is already present when the escuchador is bound.
						if (args[1] instanceof HttpSessionBindingListener) {
							((HttpSessionBindingListener) args[1]).valueBound(
									new HttpSessionBindingEvent((HttpSession) proxy, (String) args[0], args[1]));
						}
					} else if ("removeAttribute".equals(nombre) || "invalidate".equals(nombre)) {
						// invalidate has no arguments, so it covers every attribute;
						// removeAttribute covers only the named one.
						List nombres = (args == null) ? new ArrayList(atributos.keySet()) : Arrays.asList(args[0]);
						for (Iterator it = nombres.iterator(); it.hasNext();) {
							Object clave = it.next();
							// Every listener is told before anything is removed, so contexto is
							// still readable while the escuchador's valueUnbound runs.
							if (atributos.get(clave) instanceof HttpSessionBindingListener) {
								((HttpSessionBindingListener) atributos.get(clave)).valueUnbound(
										new HttpSessionBindingEvent((HttpSession) proxy, (String) clave, atributos.get(clave)));
							}
						}
						// Removing from the key set removes the entries from the map.
						atributos.keySet().removeAll(nombres);
					} else if ("hashCode".equals(nombre)) {
						// Identity hashCode and equals let the proxy act as a map key and compare
						// equal only to itself.
						return Integer.valueOf(System.identityHashCode(proxy));
					} else if ("equals".equals(nombre)) {
						return Boolean.valueOf(proxy == args[0]);
					} else if ("toString".equals(nombre)) {
						return "sesion " + id;
					}
					// Any other method, getId aside, returns null; setAttribute and removal return
					// nothing.
					return null;
				});
		// contexto must be bound before escuchador; see the order rule above.
		sesion.setAttribute("contexto", op);
		sesion.setAttribute("escuchador", new Q70HttpSesionEscuchador());
		return sesion;
	}

	private static Object leerUsuario(String id, String atributo) throws Exception {
		// User rows are keyed by login (ID_SES) and attribute name (ATRIBUTO_SES).
		return leer("select DATOS_SES from Q70_CONTEXTOS_SESION where ID_SES=? and ATRIBUTO_SES=?", id, atributo);
	}

	private static Object leerGrupo(String id, String atributo) throws Exception {
		// Group rows are also filtered on TIPO_CTX, so other context types with the same id are
		// ignored.
		return leer("select DATOS_CTX from Q70_CONTEXTOS where TIPO_CTX='GRUPOAPLICACIONES' and ID_CTX=? and ATRIBUTO_CTX=?",
				id, atributo);
	}

	/** Primer valor de la consulta (deserializado si es un BLOB), o null si no hay filas. */
	private static Object leer(String sql, String... parametros) throws Exception {
		// A named in-memory H2 database, the one the application writes to. Try-with-resources
		// closes the statement and connection, and closing the statement closes its ResultSet.
		try (Connection conexion = DriverManager.getConnection("jdbc:h2:mem:q70", "sa", "");
				PreparedStatement sentencia = conexion.prepareStatement(sql)) {
			for (int i = 0; i < parametros.length; i++) {
				// JDBC parameters are 1-based, hence i + 1.
				sentencia.setString(i + 1, parametros[i]);
			}
			ResultSet filas = sentencia.executeQuery();
			// No row gives null, which the tests use to confirm that a row was deleted.
			if (!filas.next()) {
				return null;
			}
			Object valor = filas.getObject(1);
			if (valor instanceof Blob) {
				// BLOB values are Java-serialized objects, such as the Integer session counters,
				// and are read back with ObjectInputStream.
				valor = new ObjectInputStream(((Blob) valor).getBinaryStream()).readObject();
			}
			return valor;
		}
	}
}
