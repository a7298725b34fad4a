package es.solmevo.frmk.negocio.adaptadorinvocacion.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import es.solmevo.frmk.negocio.adaptadorinvocacion.Q70EJBPrueba;

import java.lang.reflect.InvocationTargetException;

import javax.transaction.Status;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Proxy de servicio sobre un EJB de la aplicación.
 */
public class Q70ServiceFactoryTest {

	private ClassLoader anterior;

	@Before
	public void preparar() throws Exception {
		anterior = Q70EJBPrueba.preparar();
	}

	@After
	public void restaurar() {
		Thread.currentThread().setContextClassLoader(anterior);
	}

	@Test
	public void unaLlamadaFallidaNoDejaSuTransaccionEnElHilo() throws Exception {
		Q70EJBPrueba.Saludo servicio = (Q70EJBPrueba.Saludo) Q70ServiceFactory.getService(Q70EJBPrueba.NOMBRE);
		try {
			servicio.despedir("Ane", "Etxeberria");
			fail();
		} catch (InvocationTargetException e) {
			assertEquals(Status.STATUS_ROLLEDBACK, Q70EJBPrueba.estadoFinal);
		}
		assertEquals("Kaixo, Ane Etxeberria", servicio.saludar("Ane", "Etxeberria"));
		assertEquals(Status.STATUS_COMMITTED, Q70EJBPrueba.estadoFinal);
	}
}
