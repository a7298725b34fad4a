package es.solmevo.frmk.infraestructura.logs.incidencias;

/**
 * Interfaz pública del componente de log de incidencias.
 */
public interface Q70LogIncidenciasInterface {

	/**
	 * Determina si el componente log está activado.
	 * 
	 * @return true si el componente está activado, false en otro caso.
	 */
	public boolean isEnabled();

	/**
	 * Método para loguear el stack de una exception.
	 * 
	 * @param t
	 *            Objeto de la clase Throwable.
	 * @param componente
	 *            Componente que ha originado la incidencia.
	 * @param gravedad
	 *            Gravedad de la incidencia.
	 */
	public void log(Throwable t, String componente, String gravedad);

	/**
	 * Método para loguear el stack de una exception. La gravedad que se joguea
	 * por defecto es ERROR.
	 * 
	 * @param t
	 *            Objeto de la clase Throwable.
	 * @param componente
	 *            Componente que ha originado la incidencia.
	 */
	public void log(Throwable t, String componente);

	/**
	 * Método para loguear el stack de una exception. La gravedad que se joguea
	 * por defecto es ERROR. El componete que se joguea por defecto es GESTOR DE
	 * EXCEPCIONES.
	 * 
	 * @param t
	 *            Objeto de la clase Throwable.
	 */
	public void log(Throwable t);
}
