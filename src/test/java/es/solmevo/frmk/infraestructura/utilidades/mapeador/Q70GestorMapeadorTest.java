/*
 * Exercises named mappings of the Q70GestorMapeador singleton, which copy values from a
 * LazyDynaBean source into a LazyDynaBean destination. Before each test, the thread's context
 * class loader is switched to the loader of the application started by Q70Servidor; after each
 * test, it is restored. Both steps must stay paired. The tests cover a successful mapping with
 * conversions, the registered CharSequence converter, and failure on an unknown conversion or an
 * unknown map name.
 */
package es.solmevo.frmk.infraestructura.utilidades.mapeador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import es.solmevo.frmk.Q70Servidor;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.LazyDynaBean;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Mapeos de x70a/mapas.xml con el gestor de la aplicación desplegada y los conversores de
 * mapeador.xml.
 */
public class Q70GestorMapeadorTest {

	/**
	 * Loader the thread had before the switch; restaurar puts it back so later tests run with
	 * their own loader.
	 */
	private ClassLoader anterior;

	private DynaBean origen;

	private DynaBean destino;

	@Before
	public void preparar() throws Exception {
		anterior = Thread.currentThread().getContextClassLoader();
		// Los conversores se registran en ConvertUtils para el class loader de la aplicación.
		Thread.currentThread().setContextClassLoader(Q70Servidor.arrancar().getClassLoader());
		// Fresh beans for every test, so a destination filled by one test is never seen by
		// another.
		origen = new LazyDynaBean();
		origen.set("nombre", "Ane");
		origen.set("apellido", "Etxeberria");
		destino = new LazyDynaBean();
	}

	@After
	public void restaurar() {
		Thread.currentThread().setContextClassLoader(anterior);
	}

	@Test
	public void mapeaAUnBeanNuevoEnElDestinoConConversiones() throws Exception {
		// This mapping creates a new bean under "persona" in the destination. Its expected values
		// show nombre uppercased (Ane → ANE) and apellido lowercased (Etxeberria → etxeberria).
		Q70GestorMapeador.getSingleton().mapObjects("personaEnContexto", origen, destino);
		DynaBean persona = (DynaBean) destino.get("persona");
		assertEquals("ANE", persona.get("nombre"));
		assertEquals("etxeberria", persona.get("apellido"));
	}

	@Test
	public void registraLosConversoresDeListaConvertersRegistro() {
		// The converter found for CharSequence is Q70touppercaseConverter, so converting "Ane"
		// gives "ANE".
		assertEquals(es.solmevo.frmk.infraestructura.utilidades.mapeador.converters.Q70touppercaseConverter.class,
				ConvertUtils.lookup(CharSequence.class).getClass());
		assertEquals("ANE", ConvertUtils.convert("Ane", CharSequence.class));
	}

	@Test(expected = Q70UtilidadesExcepcion.class)
	public void unaConversionDesconocidaHaceFallarElMapeo() throws Exception {
		// The mapping names a conversion with no registered converter, so mapObjects must throw
		// instead of copying unconverted values.
		Q70GestorMapeador.getSingleton().mapObjects("conversionDesconocida", origen, destino);
	}

	@Test
	public void unMapaQueNoExisteNoMapeaNada() {
		try {
			Q70GestorMapeador.getSingleton().mapObjects("noExiste", origen, destino);
			fail();
		} catch (Exception e) {
			// Any exception is accepted here; the check is only that the destination received no
			// nombre.
			assertNull(destino.get("nombre"));
		}
	}
}
