/*
 * Checks the monitoring bean registered by deployment, entirely through JMX. It covers memory and
 * average access time, and the global contexts, whose attributes are read, changed and reloaded
 * from the database. It also covers user contexts, created here for a user with an N38 session,
 * the application check and the applications of an instance. Each global-context operation takes a
 * type and an id, and attributes come back as maps with "atributo" and "valor" keys.
 */
package es.solmevo.frmk.control.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.solmevo.frmk.Q70Servidor;
import es.solmevo.frmk.admon.contextos.Q70InformacionContexto;
import es.solmevo.frmk.control.arranque.Q70Instancia;
import es.solmevo.frmk.infraestructura.seguridad.Q70InformacionSeguridadUsuario;
import es.solmevo.frmk.presentacion.sesiondatos.Q70SesionDatos;
import es.solmevo.frmk.presentacion.sesiondatos.Q70SesionDatosTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import n38c.exe.N38API;

import org.junit.Test;

/**
 * Bean de monitorizacion del framework registrado por el despliegue, usado por JMX.
 */
public class Q70BeanMonitorizacionTest {

	/**
	 * This signature serves every operation that takes a context type and id as two strings.
	 */
	private static final String[] TIPO_E_ID = {String.class.getName(), String.class.getName()};

	@Test
	public void monitorizacionDeMemoriaTiemposYContextosPorJmx() throws Exception {
		Q70Servidor.arrancar();
		MBeanServer servidor = Q70Servidor.getMBeanServer();
		ObjectName nombre = new ObjectName("dominioGeremua:class=" + Q70BeanMonitorizacion.class.getName()
				+ ",type=BeanMonitorizacion,application=q70");
		assertTrue(((Long) servidor.getAttribute(nombre, "MemorySpace")).longValue() > 0);
		// Records five times of 10 and five of 30. The expected average of 20 is (5×10 + 5×30) /
		// 10.
		for (int i = 0; i < 10; i++) {
			Q70MonitorTiemposAcceso.getSingleton().setAccessTime(i % 2 == 0 ? 10 : 30);
		}
		assertEquals(Long.valueOf(20), servidor.getAttribute(nombre, "AverageAccessTime"));

		List globales = new ArrayList();
		// Each global context is turned into "type,id" so the list can be compared with plain
		// strings.
		for (Iterator it = ((Collection) servidor.getAttribute(nombre, "ContextosGlobales")).iterator(); it.hasNext();) {
			Q70InformacionContexto informacion = (Q70InformacionContexto) it.next();
			globales.add(informacion.getTipoContexto() + "," + informacion.getIdContexto());
		}
		assertTrue(globales.toString(), globales.containsAll(Arrays.asList("SISTEMATECNICO,q70", "APLICACIONGLOBAL,x70a")));
		Object[] aplicacion = {"APLICACIONGLOBAL", "x70a"};
		// The returned list starts with Boolean.TRUE, followed by one attribute map per attribute.
		List atributos = (List) servidor.invoke(nombre, "getContextoGlobal", aplicacion, TIPO_E_ID);
		assertEquals(Boolean.TRUE, atributos.get(0));
		assertTrue(atributos.contains(atributo("maximoUsuarios", Integer.valueOf(100))));
		// The new value goes in as the string "5" but reads back as the Integer 5, so the
		// operation converts it to the attribute's type.
		servidor.invoke(nombre, "modificarContextoGlobal", new Object[] {"APLICACIONGLOBAL", "x70a",
				Arrays.asList("maximoUsuarios"), Arrays.asList("5")}, new String[] {String.class.getName(),
				String.class.getName(), Collection.class.getName(), Collection.class.getName()});
		assertTrue(((List) servidor.invoke(nombre, "getContextoGlobal", aplicacion, TIPO_E_ID))
				.contains(atributo("maximoUsuarios", Integer.valueOf(5))));
		// Refrescar vuelve a leer la base de datos.
		assertTrue(((List) servidor.invoke(nombre, "refrescarContextoGlobal", aplicacion, TIPO_E_ID))
				.contains(atributo("maximoUsuarios", Integer.valueOf(100))));

		// Registers a user and opens an N38 session. The user session context built below holds
		// security information made from a request that carries that session id.
		N38API.altaUsuario("usuarioJmx", "ou1", "go1");
		String idN38 = N38API.abrirSesion("usuarioJmx");
		Q70SesionDatos.getSingleton().crearContextoSesionUsuario("usuarioJmx", null).set("informacionSeguridadUsuario",
				new Q70InformacionSeguridadUsuario(Q70SesionDatosTest.peticion(idN38)));
		List usuarios = new ArrayList();
		for (Iterator it = ((Collection) servidor.getAttribute(nombre, "ContextosUsuarios")).iterator(); it.hasNext();) {
			Q70InformacionContexto informacion = (Q70InformacionContexto) it.next();
			usuarios.add(informacion.getLogin() + "," + informacion.getIdContexto());
		}
		// The user context must be listed under the login with the N38 session id as its context
		// id.
		assertTrue(usuarios.toString(), usuarios.contains("usuarioJmx," + idN38));
		String usuario = (String) servidor.invoke(nombre, "getContextoUsuario", new Object[] {"usuarioJmx"},
				new String[] {String.class.getName()});
		// The user context comes back as XML, with the login as its idContexto.
		assertTrue(usuario, usuario.indexOf("<idContexto>usuarioJmx</idContexto>") > -1);

		// The first element of the check's result is the message of its first test.
		assertEquals("Q70Prueba 1: Resultado correcto (Framework Q70)",
				((Object[]) servidor.invoke(nombre, "validarEstadoAplicacion", null, null))[0]);
		// Asked with a null instance, the operation must list both x70a and q70.
		Collection aplicaciones = (Collection) servidor.invoke(nombre, "getAplicacionesInstancia", new Object[] {null},
				new String[] {Q70Instancia.class.getName()});
		assertTrue(aplicaciones.containsAll(Arrays.asList("x70a", "q70")));
	}

	/**
	 * Builds a map in the same shape the bean returns for each attribute, so contains can compare
	 * by equality.
	 */
	private static Map atributo(String nombre, Object valor) {
		Map atributo = new HashMap();
		atributo.put("atributo", nombre);
		atributo.put("valor", valor);
		return atributo;
	}
}
