package es.solmevo.frmk.infraestructura.utilidades.xml;

import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70GenerarUtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesErrores;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
* Clase con métodos genéricos para leer, escribir y consultar
* documentos XML (DOM y XPath del JDK).
*/
public class Q70UtilidadesXML {

	private static final String COMPONENTE = "UTILIDADES_XML";
	private static final String CLASE = "Q70UtilidadesXML";

	/**
	 * Crea un documento DOM a partir de un InputStream.
	 * @param inputStream Flujo con el XML. No se cierra aquí.
	 * @return Documento DOM.
	 * @throws Q70UtilidadesExcepcion si no se ha podido leer o no está bien formado.
	 */
	public static Document getDocumentXMLInputStream(InputStream inputStream) throws Q70UtilidadesExcepcion {
		try {
			// A new parser is created on every call, so concurrent calls never share a
			// DocumentBuilder.
			return crearDocumentBuilder().parse(inputStream);
		} catch (SAXException e) {
			// Malformed XML gets the parse error code; read failures below get the general XML
			// code.
			throw Q70GenerarUtilidadesExcepcion.createUtilityException(COMPONENTE, CLASE, "getDocumentXMLInputStream()",
					Q70UtilidadesErrores.UTILIDADES_XML_PARSEO, e);
		} catch (IOException e) {
			throw Q70GenerarUtilidadesExcepcion.createUtilityException(COMPONENTE, CLASE, "getDocumentXMLInputStream()",
					Q70UtilidadesErrores.UTILIDADES_XML, e);
		} catch (IllegalArgumentException e) {
			// InputStream nulo (recurso no encontrado)
			throw Q70GenerarUtilidadesExcepcion.createUtilityException(COMPONENTE, CLASE, "getDocumentXMLInputStream()",
					Q70UtilidadesErrores.UTILIDADES_XML, e);
		} catch (ParserConfigurationException e) {
			throw Q70GenerarUtilidadesExcepcion.createUtilityException(COMPONENTE, CLASE, "getDocumentXMLInputStream()",
					Q70UtilidadesErrores.UTILIDADES_XML_CREAR_DOCUMENTO, e);
		}
	}

	/**
	 * Crea un documento DOM a partir de un texto XML.
	 * @param xml Texto XML.
	 * @return Documento DOM.
	 * @throws Q70UtilidadesExcepcion si el texto no está bien formado.
	 */
	public static Document stringToDocument(String xml) throws Q70UtilidadesExcepcion {
		try {
			// The text is read as characters, so any encoding in the XML declaration has no
			// effect. A null text throws NullPointerException from StringReader, which is not one
			// of the cases handled here.
			return crearDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (SAXException e) {
			throw Q70GenerarUtilidadesExcepcion.createUtilityException(COMPONENTE, CLASE, "stringToDocument()",
					Q70UtilidadesErrores.UTILIDADES_XML_PARSEO, e);
		} catch (IOException e) {
			throw Q70GenerarUtilidadesExcepcion.createUtilityException(COMPONENTE, CLASE, "stringToDocument()",
					Q70UtilidadesErrores.UTILIDADES_XML, e);
		} catch (ParserConfigurationException e) {
			throw Q70GenerarUtilidadesExcepcion.createUtilityException(COMPONENTE, CLASE, "stringToDocument()",
					Q70UtilidadesErrores.UTILIDADES_XML_CREAR_DOCUMENTO, e);
		}
	}

	/**
	 * Serializa un documento DOM a texto XML.
	 * @param documento Documento DOM.
	 * @return Texto XML.
	 * @throws Q70UtilidadesExcepcion si no se ha podido serializar.
	 */
	public static String documentToString(Document documento) throws Q70UtilidadesExcepcion {
		try {
			StringWriter escritor = new StringWriter();
			// The default transformer copies the document unchanged, without indentation, and
			// normally writes an XML declaration first.
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(documento), new StreamResult(escritor));
			return escritor.toString();
		} catch (TransformerException e) {
			throw Q70GenerarUtilidadesExcepcion.createUtilityException(COMPONENTE, CLASE, "documentToString()",
					Q70UtilidadesErrores.UTILIDADES_XML_SERIALIZACION, e);
		}
	}

	/**
	 * Devuelve el primer nodo que cumple la expresión XPath.
	 * @param nodo Nodo de contexto.
	 * @param xpath Expresión XPath.
	 * @return El nodo, o null si ninguno la cumple.
	 * @throws Q70UtilidadesExcepcion si la expresión no es válida.
	 */
	public static Node searchDomNode(Node nodo, String xpath) throws Q70UtilidadesExcepcion {
		// With XPathConstants.NODE the result is the first match in document order, or null if
		// nothing matches.
		return (Node) evaluar(nodo, xpath, XPathConstants.NODE, "searchDomNode()");
	}

	/**
	 * Devuelve los nodos que cumplen la expresión XPath.
	 * @param nodo Nodo de contexto.
	 * @param xpath Expresión XPath.
	 * @return Lista de nodos (vacía si ninguno la cumple).
	 * @throws Q70UtilidadesExcepcion si la expresión no es válida.
	 */
	public static NodeList searchDomNodeList(Node nodo, String xpath) throws Q70UtilidadesExcepcion {
		return (NodeList) evaluar(nodo, xpath, XPathConstants.NODESET, "searchDomNodeList()");
	}

	/**
	 * Devuelve el texto del primer nodo que cumple la expresión XPath.
	 * @param nodo Nodo de contexto.
	 * @param xpath Expresión XPath.
	 * @return El texto, o "" si ningún nodo la cumple.
	 * @throws Q70UtilidadesExcepcion si la expresión no es válida.
	 */
	public static String searchDomString(Node nodo, String xpath) throws Q70UtilidadesExcepcion {
		// The XPath string value of an empty node set is the empty string, so no match gives ""
		// rather than null.
		return (String) evaluar(nodo, xpath, XPathConstants.STRING, "searchDomString()");
	}

	/**
	 * Devuelve el texto de cada nodo que cumple la expresión XPath.
	 * @param nodo Nodo de contexto.
	 * @param xpath Expresión XPath.
	 * @return Vector de String, en orden de documento.
	 * @throws Q70UtilidadesExcepcion si la expresión no es válida.
	 */
	public static Vector searchDomVector(Node nodo, String xpath) throws Q70UtilidadesExcepcion {
		NodeList lista = (NodeList) evaluar(nodo, xpath, XPathConstants.NODESET, "searchDomVector()");
		Vector valores = new Vector(lista.getLength());
		for (int i = 0; i < lista.getLength(); i++) {
			// getTextContent joins the text of all descendants, so an element with child elements
			// yields their text concatenated.
			valores.add(lista.item(i).getTextContent());
		}
		return valores;
	}

	/**
	 * Devuelve el valor de un atributo del nodo.
	 * @param nodo Nodo.
	 * @param atributo Nombre del atributo.
	 * @return Valor del atributo, o null si el nodo no lo tiene.
	 */
	public static String searchNodeAtribute(Node nodo, String atributo) {
		// getAttributes is null for non-element nodes such as text or document nodes. That case
		// returns null, as if the attribute were missing.
		NamedNodeMap atributos = nodo.getAttributes();
		Node nodoAtributo = (atributos == null) ? null : atributos.getNamedItem(atributo);
		return (nodoAtributo == null) ? null : nodoAtributo.getNodeValue();
	}

	/**
	 * Indica si el nodo tiene el atributo.
	 * @param nodo Nodo.
	 * @param atributo Nombre del atributo.
	 * @return true si el atributo existe.
	 */
	public static boolean bolAtributeExist(Node nodo, String atributo) {
		NamedNodeMap atributos = nodo.getAttributes();
		// With the same null handling, a non-element node never has the attribute.
		return atributos != null && atributos.getNamedItem(atributo) != null;
	}

	/**
	 * Indica si algún nodo cumple la expresión XPath.
	 * @param nodo Nodo de contexto.
	 * @param xpath Expresión XPath.
	 * @return true si existe algún nodo; false si no existe o la expresión no es válida.
	 */
	public static boolean bolNodeExist(Node nodo, String xpath) {
		try {
			// An invalid expression gives false, so a malformed XPath looks the same as an absent
			// node.
			return searchDomNode(nodo, xpath) != null;
		} catch (Q70UtilidadesExcepcion e) {
			return false;
		}
	}

	/**
	 * Evalúa una expresión XPath sobre un nodo. El objeto XPath no es
	 * seguro entre hilos, así que se crea uno en cada llamada.
	 */
	private static Object evaluar(Node nodo, String xpath, QName tipoResultado, String metodo) throws Q70UtilidadesExcepcion {
		try {
			return XPathFactory.newInstance().newXPath().evaluate(xpath, nodo, tipoResultado);
		} catch (XPathExpressionException e) {
			throw Q70GenerarUtilidadesExcepcion.createUtilityException(COMPONENTE, CLASE, metodo,
					Q70UtilidadesErrores.UTILIDADES_XML_XPATH, e);
		}
	}

	/**
	 * Crea el parser DOM con la resolución de entidades externas desactivada,
	 * ignorando las características que la implementación no soporte.
	 */
	private static DocumentBuilder crearDocumentBuilder() throws ParserConfigurationException {
		DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
		try {
			// Each feature is set separately, so a parser that rejects one still gets the other. A
			// rejected feature stays at the parser's default.
			fabrica.setFeature("http://xml.org/sax/features/external-general-entities", false);
		} catch (Exception e) {
			// Característica no soportada por el parser
		}
		try {
			fabrica.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// Característica no soportada por el parser
		}
		// Every other factory setting keeps its default, so the parser is neither namespace-aware
		// nor validating.
		return fabrica.newDocumentBuilder();
	}
}
