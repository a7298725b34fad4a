/*
 * Tests call a test EJB by name through Q70AdaptadorInvocacion and through the proxy from
 * Q70ServiceFactory, reading the transaction outcome that Q70EJBPrueba records in estadoFinal.
 * Before each test preparar installs the test class loader and returns the previous one, which is
 * restored afterwards. Successful calls must commit and failing ones roll back; a failed proxy
 * call must not leave its transaction for the next call on the thread; and a home without create
 * must give an IllegalStateException caused by NoSuchMethodException.
 */
package es.solmevo.frmk.negocio.adaptadorinvocacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.infraestructura.poolCache.Q70GestorCacheServidorInterface;
import es.solmevo.frmk.negocio.adaptadorinvocacion.dynamic.Q70ServiceFactory;

import java.lang.reflect.InvocationTargetException;

import javax.naming.InitialContext;
import javax.transaction.Status;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Invocación de un EJB de la aplicación con transacción (UserTransaction de Narayana), por el
 * adaptador y por el proxy de servicio.
 */
public class Q70AdaptadorInvocacionTest {

	/**
	 * The context class loader before preparar replaced it; restored after each test.
	 */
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
	public void invocaElEJBEnUnaTransaccion() throws Throwable {
		Object[] argumentos = { "Ane", "Etxeberria" };
		Class[] tipos = { String.class, String.class };
		// saludar joins the two arguments after "Kaixo, " and must commit.
		assertEquals("Kaixo, Ane Etxeberria", Q70AdaptadorInvocacion.invokeFunction(Q70EJBPrueba.NOMBRE, "saludar", argumentos, tipos));
		assertEquals(Status.STATUS_COMMITTED, Q70EJBPrueba.estadoFinal);
		// The home is cached under the prefix plus the bean name, so it is looked up only once.
		assertTrue(((Q70GestorCacheServidorInterface) Q70Factoria.getGestorCache()).getElement("cacheEjbHomes", "Q70FactoriaEJBHome_DATA_LOCAL_" + Q70EJBPrueba.NOMBRE) instanceof Q70EJBPrueba.Home);

		// SimpleEJB da la excepción del bean; NestedEJB, la envoltura de la invocación.
		try {
			// With SimpleEJB the bean's IllegalStateException reaches the caller unwrapped, and
			// the transaction must be rolled back.
			Q70AdaptadorInvocacion.invokeFunction(Q70EJBPrueba.NOMBRE, "despedir", argumentos, tipos, null, null, "SimpleEJB", "Enabled");
			fail();
		} catch (IllegalStateException e) {
			assertEquals(Status.STATUS_ROLLEDBACK, Q70EJBPrueba.estadoFinal);
		}
		try {
			// With NestedEJB the same failure arrives wrapped, and the bean's exception is its
			// target.
			Q70AdaptadorInvocacion.invokeFunction(Q70EJBPrueba.NOMBRE, "despedir", argumentos, tipos, null, null, "NestedEJB", "Enabled");
			fail();
		} catch (InvocationTargetException e) {
			assertTrue(e.getTargetException() instanceof IllegalStateException);
		}
	}

	@Test
	public void unaLlamadaFallidaDelProxyNoDejaSuTransaccionEnElHilo() throws Exception {
		Q70EJBPrueba.Saludo servicio = (Q70EJBPrueba.Saludo) Q70ServiceFactory.getService(Q70EJBPrueba.NOMBRE);
		try {
			servicio.despedir("Ane", "Etxeberria");
			fail();
		} catch (IllegalStateException e) {
			assertEquals(Status.STATUS_ROLLEDBACK, Q70EJBPrueba.estadoFinal);
		}
		// A fresh call on the same thread must start its own transaction and commit, which shows
		// the rolled-back one was not left bound.
		assertEquals("Kaixo, Ane Etxeberria", servicio.saludar("Ane", "Etxeberria"));
		assertEquals(Status.STATUS_COMMITTED, Q70EJBPrueba.estadoFinal);
	}

	@Test
	public void unaHomeSinCreateDaUnErrorConSuCausa() throws Exception {
		// Binds a plain String, which has no create method; rebind replaces any earlier binding,
		// so repeated runs work.
		new InitialContext().rebind("local:ejb/x70aSinCreate", "sin create");
		try {
			Q70ServiceFactory.getService("x70aSinCreate");
			fail();
		} catch (IllegalStateException e) {
			assertTrue(e.getCause() instanceof NoSuchMethodException);
		}
	}
}
