/*
 * Runs the internal operations "saludar" and "despedir", taken from
 * Q70FactoriaOperacionesInternas, against a context holding nombre and apellido. Each call is
 * served by the test bean of Q70EJBPrueba. Before each test, Q70EJBPrueba.preparar publishes the
 * bean and switches the class loader; restaurar puts the old loader back. Each test checks the
 * returned errors, the context, and the final transaction status the bean recorded.
 */
package es.solmevo.frmk.negocio.operacioninterna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import es.solmevo.frmk.negocio.adaptadorinvocacion.Q70EJBPrueba;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoBasico;

import javax.transaction.Status;

import org.apache.commons.beanutils.LazyDynaBean;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Operaciones internas de configuracionOI.xml: mapeo del contexto a los argumentos, invocación
 * del EJB y mapeo del resultado al contexto.
 */
public class Q70OperacionInternaTest {

	/**
	 * Loader returned by Q70EJBPrueba.preparar, restored after each test.
	 */
	private ClassLoader anterior;

	private Q70ContextoBasico contexto;

	@Before
	public void preparar() throws Exception {
		anterior = Q70EJBPrueba.preparar();
		// A LazyDynaBean lets the operation add "saludo" to the context without declaring it
		// first.
		contexto = new Q70ContextoBasico(new LazyDynaBean(), null, "operacion", "prueba");
		contexto.set("nombre", "Ane");
		contexto.set("apellido", "Etxeberria");
	}

	@After
	public void restaurar() {
		Thread.currentThread().setContextClassLoader(anterior);
	}

	@Test
	public void procesaLaOperacionYDejaElResultadoEnElContexto() throws Exception {
		// On success there are no errors, saludo holds the bean's greeting built from nombre and
		// apellido, and the transaction committed.
		Q70OperacionInternaErrors errores = Q70FactoriaOperacionesInternas.getSingleton().getOperacionInterna("saludar").processOI(contexto);
		assertTrue(errores.isEmpty());
		assertEquals("Kaixo, Ane Etxeberria", contexto.get("saludo"));
		assertEquals(Status.STATUS_COMMITTED, Q70EJBPrueba.estadoFinal);
	}

	@Test
	public void siElEJBFallaDevuelveSuClaveDeErrorYDeshaceLaTransaccion() throws Exception {
		// The bean throws in despedir. The result is one error under OI_ERROR_KEY with message key
		// error.despedir, the transaction is rolled back, and saludo is never written.
		Q70OperacionInternaErrors errores = Q70FactoriaOperacionesInternas.getSingleton().getOperacionInterna("despedir").processOI(contexto);
		assertEquals(1, errores.size());
		assertEquals("error.despedir", ((Q70OperacionInternaError) errores.get(Q70ConstantesOI.OI_ERROR_KEY).get(0)).getClaveMensaje());
		assertEquals(Status.STATUS_ROLLEDBACK, Q70EJBPrueba.estadoFinal);
		assertNull(contexto.get("saludo"));
	}
}
