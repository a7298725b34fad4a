/*
 * Holds the settings for one internal operation: its id and class, the function name and method
 * the adapter invokes, the input and output mapping file names, the error key, the naming context
 * factory and provider URL, the exception type and the transaction mode. Getters are public and
 * setters protected, so the bean is filled from this package or subclasses and read-only
 * elsewhere.
 */
package es.solmevo.frmk.negocio.operacioninterna;

public class Q70OperacionInternaConfigBean {
	
	private String oiId=null;
	private String oiClase=null;
	private String fiNombre=null;
	private String fiMetodo=null;
	/**
	 * Mapping file names may stay null; Q70OperacionInterna treats null or blank as no mapping.
	 */
	private String fiMapaInvocacion=null;
	private String fiMapaRetorno=null;
	private String oiErrorKey=null;
	private String fiInitialContextFactory=null;
	private String fiProviderURL=null;
	private String oiExceptionType=null;
	private String oiTransaction=null;

	public String getOiExceptionType() {
		// Only this getter and getOiTransaction supply defaults. An unset exception type is
		// reported as "SimpleEJB", while the other getters return null when unset.
		return oiExceptionType==null?"SimpleEJB":oiExceptionType;
	}

	protected void setOiExceptionType(String oiExceptionType) {
		this.oiExceptionType = oiExceptionType;
	}

	public String getOiTransaction() {
		// An unset transaction mode is reported as "Enabled" and passed to the adapter as such.
		return oiTransaction==null?"Enabled":oiTransaction;
	}

	protected void setOiTransaction(String oiTransaction) {
		this.oiTransaction = oiTransaction;
	}
    
	public String getFiMapaInvocacion() {
		return fiMapaInvocacion;
	}

	public String getFiMapaRetorno() {
		return fiMapaRetorno;
	}

	public String getFiMetodo() {
		return fiMetodo;
	}

	public String getFiNombre() {
		return fiNombre;
	}

	public String getOiClase() {
		return oiClase;
	}
	
	public String getOiErrorKey() {
		return oiErrorKey;
	}
	
	public String getFiInitialContextFactory() {
		return fiInitialContextFactory;
	}

	public String getFiProviderURL() {
		return fiProviderURL;
	}
	
	public String getOiId() {
		return oiId;
	}

	protected void setFiMapaInvocacion(String fiMapaInvocacion) {
		this.fiMapaInvocacion = fiMapaInvocacion;
	}

	protected void setFiMapaRetorno(String fiMapaRetorno) {
		this.fiMapaRetorno = fiMapaRetorno;
	}

	protected void setFiMetodo(String fiMetodo) {
		this.fiMetodo = fiMetodo;
	}

	protected void setFiNombre(String fiNombre) {
		this.fiNombre = fiNombre;
	}

	protected void setOiClase(String oiClase) {
		this.oiClase = oiClase;
	}
	
	protected void setOiErrorKey(String oiErrorKey) {
		this.oiErrorKey = oiErrorKey;
	}
	
	protected void setOiId(String oiId) {
		this.oiId = oiId;
	}

	protected void setFiInitialContextFactory(String fiInitialContextFactory) {
		this.fiInitialContextFactory = fiInitialContextFactory;
	}

	protected void setFiProviderURL(String fiProviderURL) {
		this.fiProviderURL = fiProviderURL;
	}

}
