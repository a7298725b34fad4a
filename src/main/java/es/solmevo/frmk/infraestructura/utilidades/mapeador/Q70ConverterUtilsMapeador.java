package es.solmevo.frmk.infraestructura.utilidades.mapeador;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.Converter;

/**
 * Acceso al registro de conversores de ConvertUtils para el gestor de mapeo.
 */
public class Q70ConverterUtilsMapeador {

	/**
	 * Static access only; the class is not instantiated.
	 */
	private Q70ConverterUtilsMapeador() {
	}

	/**
	 * Indica si para la clase del objeto ya está registrado un conversor de la misma clase que el dado.
	 * @param conversor Conversor a comprobar.
	 * @param objeto Objeto a convertir.
	 * @return true si ya está registrado.
	 */
	public static boolean isConverterRegistered(Converter conversor, Object objeto) {
		// Classes are compared, not instances, so a different instance of the same converter class
		// counts as registered. A null object throws NullPointerException.
		final Converter registrado = ConvertUtils.lookup(objeto.getClass());
		return registrado != null && registrado.getClass().equals(conversor.getClass());
	}

	/**
	 * @param clase Clase destino.
	 * @return El conversor registrado para la clase, o null.
	 */
	public static Converter lookup(Class clase) {
		return ConvertUtils.lookup(clase);
	}

	/**
	 * Registra un conversor para una clase destino, sustituyendo al que hubiera.
	 * @param conversor Conversor.
	 * @param clase Clase destino.
	 */
	public static void register(Converter conversor, Class clase) {
		// ConvertUtils keeps a shared registry, so register and deregister affect every later
		// ConvertUtils conversion that uses it, not only this mapping.
		ConvertUtils.register(conversor, clase);
	}

	/**
	 * Quita el conversor registrado para una clase destino.
	 * @param clase Clase destino.
	 */
	public static void deregister(Class clase) {
		ConvertUtils.deregister(clase);
	}

	/**
	 * Convierte un objeto a la clase indicada con los conversores registrados.
	 * @param valor Objeto a convertir.
	 * @param clase Clase destino.
	 * @return El objeto convertido.
	 */
	public static Object convert(Object valor, Class clase) {
		return ConvertUtils.convert(valor, clase);
	}
}
