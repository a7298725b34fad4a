package es.solmevo.frmk.negocio.adaptadorinvocacion.dynamic;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.infraestructura.logs.transacciones.Q70LogTransaccionesInterface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.naming.InitialContext;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

/**
 * Clase Handler de un proxy dinámico, implementa el interfaz
 * {@link java.lang.reflect.InvocationHandler InvocationHandler}.
 * 
 * 
 * 
 * 
 */
public class Q70ServiceHandler implements InvocationHandler {

	/* Stub del EJB sobre el que se delegan las llamadas */
	Object stubEJB;

	/**
	 * Constructor de la clase.
	 * 
	 * @param stubEJB
	 *            un parámetro de tipo Object.
	 */
	public Q70ServiceHandler(Object stubEJB) {
		this.stubEJB = stubEJB;
	}

	/**
	 * Invoca al método especificado en la implementación de la llamada.
	 * 
	 * @param proxy
	 *            un parámetro de tipo Object.
	 * @param method
	 *            un parámetro de tipo Method.
	 * @param args
	 *            un parámetro de tipo Object[].
	 * @return el valor obtenido como Object
	 * @throws Throwable
	 *             si hay un error (*)
	 *             {@inheritDoc}
	 * @see java.lang.reflect.InvocationHandler#invoke(java.lang.Object,
	 *      java.lang.reflect.Method, java.lang.Object[])
	 */
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		
		// status stays -1 when a failure happens before the transaction status is read, and that
		// value is what the error log records.
		UserTransaction transaction = null;
		boolean iniciada = false;
		int status = -1;
		Object result = null;

		StringBuffer tmpParameters = null;

		try {
			if (stubEJB != null) {
				tmpParameters = new StringBuffer();
				// Arguments are joined with commas for logging; a call with no arguments logs a
				// single space.
				if (args != null && args.length > 0) {
					for (int i = 0; i < args.length; i++) {
						tmpParameters.append(args[i]);
						if (i != args.length - 1) {
							tmpParameters.append(",");
						}
					}
				} else {
					tmpParameters.append(" ");
				}

				Q70LogTransaccionesInterface logable = Q70Factoria
						.getLogTransacciones();
				if (logable.isEnabled()) {
					logable.log(stubEJB.getClass().getName(),
							method.getName(), tmpParameters.toString(), null, null,
							null);
				}

				InitialContext ic = new InitialContext();
				// Each proxied call runs inside a new UserTransaction started here, so this
				// handler must run where java:comp/UserTransaction is bound.
				transaction = (UserTransaction) ic
						.lookup("java:comp/UserTransaction");
				transaction.begin();
				iniciada = true;

		
				result = method.invoke(stubEJB, args);

			
				status = transaction.getStatus();

				// Only an active transaction is committed and only one marked for rollback is
				// rolled back; any other status is left as it is and only logged.
				switch (status) {

				case Status.STATUS_ACTIVE:
					transaction.commit();
					break;

				case Status.STATUS_MARKED_ROLLBACK:
					transaction.rollback();
					break;

				default:
					break;
				}

				if (logable.isEnabled()) {
					logable.log(stubEJB.getClass().getName(), 
							method.getName(),
							tmpParameters.toString(), "OK", status + "",
							String.valueOf(result));
				}

				return result;
			} else {
				return null;
			}
		} catch (Throwable t) {
			// On failure tmpParameters and stubEJB are non-null because the stub branch was taken;
			// an exception from method.invoke is rethrown unwrapped from
			// InvocationTargetException. The transaction begun here and still open is rolled back,
			// so the thread is left without it.
			t.printStackTrace();
			if (iniciada && status == -1) {
				try {
					transaction.rollback();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Q70Factoria.getLogTransacciones().log(stubEJB.getClass().getName(), 
					method.getName(),
					tmpParameters.toString(), "ERROR", status + "", "");
			if (t instanceof InvocationTargetException && t.getCause() != null) {
				throw t.getCause();
			}
			throw t;
		}

	}

}
