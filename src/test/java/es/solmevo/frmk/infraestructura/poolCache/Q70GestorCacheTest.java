/*
 * Exercises the cache manager started with the server. The two-argument addElement and getElement
 * act on cacheAplicacion, as the three-argument read that follows them shows. All three tests
 * share cacheAplicacion, so the memory test empties it before it starts. The tests cover replacing
 * a value and removing an object, freeing a cache through its JMX MBean, least-recently-used
 * eviction, time-to-live expiry in a cache created on the fly, and the memory limit.
 */
package es.solmevo.frmk.infraestructura.poolCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.Q70Servidor;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashMap;

import javax.management.ObjectName;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Gestor de cache arrancado con q70/cache.xml.
 */
public class Q70GestorCacheTest {

	private static Q70GestorCacheServidorInterface gestor;

	@BeforeClass
	public static void arrancar() throws Exception {
		Q70Servidor.arrancar();
		gestor = (Q70GestorCacheServidorInterface) Q70Factoria.getGestorCache();
	}

	@Test
	public void guardaYAdministraLasCaches() throws Exception {
		assertTrue(gestor.getCaches().keySet().containsAll(Arrays.asList(new String[] {"cacheAplicacion",
				"cacheQ70Properties", "cacheProperties", "cacheMapas", "cacheEjbHomes", "cacheI18nProperties"})));
		// addElement returns the previous value for the key: null the first time, then "valor1".
		assertNull(gestor.addElement("clavePrueba", "valor1"));
		assertEquals("valor1", gestor.addElement("clavePrueba", "valor2"));
		assertEquals("valor2", gestor.getElement("cacheAplicacion", "clavePrueba"));

		gestor.addElement("cacheMapas", "mapaPrueba", new HashMap());
		assertTrue(gestor.getCachedObjects("cacheMapas").contains(HashMap.class.getName()));
		// The size is taken before and after the removal so the check does not depend on what the
		// cache already held.
		int tamano = gestor.getCacheSize("cacheMapas");
		gestor.freeCachedObject("cacheMapas", "mapaPrueba");
		assertEquals(tamano - 1, gestor.getCacheSize("cacheMapas"));

		// LRU de su tamaño (100): cien elementos nuevos desalojan el menos usado.
		for (int i = 0; i < 100; i++) {
			// Afterwards cacheAplicacion holds exactly 100 entries, its capacity, as the size
			// assertion below confirms.
			gestor.addElement("lru" + i, new Integer(i));
		}
		assertNull(gestor.getElement("clavePrueba"));
		assertEquals(100, gestor.getCacheSize("cacheAplicacion"));

		// The pattern is matched against the MBean server and the first matching name is used;
		// invoke needs the parameter type names as its signature.
		ObjectName mbean = (ObjectName) Q70Servidor.getMBeanServer()
				.queryNames(new ObjectName("dominioGeremua:name=cache,type=BeanComponente,*"), null).iterator().next();
		Q70Servidor.getMBeanServer().invoke(mbean, "freeCache", new Object[] {"cacheAplicacion"}, new String[] {String.class.getName()});
		assertEquals(0, gestor.getCacheSize("cacheAplicacion"));
	}

	@Test
	public void caducaPorTiempoDeVida() throws Exception {
		Q70BeanConfiguracionCache configuracion = new Q70BeanConfiguracionCache();
		// Holds 10 entries; the access timeout is 60 s and the lifetime is 300 ms, so only the
		// lifetime can remove the entry within this test.
		configuracion.setTamano(new Integer(10));
		configuracion.setTAccess(new Long(60000));
		configuracion.setTVida(new Long(300));
		Q70GestorCacheServidor.getSingleton().createCache("cachePruebaVida", configuracion);
		long inicio = System.currentTimeMillis();
		gestor.addElement("cachePruebaVida", "clave", "valor");
		// Leerlo renueva el acceso, pero no la vida: el temporizador lo quita pasado tVida.
		while (null != gestor.getElement("cachePruebaVida", "clave") && System.currentTimeMillis() - inicio < 5000) {
			// Polls every 100 ms, for at most 5 s.
			Thread.sleep(100);
		}
		long transcurrido = System.currentTimeMillis() - inicio;
		// At least 300 ms shows the entry outlived its lifetime rather than vanishing early; under
		// 5000 ms shows the loop ended because the entry disappeared.
		assertTrue("transcurrido " + transcurrido, transcurrido >= 300 && transcurrido < 5000);
	}

	/**
	 * Returns the serialized size in bytes, including the stream header, of the given object.
	 */
	private static int tamanoSerializado(Object objeto) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream salida = new ObjectOutputStream(bytes);
		salida.writeObject(objeto);
		salida.flush();
		return bytes.size();
	}

	@Test(timeout = 30000)
	public void limitaLaCacheDeAplicacionPorMemoria() throws Exception {
		int memoriaMax = (int) Q70GestorCacheServidor.getSingleton().getMemoriaMax();
		gestor.freeCached("cacheAplicacion");
		// Each part is 2/5 of the limit: two fit (4/5), three do not (6/5). For example, a limit
		// of 1000 gives 400 each.
		int parte = memoriaMax * 2 / 5;
		gestor.addElement("a", new byte[parte]);
		gestor.addElement("b", new byte[parte]);
		// Reading "a" makes "b" the least recently used entry.
		gestor.getElement("a");
		// No caben tres: sale el menos usado (b).
		gestor.addElement("c", new byte[parte]);
		assertNull(gestor.getElement("b"));
		assertNotNull(gestor.getElement("a"));
		assertNotNull(gestor.getElement("c"));

		// Mayor que el máximo: no se guarda ni desaloja nada.
		gestor.addElement("d", new byte[memoriaMax]);
		assertNull(gestor.getElement("d"));
		// Cabe solo, pero no dentro de la cache vacía: tampoco se guarda (antes vaciaba la cache y no acababa).
		int base = tamanoSerializado(new Q70ElementoCache(new byte[0]));
		gestor.addElement("e", new byte[memoriaMax - 1 - base]);
		assertNull(gestor.getElement("e"));
		// Only "a" and "c" remain.
		assertEquals(2, gestor.getCacheSize("cacheAplicacion"));
	}
}
