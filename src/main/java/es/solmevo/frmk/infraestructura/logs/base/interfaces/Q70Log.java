package es.solmevo.frmk.infraestructura.logs.base.interfaces;

import java.util.Map;

/**
 * Interfaz pública de un componente de log.
 */
public interface Q70Log {

	/**
	 * Método para loguear un mensaje con los valores conteniendos en entradas.
	 * 
	 * @param entradas
	 *            Entradas del log en forma de pares clave-valor (para las keys
	 *            se sugiere utilizar Strings sin caracteres reservados como ','
	 *            ó '-')
	 */
	public void log(Map entradas);

	/**
	 * Determina si el componente log está activado.
	 * 
	 * @return true si el componente está activado, false en otro caso.
	 */
	public boolean isEnabled();

	/**
	 * Hace flush de los datos pendientes del log.
	 */
	public void flush();

}
