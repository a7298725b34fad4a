package es.solmevo.frmk.infraestructura.utilidades.mapeador.converters;

import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70ConverterMapeador;

/**
 * Convierte un String en String de mayúsculas.
 * Esta implementación es determinista, por lo que dos objetos iguales bajo equals()
 * dará lugar a resultados iguales.
 * <br/>
 */
public class Q70touppercaseConverter implements Q70ConverterMapeador {

	/**
	 * Constructor.
	 */
	public Q70touppercaseConverter() {

	}

	/*
	 **
	 * @see Q70ConverterMapeador#setConvertInformation(Object)
	 */
	public void setConvertInformation(final Object informacion) {
	}

	/*
	 **
	 * @see Q70ConverterMapeador#convert(Class, Object)
	 */
	public Object convert(final Class clase, final Object valor) {
		// A value that is not a String fails the cast with ClassCastException, and a null value
		// fails the toUpperCase call with NullPointerException; the clase argument is ignored.
		final String strValor = (String) valor;
		// toUpperCase() without arguments follows the default locale, so the result can differ
		// between machines for some letters.
		return strValor.toUpperCase();
	}
}
