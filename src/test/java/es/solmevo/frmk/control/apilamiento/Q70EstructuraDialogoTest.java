/*
 * Builds an operation context with operacion=alta and idioma=eu, and attaches the application
 * context read from contextoPrueba.xml as its session context. It then checks that
 * Q70EstructuraDialogo lists name-value pairs from both contexts, each as a two-element list.
 * Where a name is in both contexts, the operation's value wins.
 */
package es.solmevo.frmk.control.apilamiento;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.solmevo.frmk.Q70Servidor;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIE;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoJerarquicoEJIE;
import es.solmevo.frmk.presentacion.sesiondatos.Q70SesionDatos;
import es.solmevo.frmk.presentacion.sesiondatos.Q70SesionDatosTest;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;

/**
 * Estructura de dialogo de la ultima peticion sobre los contextos de operacion y de aplicacion.
 */
public class Q70EstructuraDialogoTest {

	@Test
	public void paresNombreValorDeLosContextosDeOperacionYAplicacion() throws Exception {
		// There is no @BeforeClass here, so the test starts the shared server itself.
		Q70Servidor.arrancar();
		Q70SesionDatos sesionDatos = Q70SesionDatos.getSingleton();
		Q70ContextoEJIE op = sesionDatos.crearContextoOperacion(Q70SesionDatosTest.datos("operacion", "alta", "idioma", "eu"), "op");
		((Q70ContextoJerarquicoEJIE) op).addContextoSesion((Q70ContextoJerarquicoEJIE) sesionDatos.crearContexto(
				Q70SesionDatos.CTX_APLICACION, "x70a", "contextoPrueba.xml"));
		Q70EstructuraDialogo dialogo = new Q70EstructuraDialogo();
		dialogo.setContexto(op);
		Collection pares = dialogo.getListaAtributos();
		// nivel (the Integer 3) and detalle come only from the application context file, which
		// shows that its pairs are included.
		assertTrue(pares.toString(), pares.containsAll(Arrays.asList(Arrays.asList("operacion", "alta"),
				Arrays.asList("nivel", Integer.valueOf(3)), Arrays.asList("detalle", "de detalle"))));
		// Con el mismo nombre en los dos contextos queda el valor de la operacion.
		assertTrue(pares.contains(Arrays.asList("idioma", "eu")));
		// The application context's idioma=es must not appear next to the operation's eu.
		assertFalse(pares.contains(Arrays.asList("idioma", "es")));
	}
}
