/*
 * Checks that Q70Configurador walks an XML configuration in document order and reports it to a
 * Q70Configurable. It calls begin and end around the whole run, list and structure calls around
 * their children, and one property call per property. Each call carries a level, the path of
 * element kinds, and a route, the path of name attributes. The Anotador turns each call into a
 * string, so the whole sequence is compared in one assertion.
 */
package es.solmevo.frmk.infraestructura.utilidades.configurador;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Lectura de un XML de configuración: las llamadas de lista, estructura y propiedad con su
 * nivel y su ruta.
 */
public class Q70ConfiguradorTest {

	/** Anota cada llamada recibida. */
	static class Anotador implements Q70Configurable {
		/**
		 * Ordered record of every call, compared element by element with the expected list.
		 */
		List llamadas = new ArrayList();

		public void beginConfiguration() { llamadas.add("inicio"); }
		public void endConfiguration() { llamadas.add("fin"); }
		public void beginList(String nombre, String nivel, String ruta) { llamadas.add("lista " + nombre + " " + nivel + " " + ruta); }
		public void endList(String nombre, String nivel, String ruta) { llamadas.add("/lista " + nombre + " " + nivel + " " + ruta); }
		public void beginStructure(String nombre, String nivel, String ruta) { llamadas.add("estructura " + nombre + " " + nivel + " " + ruta); }
		/**
		 * Unlike endList, this records only the name, so the expected entry has no level or route.
		 */
		public void endStructure(String nombre, String nivel, String ruta) { llamadas.add("/estructura " + nombre); }
		public void beginProperty(String nombre, String valor, String nivel, String ruta) { llamadas.add(nombre + "=" + valor + " " + nivel + " " + ruta); }
		/**
		 * Records nothing, so property ends are absent from the expected sequence.
		 */
		public void endProperty(String nombre, String nivel, String ruta) { }
	}

	@Test
	public void generaLasLlamadasConNivelYRuta() throws Exception {
		Anotador anotador = new Anotador();
		// Per the expected calls, the uppercase LISTA is reported with level /lista, and <otro/>
		// produces no call at all.
		StringBuffer xml = new StringBuffer("<configuracion><propiedad name=\"a\" value=\"1\"/>"
				+ "<LISTA name=\"caches\"><estructura name=\"c1\"><propiedad name=\"tamano\" value=\"10\"/></estructura></LISTA>"
				+ "<otro/><propiedad name=\"b\" value=\"2\"/></configuracion>");
		new Q70Configurador(anotador, xml, false).generateConfiguration();

		// Worked example: tamano sits in structure c1 inside list caches, so its level is
		// /lista/estructura/propiedad and its route is /caches/c1/tamano.
		String[] esperado = { "inicio", "a=1 /propiedad /a", "lista caches /lista /caches",
				"estructura c1 /lista/estructura /caches/c1", "tamano=10 /lista/estructura/propiedad /caches/c1/tamano",
				"/estructura c1", "/lista caches /lista /caches", "b=2 /propiedad /b", "fin" };
		assertEquals(java.util.Arrays.asList(esperado), anotador.llamadas);
	}

	@Test(expected = es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion.class)
	public void rechazaUnXmlMalFormado() throws Exception {
		// The lista element is never closed before </configuracion>, so the XML is not well formed
		// and the run must throw Q70UtilidadesExcepcion.
		new Q70Configurador(new Anotador(), new StringBuffer("<configuracion><lista name=\"x\"></configuracion>"), false).generateConfiguration();
	}
}
