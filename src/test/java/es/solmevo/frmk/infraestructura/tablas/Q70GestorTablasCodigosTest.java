/*
 * Reads code tables through the manager started with the server. A physical table can be read
 * directly with a WHERE fragment. A catalogue alias is copied into memory on its first read and
 * re-read only after reload. Its logical columns map to per-language columns (horizontal) or to
 * per-language rows (vertical), and names are matched case-insensitively. The helpers build the
 * requested column vector, collect and sort the values of one column, run SQL on jdbc/q70DS
 * outside the manager, and list the aliases of the tables loaded in memory.
 */
package es.solmevo.frmk.infraestructura.tablas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.Q70Servidor;
import es.solmevo.frmk.conectores.conectorJDBC.Q70ConectorJDBC;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.beanutils.DynaBean;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tablas de códigos del catálogo q70/tablas.xml sobre las tablas de ejemplo de q70/sql/tablas.sql.
 */
public class Q70GestorTablasCodigosTest {

	private static Q70GestorTablasCodigosServidorInterface gestor;

	@BeforeClass
	public static void arrancar() throws Exception {
		Q70Servidor.arrancar();
		gestor = (Q70GestorTablasCodigosServidorInterface) Q70Factoria.getGestorTablasCodigos();
	}

	private static Vector columnas(String[] nombres) {
		// The manager's API takes the requested logical columns as a Vector.
		return new Vector(Arrays.asList(nombres));
	}

	/** Valores de una columna lógica de las filas, ordenados. */
	private static List valores(ArrayList filas, String columna) {
		List valores = new ArrayList();
		for (Iterator it = filas.iterator(); it.hasNext();) {
			valores.add(((DynaBean) it.next()).get(columna));
		}
		// Sorting makes the comparison independent of row order; the values must be mutually
		// comparable, as Strings are.
		Collections.sort(valores);
		return valores;
	}

	private static void ejecutarExterna(String sql) throws Exception {
		// The connection is closed in finally; the statement is closed only when the update
		// succeeds.
		Connection conexion = Q70ConectorJDBC.getSingleton().getConnection("jdbc/q70DS");
		try {
			Statement sentencia = conexion.createStatement();
			sentencia.executeUpdate(sql);
			sentencia.close();
		} finally {
			conexion.close();
		}
	}

	@Test
	public void leeTablaExternaDirectamente() throws Exception {
		// Excluding code 01 leaves two provinces; no language is given, so the names come back as
		// stored.
		ArrayList filas = gestor.selectRecordsFromTable("PROVINCIAS", "CODIGO <> '01'", null, columnas(new String[] {"codigo", "nombre"}));
		assertEquals(Arrays.asList(new Object[] {"Bizkaia", "Gipuzkoa"}), valores(filas, "nombre"));
		assertEquals(Arrays.asList(new Object[] {"20", "48"}), valores(filas, "codigo"));
	}

	@Test
	public void copiaEnMemoriaUnaVezYRecarga() throws Exception {
		Vector pedidas = columnas(new String[] {"codigo", "nombre"});
		// The first read copies "paises" into memory, so it then appears among the loaded tables.
		assertEquals(3, gestor.selectRecordsFromTable("paises", null, "es", pedidas).size());
		assertTrue(cargadas().contains("paises"));
		// Inserted straight into the physical table, so the in-memory copy does not see it.
		ejecutarExterna("INSERT INTO Q70_PAISES VALUES ('IT', 'Italia', 'Italia')");
		try {
			// Se lee la copia en memoria: la fila nueva no está hasta recargar.
			assertEquals(3, gestor.selectRecordsFromTable("paises", null, "es", pedidas).size());
			// The alias is given in upper case and still matches; reload drops the copy, and the
			// next read reloads it with 4 rows.
			gestor.reload("PAISES");
			assertFalse(cargadas().contains("paises"));
			assertEquals(4, gestor.selectRecordsFromTable("paises", null, "es", pedidas).size());
		} finally {
			// The row is removed and the table reloaded so that later tests see the original 3
			// rows.
			ejecutarExterna("DELETE FROM Q70_PAISES WHERE CODIGO = 'IT'");
			gestor.reload("paises");
		}
	}

	private static List cargadas() {
		List alias = new ArrayList();
		for (Iterator it = gestor.getLoadedTables().iterator(); it.hasNext();) {
			alias.add(((Q70DescripcionTabla) it.next()).getAlias());
		}
		return alias;
	}

	@Test
	public void devuelveLasColumnasDelIdiomaPedido() throws Exception {
		// Multilenguaje horizontal: la columna lógica "nombre" es NOMBRE_ES o NOMBRE_EU.
		Vector pedidas = columnas(new String[] {"codigo", "nombre"});
		assertEquals(Arrays.asList(new Object[] {"Espana", "Francia", "Portugal"}),
				valores(gestor.selectRecordsFromTable("paises", null, "es", pedidas), "nombre"));
		assertEquals(Arrays.asList(new Object[] {"Espainia", "Frantzia", "Portugal"}),
				valores(gestor.selectRecordsFromTable("paises", null, "eu", pedidas), "nombre"));
		// Multilenguaje vertical: las filas del idioma, por la columna IDIOMA (tabla indexada en memoria).
		pedidas = columnas(new String[] {"codigo", "descripcion"});
		assertEquals(Arrays.asList(new Object[] {"Senor", "Senora"}),
				valores(gestor.selectRecordsFromTable("tratamientos", null, "es", pedidas), "descripcion"));
		// The WHERE fragment and the language filter together leave a single row.
		assertEquals(Arrays.asList(new Object[] {"Jauna"}),
				valores(gestor.selectRecordsFromTable("tratamientos", "CODIGO = 'SR'", "eu", pedidas), "descripcion"));
	}

	@Test
	public void identificadoresSinDistinguirMayusculasYTablaDesconocida() throws Exception {
		assertTrue(gestor.tableExist("Tratamientos"));
		// getInfoTable returns a map of descriptors keyed by names such as tablaFisica and
		// multilanguage.
		assertEquals("Q70_TRATAMIENTOS", gestor.getInfoTable("TRATAMIENTOS").get("tablaFisica"));
		assertEquals("multilenguajeVertical", gestor.getInfoTable("TRATAMIENTOS").get("multilanguage"));
		assertFalse(gestor.tableExist("noExiste"));
		try {
			gestor.selectRecordsFromTable("noExiste", null, null, columnas(new String[] {"codigo"}));
			fail();
		} catch (Q70GestorTablasException e) {
			// String.valueOf turns a null message into "null", so the check fails as an assertion
			// instead of throwing NullPointerException.
			assertTrue(e.getMessage(), String.valueOf(e.getMessage()).indexOf("error_catalogo") >= 0);
		}
	}
}
