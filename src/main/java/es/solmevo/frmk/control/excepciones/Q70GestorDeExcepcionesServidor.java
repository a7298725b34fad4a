/*
 * Server-side sink for throwables: recogerThrowable traces that one arrived and, when the incident
 * log is enabled, logs the throwable itself. Nothing is rethrown, so callers carry on after
 * reporting.
 */
package es.solmevo.frmk.control.excepciones;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.infraestructura.logs.incidencias.Q70LogIncidenciasInterface;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;

public class Q70GestorDeExcepcionesServidor {

	private static final String COMPONENTE = "GESTOR_EXCEPCIONES_SERVIDOR";
	private static Q70GestorDeExcepcionesServidor instancia = null;
	
	/**
	 * Private, so getSingleton is the only way to get an instance.
	 */
	private Q70GestorDeExcepcionesServidor(){
	
	}

	public static Q70GestorDeExcepcionesServidor getSingleton(){
		if (instancia == null){
			instancia = new Q70GestorDeExcepcionesServidor();
		} 
		return instancia;
	}
	
	public void recogerThrowable (Throwable throwable){
		Q70TrazaInterface traza = Q70Factoria.getTraza();
		Q70LogIncidenciasInterface logIncidencias = Q70Factoria.getLogIncidencias();
		
		if(traza.isTraceActive())
			traza.trace(COMPONENTE, Q70TraceLevel.INFO, "Throwable recogida por el Gestor de Excepciones.");
		
		// The throwable's details are recorded only here; with the incident log disabled, just the
		// fixed trace message remains.
		if (logIncidencias.isEnabled())
			logIncidencias.log(throwable, COMPONENTE, "Throwable recogida por el Gestor de Excepciones");	
		
	}
}
