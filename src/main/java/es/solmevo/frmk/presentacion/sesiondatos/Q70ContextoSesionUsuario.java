/*
 * Represents a persisted per-user context that counts sessions as the number of distinct session
 * ids it holds. The id set is transient and is not part of the serialized form.
 */
package es.solmevo.frmk.presentacion.sesiondatos;

import es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia.Q70ManejadorPersistenciaContextoEJIE;

import java.util.Collection;
import java.util.HashSet;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaClass;

public class Q70ContextoSesionUsuario extends Q70ContextoPersistente {
	
	public static final String CONTADOR_SESIONESUSUARIO = "contadorSesionesUsuario";
	public static final String LAST_ACCESS_SESIONESUSUARIO = "lastAccessUsuario";
	public static final String CONTADOR_SESIONESGRUPOAPLICACION = "contadorSesionesGrupoAplic";
	public static final String LAST_ACCESS_SESIONESGRUPOAPLICACION = "lastAccessGrupoAplic";
	
	// No se serializa
	private transient Collection listaIdsDeSesion = new HashSet(5);	
	
	public Q70ContextoSesionUsuario() {
		super();
	}

	public Q70ContextoSesionUsuario(DynaClass dc) {
		super(dc);
	}

	public Q70ContextoSesionUsuario(DynaBean dynaBean,
			Q70ManejadorPersistenciaContextoEJIE contextoBDDatos, String idUsuario,
			String idGrupoAplic) {
		super(dynaBean, contextoBDDatos, idUsuario, idGrupoAplic);		
	}
	
	/**
	 * True once an underlying dynamic bean is present.
	 */
	public boolean isInicializated() {
		return getContextoDynaBean() != null;
	}
	
	/**
	 * Counts distinct ids: adding "a", "b" and then "a" again gives 2, and removing an id that is
	 * not held changes nothing.
	 */
	public int getContadorSesiones() {
		return listaIdsDeSesion.size();
	}
	
	public void addIdSesion(String idSesion) {		
		listaIdsDeSesion.add(idSesion);
	}
	
	public void removeIdSesion(String idSesion) {
		listaIdsDeSesion.remove(idSesion);
	}
}
