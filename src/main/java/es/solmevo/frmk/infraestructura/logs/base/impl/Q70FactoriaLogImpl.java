/*
 * Builds a named log4j logger from a Q70ConfiguracionLog and wraps it, together with the caller's
 * lock, in a Q70LogImpl. getLog first clears the root's appenders and the named logger's
 * appenders, then sets the level from ACTIVO and splits ATRIBUTOS_GENERICOS into attribute names.
 * DESTINO then selects exactly one configure method, which attaches either a database appender or
 * a time-based, size-based or console appender. The file and console appenders share
 * Q70MensajeColumnaLayout, which is built from the generic and message column expressions. Any
 * exception that escapes getLog or the configure methods surfaces as a Q70FrameworkException.
 */
package es.solmevo.frmk.infraestructura.logs.base.impl;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.logs.base.Q70ConfiguracionLog;
import es.solmevo.frmk.infraestructura.logs.base.Q70LogInterno;
import es.solmevo.frmk.infraestructura.logs.base.Q70LogRemotoAppender;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70GestorDatosComunes;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70Log;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70LogFactory;
import es.solmevo.frmk.infraestructura.utilidades.concurrencia.Q70Lock;

import java.io.IOException;
import java.util.StringTokenizer;

import org.apache.log4j.Appender;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.helpers.OptionConverter;

/**
 * Representa la implementación del bean <code>Q70FactoriaLog</code>.
 *
 */
public class Q70FactoriaLogImpl implements Q70LogFactory {

	/** Constante MAX_BACKUP_INDEX */
	private final int MAX_BACKUP_INDEX = 5;
	/** Constante KBYTE */
	private final int KBYTE = 1024;

	/* (non-Javadoc)
	 * @see es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70LogFactory#getLog(java.lang.String, es.solmevo.frmk.infraestructura.logs.base.Q70ConfiguracionLog, es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70GestorDatosComunes, es.solmevo.frmk.infraestructura.utilidades.concurrencia.Q70Lock)
	 */
	public Q70Log getLog(String nombreLog, Q70ConfiguracionLog configuracion, Q70GestorDatosComunes commonDataManager , Q70Lock lock)
	 throws Q70FrameworkException {
		try {

			// BasicConfigurator.configure attaches a console appender to the root logger, and the
			// next line removes every root appender, so the root logger ends up with none; the
			// order matters, because removing first and configuring second would leave that
			// console appender in place.
			BasicConfigurator.configure();
			LogManager.getRootLogger().removeAllAppenders();
			// Logger.getLogger returns the same instance for a repeated name, so without
			// removeAllAppenders a second getLog call would stack another appender and write each
			// event twice; additivity false keeps events away from the root's appenders.
			Logger logger = Logger.getLogger(nombreLog);
			logger.removeAllAppenders();
			logger.setAdditivity(false);

			// The comparison ignores case, so "si" or "Si" gives DEBUG and any other value turns
			// the logger OFF, which makes Q70LogImpl.isEnabled return false.
			if (configuracion.getProperty("ACTIVO").toUpperCase().equals("SI")) {
				logger.setLevel(org.apache.log4j.Level.DEBUG);
			} else {
				logger.setLevel(org.apache.log4j.Level.OFF);
			}

			String atributos_genericos = configuracion.getProperty("ATRIBUTOS_GENERICOS");

			// Tokens are split on commas without trimming: "USUARIO, APP" gives "USUARIO" and "
			// APP", while an empty string gives a zero-length array; only the database appender
			// receives this array.
			StringTokenizer st = new StringTokenizer(atributos_genericos, ",");
			String atributos[] = new String[st.countTokens()];

			for (int i = 0; i < atributos.length; ++i) {
				atributos[i] = st.nextToken();
				LogLog.debug(atributos[i]);
			}

			// The DESTINO comparisons are case-sensitive, and any value not matched here, such as
			// "fichero_backup_tiempo", falls through to console output.
			if (configuracion.getProperty("DESTINO").equals("BASE_DATOS")) {
				configureBD(logger, configuracion, commonDataManager, atributos);
			} else if (configuracion.getProperty("DESTINO").equals("FICHERO_BACKUP_TIEMPO")) {
				configureDateBackupFile(logger, configuracion, commonDataManager);
			} else if (configuracion.getProperty("DESTINO").equals("FICHERO_BACKUP_VOLUMEN")) {
				configureSizeBackupFile(logger, configuracion, commonDataManager);
			} else {
				configureConsole(logger, configuracion, commonDataManager);
			}

			// The null check keeps toUpperCase from failing when LOG_REMOTO_ACTIVO is absent; in
			// both branches no appender is attached to the logger.
			if (configuracion.getProperty("LOG_REMOTO_ACTIVO") != null ) {

				if (configuracion.getProperty("LOG_REMOTO_ACTIVO").toUpperCase()
						.equals("SI")) {
					// El appender remoto no se añade al logger
				}
			}

			// Every log and isEnabled call on the returned object enters and leaves the critical
			// zone of this lock.
			return new Q70LogImpl(logger, lock);
		} catch (Exception e) {
	         // This also catches a NumberFormatException from BUFFERSIZE, because the configure
	         // methods catch at most IOException and let parse errors propagate here.
	         throw new Q70FrameworkException("LOGS", getClass().toString(), 
	        		 														"getLog", "Se ha producido un error en el m\u00e9todo getLog.", e);

		}
	}

	/**
	 * Configurar log remoto.
	 *
	 * @param logger la logger
	 * @param configuracion la configuracion
	 * @param commonDataManager la common data manager
	 * @throws Q70FrameworkException Q70FrameworkException
	 */
	private void configureLogRemoto(Logger logger, Q70ConfiguracionLog configuracion, Q70GestorDatosComunes commonDataManager) throws Q70FrameworkException {
		try {
			// A failure here is reported to the internal log and to standard output and then
			// rethrown, so it is not silently ignored like the file-appender failures below.
			Appender logAppender = Q70LogRemotoAppender
					.getLogAppender();
			logAppender
					.setLayout(new Q70MensajeColumnaLayout(
							commonDataManager,
							configuracion
									.getProperty("ATRIBUTOS_GENERICOS"),
							configuracion
									.getProperty("ATRIBUTOS_MENSAJE")));
			logger.addAppender(logAppender);
			System.out.println("Se ha cargado correctamente el Appender Remoto: " + configuracion.toString());
		} catch (Throwable e) {
			if (Q70LogInterno.isEnabled())
				Q70LogInterno
						.log("el Appender Remoto definido para el Gestor de Logs y Trazas no se ha podido inicializar. Mirar la salida de errores");
			System.out.println("No se ha inicializado el Appender Remoto: " + configuracion.toString());
	         throw new Q70FrameworkException("LOGS", getClass().toString(), 
	        		 	"configureLogRemoto", "Se ha producido un error en el m\u00e9todo configureLogRemoto.", e);
		}
	}

	/**
	 * Configure bd.
	 *
	 * @param logger the logger
	 * @param configuracion the configuracion
	 * @param commonDataManager the common data manager
	 * @param atributos the atributos
	 */
	private void configureBD(Logger logger, Q70ConfiguracionLog configuracion, Q70GestorDatosComunes commonDataManager, String atributos []) {

		LogLog.debug("salida a bbdd");

		// Unlike the file appenders, BUFFERSIZE is passed here without multiplying by KBYTE, so a
		// value of 8 means 8 as given to the appender rather than 8192 bytes.
		Q70DataSourceJDBCAppender appenderDB = new Q70DataSourceJDBCAppender(commonDataManager);
		appenderDB.setName("APP D " + logger.getName());
		appenderDB.setTable(configuracion.getProperty("TABLA"));
		appenderDB.setMDCAttributes(atributos);
		appenderDB.setDataSourceName(configuracion.getProperty("DATASOURCE"));
		appenderDB.setBufferSize(Integer.parseInt(configuracion.getProperty("BUFFERSIZE")));

		if (appenderDB != null) {
			logger.addAppender(appenderDB);
		} else {
			System.err.println(logger.getName()
					+ ": Error al configurar el log en la base de datos.");
		}

	}

	/**
	 * Configure date backup file.
	 *
	 * @param logger the logger
	 * @param configuracion the configuracion
	 * @param commonDataManager the common data manager
	 */
	private void configureDateBackupFile(Logger logger, Q70ConfiguracionLog configuracion, Q70GestorDatosComunes commonDataManager) {

		LogLog.debug("salida a fichero backup por fecha");

		DailyRollingFileAppender appenderFDF = null;

		try {
			// substVars expands ${...} references in FICHERO and PATRON_FRECUENCIA sets when the
			// file rolls over; the constructor opens the file, which is why IOException can arise
			// here.
			appenderFDF = new org.apache.log4j.DailyRollingFileAppender(
					new Q70MensajeColumnaLayout(commonDataManager, configuracion.getProperty("ATRIBUTOS_GENERICOS"),
							configuracion.getProperty("ATRIBUTOS_MENSAJE")),
					OptionConverter.substVars(configuracion.getProperty("FICHERO"),
							null), configuracion.getProperty("PATRON_FRECUENCIA"));

			appenderFDF.setName("APP F " + logger.getName());

			// BUFFERSIZE is in kilobytes: 8 gives 8 * 1024 = 8192 bytes of buffered IO with
			// immediate flush off, and 0 keeps the appender's default unbuffered, immediate-flush
			// behaviour; Q70LogImpl.flush later switches immediate flush back on.
			int buffersize = Integer.parseInt(configuracion.getProperty("BUFFERSIZE"));
			if (buffersize != 0) {
				appenderFDF.setBufferedIO(true);
				appenderFDF.setBufferSize(buffersize * KBYTE);
				appenderFDF.setImmediateFlush(false);
			}
		} catch (IOException ie) {

			// After an IOException appenderFDF stays null, so the logger is left with no appender,
			// yet getLog still returns normally and logged events go nowhere.
			System.err.println(logger.getName() + ": Error al crear el fichero de log "
							+ OptionConverter.substVars(configuracion.getProperty("FICHERO"), null));
		}

		if (appenderFDF == null) {
			System.err.println(logger.getName()
					+ ": Error al configurar el log para salida a fichero con backup por fechas.");
		} else {
			logger.addAppender(appenderFDF);
		}

	}

	/**
	 * Configure size backup file.
	 *
	 * @param logger the logger
	 * @param configuracion the configuracion
	 * @param commonDataManager the common data manager
	 */
	private void configureSizeBackupFile(Logger logger, Q70ConfiguracionLog configuracion, Q70GestorDatosComunes commonDataManager) {

		LogLog.debug("salida a fichero, backup por tamaño");

		RollingFileAppender appenderFF = null;

		try {
			appenderFF = new RollingFileAppender(new Q70MensajeColumnaLayout(

					commonDataManager,
					configuracion.getProperty("ATRIBUTOS_GENERICOS"),
					configuracion.getProperty("ATRIBUTOS_MENSAJE")),
					OptionConverter.substVars(configuracion.getProperty("FICHERO"),null));

			// Rolling keeps at most MAX_BACKUP_INDEX (5) old files, and TAMANO_MAXIMO is a log4j
			// size string such as "10MB" that sets the size at which the file rolls.
			appenderFF.setMaxBackupIndex(MAX_BACKUP_INDEX);
			appenderFF.setMaxFileSize(configuracion.getProperty("TAMANO_MAXIMO"));
			appenderFF.setName("APP F " + logger.getName());

			// BUFFERSIZE is scaled by KBYTE in the same way as in configureDateBackupFile, so 4
			// gives a 4096-byte buffer.
			int buffersize = Integer.parseInt(configuracion.getProperty("BUFFERSIZE"));
			if (buffersize !=0){
				appenderFF.setBufferedIO(true);
				appenderFF.setBufferSize(buffersize * KBYTE);
				appenderFF.setImmediateFlush(false);
			}
		} catch (IOException ie) {
			// As in the time-based case, a failure to create the file is only printed, and the
			// logger is left without any appender.
			System.err.println(logger.getName() + ": Error al crear el fichero de log "
					+ OptionConverter.substVars(configuracion.getProperty("FICHERO"),null));
		}

		if (appenderFF == null) {
			System.err.println(logger.getName()
					+ ": Error al configurar el log con salida a fichero con backup por tamaño.");
		} else {
			logger.addAppender(appenderFF);
		}
	}


	/**
	 * Configure console.
	 *
	 * @param logger the logger
	 * @param configuracion the configuracion
	 * @param commonDataManager the common data manager
	 */
	private void configureConsole(Logger logger, Q70ConfiguracionLog configuracion, Q70GestorDatosComunes commonDataManager) {

		LogLog.debug("salida a Consola");

		Q70MensajeColumnaLayout l = new Q70MensajeColumnaLayout(commonDataManager,
												configuracion.getProperty("ATRIBUTOS_GENERICOS"),
												configuracion.getProperty("ATRIBUTOS_MENSAJE"));
		// Only console output prefixes each line with the logger name, so that several loggers
		// sharing standard output can be told apart.
		l.addLoggerName(true);
		ConsoleAppender appenderC = new ConsoleAppender(l);
		appenderC.setName("APP C " + logger.getName());
		if (appenderC == null) {
			System.err.println(logger.getName()
					+ ": Error al configurar el log con salida a consola");
		} else {
			logger.addAppender(appenderC);
		}
	}

	/* (non-Javadoc)
	 * @see es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70LogFactory#flushAll()
	 */
	public void flushAll() {
	}
}
