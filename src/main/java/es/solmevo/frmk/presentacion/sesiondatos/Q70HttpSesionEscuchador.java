/*
 * Session binding listener that, once placed in an HTTP session, registers the session's user
 * context and links the session id to the hierarchy held in the session's "contexto" attribute,
 * then undoes that when it is unbound. valueBound hands off to doConstruir, which records three
 * ids in instance fields; isInicialized reads those fields so that a second bind of the same
 * instance is skipped. valueUnbound removes the user registration, invalidates the contexts for
 * the session id and clears the fields. Both paths trace through trazaContextoSesion and
 * getMensaje only when tracing is active.
 */
package es.solmevo.frmk.presentacion.sesiondatos;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.control.excepciones.Q70GestorDeExcepcionesServidor;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;
import es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia.Q70PersistenciaMalInicializadaException;

import java.io.Serializable;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.servlet.http.HttpSessionEvent;

public class Q70HttpSesionEscuchador implements Serializable, HttpSessionBindingListener {

	/** Identificador del componente */
	private static final String ID_COMPONENTE = "HTTPSESIONESCUCHADOR"; 
	
	/** Identificador del contexto relacionado con la sesion */
	private transient String idContextoSession;
	
	/** Identificador del contexto relacionado con el grupo de aplicaciones */
	private transient String idContextoGrupoAplicacion;
	
	/** Identificador de sesion */
	private transient String idHttpSession;
	
	/**
	 * @return Devuelve true si esta inicializado.
	 */
	public boolean isInicialized() {
		// True only when all three ids are set; doConstruir sets them together and only when the
		// session holds a root context, so a bind that found no "contexto" attribute leaves this
		// false and the next bind runs construction again. Because the fields are transient, they
		// come back null after the instance is serialized and restored, which also reopens
		// construction.
		return(
			null!=this.idContextoSession &&
			null!=this.idContextoGrupoAplicacion &&
			null!=this.idHttpSession
		);
	}
	
	/**
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.http.HttpSessionBindingListener#valueBound(javax.servlet.http.HttpSessionBindingEvent)
	 */
	public void valueBound(HttpSessionBindingEvent event) {
		// The prefix carries the event source so bind and unbind traces can be matched; ">>>>> "
		// marks binding and "<<<<< " marks unbinding.
		doConstruir(event,">>>>> "+event.getSource().toString());
	}

	/**
	 * Realiza las operaciones de construccion de contextos en sesion.
	 *  
	 * @param event Evento al arrancar la sesion.
	 * @param prefijoMensaje Prefijo a anteponer antes del mensaje.
	 */
	private void doConstruir(HttpSessionBindingEvent event, String prefijoMensaje) {
		Q70TrazaInterface traza = Q70Factoria.getTraza();
		
		// Keeps an instance that is bound again after a complete construction from registering the
		// session a second time.
		if(isInicialized()) {
			if(traza.isTraceActive())
				traza.trace(
					Q70HttpSesionEscuchador.ID_COMPONENTE,
					Q70TraceLevel.DEBUG,
					prefijoMensaje+", INICILIAZADO");
			return;
		}
		
		// This is null when the session has no "contexto" attribute; the id capture at the end is
		// then skipped, but the two registration calls below still run.
		Q70ContextoJerarquicoEJIE contextoRaiz = 
			(Q70ContextoJerarquicoEJIE)event.getSession().getAttribute("contexto");
		
		if(traza.isTraceActive()) {
			traza.trace(
					Q70HttpSesionEscuchador.ID_COMPONENTE,
					Q70TraceLevel.DEBUG,
					prefijoMensaje+", mensaje:"+this.getMensaje(event));
			trazaContextoSesion(prefijoMensaje+", ",contextoRaiz);
		}

		// Registration and linking run before the fields are filled, so if either throws an
		// unchecked exception the fields stay null and isInicialized remains false.
		Q70SesionDatos.getSingleton().addContextoSesionUsuario(event.getSession());
		
		try {
			Q70SesionDatos.getSingleton()
				.addIdSesionAContextosDeSesion(
					contextoRaiz,
					event.getSession().getId()
			);
		} catch (Q70PersistenciaMalInicializadaException e) {
			// A persistence layer that was not set up correctly is reported to the server
			// exception handler instead of being thrown, so the bind still completes and the ids
			// below are still recorded.
			Q70GestorDeExcepcionesServidor.getSingleton().recogerThrowable(
					new Q70FrameworkException(
						Q70HttpSesionEscuchador.ID_COMPONENTE,
						this.getClass().toString(),
						"doConstruir",
						"Se ha producido un error en el método doConstruir.",
						e));
		}
		
		if(contextoRaiz!=null) {
			// These three ids are what isInicialized checks; the two lookups read the
			// SESIONUSUARIO and GRUPOAPLICACIONES levels under the root context.
			this.idHttpSession = event.getSession().getId();
			Q70ContextoEJIE contextoAux = 
				Q70SesionDatos.getSingleton().getContexto(contextoRaiz,"SESIONUSUARIO");
			this.idContextoSession = contextoAux.getIdContexto();
			contextoAux =  Q70SesionDatos.getSingleton().getContexto(contextoRaiz,"GRUPOAPLICACIONES");
			this.idContextoGrupoAplicacion = contextoAux.getIdContexto();
		}
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.http.HttpSessionBindingListener#valueUnbound(javax.servlet.http.HttpSessionBindingEvent)
	 */
	public void valueUnbound(HttpSessionBindingEvent event) {

        Q70TrazaInterface traza = Q70Factoria.getTraza();
		
        if(traza.isTraceActive()) {
        	traza.trace(
                Q70HttpSesionEscuchador.ID_COMPONENTE,
                Q70TraceLevel.DEBUG,
                "<<<<< "
                    +event.getSource().toString()
                    +", mensaje:"
                    +this.getMensaje(event));
        	trazaContextoSesion("<<<<< "
                    +event.getSource().toString()+", ",event.getSession().getAttribute("contexto"));
        }
		
		// The user registration is removed before the null check, so this happens even when the
		// session holds no root context.
		Q70SesionDatos.getSingleton().removeContextoSesionUsuario(event.getSession());
		if(event.getSession().getAttribute("contexto")==null)
		{
			if(traza.isTraceActive())
				traza.trace(
					Q70HttpSesionEscuchador.ID_COMPONENTE,
					Q70TraceLevel.DEBUG,
					"<<<<< "
						+event.getSource().toString()
						+": Objecto de contexto en sesion NULO");
			// Returning here leaves the three id fields unchanged.
			return;
		}
		
		// Invalidation is keyed by the same root context and session id that doConstruir passed to
		// addIdSesionAContextosDeSesion.
		Q70SesionDatos.getSingleton().invalidateContextosDeSesion(
				(Q70ContextoJerarquicoEJIE)event.getSession().getAttribute("contexto"),
				event.getSession().getId());
		// Clearing the ids makes isInicialized false, so a later bind of this instance builds
		// everything again.
		this.idContextoGrupoAplicacion = null;
		this.idContextoSession = null;
		this.idHttpSession = null;
		
		if(traza.isTraceActive())
			traza.trace(
				Q70HttpSesionEscuchador.ID_COMPONENTE,
				Q70TraceLevel.DEBUG,
				"<<<<< "+event.getSource().toString()+" acabado correctamente");
	}
	
	/**
	 * Metodo para traza del momento de creacion o finalizacion de sesion.
	 *  
	 * @param prefijoMensaje Prefijo a anteponer antes del mensaje.
	 * @param contextoSesion Contexto raiz de la sesion.
	 */
	private void trazaContextoSesion(String prefijoMensaje, Object contextoSesion) {
        Q70TrazaInterface traza = Q70Factoria.getTraza();
        
        // A null root produces a single NULO trace line; otherwise the user and application-group
        // contexts are looked up and traced only when they are non-null.
        if( contextoSesion != null )
		{
        	Q70ContextoEJIE contExt = (Q70ContextoEJIE)contextoSesion;
            
            Q70ContextoSesionUsuario contextoAux = (Q70ContextoSesionUsuario)
            	Q70SesionDatos.getSingleton().getContexto(
					contExt,"SESIONUSUARIO");
            if(contextoAux!=null)
            	traza.trace(
                Q70HttpSesionEscuchador.ID_COMPONENTE,
                Q70TraceLevel.DEBUG,
                prefijoMensaje+"contexto Usuario   :'"
                    +contextoAux.getTipoContexto()+"','"+contextoAux.getIdContexto()+"'");
            Q70ContextoSesionUsuario contextoAux2 = (Q70ContextoSesionUsuario)
				Q70SesionDatos.getSingleton().getContexto(
					contExt,"GRUPOAPLICACIONES");
            if(contextoAux2!=null)
            	traza.trace(
                Q70HttpSesionEscuchador.ID_COMPONENTE,
                Q70TraceLevel.DEBUG,
                prefijoMensaje+"contexto GrupoAplic:'"
                    +contextoAux2.getTipoContexto()+"','"+contextoAux2.getIdContexto()+"'");
        } else
            traza.trace(
                Q70HttpSesionEscuchador.ID_COMPONENTE,
                Q70TraceLevel.DEBUG,
                prefijoMensaje+"contexto de sesion NULO.");
	}
	
	/**
	 * Devuelve un mensaje para trazas sobre un evento de sesion.
	 * 
	 * @param event Evento de sesion.
	 * @return Devuelve un mensaje para trazas sobre un evento de sesion.
	 */
	private String getMensaje(HttpSessionEvent event) {
		// Example: session id "A1" on an event whose source has class X gives 'A1',clase del
		// evento:'class X', since appending a Class writes its toString form.
		StringBuffer salida = new StringBuffer();
		salida.append("'");
		salida.append(event.getSession().getId());
		salida.append("',clase del evento:'");
		salida.append(event.getSource().getClass());
		salida.append("'");
		
		return salida.toString();
	}
	
}
