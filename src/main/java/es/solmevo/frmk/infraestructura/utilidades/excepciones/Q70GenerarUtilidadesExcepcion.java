package es.solmevo.frmk.infraestructura.utilidades.excepciones;

/**
 * Crea las excepciones de las utilidades del framework.
 */
public class Q70GenerarUtilidadesExcepcion {

	/**
	 * Crea una excepción de utilidades con su causa.
	 * 
	 * @param componente String
	 * @param clase String
	 * @param metodo String
	 * @param mensaje String
	 * @param ex Throwable
	 * @return la excepción creada
	 */
	public static Q70UtilidadesExcepcion createUtilityException(String componente, String clase, String metodo,
			String mensaje, Throwable ex) {
		// Both overloads build the same exception type with the same fields, so callers can choose
		// either.
		return new Q70UtilidadesExcepcion(componente, clase, metodo, mensaje, ex);
	}

	/**
	 * Crea una excepción de utilidades sin causa.
	 * 
	 * @param componente String
	 * @param clase String
	 * @param metodo String
	 * @param mensaje String
	 * @return la excepción creada
	 */
	public static Q70UtilidadesExcepcion createUtilityException(String componente, String clase, String metodo,
			String mensaje) {
		// Without a cause, null is passed as the cause, so the result differs only in having no
		// chained exception.
		return new Q70UtilidadesExcepcion(componente, clase, metodo, mensaje, null);
	}
}
