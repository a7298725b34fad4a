/*
 * Fixed Spanish error texts for the utilities package, grouped by area: configuration, mapping,
 * XML handling, general helpers and properties files. Each area has at most one generic message
 * next to specific ones, so failures can be told apart by their text. The configuration handler in
 * this document builds its SAXException message inline rather than from these.
 */
package es.solmevo.frmk.infraestructura.utilidades.excepciones;

/** 
* Class Q70UtilidadesErrores.java 
* Clase para almacenar los mensajes de error de las clases del paquete
* es.solmevo.frmk.infraestructura.utilidades
*/
public class Q70UtilidadesErrores {
	//Constantes de errores de configuración
	public static final String UTILIDADES_CONFIGURADOR_FICHERO_EXISTE = "Error al leer fichero de configuración";
	/**
	 * Separates a file that could not be read from one that was read but is not well formed.
	 */
	public static final String UTILIDADES_CONFIGURADOR_FICHERO_VALIDADO = "El fichero de configuración no está bien formado";
	public static final String UTILIDADES_CONFIGURADOR_ARGUMENTO_INCORRECTO = "Se ha encontrado un argumento incorrecto al generar configuración";
	
	//Constantes de errores de Mapeo
	public static final String UTILIDADES_MAPEADOR_GENERICO = "Error genérico de utilidades mapeador";
	/**
	 * Specific mapping failures follow: unmapped property, argument count mismatch, missing
	 * argument or converter class, null arguments, configuration, destination write and
	 * conversion.
	 */
	public static final String UTILIDADES_MAPEADOR_PROPIEDAD_NO_MAPEADA = "No se pudo mapear la propiedad";
	public static final String UTILIDADES_MAPEADOR_ARGUMENTO_ADAPTADOR_INVOCACION = "El número de objectos del Q70ArgumentoAdaptadorInvocacion no coincide con el número de nombres";
	public static final String UTILIDADES_MAPEADOR_ARGUMENTO_NO_EXISTE = "Error argumento no existe en el adaptador invocación";
	public static final String UTILIDADES_MAPEADOR_CONVERTER_NO_EXISTE = "La clase converter no existe";
	public static final String UTILIDADES_MAPEADOR_ARGUMENTOS_MAPEO = "Los argumentos del mapeo no pueden ser null";	
	public static final String UTILIDADES_MAPEADOR_CONFIGURACION = "No se ha podido configurar el Gestor Mapeador";
	/**
	 * Wider variant of UTILIDADES_MAPEADOR_ARGUMENTOS_MAPEO that also covers arguments differing
	 * from those expected.
	 */
	public static final String UTILIDADES_MAPEADOR_ARGUMENTOS_MAPEO_INCORRECTOS = "Los argumentos del mapeo no pueden ser null o diferentes de lo esperado";
	public static final String UTILIDADES_MAPEADOR_PONER_DESTINO_PROPIEDAD = "No se a podido poner el valor de la propiedad en el contexto destino";
	public static final String UTILIDADES_MAPEADOR_ERROR_CONVERSION = "Error en la conversion";
	
	//Constantes de errores de las utilidades de xml
	public static final String UTILIDADES_XML = "Error genérico de utilidades xml";
	/**
	 * One message per XML operation: XPath, serialization, parsing, XSL parsing, node insertion
	 * and document creation.
	 */
	public static final String UTILIDADES_XML_XPATH = "Error de xml utilizando xpath";
	public static final String UTILIDADES_XML_SERIALIZACION = "Error de xml utilizando serializacion";
	public static final String UTILIDADES_XML_PARSEO = "Error de xml de parseo";
	public static final String UTILIDADES_XML_PARSEO_XSL = "Error de xml de parseo xsl";
	public static final String UTILIDADES_XML_ANADIR_NODO = "Error de xml añadir nodo con xpath";
	public static final String UTILIDADES_XML_CREAR_DOCUMENTO = "Error de xml crear documento xml";
	
	//Constantes de errores de las utilidades generales 
	public static final String UTILIDADES_GENERALES = "Error genérico de utilidades generales";
	/**
	 * Missing file, unreadable file and bad arguments are reported separately.
	 */
	public static final String UTILIDADES_GENERALES_FICHERO_EXISTE = "No se encuentra el fichero";
	public static final String UTILIDADES_GENERALES_LECTURA_FICHERO = "No se ha podido leer el fichero";
	public static final String UTILIDADES_GENERALES_ARGUMENTOS = "Todos o alguno de los argumentos de la función son incorrectos";
	
	//Constantes de errores de las utilidades de properties 
	public static final String UTILIDADES_PROPERTIES_NO_EXISTE_FICHERO = "No se encuentra el fichero de properties";
	/**
	 * Distinguishes a missing key from the missing properties file above.
	 */
	public static final String UTILIDADES_PROPERTIES_NO_EXISTE_PROPIEDAD = "No se encuentra la propiedad en el fichero de properties";
}
