/*
 * Public string identifiers for the mail, SMS, cache, code-table, trace and log managers, holding
 * no state.
 */
package es.solmevo.frmk;

public class Q70FactoriaConstantes {
  
	public Q70FactoriaConstantes() {
		super();
	}
	public static final String ID_GESTOR_MAIL = "gestorMail";
	public static final String ID_GESTOR_SMS = "gestorSMS";
	public static final String ID_GESTOR_CACHE = "cache";
	public static final String ID_GESTOR_TABLASCODIGOS = "tablasDeCodigos";
	public static final String ID_GESTOR_TRAZA = "trazas";
	public static final String ID_GESTOR_LOGS = "logs";

}
