/*
 * Stand-in for the SMS gateway that es.solmevo.frmk.infraestructura.sms.Q70GestorSMSBase posts to
 * (urlPasarelaSMS): a small HTTP server of the JDK on this machine that answers from the request.
 *
 * Petición (POST, XML con su declaración de codificación):
 *   <Q68><n38>..sesión..</n38><PETICION><ORIGEN>..</ORIGEN><MENSAJES>
 *     <MENSAJE ACUSE=".."><TEXTO>..</TEXTO>[<VIDA/>|<TIMESTAMP/>]<TELEFONOS><TELEFONO>..</TELEFONO>..</TELEFONOS></MENSAJE>..
 * Respuesta (ISO-8859-1), un MENSAJE por mensaje y en su orden:
 *   <RESPUESTA><MENSAJE><TELEFONO NUM="..">
 *     <RESULTADO>OK</RESULTADO><IDENTIFICADOR>..</IDENTIFICADOR>           teléfono válido
 *     <RESULTADO>KO</RESULTADO><MENSAJE_ERROR>..</MENSAJE_ERROR><CODIGO_ERROR>..</CODIGO_ERROR>   los demás
 *   </TELEFONO>..</MENSAJE>..</RESPUESTA>
 * Un teléfono es válido si son 9 cifras que empiezan por 6 o 7 (móvil).
 * Una petición sin sesión n38 (elemento N38Sesion) o ilegible se rechaza entera:
 *   <RESPUESTA><ERROR><ORIGEN>PASARELA</ORIGEN><RAZON>..</RAZON><DESCRIPCION>..</DESCRIPCION></ERROR></RESPUESTA>
 *
 * Arranque: java -cp target/classes pasarelasms.PasarelaSMS [puerto]  (8090 por defecto; ruta /pasarelaSMS).
 */
package pasarelasms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Pasarela de SMS de prueba.
 */
public class PasarelaSMS implements HttpHandler {

	/** Ruta en la que atiende la pasarela. */
	public static final String RUTA = "/pasarelaSMS";

	/** Código de error de un teléfono no válido. */
	public static final String ERROR_TELEFONO = "2";

	private final HttpServer servidor;

	/** Textos de los mensajes recibidos, en orden de llegada. */
	private final List textosRecibidos = Collections.synchronizedList(new ArrayList());

	/** Contador de los identificadores dados. */
	private long identificadores = 0;

	/**
	 * Crea la pasarela en localhost.
	 * 
	 * @param puerto Puerto (0: uno libre).
	 * @throws IOException si no se puede abrir el puerto.
	 */
	public PasarelaSMS(int puerto) throws IOException {
		servidor = HttpServer.create(new InetSocketAddress("localhost", puerto), 0);
		servidor.createContext(RUTA, this);
	}

	/** Empieza a atender peticiones. */
	public void arrancar() {
		servidor.start();
	}

	/** Deja de atender peticiones. */
	public void parar() {
		servidor.stop(0);
	}

	/** @return El puerto en que atiende. */
	public int getPuerto() {
		return servidor.getAddress().getPort();
	}

	/** @return Los textos de los mensajes recibidos. */
	public List getTextosRecibidos() {
		return textosRecibidos;
	}

	/**
	 * Atiende una petición de envío.
	 */
	public void handle(HttpExchange intercambio) throws IOException {
		String respuesta;
		try {
			respuesta = responder(leer(intercambio.getRequestBody()));
		} catch (Exception e) {
			respuesta = error("PETICION", "La peticion no es un XML valido: " + e.getMessage());
		}
		byte[] cuerpo = ("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>" + respuesta).getBytes("ISO-8859-1");
		intercambio.getResponseHeaders().set("Content-Type", "text/xml; charset=ISO-8859-1");
		intercambio.sendResponseHeaders(200, cuerpo.length);
		OutputStream salida = intercambio.getResponseBody();
		salida.write(cuerpo);
		salida.close();
	}

	/**
	 * Construye la respuesta a partir de la petición.
	 */
	private String responder(byte[] peticion) throws Exception {
		// El analizador respeta la codificación que declara el XML.
		Document documento = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(peticion));
		if (!tieneSesion(documento)) {
			return error("SESION", "No hay una sesion n38 valida en la peticion");
		}
		StringBuffer respuesta = new StringBuffer("<RESPUESTA>");
		NodeList mensajes = documento.getElementsByTagName("MENSAJE");
		for (int i = 0; i < mensajes.getLength(); i++) {
			Element mensaje = (Element) mensajes.item(i);
			textosRecibidos.add(texto(mensaje, "TEXTO"));
			respuesta.append("<MENSAJE>");
			NodeList telefonos = mensaje.getElementsByTagName("TELEFONO");
			for (int j = 0; j < telefonos.getLength(); j++) {
				String numero = telefonos.item(j).getTextContent().trim();
				respuesta.append("<TELEFONO NUM=\"").append(escapar(numero)).append("\">");
				if (numero.matches("[67][0-9]{8}")) {
					respuesta.append("<RESULTADO>OK</RESULTADO><IDENTIFICADOR>").append(nuevoIdentificador()).append("</IDENTIFICADOR>");
				} else {
					respuesta.append("<RESULTADO>KO</RESULTADO><MENSAJE_ERROR>Telefono no valido: ").append(escapar(numero))
							.append("</MENSAJE_ERROR><CODIGO_ERROR>").append(ERROR_TELEFONO).append("</CODIGO_ERROR>");
				}
				respuesta.append("</TELEFONO>");
			}
			respuesta.append("</MENSAJE>");
		}
		return respuesta.append("</RESPUESTA>").toString();
	}

	private static boolean tieneSesion(Document documento) {
		NodeList elementos = documento.getElementsByTagName("elemento");
		for (int i = 0; i < elementos.getLength(); i++) {
			if ("N38Sesion".equals(((Element) elementos.item(i)).getAttribute("subtipo"))) {
				return true;
			}
		}
		return false;
	}

	private static String texto(Element padre, String etiqueta) {
		NodeList nodos = padre.getElementsByTagName(etiqueta);
		return nodos.getLength() > 0 ? nodos.item(0).getTextContent() : null;
	}

	private synchronized String nuevoIdentificador() {
		return "SMS" + (++identificadores);
	}

	private static String error(String razon, String descripcion) {
		return "<RESPUESTA><ERROR><ORIGEN>PASARELA</ORIGEN><RAZON>" + razon + "</RAZON><DESCRIPCION>" + escapar(descripcion)
				+ "</DESCRIPCION></ERROR></RESPUESTA>";
	}

	private static String escapar(String valor) {
		return valor.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static byte[] leer(InputStream entrada) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] bufer = new byte[4096];
		int leidos;
		while ((leidos = entrada.read(bufer)) != -1) {
			bytes.write(bufer, 0, leidos);
		}
		entrada.close();
		return bytes.toByteArray();
	}

	/**
	 * Arranca la pasarela hasta que se pare el proceso.
	 * 
	 * @param args [puerto], 8090 por defecto.
	 */
	public static void main(String[] args) throws IOException {
		PasarelaSMS pasarela = new PasarelaSMS(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		pasarela.arrancar();
		System.out.println("Pasarela SMS en http://localhost:" + pasarela.getPuerto() + RUTA);
	}
}
