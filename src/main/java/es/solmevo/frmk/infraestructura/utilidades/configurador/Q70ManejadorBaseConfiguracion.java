/*
 * Turns a configuration XML, read through SAX, into begin and end callbacks on a Q70Configurable.
 * Document start and end map to beginConfiguration and endConfiguration, and each lista,
 * estructura or propiedad element, matched case-insensitively, maps to its own begin and end call;
 * other elements are ignored. While parsing it keeps two slash-separated paths, one of element
 * kinds and one of name attributes, plus a name stack per kind, so each end callback gets the same
 * name and paths as its begin. Property values wrapped in the sensitive marker can be replaced by
 * server or application properties.
 */
package es.solmevo.frmk.infraestructura.utilidades.configurador;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracionServidor;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;
import es.solmevo.frmk.infraestructura.utilidades.constantes.Q70UtilidadesConstantes;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.general.Q70UtilidadesGenerales;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Q70ManejadorBaseConfiguracion extends DefaultHandler {

	/**
	 * When null, a marked value that the global lookup can't resolve falls back to the startup
	 * manager's application properties; otherwise it falls back to the properties of this
	 * application code.
	 */
	private String codigoAplicacion = null;

	private Q70Configurable objComponente = null;

	/**
	 * Path of element kinds, e.g. "/lista/propiedad" for a property inside a list; strPath holds
	 * the names at the same depth, e.g. "/a/b".
	 */
	private String strNivel = "";

	private String strPath = "";

	/** CONTROL EN LA NAVEGACION DEL XML MANTENIENDO LA PILA
	 * EN CUANTO SE HACE UN END TIENE QUE ESTAR EL ULTIMO DEL STARTIDEM 
	 */
	private ArrayList arryPilaLIFOLista = new ArrayList();
	/**
	 * One stack per kind is enough because SAX delivers well-formed XML: an end tag of a kind
	 * closes the latest open element of that kind.
	 */
	private ArrayList arryPilaLIFOEstructura = new ArrayList();
	private ArrayList arryPilaLIFOPropiedad = new ArrayList();
	/**
	 * When false, property values reach the component exactly as written, markers included.
	 */
	private boolean aplicarIndireccion = true;
	/**
	 * Fixed at construction and passed to each fallback property lookup.
	 */
	private boolean estaEjecutandoseDesdeAplicacion = false;

	public Q70ManejadorBaseConfiguracion(Q70Configurable comp,
			boolean aplicarIndireccion, String codigoAplicacion) {
		objComponente = comp;
		this.aplicarIndireccion = aplicarIndireccion;
		this.codigoAplicacion = codigoAplicacion;

		if (Q70Factoria.isFactoriaKey()) {
			estaEjecutandoseDesdeAplicacion = true;
		}
	}

	/**
	 * Paths and stacks are not reset here; balanced end tags bring them back to empty, but a parse
	 * aborted midway leaves them partial for any reuse of this handler.
	 */
	public void startDocument() throws SAXException {
		objComponente.beginConfiguration();
	}

	public void endDocument() throws SAXException {
		objComponente.endConfiguration();
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		String sName = "";
		String sValor = "";
		if (qName.equalsIgnoreCase(Q70UtilidadesConstantes.ELEMENTO_LISTA)) {
			strNivel += Q70UtilidadesConstantes.SEPARADOR_PATH_XML
					+ Q70UtilidadesConstantes.ELEMENTO_LISTA;
			sName = attributes
					.getValue(Q70UtilidadesConstantes.ATRIBUTO_NAME);
			// A missing name attribute gives null, which appends "/null"; the end branch trims
			// String.valueOf of the same null, also four characters, so the path stays consistent.
			strPath += Q70UtilidadesConstantes.SEPARADOR_PATH_XML + sName;
			arryPilaLIFOLista.add(sName);
			objComponente.beginList(sName, strNivel, strPath);
		} else if (qName
				.equalsIgnoreCase(Q70UtilidadesConstantes.ELEMENTO_ESTRUCTURA)) {
			strNivel += Q70UtilidadesConstantes.SEPARADOR_PATH_XML
					+ Q70UtilidadesConstantes.ELEMENTO_ESTRUCTURA;
			sName = attributes
					.getValue(Q70UtilidadesConstantes.ATRIBUTO_NAME);
			strPath += Q70UtilidadesConstantes.SEPARADOR_PATH_XML + sName;
			arryPilaLIFOEstructura.add(sName);
			objComponente.beginStructure(sName, strNivel, strPath);
		} else if (qName
				.equalsIgnoreCase(Q70UtilidadesConstantes.ELEMENTO_PROPIEDAD)) {
			strNivel += Q70UtilidadesConstantes.SEPARADOR_PATH_XML
					+ Q70UtilidadesConstantes.ELEMENTO_PROPIEDAD;
			sName = attributes
					.getValue(Q70UtilidadesConstantes.ATRIBUTO_NAME);
			strPath += Q70UtilidadesConstantes.SEPARADOR_PATH_XML + sName;
			sValor = attributes
					.getValue(Q70UtilidadesConstantes.ATRIBUTO_VALUE);
			arryPilaLIFOPropiedad.add(sName);

			// Lookup order for a marked value: global server property for the extracted key first,
			// then, only if that returns null, the application source chosen by codigoAplicacion.
			if (aplicarIndireccion) {
				try {
					if (Q70UtilidadesGenerales.bolIsPreSub(sValor,
							Q70UtilidadesConstantes.PROPIEDAD_SENSIBLE_ENTORNO_PREFIX_SUBFIX,
							Q70UtilidadesConstantes.PROPIEDAD_SENSIBLE_ENTORNO_PREFIX_SUBFIX)) {
						String aux = sValor;

						sValor = Q70GestorArranqueConfiguracionServidor
								.getGlobalProperty(Q70UtilidadesGenerales
										.strExtractString(
												aux,
												Q70UtilidadesConstantes.PROPIEDAD_SENSIBLE_ENTORNO_PREFIX_SUBFIX,
												Q70UtilidadesConstantes.PROPIEDAD_SENSIBLE_ENTORNO_PREFIX_SUBFIX));

						/*
						 * Si no se ha obtenido valor, se recurre a la
						 * configuracion de la aplicacion
						 */
						if (sValor == null) {
							if (codigoAplicacion == null) {
								sValor = Q70GestorArranqueConfiguracionServidor
										.getApplicationProperty(
												"GESTOR_ARRANQUE_CONFIGURACION",
												null,
												Q70UtilidadesGenerales
														.strExtractString(
																aux,
																Q70UtilidadesConstantes.PROPIEDAD_SENSIBLE_ENTORNO_PREFIX_SUBFIX,
																Q70UtilidadesConstantes.PROPIEDAD_SENSIBLE_ENTORNO_PREFIX_SUBFIX),
												estaEjecutandoseDesdeAplicacion);
							} else {
								sValor = Q70GestorArranqueConfiguracionServidor
										.getProperty(
												null,
												Q70UtilidadesGenerales
														.strExtractString(
																aux,
																Q70UtilidadesConstantes.PROPIEDAD_SENSIBLE_ENTORNO_PREFIX_SUBFIX,
																Q70UtilidadesConstantes.PROPIEDAD_SENSIBLE_ENTORNO_PREFIX_SUBFIX),
												codigoAplicacion,
												estaEjecutandoseDesdeAplicacion);
							}
						}
					}
				} catch (Exception ex) {
					// Any lookup failure is traced when tracing is active, and sValor is then
					// passed through strExtractString to strip the markers.
					Q70TrazaInterface traza = Q70Factoria.getTraza();
					if (traza.isTraceActive()) {
						traza.trace("Q70Configurador",
										Q70TraceLevel.ERROR, ex.getMessage());
					}

					try {
						sValor = Q70UtilidadesGenerales
								.strExtractString(
										sValor,
										Q70UtilidadesConstantes.PROPIEDAD_SENSIBLE_ENTORNO_PREFIX_SUBFIX,
										Q70UtilidadesConstantes.PROPIEDAD_SENSIBLE_ENTORNO_PREFIX_SUBFIX);
					} catch (Q70UtilidadesExcepcion e) {
						if (traza.isTraceActive()) {
							traza.trace("Q70Configurador",
											Q70TraceLevel.ERROR, e.getMessage());
						}
						// Parsing is aborted only if stripping also fails, with the strip error as
						// cause.
						throw new SAXException(
								"Error al recuperar el valor de la propiedad '"
										+ sValor
										+ "' de un fichero de properties", e);
					}
				}
			}
			// sValor may be null here, e.g. when the element has no value attribute and
			// indirection is off.
			objComponente.beginProperty(sName, sValor, strNivel, strPath);
		}
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		int ultimo = 0;

		// Each branch reports the top name with paths that still include it, then trims both paths
		// and pops.
		if (qName.equalsIgnoreCase(Q70UtilidadesConstantes.ELEMENTO_LISTA)) {
			ultimo = arryPilaLIFOLista.size();
			objComponente
					.endList((String) arryPilaLIFOLista.get(ultimo - 1),
							strNivel, strPath);
			// Drops the lowercase kind plus its one-character separator: "/estructura/lista" minus
			// 5+1 characters leaves "/estructura"; a qName matched ignoring case has the same
			// length.
			strNivel = strNivel
					.substring(
							0,
							strNivel.length()
									- (Q70UtilidadesConstantes.ELEMENTO_LISTA
											.length() + 1));
			// Same for names: "/a/bb" minus 2+1 characters leaves "/a".
			strPath = strPath
					.substring(
							0,
							strPath.length()
									- (String.valueOf(arryPilaLIFOLista.get(ultimo - 1))
											.length() + 1));
			arryPilaLIFOLista.remove(ultimo - 1);
		} else if (qName
				.equalsIgnoreCase(Q70UtilidadesConstantes.ELEMENTO_ESTRUCTURA)) {
			ultimo = arryPilaLIFOEstructura.size();
			objComponente.endStructure((String)arryPilaLIFOEstructura.get(ultimo - 1),
							strNivel, strPath);
			strNivel = strNivel
					.substring(
							0,
							strNivel.length()
									- (Q70UtilidadesConstantes.ELEMENTO_ESTRUCTURA
											.length() + 1));
			strPath = strPath
					.substring(
							0,
							strPath.length()
									- (String.valueOf(arryPilaLIFOEstructura.get(ultimo - 1))
											.length() + 1));
			arryPilaLIFOEstructura.remove(ultimo - 1);
		} else if (qName
				.equalsIgnoreCase(Q70UtilidadesConstantes.ELEMENTO_PROPIEDAD)) {
			ultimo = arryPilaLIFOPropiedad.size();
			objComponente.endProperty((String) arryPilaLIFOPropiedad
					.get(ultimo - 1), strNivel, strPath);
			strNivel = strNivel
					.substring(
							0,
							strNivel.length()
									- (Q70UtilidadesConstantes.ELEMENTO_PROPIEDAD
											.length() + 1));
			strPath = strPath
					.substring(
							0,
							strPath.length()
									- (String.valueOf(arryPilaLIFOPropiedad.get(ultimo - 1))
											.length() + 1));
			arryPilaLIFOPropiedad.remove(ultimo - 1);
		}
	}
}
