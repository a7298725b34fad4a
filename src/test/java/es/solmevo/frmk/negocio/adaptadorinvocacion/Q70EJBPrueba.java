package es.solmevo.frmk.negocio.adaptadorinvocacion;

import es.solmevo.frmk.Q70Servidor;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameAlreadyBoundException;
import javax.transaction.Synchronization;

import com.arjuna.ats.jta.TransactionManager;

/**
 * Session bean de la aplicación que llama (EJB 2): su home se publica en JNDI como
 * local:ejb/x70aSaludo. Cada método anota cómo termina la transacción en curso.
 */
public final class Q70EJBPrueba {

	/**
	 * Both the JNDI name under local:ejb and the name the tests invoke by.
	 */
	public static final String NOMBRE = "x70aSaludo";

	/** Estado (javax.transaction.Status) con que terminó la última transacción; -1 si no terminó. */
	public static volatile int estadoFinal = -1;

	/** Interfaz de negocio del bean. */
	public interface Saludo {
		String saludar(String nombre, String apellido) throws Exception;

		String despedir(String nombre, String apellido) throws Exception;
	}

	/** Home del bean. */
	public static class Home {
		/**
		 * Every call returns a new bean.
		 */
		public Bean create() {
			return new Bean();
		}
	}

	private Q70EJBPrueba() {
	}

	/**
	 * Arranca la aplicación, publica la home del bean y pone el class loader de la aplicación
	 * como el del hilo (java:comp/UserTransaction sólo se encuentra con él).
	 * 
	 * @return el class loader que tenía el hilo.
	 */
	public static ClassLoader preparar() throws Exception {
		ClassLoader anterior = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(Q70Servidor.arrancar().getClassLoader());
		publicar();
		return anterior;
	}

	private static void publicar() throws Exception {
		Context contexto = new InitialContext();
		try {
			// Several test classes call preparar in the same JVM, so the subcontext may already
			// exist.
			contexto.createSubcontext("local:ejb");
		} catch (NameAlreadyBoundException e) {
			// ya creado por otra prueba
		}
		// rebind replaces any earlier home, so repeated preparar calls do not fail.
		contexto.rebind("local:ejb/" + NOMBRE, new Home());
	}

	/** El bean. */
	public static class Bean implements Saludo {
		public String saludar(String nombre, String apellido) throws Exception {
			anotarFinal();
			return "Kaixo, " + nombre + " " + apellido;
		}

		public String despedir(String nombre, String apellido) throws Exception {
			anotarFinal();
			throw new IllegalStateException("Sin despedida para " + nombre);
		}
	}

	/** Falla si no hay transacción en curso. */
	private static void anotarFinal() throws Exception {
		// Reset first, so a status left over from an earlier call is never read as this one's.
		estadoFinal = -1;
		// afterCompletion runs on commit or rollback, so the tests read the status after the call
		// returns or throws.
		TransactionManager.transactionManager().getTransaction().registerSynchronization(new Synchronization() {
			public void beforeCompletion() {
			}

			public void afterCompletion(int estado) {
				estadoFinal = estado;
			}
		});
	}
}
