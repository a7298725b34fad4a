package es.solmevo.frmk.infraestructura.internacionalizacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import es.solmevo.frmk.Q70Servidor;
import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracionServidor;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Mensajes de q70/framework[_idioma].properties y de los ámbitos de x70a/i18n.xml.
 */
public class Q70GestorMensajesi18nTest {

	private static Q70GestorMensajesi18n gestor;

	@BeforeClass
	public static void arrancar() throws Exception {
		Q70Servidor.arrancar();
		// Taken once, after the server has started; all tests share this instance.
		gestor = Q70GestorMensajesi18n.getSingleton();
	}

	@Test
	public void daLosMensajes() throws Exception {
		assertEquals("Hola", gestor.getMessage("saludo"));
		assertEquals("Ongi etorri, Ana", gestor.getMessage("bienvenida", "eu", new Object[] { "Ana" }));
		// A key with no message comes back as the key itself, not null.
		assertEquals("sinMensaje", gestor.getMessage("sinMensaje", "es", (Object[]) null));
		// Ámbito sin cache y ámbito con cache
		assertEquals("Adibide aplikazioa", gestor.getMessage("mensajes", "titulo", "eu"));
		// Scope, key, language and arguments: the argument fills the placeholder of the message.
		assertEquals("Ez da fitxategia aurkitu", gestor.getMessage("errores", "noEncontrado", "eu", new Object[] { "fitxategia" }));
		// Clave que el ámbito no tiene: la del framework
		assertEquals("Bienvenido, Jon", gestor.getMessage("mensajes", "bienvenida", "es", new Object[] { "Jon" }));
		assertEquals("Errore bat gertatu da", gestor.getProperties("eu").getProperty("error.generico"));
		assertEquals("Adibide aplikazioa", gestor.getProperties("mensajes", "eu").getProperty("titulo"));
		// Ámbito que es una tabla de códigos: el literal del idioma pedido
		assertEquals("Frantzia", gestor.getMessage("paises", "FR", "eu"));
	}

	@Test
	public void unIdiomaSinFicheroUsaElGeneral() throws Exception {
		// "fr" has no file of its own, so the general file of the scope answers, in this case with
		// the Spanish text.
		assertEquals("Todos los derechos reservados", gestor.getMessage("mensajes", "pie", "fr"));
		assertEquals("No se ha encontrado el fichero", gestor.getMessage("errores", "noEncontrado", "fr", new Object[] { "el fichero" }));
		assertEquals("Todos los derechos reservados", gestor.getProperties("mensajes", "fr").getProperty("pie"));
		assertEquals("Se ha producido un error", gestor.getMessage("error.generico", "fr", (Object[]) null));
		// Un fichero que no existe no hace fallar la búsqueda de una propiedad
		assertNull(Q70GestorArranqueConfiguracionServidor.getProperty("/x70a/noExiste.properties", "clave", "x70a"));
	}
}
