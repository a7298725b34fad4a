package es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia;

import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoJerarquicoEJIE;
import es.solmevo.frmk.presentacion.sesiondatos.utilidades.Q70ContextoUtilidades;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;

/**
 * Persistencia de un contexto en memoria, sobre un DynaBean. Si tiene un
 * manejador de persistencia encadenado, cada operacion se pasa a este.
 * Base de las persistencias desde xml y desde base de datos.
 */
public class Q70PersistenciaDesdeDynaBean implements Q70ManejadorPersistenciaContextoEJIE {

	private static final long serialVersionUID = 1L;

	private static final String ID_COMPONENTE = "PERSISTENCIA_DESDE_DYNABEAN";

	/** Datos guardados en memoria */
	private DynaBean dynaBean;

	/** Contexto cuyos datos se manejan */
	private Q70ContextoJerarquicoEJIE contextoEJIEParent;

	/** Manejador encadenado, puede ser null */
	private Q70ManejadorPersistenciaContextoEJIE manejadorPersistencia;

	/**
	 * @param init Datos de inicializacion, ver {@link #initialize(Object)}.
	 * @throws Q70PersistenciaMalInicializadaException si los datos no son validos.
	 */
	public Q70PersistenciaDesdeDynaBean(Object init)
			throws Q70PersistenciaMalInicializadaException {
		// Calls the overridable initialize from the constructor, so a subclass override runs
		// before that subclass's own fields are initialised.
		initialize(init);
	}

	/**
	 * Inicializa el manejador; aqui se espera el DynaBean a guardar.
	 * @param init El DynaBean.
	 * @throws Q70PersistenciaMalInicializadaException si no es un DynaBean.
	 */
	protected void initialize(Object init)
			throws Q70PersistenciaMalInicializadaException {
		// instanceof is false for null, so a null init also throws.
		if (!(init instanceof DynaBean)) {
			throw new Q70PersistenciaMalInicializadaException(ID_COMPONENTE,
					getClass().toString(), "initialize()",
					"Clase incorrectamente inicializada", null);
		}
		// The DynaBean is kept by reference, so later changes made by the caller are seen here.
		this.dynaBean = (DynaBean) init;
	}

	public Q70ContextoJerarquicoEJIE getContextoEJIEParent() {
		return contextoEJIEParent;
	}

	/**
	 * Asigna el contexto padre a este manejador y a los encadenados.
	 */
	public void setContextoEJIEParent(Q70ContextoJerarquicoEJIE contextoEJIEParent) {
		this.contextoEJIEParent = contextoEJIEParent;
		// Passes the parent down the chain so every chained manager works on the same context. A
		// manager chained later with setManejadorPersistencia does not receive it, so chain first.
		if (manejadorPersistencia != null)
			manejadorPersistencia.setContextoEJIEParent(contextoEJIEParent);
	}

	public Q70ManejadorPersistenciaContextoEJIE getManejadorPersistencia() {
		return manejadorPersistencia;
	}

	public void setManejadorPersistencia(
			Q70ManejadorPersistenciaContextoEJIE manejadorPersistencia) {
		this.manejadorPersistencia = manejadorPersistencia;
	}

	/**
	 * Copia en el contexto padre los valores del DynaBean.
	 * @return false si no hay DynaBean que copiar.
	 */
	public boolean doGetContexto() {
		// With a chained manager, this manager's own DynaBean is ignored by every operation.
		if (manejadorPersistencia != null)
			return manejadorPersistencia.doGetContexto();
		if (dynaBean == null)
			return false;
		DynaProperty[] propiedades = dynaBean.getDynaClass().getDynaProperties();
		for (int i = 0; i < propiedades.length; i++) {
			String nombre = propiedades[i].getName();
			// The parent must be set first. Only the DynaBean's properties are copied, and the
			// parent's other values keep what they had.
			contextoEJIEParent.set(nombre, dynaBean.get(nombre));
		}
		return true;
	}

	/**
	 * Copia en el DynaBean los valores del contexto padre.
	 */
	public void doSaveContexto() {
		if (manejadorPersistencia != null) {
			manejadorPersistencia.doSaveContexto();
			return;
		}
		if (dynaBean == null)
			return;
		DynaProperty[] propiedades = dynaBean.getDynaClass().getDynaProperties();
		for (int i = 0; i < propiedades.length; i++) {
			String nombre = propiedades[i].getName();
			// Copies in the opposite direction, again over the DynaBean's own properties only.
			dynaBean.set(nombre, contextoEJIEParent.get(nombre));
		}
	}

	/**
	 * Olvida el DynaBean guardado.
	 */
	public void doDeleteContexto() {
		if (manejadorPersistencia != null) {
			manejadorPersistencia.doDeleteContexto();
			return;
		}
		// After this, doGetContexto returns false, doSaveContexto does nothing and isMismoContexto
		// returns true.
		dynaBean = null;
	}

	/**
	 * Compara los valores del contexto padre con los del DynaBean.
	 */
	public boolean isMismoContexto() {
		if (manejadorPersistencia != null)
			return manejadorPersistencia.isMismoContexto();
		// With nothing stored, any parent counts as the same.
		if (dynaBean == null)
			return true;
		DynaProperty[] propiedades = dynaBean.getDynaClass().getDynaProperties();
		for (int i = 0; i < propiedades.length; i++) {
			String nombre = propiedades[i].getName();
			if (!Q70ContextoUtilidades.compare(dynaBean.get(nombre), contextoEJIEParent.get(nombre)))
				return false;
		}
		return true;
	}

	/**
	 * En memoria los cambios no se guardan fuera del servidor local.
	 */
	public boolean isCambiosPersistentes() {
		if (manejadorPersistencia != null)
			return manejadorPersistencia.isCambiosPersistentes();
		return false;
	}

	/**
	 * Un contexto en memoria se puede mantener.
	 */
	public boolean isMantenible() {
		if (manejadorPersistencia != null)
			return manejadorPersistencia.isMantenible();
		return true;
	}

	public DynaBean toDynaBean() {
		if (manejadorPersistencia != null)
			return manejadorPersistencia.toDynaBean();
		// Returns the stored DynaBean itself, or null after doDeleteContexto.
		return dynaBean;
	}
}
