package es.solmevo.frmk.infraestructura.seguridad;

/**
 * Interfaz común de la información de seguridad de usuario y de aplicación.
 */
public interface Q70InformacionSeguridadInterface {

	/**
	 * Obtiene el valor de un parámetro de la sesión de seguridad.
	 * 
	 * @param variableSesion identificador del parámetro (por ejemplo "n38uidsesion").
	 * @return valores del parámetro.
	 * @throws Q70SeguridadException si no se puede leer el documento de sesión.
	 */
	public Object getSessionSecurityInf(String variableSesion) throws Q70SeguridadException;
}
