package es.solmevo.frmk.presentacion.sesiondatos;

import es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia.Q70ManejadorPersistenciaContextoEJIE;

import java.util.List;
import java.util.Set;

/**
 * Contexto que forma parte de una jerarquia de contextos: tiene tipo, contextos
 * hijos, un manejador de persistencia y observadores de sus cambios.
 */
public interface Q70ContextoJerarquicoEJIE extends Q70ContextoEJIE {

	/**
	 * @return El tipo del contexto.
	 */
	public String getTipoContexto();

	/**
	 * @param indice Posicion del contexto hijo.
	 * @return El contexto hijo en esa posicion o <code>null</code>.
	 */
	public Q70ContextoJerarquicoEJIE getContextoSesion(int indice);

	/**
	 * @param tipoContexto Tipo del contexto buscado.
	 * @return Este contexto o el hijo del tipo pedido, o <code>null</code>.
	 */
	public Q70ContextoJerarquicoEJIE getContextoSesion(String tipoContexto);

	/**
	 * Anade un contexto hijo.
	 * @param contexto Contexto hijo.
	 */
	public void addContextoSesion(Q70ContextoJerarquicoEJIE contexto);

	/**
	 * Quita un contexto hijo.
	 * @param contexto Contexto hijo.
	 */
	public void removeContextoSesion(Q70ContextoJerarquicoEJIE contexto);

	/**
	 * @param listaContextos Lista de contextos hijos.
	 */
	public void setContextoLista(List listaContextos);

	/**
	 * @return La lista de contextos hijos, puede ser <code>null</code>.
	 */
	public List getContextoLista();

	/**
	 * @return El manejador de persistencia del contexto.
	 */
	public Q70ManejadorPersistenciaContextoEJIE getManejadorPersistencia();

	/**
	 * @return Si el contexto se puede mantener (modificar desde la administracion).
	 */
	public boolean isMantenible();

	/**
	 * Asigna un valor avisando solo a los observadores no excluidos.
	 * 
	 * @param nombre Nombre del campo.
	 * @param valor Nuevo valor.
	 * @param listenersExcluidos Observadores a los que no se avisa, puede ser <code>null</code>.
	 */
	public void setSinNotificacion(String nombre, Object valor, List listenersExcluidos);

	/**
	 * @param observador Observador de los cambios del contexto.
	 */
	public void addContextoListener(Q70ContextoEJIEObservador observador);

	/**
	 * @return Los nombres de los campos modificados pendientes de persistir, o
	 *         <code>null</code> si el contexto no los registra.
	 */
	public Set getListaModificados();
}
