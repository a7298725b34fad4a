/*
 * Tests log and trace search against the running server, from files and from the database. The
 * first test switches the trace to the database. It then writes one access log, one incident and
 * one trace entry, all tagged with a unique application mark. It asks the monitoring MBean over
 * JMX for them and expects them newest first. The trace configuration is restored in a finally
 * block. The second test runs the query directly with a condition that matches nothing and expects
 * no rows.
 */
package es.solmevo.frmk.admon.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.Q70Servidor;
import es.solmevo.frmk.control.monitor.Q70BeanMonitorizacion;
import es.solmevo.frmk.infraestructura.logs.base.Q70GestorLogsServidor;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaServidorTest;

import java.util.Date;
import java.util.List;

import javax.management.ObjectName;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Búsqueda de logs y traza del servidor arrancado, en ficheros y en base de datos.
 */
public class Q70ConsultorLogsTest {

	/**
	 * Q70Servidor.arrancar is synchronized and builds the server only on its first call in the
	 * JVM. Later test classes reuse that server, or restart the application if another test
	 * stopped it.
	 */
	@BeforeClass
	public static void arrancar() throws Exception {
		Q70Servidor.arrancar();
	}

	/**
	 * The window runs from desde to one minute ahead, so entries written a moment ago still fall
	 * inside it. Only rows whose APLICACION equals the given value match, and at most 10 records
	 * are asked for.
	 */
	private static Q70ConsultorLogs consultor(String[] logs, String aplicacion, Date desde) {
		Q70Filtros filtros = new Q70Filtros(desde, new Date(System.currentTimeMillis() + 60000));
		filtros.addCondition("APLICACION", aplicacion);
		filtros.addColumnaVisualizable("APLICACION");
		filtros.setRegistrosLog(10);
		Q70ConsultorLogs consultor = new Q70ConsultorLogs();
		consultor.setCodAplicacion("q70");
		consultor.setLogsFiltro(logs);
		consultor.setFiltros(filtros);
		return consultor;
	}

	@Test
	public void devuelveLaTrazaYLosLogsDeFicheroYBaseDeDatosDelMasNuevoAlMasViejo() throws Exception {
		// The mark is "B" followed by nanoTime modulo 10^11, so at most 11 digits. It changes on
		// every run, so the APLICACION condition matches only what this test writes.
		String marca = "B" + System.nanoTime() % 100000000000L;
		Date desde = new Date();
		Q70TrazaServidorTest.configurarTraza("SI", "BASE_DATOS", "", "");
		try {
			// Every entry written while this is set carries the mark. It is set back to null once
			// the third entry is written, so entries written later are not tagged.
			Q70GestorLogsServidor.getSingleton().getCommonDataManager().getData().setAplicacion(marca);
			Q70Factoria.getLogAccesos().log("FUNC", "jdbc/q70DS", "TABLA", "select 1", "LECTURA", "OK");
			// The 5 ms pauses give each entry its own timestamp. This fixes the newest-to-oldest
			// order checked below: trace first, then incident, then access.
			Thread.sleep(5);
			Q70Factoria.getLogIncidencias().log(new IllegalStateException("fallo"), "PRUEBA", "AVISO");
			Thread.sleep(5);
			Q70Factoria.getTraza().trace("PRUEBA", Q70TraceLevel.INFO, "buscada");
			Q70GestorLogsServidor.getSingleton().getCommonDataManager().getData().setAplicacion(null);

			ObjectName monitor = new ObjectName("dominioGeremua:class=" + Q70BeanMonitorizacion.class.getName() + ",type=BeanMonitorizacion,application=q70");
			// The operation's signature names Q70ConsultorLogs. The logs are requested in any
			// order, because the result is sorted by time, not by this array.
			List apuntes = (List) Q70Servidor.getMBeanServer().invoke(monitor, "getListaLogsTraza",
					new Object[] { consultor(new String[] { "LOG_ACCESOS", "TRACER", "LOG_INCIDENCIAS" }, marca, desde) },
					new String[] { Q70ConsultorLogs.class.getName() });

			// Exactly three, because the mark filter shuts out every other entry in the same
			// window.
			assertEquals(3, apuntes.size());
			// This is the reverse of the order in which the entries were written.
			String[] logs = { "TRACER", "LOG_INCIDENCIAS", "LOG_ACCESOS" };
			for (int i = 0; i < logs.length; i++) {
				Q70ApunteLog apunte = (Q70ApunteLog) apuntes.get(i);
				// The log name is compared after trimming, so padding around it does not matter.
				assertEquals(logs[i], apunte.getLog().trim());
				assertTrue(apunte.getDetalle(), apunte.getDetalle().contains(marca));
			}
			// The first entry is the trace; its detail must hold the component, the level and the
			// message.
			String traza = ((Q70ApunteLog) apuntes.get(0)).getDetalle();
			assertTrue(traza, traza.contains("PRUEBA") && traza.contains("INFO") && traza.contains("buscada"));
		} finally {
			// This runs even when an assertion fails, so later tests see the normal trace
			// configuration.
			Q70TrazaServidorTest.reconfigurarTraza("q70/trazas.xml");
		}
	}

	@Test
	public void unaCondicionQueNoCasaNoDevuelveNada() throws Exception {
		// A one-hour window over every log with an application that nothing writes. executeQuery
		// is called without JMX and must return an empty list.
		Q70ConsultorLogs consultor = consultor(new String[] { "TODOS_LOGS" }, "NINGUNA", new Date(System.currentTimeMillis() - 3600000));
		assertEquals(0, consultor.executeQuery().size());
	}
}
