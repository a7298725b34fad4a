/*
 * Checks how Q70ProcesadorPlantilla fills a template: scalar placeholders are replaced from a
 * HashMap, and a COLECCION block is repeated once for each map in a list. Each test builds a
 * context whose only property, datosImpresion, holds the data. It feeds the template bytes to the
 * processor and reads the returned stream back into one string to compare it. The server must be
 * started first, because the expected text for "nombre" is not in the data map.
 */
package es.solmevo.frmk.infraestructura.gestorimpresion;

import static org.junit.Assert.assertEquals;

import es.solmevo.frmk.Q70Servidor;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoBasico;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import org.apache.commons.beanutils.BasicDynaClass;
import org.apache.commons.beanutils.DynaProperty;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Plantillas con campos $$$clave$$$ y bloques $$$COLECCION=nombre$$$ ... $$$COLECCION$$$.
 */
public class Q70ProcesadorPlantillaTest {

	/**
	 * The text between the COLECCION markers, including its trailing newline, is the unit that
	 * repeats. So with no elements nothing is written between the header line and "Total".
	 */
	private static final String PLANTILLA = "Factura de $$$cliente$$$ ($$$nombre$$$):\n"
			+ "$$$COLECCION=lineas$$$- $$$concepto$$$: $$$importe$$$\n$$$COLECCION$$$Total: $$$total$$$";

	@BeforeClass
	public static void arrancar() throws Exception {
		Q70Servidor.arrancar();
	}

	private static String procesar(List lineas) throws Exception {
		HashMap datos = new HashMap();
		datos.put("cliente", "Ana");
		// Stored as an Integer, not a String, and still rendered as "30" in the output.
		datos.put("total", new Integer(30));
		datos.put("lineas", lineas);
		// The dynamic class declares datosImpresion as a HashMap, so the value set on the next
		// line must be a HashMap.
		Q70ContextoBasico contexto = new Q70ContextoBasico(
				new BasicDynaClass("impresion", null, new DynaProperty[] { new DynaProperty("datosImpresion", HashMap.class) }));
		contexto.set("datosImpresion", datos);
		InputStream documento = new Q70ProcesadorPlantilla().procesar(new ByteArrayInputStream(PLANTILLA.getBytes()), contexto);
		// The "\A" delimiter makes the Scanner return the whole stream as one token. An empty
		// stream would make next() throw NoSuchElementException.
		return new Scanner(documento).useDelimiter("\\A").next();
	}

	/**
	 * The keys match the placeholders inside the block, so each map fills one repetition.
	 */
	private static HashMap linea(String concepto, String importe) {
		HashMap linea = new HashMap();
		linea.put("concepto", concepto);
		linea.put("importe", importe);
		return linea;
	}

	@Test
	public void rellenaCamposYColecciones() throws Exception {
		List lineas = new ArrayList();
		lineas.add(linea("Libros", "10"));
		lineas.add(linea("Discos", "20"));
		// "nombre" no está en los datos: viene de x70a.properties
		assertEquals("Factura de Ana (Aplicacion de ejemplo):\n- Libros: 10\n- Discos: 20\nTotal: 30", procesar(lineas));
	}

	@Test
	public void unaColeccionVaciaNoDaNada() throws Exception {
		assertEquals("Factura de Ana (Aplicacion de ejemplo):\nTotal: 30", procesar(new ArrayList()));
	}
}
