/*
 * Checks the language lookup, properties and remote URI of Q70ListenerUtils against the
 * application started by Q70Servidor. A Q70ContextoBasico with two String properties, idiomaGrupo
 * and idiomaCompartido, is stored under "contexto" in a session map. A single test request whose
 * session reads that map is built once for the class. Both tests share this request and context,
 * so the language changes made by one test stay in place for any later call.
 */
package es.solmevo.frmk.listeners.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.solmevo.frmk.Q70Servidor;
import es.solmevo.frmk.infraestructura.utilidades.concurrencia.Q70Lock;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoBasico;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BasicDynaClass;
import org.apache.commons.beanutils.DynaProperty;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Idioma de la sesión, propiedades y URI remota de la aplicación desplegada (web.xml: claves
 * idiomaGrupo e idiomaCompartido del contexto).
 */
public class Q70ListenerUtilsTest {

	/**
	 * Built once in arrancar and shared by both tests.
	 */
	private static HttpServletRequest peticion;

	private static Q70ContextoBasico contexto;

	@BeforeClass
	public static void arrancar() throws Exception {
		// The BasicDynaClass limits the context to exactly these two properties.
		contexto = new Q70ContextoBasico(new BasicDynaClass("sesion", null, new DynaProperty[] {
				new DynaProperty("idiomaGrupo", String.class), new DynaProperty("idiomaCompartido", String.class) }));
		Map sesion = new HashMap();
		sesion.put("contexto", contexto);
		// No body is given; the request is used only for its session and servlet context.
		peticion = Q70PeticionPrueba.crear(Q70Servidor.arrancar().getServletContext(), sesion, null);
	}

	@Test
	public void daElIdiomaDeLaSesion() {
		// While neither property is set, getLanguage falls back to the language of the JVM default
		// locale.
		assertEquals(Locale.getDefault().getLanguage(), Q70ListenerUtils.getLanguage(peticion));
		Q70ListenerUtils.updateLanguage(peticion, "eu");
		// updateLanguage stores the language in idiomaCompartido, which getSharedLanguage and
		// getLanguage then return.
		assertEquals("eu", contexto.get("idiomaCompartido"));
		assertEquals("eu", Q70ListenerUtils.getSharedLanguage(peticion, "PRUEBA"));
		assertEquals("eu", Q70ListenerUtils.getLanguage(peticion));
		// El idioma del grupo de aplicaciones manda sobre el compartido
		contexto.set("idiomaGrupo", "es");
		// Once idiomaGrupo holds "es", it wins over the shared "eu" in getAppGroupLanguage,
		// getGlobalLanguage and getLanguage.
		assertEquals("es", Q70ListenerUtils.getAppGroupLanguage(peticion, "PRUEBA"));
		assertEquals("es", Q70ListenerUtils.getGlobalLanguage(peticion, null));
		assertEquals("es", Q70ListenerUtils.getLanguage(peticion));
		// Una sesión sin contexto guarda el idioma solo en su Locale
		HttpServletRequest sinContexto = Q70PeticionPrueba.crear(peticion.getSession().getServletContext());
		Q70ListenerUtils.updateLanguage(sinContexto, "eu");
		assertEquals("eu", Q70ListenerUtils.getLanguage(sinContexto));
	}

	@Test
	public void daPropiedadesYURIRemota() throws Exception {
		// LOCK_ACTIVO is configured as "SI", and Q70Lock reports locking as active.
		assertEquals("SI", Q70ListenerUtils.getGlobalProperty("LOCK_ACTIVO"));
		assertTrue("los componentes se sincronizan con su lock", Q70Lock.isLockActivo());
		assertEquals("Aplicacion de ejemplo", Q70ListenerUtils.getApplicationProperty("nombre"));
		// The $$$PREFIJO_URL_REMOTO$$$ marker is replaced by the configured remote prefix, and the
		// path after it is kept unchanged.
		assertEquals("http://localhost:8080/x70b/opInicio.do",
				Q70ListenerUtils.getRemoteURI("$$$PREFIJO_URL_REMOTO$$$/x70b/opInicio.do", null));
	}
}
