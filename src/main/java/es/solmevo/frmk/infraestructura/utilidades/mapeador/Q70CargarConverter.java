package es.solmevo.frmk.infraestructura.utilidades.mapeador;

import es.solmevo.frmk.infraestructura.utilidades.constantes.Q70UtilidadesConstantes;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70GenerarUtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesErrores;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;

/**
 * Carga el conversor que nombra el atributo <i>conversion</i> de un mapa.
 * Un nombre simple (p. ej. <i>touppercase</i>) designa la clase
 * <i>converters.Q70touppercaseConverter</i> de este paquete; un nombre con punto
 * es el nombre completo de la clase (p. ej. un conversor de <i>ListaConvertersRegistro</i>).
 */
public class Q70CargarConverter {

	private static final String PAQUETE_CONVERTERS = Q70CargarConverter.class.getPackage().getName() + ".converters.";

	private String strNombreConversion = null;

	/**
	 * Constructor.
	 * @param nombreConversion Nombre de la conversión.
	 */
	public Q70CargarConverter(String nombreConversion) {
		strNombreConversion = nombreConversion;
	}

	/**
	 * Crea una instancia del conversor.
	 * @return El conversor.
	 * @throws Q70UtilidadesExcepcion si la clase del conversor no existe o no se puede instanciar.
	 */
	public Object getConverter() throws Q70UtilidadesExcepcion {
		// Any dot means a full class name. Otherwise touppercase, for example, becomes <this
		// package>.converters.Q70touppercaseConverter.
		final String strClase = (strNombreConversion.indexOf('.') >= 0)
				? strNombreConversion
				: PAQUETE_CONVERTERS + "Q70" + strNombreConversion + "Converter";
		try {
			// Each call creates a new instance through the context class loader. The class needs
			// an accessible no-argument constructor.
			return Thread.currentThread().getContextClassLoader().loadClass(strClase).newInstance();
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
			throw Q70GenerarUtilidadesExcepcion.createUtilityException(Q70UtilidadesConstantes.UTILIDADES_MAPEADOR,
					"Q70CargarConverter", "getConverter", Q70UtilidadesErrores.UTILIDADES_MAPEADOR_CONVERTER_NO_EXISTE, e);
		}
	}
}
