package es.solmevo.frmk.presentacion.sesiondatos;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;
import es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia.Q70ManejadorPersistenciaContextoEJIE;
import es.solmevo.frmk.presentacion.sesiondatos.utilidades.Q70ContextoUtilidades;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.beanutils.BasicDynaBean;
import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaClass;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.collections.CollectionUtils;

/**
 * Contexto basico: un DynaBean sobre los datos del contexto, descrito por un
 * Q70ContextoEJIEDynaClass, con tipo, id, manejador de persistencia, lista de
 * contextos hijos y observadores de sus cambios.
 */
public class Q70ContextoBasico implements Q70ContextoJerarquicoEJIE, Externalizable {

	private static final long serialVersionUID = 1L;

	private static final String ID_COMPONENTE = "CONTEXTO";

	private String tipoContexto;

	private String idContexto;

	/** Datos del contexto; null hasta inicializarse (p.ej. tras deserializar) */
	private DynaBean contextoDynaBean;

	/** Estructura del contexto, se crea a partir de contextoDynaBean */
	private Q70ContextoEJIEDynaClass contextoDynaClass;

	private Q70ManejadorPersistenciaContextoEJIE manejadorPersistencia;

	/** Contextos hijos */
	private List contextoLista;

	/** Observadores de los cambios, no se serializan */
	private transient Collection listeners = new HashSet(3);

	/**
	 * Constructor para la deserializacion.
	 */
	public Q70ContextoBasico() {
	}

	/**
	 * Crea un contexto vacio de la estructura dada (usado por
	 * BasicDynaClass.newInstance()).
	 * 
	 * @param dc Estructura del contexto.
	 */
	public Q70ContextoBasico(DynaClass dc) {
		// Values start empty. Type and id stay null, and the structure takes the DynaClass name.
		this.contextoDynaBean = new BasicDynaBean(dc);
		this.contextoDynaClass = crearDynaClass(dc.getName(), contextoDynaBean);
	}

	/**
	 * Crea el contexto sobre un DynaBean y se hace padre de su manejador de
	 * persistencia (y de los encadenados a este).
	 * 
	 * @param dynaBean Datos del contexto.
	 * @param manejadorPersistencia Manejador de persistencia, puede ser null.
	 * @param tipoContexto Tipo del contexto.
	 * @param idContexto Identificador del contexto.
	 */
	public Q70ContextoBasico(DynaBean dynaBean,
			Q70ManejadorPersistenciaContextoEJIE manejadorPersistencia,
			String tipoContexto, String idContexto) {
		this.tipoContexto = tipoContexto;
		this.idContexto = idContexto;
		this.contextoDynaBean = dynaBean;
		// The structure is named after tipoContexto, not after the DynaBean's own DynaClass name.
		this.contextoDynaClass = crearDynaClass(tipoContexto, dynaBean);
		this.manejadorPersistencia = manejadorPersistencia;
		// Links the manager back to this context, which the manager needs to read or write its
		// values.
		if (manejadorPersistencia != null)
			manejadorPersistencia.setContextoEJIEParent(this);
	}

	/**
	 * Estructura de primer nivel con las propiedades del DynaBean.
	 */
	private static Q70ContextoEJIEDynaClass crearDynaClass(String nombre, DynaBean dynaBean) {
		// Copies the property list of the DynaBean's class into a new structure under the given
		// name.
		return new Q70ContextoEJIEDynaClass(nombre, null, dynaBean.getDynaClass().getDynaProperties());
	}

	// ----- Identificacion ----------------------------------------

	public String getTipoContexto() {
		return tipoContexto;
	}

	public void setTipoContexto(String tipoContexto) {
		this.tipoContexto = tipoContexto;
	}

	public String getIdContexto() {
		return idContexto;
	}

	public void setIdContexto(String idContexto) {
		this.idContexto = idContexto;
	}

	public DynaClass getContextoDynaClass() {
		return contextoDynaClass;
	}

	public DynaBean getContextoDynaBean() {
		return contextoDynaBean;
	}

	public Q70ManejadorPersistenciaContextoEJIE getManejadorPersistencia() {
		return manejadorPersistencia;
	}

	/**
	 * Lo decide el manejador de persistencia; sin manejador no se mantiene.
	 */
	public boolean isMantenible() {
		if (manejadorPersistencia == null)
			return false;
		return manejadorPersistencia.isMantenible();
	}

	/**
	 * Un contexto basico no registra los campos modificados.
	 * 
	 * @return null
	 */
	public Set getListaModificados() {
		return null;
	}

	// ----- Contextos hijos ----------------------------------------

	public Q70ContextoJerarquicoEJIE getContextoSesion(int indice) {
		if (contextoLista == null || indice >= contextoLista.size())
			return null;
		return (Q70ContextoJerarquicoEJIE) contextoLista.get(indice);
	}

	/**
	 * Devuelve este contexto si es del tipo pedido; si no, el ultimo hijo de ese
	 * tipo, o null.
	 */
	public Q70ContextoJerarquicoEJIE getContextoSesion(String tipo) {
		// A null tipo never matches here or in the loop, so the call returns null.
		if (tipo != null && tipo.equals(getTipoContexto()))
			return this;
		if (contextoLista == null)
			return null;
		// Searches from the end, so the most recently added child of that type wins. Only direct
		// children are checked.
		for (int i = contextoLista.size() - 1; i >= 0; i--) {
			Q70ContextoJerarquicoEJIE hijo = getContextoSesion(i);
			if (tipo != null && tipo.equals(hijo.getTipoContexto()))
				return hijo;
		}
		return null;
	}

	public void addContextoSesion(Q70ContextoJerarquicoEJIE contexto) {
		if (contextoLista == null)
			contextoLista = new ArrayList(2);
		// contains uses equals, which for contextos basicos compares type, id and first-level
		// values, so an equal but distinct context is not added twice.
		if (!contextoLista.contains(contexto))
			contextoLista.add(contexto);
	}

	public void removeContextoSesion(Q70ContextoJerarquicoEJIE contexto) {
		if (contextoLista != null)
			contextoLista.remove(contexto);
	}

	public void setContextoLista(List listaContextos) {
		// The list is kept by reference, not copied. Passing null removes every child.
		this.contextoLista = listaContextos;
	}

	public List getContextoLista() {
		return contextoLista;
	}

	// ----- Observadores ----------------------------------------

	public void addContextoListener(Q70ContextoEJIEObservador observador) {
		if (listeners == null)
			listeners = new HashSet(3);
		// This is a HashSet, so adding the same observer twice keeps one registration, and
		// notification order is not fixed.
		listeners.add(observador);
	}

	/**
	 * Avisa del cambio de un campo a los observadores que no esten excluidos.
	 * Un error de un observador se traza y no corta el aviso a los demas.
	 * 
	 * @param nombreCampo Campo modificado.
	 * @param valor Nuevo valor.
	 * @param listenersExcluidos Observadores a no avisar, puede ser null.
	 */
	protected void notifyChanges(String nombreCampo, Object valor, List listenersExcluidos) {
		if (listeners == null || listeners.isEmpty())
			return;
		// Works on a copy, so observers that register others during update do not disturb this
		// loop. subtract removes the excluded observers by equals.
		Collection lista = (listenersExcluidos == null) ? new ArrayList(listeners)
				: CollectionUtils.subtract(listeners, listenersExcluidos);
		for (Iterator it = lista.iterator(); it.hasNext();) {
			Q70ContextoEJIEObservador observador = (Q70ContextoEJIEObservador) it.next();
			try {
				observador.update(this, getTipoContexto(), getIdContexto(), nombreCampo, valor);
			} catch (RuntimeException ex) {
				Q70TrazaInterface traza = Q70Factoria.getTraza();
				// The message is only built when tracing is active.
				if (traza.isTraceActive())
					traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR,
							"Observador ha dado error:" + observador + "..." + ex.getMessage());
			}
		}
	}

	/**
	 * Asigna el valor y avisa a los observadores salvo a los excluidos.
	 */
	public void setSinNotificacion(String nombre, Object valor, List listenersExcluidos) {
		// The value is set before notifying, so observers that read the bean see the new value.
		contextoDynaBean.set(nombre, valor);
		notifyChanges(nombre, valor, listenersExcluidos);
	}

	// ----- DynaBean ----------------------------------------
	// Un nombre desconocido lanza IllegalArgumentException (la del DynaBean de datos).

	/**
	 * El DynaBean basico da NullPointerException con un nombre desconocido en los metodos con
	 * indice o clave; aqui se da IllegalArgumentException como en los demas.
	 */
	private void comprobarNombre(String name) {
		if (contextoDynaClass.getPropiedadDePrimerNivel(name) == null)
			throw new IllegalArgumentException("Propiedad desconocida: '" + name + "'");
	}

	public boolean contains(String name, String key) {
		comprobarNombre(name);
		return contextoDynaBean.contains(name, key);
	}

	public Object get(String name) {
		return contextoDynaBean.get(name);
	}

	public Object get(String name, int index) {
		comprobarNombre(name);
		return contextoDynaBean.get(name, index);
	}

	public Object get(String name, String key) {
		comprobarNombre(name);
		return contextoDynaBean.get(name, key);
	}

	public DynaClass getDynaClass() {
		return contextoDynaClass;
	}

	public void remove(String name, String key) {
		comprobarNombre(name);
		contextoDynaBean.remove(name, key);
		// After the key is removed, observers receive the whole mapped property, not the removed
		// entry.
		notifyChanges(name, contextoDynaBean.get(name), null);
	}

	public void set(String name, Object value) {
		contextoDynaBean.set(name, value);
		notifyChanges(name, value, null);
	}

	public void set(String name, int index, Object value) {
		comprobarNombre(name);
		contextoDynaBean.set(name, index, value);
		// Observers receive the whole indexed property, not only the changed element.
		notifyChanges(name, contextoDynaBean.get(name), null);
	}

	public void set(String name, String key, Object value) {
		comprobarNombre(name);
		contextoDynaBean.set(name, key, value);
		// Observers receive the whole mapped property, not only the changed entry.
		notifyChanges(name, contextoDynaBean.get(name), null);
	}

	// ----- Igualdad ----------------------------------------

	/**
	 * Iguales si son contextos basicos del mismo tipo e id con los mismos valores
	 * en las propiedades de primer nivel.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Subclasses pass this check too, so equality does not depend on the concrete class.
		if (!(obj instanceof Q70ContextoBasico))
			return false;
		Q70ContextoBasico otro = (Q70ContextoBasico) obj;
		if (!Q70ContextoUtilidades.compare(getTipoContexto(), otro.getTipoContexto())
				|| !Q70ContextoUtilidades.compare(getIdContexto(), otro.getIdContexto()))
			return false;
		// Two contexts without data are equal only if both lack it.
		if (contextoDynaBean == null || otro.contextoDynaBean == null)
			return contextoDynaBean == otro.contextoDynaBean;
		// Only this context's first-level properties are walked. If the other bean lacks one of
		// them, get throws IllegalArgumentException, which counts as not equal.
		DynaProperty[] propiedades = contextoDynaClass.getPropiedadesDePrimerNivel();
		for (int i = 0; i < propiedades.length; i++) {
			String nombre = propiedades[i].getName();
			try {
				if (!Q70ContextoUtilidades.compare(contextoDynaBean.get(nombre),
						otro.contextoDynaBean.get(nombre)))
					return false;
			} catch (IllegalArgumentException e) {
				return false;
			}
		}
		return true;
	}

	public int hashCode() {
		// Uses only the type and id, which equals also checks, so equal contexts get equal hashes.
		// Changing a field value leaves the hash unchanged. With both null the result is 17*31*31
		// = 16337.
		int hash = 17;
		hash = 31 * hash + (tipoContexto == null ? 0 : tipoContexto.hashCode());
		hash = 31 * hash + (idContexto == null ? 0 : idContexto.hashCode());
		return hash;
	}

	// ----- Texto ----------------------------------------

	public String toString() {
		StringBuffer sb = new StringBuffer(100);
		sb.append("<contexto>");
		sb.append("\n");
		sb = toStringValoresClase(sb);
		sb.append("\n");
		sb = toStringListaAtributos(sb, getDynaClass());
		sb.append("\n");
		sb.append("</contexto>");
		return sb.toString();
	}

	/**
	 * Anade la clase, el tipo y el id del contexto.
	 */
	protected StringBuffer toStringValoresClase(StringBuffer sb) {
		sb.append("<clase>").append(getClass().getName()).append("</clase>");
		sb.append("\n");
		sb.append("<tipoContexto>").append(getTipoContexto()).append("</tipoContexto>");
		sb.append("\n");
		sb.append("<idContexto>").append(getIdContexto()).append("</idContexto>");
		return sb;
	}

	/**
	 * Anade nombre, tipo y valor de cada propiedad de la estructura dada.
	 */
	protected StringBuffer toStringListaAtributos(StringBuffer sb, DynaClass dynaClass) {
		sb.append("<listaAtributos>");
		sb.append("\n");
		// The structure is null when there is no data, for example after deserializing a null
		// bean, and then an empty list is printed.
		if (dynaClass != null) {
			DynaProperty[] propiedades = dynaClass.getDynaProperties();
			for (int i = 0; i < propiedades.length; i++) {
				String nombre = propiedades[i].getName();
				sb.append("<atributo nombre=\"").append(nombre).append("\" tipo=\"")
						.append(propiedades[i].getType().getName()).append("\">");
				try {
					// A property that the data bean cannot return prints ? instead of making
					// toString fail.
					sb.append(get(nombre));
				} catch (RuntimeException e) {
					sb.append("?");
				}
				sb.append("</atributo>");
				sb.append("\n");
			}
		}
		sb.append("</listaAtributos>");
		return sb;
	}

	// ----- Serializacion ----------------------------------------

	protected void trazaSerializable() {
		Q70TrazaInterface traza = Q70Factoria.getTraza();
		// The trace text is only built when tracing is active.
		if (traza.isTraceActive())
			traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "Serializando contexto:'"
					+ getClass().getName() + "','" + getTipoContexto() + "','" + getIdContexto() + "'");
	}

	protected void trazaDeserializable() {
		Q70TrazaInterface traza = Q70Factoria.getTraza();
		if (traza.isTraceActive())
			traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "Deserializado contexto:'"
					+ getClass().getName() + "','" + getTipoContexto() + "','" + getIdContexto() + "'");
	}

	/**
	 * Escribe tipo, id, datos, manejador de persistencia e hijos; la estructura
	 * se rehace al leer. Los observadores no se serializan.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		trazaSerializable();
		// The write order must match readExternal field for field: type, id, data, manager,
		// children.
		out.writeObject(tipoContexto);
		out.writeObject(idContexto);
		out.writeObject(contextoDynaBean);
		out.writeObject(manejadorPersistencia);
		out.writeObject(contextoLista);
	}

	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		tipoContexto = (String) in.readObject();
		idContexto = (String) in.readObject();
		contextoDynaBean = (DynaBean) in.readObject();
		manejadorPersistencia = (Q70ManejadorPersistenciaContextoEJIE) in.readObject();
		contextoLista = (List) in.readObject();
		// The structure is not written but rebuilt from the type and data, so it stays null when
		// no data was written.
		if (contextoDynaBean != null)
			contextoDynaClass = crearDynaClass(tipoContexto, contextoDynaBean);
		trazaDeserializable();
	}
}
