/*
 * One test forces a race between entering the critical section and suspending the lock. A subclass
 * pauses the "entrada" thread inside isBloqueo right after it reads the lock as open, and two
 * latches order the threads: the main thread starts the suspension only once that read has
 * happened. The suspension must keep waiting while the thread is still entering and while it is
 * inside, and may only finish after salidaZonaCritica.
 */
package es.solmevo.frmk.infraestructura.utilidades.concurrencia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.solmevo.frmk.Q70Servidor;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;

/**
 * Lock de un componente (LOCK_ACTIVO=SI en la configuración global del servidor arrancado).
 */
public class Q70LockTest {

	@Test(timeout = 60000)
	public void laSuspensionEsperaAlHiloQueYaVioElLockAbierto() throws Exception {
		// Needed because the lock's behaviour depends on the server's global configuration.
		Q70Servidor.arrancar();
		final CountDownLatch comprobado = new CountDownLatch(1);
		final CountDownLatch seguir = new CountDownLatch(1);
		// El hilo que entra se detiene justo después de ver el lock abierto, antes de contarse.
		final Q70Lock lock = new Q70Lock("prueba") {
			public boolean isBloqueo() {
				boolean bloqueo = super.isBloqueo();
				// Only the thread named "entrada" pauses; any other caller returns at once.
				if ("entrada".equals(Thread.currentThread().getName())) {
					comprobado.countDown();
					try {
						seguir.await();
					} catch (InterruptedException e) {
						// Restores the interrupt flag so the entering thread can still see it.
						Thread.currentThread().interrupt();
					}
				}
				return bloqueo;
			}
		};
		Thread entrada = new Thread("entrada") {
			public void run() {
				lock.entradaZonaCritica();
			}
		};
		Thread suspension = new Thread("suspension") {
			public void run() {
				try {
					lock.suspender();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		};
		entrada.start();
		comprobado.await();
		suspension.start();
		// After 500 ms a suspension that is still alive is taken as waiting, not finished.
		suspension.join(500);
		assertTrue("suspendido con un hilo entrando en la zona crítica", suspension.isAlive());

		seguir.countDown();
		// entrada has completed entradaZonaCritica and now counts as inside, as it never exits.
		entrada.join();
		suspension.join(500);
		assertTrue("suspendido con un hilo en la zona crítica", suspension.isAlive());
		// Exits on entrada's behalf from the main thread, which lets suspender return.
		lock.salidaZonaCritica();
		suspension.join();
		assertFalse(suspension.isAlive());
		// Reopens the lock so it is not left suspended.
		lock.activar();
	}
}
