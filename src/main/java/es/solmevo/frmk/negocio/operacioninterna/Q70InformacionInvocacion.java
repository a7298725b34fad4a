package es.solmevo.frmk.negocio.operacioninterna;

/**
 * Información necesaria para invocar una función desde una operación interna:
 * los parámetros de la llamada y sus tipos, en el mismo orden.
 * Por defecto ambos son arrays vacíos.
 */
public class Q70InformacionInvocacion {

	/**
	 * Both arrays start empty, not null, so a call with no arguments needs no setter. Both setters
	 * must keep the two arrays the same length and in the same order.
	 */
	private Object[] parametros = new Object[0];

	private Class[] tipoParametros = new Class[0];

	/**
	 * Constructor.
	 */
	public Q70InformacionInvocacion() {
	}

	/**
	 * @return Parámetros de la invocación.
	 */
	public Object[] getParametros() {
		// Returns the stored array itself, so changes made by the caller show through here.
		return parametros;
	}

	/**
	 * @param parametros Parámetros de la invocación.
	 */
	public void setParametros(Object[] parametros) {
		this.parametros = parametros;
	}

	/**
	 * @return Tipos de los parámetros de la invocación.
	 */
	public Class[] getTipoParametros() {
		return tipoParametros;
	}

	/**
	 * @param tipoParametros Tipos de los parámetros de la invocación.
	 */
	public void setTipoParametros(Class[] tipoParametros) {
		this.tipoParametros = tipoParametros;
	}
}
