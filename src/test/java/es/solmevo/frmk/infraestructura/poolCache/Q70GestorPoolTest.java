package es.solmevo.frmk.infraestructura.poolCache;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.solmevo.frmk.infraestructura.tablas.Q70HSQLConnectionPool;

import org.junit.Test;

/**
 * Pools de recursos del gestor de pools: máximo de recursos y espera limitada.
 */
public class Q70GestorPoolTest {

	@Test(timeout = 10000)
	public void esperaUnRecursoLibreHastaElTimeout() throws Exception {
		final Q70GestorPool gestor = Q70GestorPool.getSingleton();
		// The assertions below rely on at most one resource and a 500 ms wait.
		gestor.putResourcePool("poolPrueba", new Q70HSQLConnectionPool("poolPrueba", "jdbc:hsqldb:mem:poolPrueba", "sa", "", 1, 0, 500));
		try {
			final Q70RecursoPoolable primero = gestor.getResource("poolPrueba");
			// Otro hilo lo devuelve durante la espera: se presta de nuevo el mismo.
			new Thread() {
				public void run() {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
					gestor.freeResource("poolPrueba", primero);
				}
			}.start();
			// Blocks until the other thread returns the resource after 100 ms, well inside the 500
			// ms wait.
			assertSame(primero, gestor.getResource("poolPrueba"));

			// Máximo 1 y nadie lo libera: excepción al agotar la espera.
			long inicio = System.currentTimeMillis();
			try {
				gestor.getResource("poolPrueba");
				fail();
			} catch (Q70PoolException e) {
				assertTrue(System.currentTimeMillis() - inicio >= 500);
			}
			gestor.freeResource("poolPrueba", primero);
		} finally {
			// The pool lives in a shared singleton, so it is released and removed even if an
			// assertion fails.
			gestor.release("poolPrueba");
			gestor.removeResourcePool("poolPrueba");
		}
	}
}
