/*
 * Acts as a configuration callback that receives begin and end events for structures, lists and
 * properties and echoes each event to Q70LogInterno when it is enabled. Each structure whose path
 * starts with /LOGS/ gets a fresh Q70ConfiguracionLog, which collects that structure's properties.
 * At the structure's end it gets default column lists and is stored under the structure name in
 * the object getConfiguracion returns. The remote-log flag and URL come from fixed /CONFIGURACION
 * paths and are copied into each configuration as its structure begins, so they must be read
 * before that.
 */
package es.solmevo.frmk.infraestructura.logs.base;

import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70ConfiguradorBase;

/**
 * <p> Clase que define el callback de configuración del componente i-Log.</p>
 */
public class Q70ConfiguradorGestorLogs extends Q70ConfiguradorBase{

	static private final String LOGS_ROOT = "/LOGS/";
	/**
	 * Six, the length of "/LOGS/"; a path such as "/LOGS/LOG_ACCESOS" matches on its first six
	 * characters, while "/CONFIGURACION/..." gives "/CONFI" and does not.
	 */
	static private final int LOGS_ROOT_LENGTH = LOGS_ROOT.length();
	/**
	 * The configuration being filled; it is replaced at every /LOGS/ structure start and is null
	 * until the first one.
	 */
	private Q70ConfiguracionLog conf = null;
	private Q70ConfiguracionLogs configuracionLogs = new Q70ConfiguracionLogs();
	/**
	 * Remain "NO" and empty unless properties at the remote paths arrive before a /LOGS/ structure
	 * begins.
	 */
	private String strLogRemotoActivo = Q70ConstantesLogs.NO;
	private String strLogRemotoURL = "";

	public Q70ConfiguradorGestorLogs(String fichero, String codigoAplicacion) {
		super();
		setFichero(fichero);
		setCodigoAplicacion(codigoAplicacion);
	}

	public void beginConfiguration() {
		if(Q70LogInterno.isEnabled())
			Q70LogInterno.log("INICIO CONFIGURACION");
	}

	public void endConfiguration() {
		if(Q70LogInterno.isEnabled())
			Q70LogInterno.log("FIN CONFIGURACION");
	}

	public void beginList(String name, String level, String path) {
		if(Q70LogInterno.isEnabled())
			Q70LogInterno.log("Inicio Lista: " + name + "\n" +
				"  Nivel = " + level + "\n" +
				"  Path = " + path + "\n");
	}

	public void endList(String name, String level, String path) {
		if(Q70LogInterno.isEnabled())
			Q70LogInterno.log("Fin Lista: " + name + "\n" +
				"  Nivel = " + level + "\n" +
				"  Path = " + path + "\n");
	}

	public void beginStructure(String name, String level, String path) {
		if(Q70LogInterno.isEnabled())
			Q70LogInterno.log("Inicio Estrutura: " + name + "\n" +
				"  Nivel = " + level + "\n" +
				"  Path = " + path + "\n");

		// Requires a path of at least six characters, or substring throws.
		if( path.substring(0, LOGS_ROOT_LENGTH).equals( LOGS_ROOT ) ){
			conf = new Q70ConfiguracionLog();
			conf.setProperty(Q70ConstantesLogs.LOG_REMOTO_ACTIVO, strLogRemotoActivo );
			conf.setProperty(Q70ConstantesLogs.LOG_REMOTO_URL, strLogRemotoURL );
		}
	}

	public void endStructure(String name, String level, String path) {
		if(Q70LogInterno.isEnabled())
			Q70LogInterno.log("Fin Estructura: " + name + "\n" +
				"      Nivel = " + level + "\n" +
				"      Path = " + path );

		if( path.substring(0, LOGS_ROOT_LENGTH).equals( LOGS_ROOT ) ){
			// Defaults are added before the configuration is stored, so the stored object already
			// holds both column lists when the name has defaults.
			defaultConfiguration(name);
			configuracionLogs.setConfiguracion(name, conf);
		}
	}

	private void defaultConfiguration(String name){

		// Only unset keys receive defaults; for a name with no map entry the value stored is null.
		if (conf.getProperty( Q70ConstantesLogs.ATRIBUTOS_GENERICOS ) == null)
			conf.setProperty( Q70ConstantesLogs.ATRIBUTOS_GENERICOS, Q70ConstantesLogs.getDefaultGenericColumns(name));

		if (conf.getProperty( Q70ConstantesLogs.ATRIBUTOS_MENSAJE ) == null)
			conf.setProperty( Q70ConstantesLogs.ATRIBUTOS_MENSAJE, Q70ConstantesLogs.getDefaultMessageColumns(name));
	}

	public void beginProperty(String name, String value, String level, String path) {
		if(Q70LogInterno.isEnabled())
			Q70LogInterno.log("Inicio Propiedad: " + name + "\n" +
				"      Valor = " + value + "\n" +
				"      Nivel = " + level + "\n" +
				"      Path = " + path);

		if( path.equals( Q70ConstantesLogs.PATH_LOG_REMOTO_ACTIVO ) ){
			strLogRemotoActivo = value;
		}else if( path.equals( Q70ConstantesLogs.PATH_LOG_REMOTO_URL ) ){
			strLogRemotoURL = value;
			// The URL is also handed straight to Q70LogRemotoAppender, besides being kept for
			// later configurations.
			Q70LogRemotoAppender.setUrlLogAppender(strLogRemotoURL);
		}else if( path.substring(0, LOGS_ROOT_LENGTH).equals( LOGS_ROOT ) ){
			conf.setProperty(name, value);
		}
	}

	public void endProperty(String name, String level, String path) {
		if(Q70LogInterno.isEnabled())
			Q70LogInterno.log("Fin Propiedad: " + name + "\n" +
				"      Nivel = " + level + "\n" +
				"      Path = " + path);
	}

	protected Object getConfiguracion() {
		return configuracionLogs;
	}
}
