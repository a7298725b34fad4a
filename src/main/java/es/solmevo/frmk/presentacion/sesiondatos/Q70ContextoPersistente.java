/*
 * Serves as the base for contexts backed by a persistence manager. The full constructor loads the
 * context through the manager and saves it when the manager reports it is not the same context.
 * Changes are reported through notifyChanges, which adds the field name to a set of modified names
 * created on first use and then informs the registered observers. The externalized form holds only
 * the context type and id, written and read in that order.
 */
package es.solmevo.frmk.presentacion.sesiondatos;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;
import es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia.Q70ManejadorPersistenciaContextoEJIE;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaClass;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.collections.CollectionUtils;

/**
 * Clase abstracta base para los contextos persistentes
 */
public abstract class Q70ContextoPersistente extends Q70ContextoBasico {	
	
	/**
	 * Observers registered through addContextoListener; because this is a HashSet, adding the same
	 * observer twice keeps one copy.
	 */
	private transient Collection listeners = new HashSet(3);
	private transient Set listaModificados;
	
	public Q70ContextoPersistente() {
		super();
	}

	public Q70ContextoPersistente(DynaClass dc) {
		super(dc);
	}

	public Q70ContextoPersistente(DynaBean dynaBean,
			Q70ManejadorPersistenciaContextoEJIE contextoBDDatos, String idUsuario,
			String idGrupoAplic) {
		super(dynaBean, contextoBDDatos, idUsuario, idGrupoAplic);	
		
		//Para recuperar o coger el contexto por primera vez
		getManejadorPersistencia().doGetContexto();
		
		if(!getManejadorPersistencia().isMismoContexto())
			getManejadorPersistencia().doSaveContexto();			
	}
	
	/**
	 * Created on first use as a synchronized set sized to the number of first-level properties of
	 * the context's Q70ContextoEJIEDynaClass.
	 */
	public Set getListaModificados(){
		if(listaModificados == null){
			DynaProperty primerNivelProperties[] = ((Q70ContextoEJIEDynaClass)getContextoDynaClass()).getPropiedadesDePrimerNivel();
			listaModificados = Collections.synchronizedSet(new HashSet(primerNivelProperties.length));		
		}
		return listaModificados;
	}
	
	//Observador del contexto persistente
	public void addContextoListener(Q70ContextoEJIEObservador o) {
		listeners.add(o);
	}

	public void removeContextoListener(Q70ContextoEJIEObservador o) {
		listeners.remove(o);
	}
	
	protected void notifyChanges(String nombreCampo, Object valor, List listenersExcluidos) {
		// The name is recorded before any observer runs, even when there are no observers.
		getListaModificados().add(nombreCampo);
		
		if (listeners == null) return;
		
		List listenersAux = new ArrayList(listeners.size());
		
		Collection  list;
		// Excluded observers are taken out with CollectionUtils.subtract, which builds a new
		// collection and leaves the registered set unchanged.
		if(listenersExcluidos == null)
			list = listeners;
		else
			list = CollectionUtils.subtract(listeners,listenersExcluidos);

		if (list != null)
			for (Iterator i = list.iterator(); i.hasNext();) {
				Q70ContextoEJIEObservador obj = null;
				// A RuntimeException from one observer is traced at ERROR level when tracing is
				// active, and the remaining observers are still called.
				try {
					obj = (Q70ContextoEJIEObservador) i.next();
					obj.update(this, getTipoContexto(), getIdContexto(),
							nombreCampo, valor);
				}
				catch (RuntimeException ex) {
					Q70TrazaInterface traza = Q70Factoria.getTraza();
					if (traza.isTraceActive())
			        {
						traza.trace("CONTEXTO", Q70TraceLevel.ERROR, "Observador ha dado error:" + obj + "..." + ex.getMessage());							
			        }
				}
			}
	}

	
	/**
	 * Only the type and id are written; property values are not part of this form.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		super.trazaSerializable();
		out.writeObject(this.getTipoContexto());
		out.writeObject(this.getIdContexto());
	}

	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		this.setTipoContexto((String) in.readObject());
		this.setIdContexto((String) in.readObject());
		
		super.trazaDeserializable();
	}
}
