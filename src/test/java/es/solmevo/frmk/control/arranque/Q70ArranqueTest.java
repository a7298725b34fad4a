package es.solmevo.frmk.control.arranque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.Q70Servidor;

import java.util.Set;

import javax.management.ObjectName;

import org.junit.Test;

/**
 * Despliegue y repliegue del framework en el contenedor.
 */
public class Q70ArranqueTest {

	@Test
	public void despliegaLosComponentes() throws Exception {
		Q70Servidor.arrancar();
		Set nombres = Q70Servidor.getMBeanServer().queryNames(new ObjectName("dominioGeremua:type=BeanComponente,*"), null);
		assertTrue(nombres.size() >= 1);
		assertNotNull(Q70Factoria.getTraza());
	}
}
