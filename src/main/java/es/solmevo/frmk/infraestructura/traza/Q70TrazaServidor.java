/*
 * Process-wide tracer created lazily by getSingleton with its own "trazas" lock. doDestruir clears
 * the instance, so a later getSingleton builds a new one. Its log name is always the fixed
 * "TRACER".
 */
package es.solmevo.frmk.infraestructura.traza;

import es.solmevo.frmk.infraestructura.logs.base.Q70ConfiguracionLog;
import es.solmevo.frmk.infraestructura.utilidades.concurrencia.Q70Lock;

public class Q70TrazaServidor extends Q70TrazaBase {

	private static Q70TrazaServidor instancia = null;

	private Q70TrazaServidor(){
		super();
		setLock(new Q70Lock("trazas"));
	}

	public static Q70TrazaServidor getSingleton(){
		if(instancia==null) instancia=new Q70TrazaServidor();
		return instancia;
	}

	protected void doDestruir() {
		instancia = null;
	}

	protected String getNombreTraza(Q70ConfiguracionLog l){
		return "TRACER";
	}
}
