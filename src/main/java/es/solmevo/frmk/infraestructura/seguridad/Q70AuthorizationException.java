package es.solmevo.frmk.infraestructura.seguridad;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

/**
 * Clase (excepción de seguridad) que registra la situación que ocurrirá cuando se produzca un error de autorización: acceso a una
 * parte de la aplicación sin tener los permisos para poder hacerlo.
 *
 */
public class Q70AuthorizationException extends Q70FrameworkException {
	

	/**
	 * @param error
	 * @param accion
	 * @param descripcion
	 * @param causa
	 */
	public Q70AuthorizationException(String error, String accion, String descripcion, Throwable causa) {
		// Every authorization error is tagged with this component's identifier rather than the
		// caller's.
		super(Q70Constantes.ID_COMPONENTE, error, accion, descripcion, causa);	
	}
	/**
	 * Null until a caller sets it; the constructor never fills it, so readers must handle a
	 * missing return path.
	 */
	private String retPath=null;
	/**
	 * @return Returns the retPath.
	 */
	public String getRetPath() {
		return retPath;
	}
	
	
	/**
	 * @param retPath The retPath to set.
	 */
	public void setRetPath(String retPath) {
		this.retPath = retPath;
	}
	
	
}
