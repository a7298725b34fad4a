/*
 * Decides whether a context field may be changed by checking the thread's current user against a
 * configured administrator permission. isModificable lets every APLICACIONGLOBAL context through
 * and requires the field to be consultable. It then reads the user id from the thread's common
 * data through getSesionUsuarioActiva, fetches that user's security information from the global
 * SESIONUSUARIO context and asks the security manager to authorize it. Reading is never
 * restricted, because isConsultable returns true for all inputs. Failures other than a plain
 * denial surface as Q70ContextoEJIERuntimeException.
 */
package es.solmevo.frmk.presentacion.sesiondatos;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracionServidor;
import es.solmevo.frmk.infraestructura.logs.base.Q70GestorLogsServidor;
import es.solmevo.frmk.infraestructura.seguridad.Q70AuthorizationException;
import es.solmevo.frmk.infraestructura.seguridad.Q70GestorSeguridad;
import es.solmevo.frmk.infraestructura.seguridad.Q70InformacionSeguridadUsuario;
import es.solmevo.frmk.infraestructura.seguridad.Q70LogonException;
import es.solmevo.frmk.infraestructura.seguridad.Q70SeguridadException;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;
import es.solmevo.frmk.presentacion.sesiondatos.utilidades.Q70ContextoEJIERuntimeException;

import java.io.Serializable;

public class Q70SeguridadPorUsuarioContextoEJIE implements
        Q70ManejadorSeguridadContextoEJIE, Serializable {

	/**
	 * Identificador de serializacion... 
	 */
	private static final long serialVersionUID = 1L;
	
	/** Identificador del componente */
	private static final String ID_COMPONENTE = "SEGURIDADPORUSUARIO"; 
	
    /*
     * (non-Javadoc)
     * 
     * @see
     * Q70ManejadorSeguridadContextoEJIE
     * #isModificable
     * (Q70ContextoJerarquicoEJIE,
     * java.lang.String)
     */
    public boolean isModificable(Q70ContextoJerarquicoEJIE contexto,
            String nombreCampoAModificar) {
        // Global application contexts skip every later check, including the user lookup, so they
        // are modifiable even when no user is set on the thread.
        if ("APLICACIONGLOBAL".equals(contexto
                .getTipoContexto()))
            return true;

        // A field that cannot be read cannot be changed either; with isConsultable as written in
        // this class, this test always passes.
        if (!isConsultable(contexto, nombreCampoAModificar)) {
            Q70TrazaInterface traza = Q70Factoria.getTraza();
            if (traza.isTraceActive())
                traza.trace(
                        Q70SeguridadPorUsuarioContextoEJIE.ID_COMPONENTE,
                        Q70TraceLevel.INFO,
                        "Si el campo no es CONSULTABLE tampoco es MODIFICABLE, nombreCampoModificado="
                                + nombreCampoAModificar);
            return false;
        }

        String idUsuario = getSesionUsuarioActiva();
        // A missing user is treated as an error rather than a denial: it is traced and thrown
        // instead of returning false.
        if (idUsuario == null) {
            Q70TrazaInterface traza = Q70Factoria.getTraza();
            if (traza.isTraceActive())
                traza.trace(
                        Q70SeguridadPorUsuarioContextoEJIE.ID_COMPONENTE,
                        Q70TraceLevel.ERROR,
                        "No hay un usuario definido en los Datos Comunes del Hilo.");
            throw new Q70ContextoEJIERuntimeException(
                    Q70SeguridadPorUsuarioContextoEJIE.ID_COMPONENTE,
                    this.getClass().getName(),
                    "isModificable",
                    "No hay un usuario definido en los Datos Comunes del Hilo.",
                    null);
        }

        // The user's security information is read under the key "informacionSeguridadUsuario" from
        // that user's SESIONUSUARIO global context.
        Q70InformacionSeguridadUsuario infoSeguridadUsuario = (Q70InformacionSeguridadUsuario) Q70SesionDatos
                .getSingleton().getContextoGlobal(
                        "SESIONUSUARIO", idUsuario)
                .get("informacionSeguridadUsuario");
        try {
            // checkAuthorization signals its answer through exceptions. A normal return means the
            // user is authorized, and Q70AuthorizationException means denied and maps to false.
            // Security-component and logon failures are traced and rethrown wrapped.
            Q70GestorSeguridad.getSingleton().checkAuthorization(
                    infoSeguridadUsuario,
                    Q70GestorArranqueConfiguracionServidor.getGlobalProperty(
                    		"APLICACION_CON_PERMISO_ADMINISTRADOR"),
                    		Q70GestorArranqueConfiguracionServidor.getGlobalProperty(
                    				"PERMISO_ADMINISTRADOR"));
            return true;
        } catch (Q70SeguridadException e) {
            Q70TrazaInterface traza = Q70Factoria.getTraza();
            if (traza.isTraceActive())
                traza.trace(
                        Q70SeguridadPorUsuarioContextoEJIE.ID_COMPONENTE,
                        Q70TraceLevel.ERROR,
                        "Error en el Componente de seguridad'"
                                + e.getClass()
                                + "','"
                                + e.getMessage()
                                + "'");
            // The original exception is kept as the cause, so callers can see the security failure
            // behind the runtime exception.
            throw new Q70ContextoEJIERuntimeException(
                    Q70SeguridadPorUsuarioContextoEJIE.ID_COMPONENTE,
                    this.getClass().getName(),
                    "isModificable",
                    "Error en el Componente de seguridad.",
                    e);
        } catch (Q70AuthorizationException e) {
            // Once the user lookup has run, this is the only path that returns false, and it is
            // not traced.
            return false;
        } catch (Q70LogonException e) {
            Q70TrazaInterface traza = Q70Factoria.getTraza();
            if (traza.isTraceActive())
                traza.trace(
                        Q70SeguridadPorUsuarioContextoEJIE.ID_COMPONENTE,
                        Q70TraceLevel.ERROR,
                        "Usuario NO esta logeado '" + e.getClass()
                                + "','" + e.getMessage() + "'");
            throw new Q70ContextoEJIERuntimeException(
                    Q70SeguridadPorUsuarioContextoEJIE.ID_COMPONENTE,
                    this.getClass().getName(),
                    "isModificable",
                    "Usuario NO esta logeado.",
                    e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * Q70ManejadorSeguridadContextoEJIE
     * #isConsultable (Q70ContextoJerarquicoEJIE,
     * java.lang.String)
     */
    public boolean isConsultable(
            Q70ContextoJerarquicoEJIE contexto,
            String nombreCampoAModificar) {
        // Under this handler every field of every context is readable.
        return true;
    }

    /**
     * @return Devuelve El usuario activo en el hilo.
     */
    private String getSesionUsuarioActiva() {
        Q70TrazaInterface traza = Q70Factoria.getTraza();

        Object obj = null;
        try {
			// Any unchecked failure while reaching the thread's common data is converted below
			// into a Q70ContextoEJIERuntimeException with the original exception as its cause.
			obj = Q70GestorLogsServidor.getSingleton().getCommonDataManager()
			        .getData().getIdUsuario();
			if (traza.isTraceActive())
			    traza.trace(
			            Q70SeguridadPorUsuarioContextoEJIE.ID_COMPONENTE,
			            Q70TraceLevel.DEBUG,
			            "Usuario activo..." + obj);
        } catch (RuntimeException e) {
            if (traza.isTraceActive())
                traza.trace(
                        Q70SeguridadPorUsuarioContextoEJIE.ID_COMPONENTE,
                        Q70TraceLevel.ERROR,
                        "Error al recuperar Datos de Usuario de la hebra:'"
                                + e.getClass() + "','" + e.getMessage()
                                + "'");
            throw new Q70ContextoEJIERuntimeException(
                    Q70SeguridadPorUsuarioContextoEJIE.ID_COMPONENTE,
                    this.getClass().getName(),
                    "getSesionUsuarioActiva",
                    "Error recuperando los Datos Comunes de la hebra.",
                    e);
        }

        // Null passes through unchanged so that isModificable can report a missing user; a
        // non-null value must be a String, or the cast throws ClassCastException.
        return (obj != null ? (String) obj : null);
    }
}
