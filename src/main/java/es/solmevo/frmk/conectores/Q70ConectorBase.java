package es.solmevo.frmk.conectores;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.control.arranque.Q70Arrancable;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;

import java.util.HashMap;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * 
 * CLASE BASE DE LA QUE HAY QUE HEREDAR PARA IMPLEMENTAR UN CONECTOR.
 * 
 */
public abstract class Q70ConectorBase implements Q70Arrancable {
	/**
	 * CONTEXTO INICIAL UTILIZADO POR DEFECTO.
	 */
	protected Context contexto;


	/**
	 * COLECCIÓN DE CONTEXTOS INICIALES. 
	 */
	protected HashMap contextos;


	/**
	 * CONTIENE EL NOMBRE DEL FICHERO DE CONFIGURACION DEL CONECTOR.
	 */
	protected String fileNameConfiguracion;


	/** 
	 * ID DEL COMPONENTE. 
	 */
	private static final String ID_COMPONENTE = "CONECTOR";



	/**
	 * MÉTODO IMPLEMENTADO POR EL PROPIO CONECTOR. SE EJECUTA ANTES DE DESTRUIR EL CONECTOR Y SU COMETIDO
	 * ES LIBERAR RECURSOS DE MEMORIA (PRINCIPALMENTE DE LOS THREADS).
	 */
	public abstract void beforeDestroy();



	/**
	 * MÉTODO IMPLEMENTADO POR EL PROPIO CONECTOR. CUANDO SE PRODUCE UN CAMBIO EN LA CONFIGURACION DE LA 
	 * APLICACION SERA LLAMADO PARA QUE SE CREE UNA NUEVA CONFIGURACION.
	 */
	public abstract void reConfigure() throws Q70FrameworkException;
	



	/**
	 * MÉTODO PARA REALIZAR LA CARGA DE LA CONFIGURACIÓN DEL CONECTOR.
	 */
	protected abstract void configure() throws Q70FrameworkException;	
	



	/**
	 * MÉTODO INVOCADO POR EL FRAMEWORK UNA VEZ CREADO EL CONECTOR. RECIBE COMO PARÁMETRO EL FICHERO
	 * DE CONFIGURACIÓN Y CARGA LA CONFIGURACIÓN DEL CONECTOR.
	 */
	public void afterCreate(String fileNameConfiguracion) throws Q70FrameworkException {
		 try {
			// The file name is stored before configure() runs because subclasses read it from this
			// field while loading their configuration.
			this.fileNameConfiguracion = fileNameConfiguracion ;
			this.configure();
		} catch (Exception e) {
			// Any failure from configure(), checked or runtime, is traced at ERROR only when
			// tracing is active, then rethrown as Q70FrameworkException with the original cause
			// kept.
			Q70TrazaInterface traza = Q70Factoria.getTraza();
			if (traza.isTraceActive()) {
				traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, "Se ha producido un error en el método afterCreate de la clase Q70ConectorBase");
			}
			throw new Q70FrameworkException(ID_COMPONENTE, this.getClass().toString(), "afterCreate", "Se ha producido un error en el método afterCreate.", e);
		}
	}
	

	/**
	 * Obtiene el contexto inicial a traves de su clave.
	 */
	protected Context getContexto(final String keyContextoInicial) throws NamingException {
		// A null key selects the default initial context, built with no explicit environment.
		if (keyContextoInicial == null)
			return new InitialContext();
		else {
			// A non-null key needs the map loaded by configuration; a missing map and a missing
			// key both end in the same NamingException naming the key and the class.
			if (this.contextos == null)
				throw new NamingException("Contexto inicial '" + keyContextoInicial + "' no existente en la configuracion de:" + this.getClass().toString());
			// The stored entry is used as the environment Hashtable, and a new InitialContext is
			// built on every call.
			final Object o = this.contextos.get(keyContextoInicial);
			if (o == null)
				throw new NamingException("Contexto inicial '" + keyContextoInicial + "' no existente en la configuracion de:" + this.getClass().toString());
			else
				return new InitialContext((Hashtable)o);
		}
	}


	
	/**
	 * Obtiene el contexto inicial por defecto.
	 */
	protected Context getContexto() throws NamingException {
		// Same as getContexto(null).
		return this.getContexto(null);
	}
}
