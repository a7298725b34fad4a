package es.solmevo.frmk.infraestructura.logs.base.impl;

import es.solmevo.frmk.infraestructura.logs.base.Q70LogInterno;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70Log;
import es.solmevo.frmk.infraestructura.utilidades.concurrencia.Q70Lock;

import java.util.Enumeration;
import java.util.Map;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;

/**
 * Representa la implementación del bean <code>Q70Log</code>.
 *
 */
public class Q70LogImpl implements Q70Log {
	
	/** Lock de acceso al logger */
	private Q70Lock lock = null;

	/** Logger de log4j */
	private Logger logger = null;

	/**
	 * Constructor
	 */
	protected Q70LogImpl(Logger logger, Q70Lock l) {
		this.logger = logger;
		this.lock = l;
	}

	/* (non-Javadoc)
	 * @see es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70Log#log(java.util.Map)
	 */
	@SuppressWarnings("unchecked")
	public void log(Map mensaje) {

		// Every write to the shared logger goes through the supplied lock. finally releases it
		// even when an exception escapes.
		lock.entradaZonaCritica();

		try {
			// A NullPointerException from layout or appender is swallowed, so a bad message never
			// breaks the caller. Other runtime exceptions are rethrown unchanged.
			logger.debug(mensaje);
		} catch (NullPointerException npe) {
			// Se ignora; solo se muestra la traza si el log interno está activo
			if (Q70LogInterno.isEnabled()) {
				npe.printStackTrace();
			}
		} catch (RuntimeException e) {
			throw e;
		} finally {
			lock.salidaZonaCritica();
		}
	}

	/* (non-Javadoc)
	 * @see es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70Log#isEnabled()
	 */
	public boolean isEnabled() {

		boolean enabled = false;

		lock.entradaZonaCritica();

		try {
			enabled = logger.isDebugEnabled();
		} catch (RuntimeException e) {
			throw e;
		} finally {
			lock.salidaZonaCritica();
		}

		return enabled;

	}

	/* (non-Javadoc)
	 * @see es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70Log#flush()
	 */
	public void flush() {

		// Activa la escritura inmediata en los appenders de fichero
		Appender loggerCurrentAppender = null;
		Enumeration appenders = logger.getAllAppenders();

		while (appenders.hasMoreElements()) {
			loggerCurrentAppender = (Appender) appenders.nextElement();
			
			if (!(loggerCurrentAppender instanceof FileAppender))
				continue;
			if (!((FileAppender) loggerCurrentAppender).getImmediateFlush()) {
				((FileAppender) loggerCurrentAppender).setImmediateFlush(true);
			}
		}
	}
}
