package es.solmevo.frmk.presentacion.sesiondatos;

import es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia.Q70ManejadorPersistenciaContextoEJIE;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaClass;

/**
 * Contexto global de la aplicacion, mantenido en memoria del servidor y
 * persistido con su manejador.
 */
public class Q70ContextoGlobal extends Q70ContextoPersistente {

	/**
	 * Adds no state or behaviour of its own. The public no-argument constructor is required by
	 * Externalizable deserialization.
	 */
	public Q70ContextoGlobal() {
		super();
	}

	public Q70ContextoGlobal(DynaClass dc) {
		super(dc);
	}

	public Q70ContextoGlobal(DynaBean dynaBean,
			Q70ManejadorPersistenciaContextoEJIE manejadorPersistencia,
			String tipoContexto, String idContexto) {
		super(dynaBean, manejadorPersistencia, tipoContexto, idContexto);
	}
}
