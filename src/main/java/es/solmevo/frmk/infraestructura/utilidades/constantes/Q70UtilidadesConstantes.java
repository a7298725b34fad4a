/*
 * Shared string constants for the utilities package: utility component identifiers, element and
 * attribute names of the configuration and mapping XML, the path separator, the XML encoding, and
 * the marker that flags environment-sensitive property values.
 */
package es.solmevo.frmk.infraestructura.utilidades.constantes;

/** 
* <p> 
* Class Q70UtilidadesConstantes.java 
* Clase para almacenar valores constantes que usan las clases de infraestructura 
* utilidades 
* </p> 
*  
 */
public class Q70UtilidadesConstantes {
	
	//Constantes de clases
	public static final String UTILIDADES_CONFIGURADOR = "UTILIDADES_CONFIGURADOR";
	public static final String UTILIDADES_MAPEADOR = "UTILIDADES_MAPEADOR";
	public static final String UTILIDADES_XML = "UTILIDADES_XML";
	public static final String UTILIDADES_GENERAL = "UTILIDADES_GENERAL";
	public static final String UTILIDADES_PROPERTIES = "UTILIDADES_PROPERTIES";
	public static final String UTILIDADES_LOCK = "UTILIDADES_LOCK";
	
	//Constantes de estructuras de configuraciones
	public static final String ELEMENTO_LISTA = "lista";
	/**
	 * The configuration handler matches lista, estructura and propiedad case-insensitively but
	 * writes these lowercase spellings into its kind path and trims by their lengths.
	 */
	public static final String ELEMENTO_ESTRUCTURA = "estructura";
	public static final String ELEMENTO_PROPIEDAD = "propiedad";
	public static final String ELEMENTO_MAPAS = "mapas";
	public static final String ELEMENTO_MAPA = "mapa";
	public static final String ELEMENTO_TRANSFERENCIA = "transferencia";
	public static final String ELEMENTO_ORIGEN = "origen";
	public static final String ELEMENTO_DESTINO = "destino";
	/**
	 * Read by the configuration handler: name from all three element kinds, value only from
	 * propiedad.
	 */
	public static final String ATRIBUTO_NAME = "name";
	public static final String ATRIBUTO_VALUE = "value";
	public static final String ATRIBUTO_NOMBRE = "nombre";
	public static final String ATRIBUTO_CONVERSION = "conversion";
	public static final String ATRIBUTO_IGNORAREXCEPCION = "ignorarExcepcion";
	public static final String ATRIBUTO_NOMBREORIGENCONTEXTO= "nombreOrigenEnContexto";
	public static final String ATRIBUTO_NOMBREDESTINOCONTEXTO = "nombreDestinoEnContexto";	
	public static final String ATRIBUTO_REF = "ref";	
	public static final String ATRIBUTO_TIPOARGUMENTO = "tipoArgumento";
	public static final String ATRIBUTO_NOMBREARGUMENTO = "nombreArgumento";
	public static final String ATRIBUTO_TIPOBEAN = "tipoBean";
	public static final String ATRIBUTO_FICHEROMAPAS = "ficheroMapas";
	public static final String ATRIBUTO_LISTACONVERTERS = "ListaConvertersRegistro";
	public static final String ATRIBUTO_CLASECONVERTER = "ClaseConverter";
	public static final String ATRIBUTO_CLASEDESTINO = "ClaseDestino";
	public static final String ATRIBUTO_CONVERTER = "Converter";
	/**
	 * The handler's path trimming removes exactly one character per separator, so this must stay
	 * one character long.
	 */
	public static final String SEPARADOR_PATH_XML = "/";
	/**
	 * Must agree with the encoding named in XML_PI.
	 */
	public static final String ENCODING = "ISO-8859-1";
	public static final String XML_PI = "version=\"1.0\" encoding=\"ISO-8859-1\"";
	public static final String MAPA_TODAS_PROPIEDADES = "todas";
	public static final String MAPA_TODAS_PROPIEDADES_LISTA = "todas_lista";
	public static final String INDICADOR_MAP = ".";
	/**
	 * Used as both prefix and suffix: a value such as "$$$clave$$$" is looked up as a property
	 * instead of taken literally when indirection is on.
	 */
	public static final String PROPIEDAD_SENSIBLE_ENTORNO_PREFIX_SUBFIX = "$$$";
}
