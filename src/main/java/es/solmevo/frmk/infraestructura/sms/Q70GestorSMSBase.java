package es.solmevo.frmk.infraestructura.sms;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;
import es.solmevo.frmk.infraestructura.utilidades.concurrencia.Q70Lock;
import es.solmevo.frmk.infraestructura.utilidades.general.Q70UtilidadesGenerales;
import es.solmevo.frmk.infraestructura.utilidades.xml.Q70UtilidadesXML;

import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class Q70GestorSMSBase implements Q70GestorSMSServidorInterface {

    private String urlPasarelaSMS = null;	

	private Q70Lock lock          = null;
	protected Q70Lock getLock() {
	    return this.lock;
	}
    protected void setLock(Q70Lock lock) {
        this.lock = lock;
    }

	public void dispatch(Q70SMSPeticion listaMensajes) throws Q70SMSException {

		this.getLock().entradaZonaCritica();

		Q70TrazaInterface traza = Q70Factoria.getTraza();
		String salidaNegocio         = "";
		String recibido       = "";
	    HttpURLConnection httpUrlCon = null;
	    
		try {
	    	// A blank or null URL on the request falls back to the component-wide URL.
	    	// getUrlPasarelaSMS re-enters the critical zone while it is already held here, so the
	    	// lock must allow re-entry by the same thread.
	    	listaMensajes.setUrlPasarelaSMS(valoresDefectos(listaMensajes.getUrlPasarelaSMS(), getUrlPasarelaSMS()));
            comprobarParametros(listaMensajes);
			salidaNegocio = construirXML(listaMensajes);			
			if (traza.isTraceActive()) {
				traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.DEBUG, "XML enviado:\n" + salidaNegocio);
			}
			try {
			    httpUrlCon = abrirConexion(listaMensajes.getUrlPasarelaSMS());
			    enviarMensaje(httpUrlCon, salidaNegocio);
			    // Reading the input stream only after the body stream is closed in enviarMensaje
			    // is what sends the request. Reversing the order fails with HttpURLConnection.
			    recibido = Q70UtilidadesGenerales.readInputStream(httpUrlCon.getInputStream());
			} catch (Q70SMSException e) {
				if (traza.isTraceActive()) {
					traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.ERROR, "Se ha recibido una excepcion durante la cominucación con la pasarela de envío de SMS");
				}
				throw new Q70SMSException(this.getClass().getName(), "dispatch", "Se ha recibido una excepcion durante la cominucación con la pasarela de envío de SMS", e);
			} finally {
				if (null != httpUrlCon) {
				    httpUrlCon.disconnect();
				}
			}
			if (traza.isTraceActive()) {
				traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.DEBUG, "XML recibido:\n" + recibido);
			}			
			gestionarInformacionRecibida(recibido, listaMensajes.getAllMensajes());
			if (traza.isTraceActive()) {
				traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.DEBUG, "SMS Enviado con éxito.");
			}
		} catch (Exception e) {
			if (traza.isTraceActive()) {
				traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.ERROR, "Se ha recibido una excepcion en el componente de envío de SMS");
			}
			throw new Q70SMSException(this.getClass().getName(), "dispatch", "Se ha recibido una excepcion en el componente de envío de SMS", e);
		} finally {
			// Released in finally so that a failed send never leaves the component locked for
			// other threads.
			this.getLock().salidaZonaCritica();
		}
	}

	public HashMap interpretarSMSRecibido(HttpServletRequest request) throws Q70SMSException {
		
		this.getLock().entradaZonaCritica();

		Q70TrazaInterface traza = Q70Factoria.getTraza();
		try {
			// Procesa el XML recibido
			HashMap datosRecibidos = new HashMap(5);
			Document parametros = Q70UtilidadesXML.stringToDocument(Q70UtilidadesGenerales.readInputStream(request.getInputStream()));
			// Expects exactly one RESPUESTA element with TELEFONO, TIMESTAMP and MENSAJE children,
			// each holding text. A missing element or empty text ends in a NullPointerException,
			// which is then reported as a reception error.
			Element respuesta = (Element)parametros.getElementsByTagName("RESPUESTA").item(0);
			datosRecibidos.put(Q70Constantes.SMS_RESPUESTA_ID, respuesta.getAttribute("IDMSG"));
			datosRecibidos.put(Q70Constantes.SMS_RESPUESTA_TELEFONO, ((Element)(respuesta.getElementsByTagName("TELEFONO").item(0))).getFirstChild().getNodeValue());
			datosRecibidos.put(Q70Constantes.SMS_RESPUESTA_TIMESTAMP, ((Element)(respuesta.getElementsByTagName("TIMESTAMP").item(0))).getFirstChild().getNodeValue());
			datosRecibidos.put(Q70Constantes.SMS_RESPUESTA_TEXTO, ((Element)(respuesta.getElementsByTagName("MENSAJE").item(0))).getFirstChild().getNodeValue());
			return datosRecibidos;
		} catch (Exception e) {
			if (traza.isTraceActive()) {
				traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.ERROR, "Se ha recibido una excepcion en el componente de recepción de SMS");
			}
			throw new Q70SMSException(this.getClass().getName(), "interpretarSMSRecibido", "Se ha recibido una excepcion en el componente de recepción de SMS", e);
		} finally {
			this.getLock().salidaZonaCritica();
		}
	}
	
	/**
	 * Treats null, empty and whitespace-only values alike. For example, "  " returns the default
	 * value.
	 */
	private String valoresDefectos(String valor, String valorDefecto) {

		if (null == valor || valor.trim().length() <= 0) {
			return valorDefecto;
		} else {
			return valor;
		}
	}
	
	/**
     * Método para actualizar la URL de la pasarela de envío de SMS.
     * @param urlPasarelaSMS URL de la pasarela de SMS.
	 * @throws Q70SMSException En caso de error se lanza esta excepción.
	 */
	public void setUrlPasarelaSMS(String urlPasarelaSMS) throws Q70SMSException {
		
		// Only callable while the component lock is held, for example during administrative
		// reconfiguration. Otherwise the URL is rejected with an exception.
		if (!this.getLock().isBloqueo()) {
			throw new Q70SMSException(this.getClass().toString(), "setSMTP", "Se ha entrado por un método que necesita que el bloqueo del componente esté activo.", null);
		}
	    this.urlPasarelaSMS = urlPasarelaSMS;
	}
	
	/**
     * Método para saber la URL de la pasarela de envío de SMS.
	 */
	public String getUrlPasarelaSMS() {

		this.getLock().entradaZonaCritica();

		try {
			return this.urlPasarelaSMS;
		} finally {
			this.getLock().salidaZonaCritica();
		}
	}

	/**
	 * Método que inicializa el componente.
	 */
	public void inicializar() {
		// No se hace nada, no hay recursos a instanciar.
	}
	
	/**
	 * Método que activa el componente.
	 */
	public void activar() {
		
		this.getLock().activar();
	}
	
	/**
	 * Método que suspenderá el componente, impidiendo así el acceso a él.
	 * @throws Q70FrameworkException En caso de error al quedar suspendido se lanza esta excepción.
	 */
	public void suspender() throws Q70FrameworkException {

		try {
			this.getLock().suspender();
		} catch (Q70FrameworkException e) {
			Q70TrazaInterface traza = Q70Factoria.getTraza();
			if (traza.isTraceActive()) {
				traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.ERROR, "Se ha producido un error en el método suspender de la clase Q70GestorSMSBase");
			}
			throw new Q70FrameworkException(Q70Constantes.ID_COMPONENTE, this.getClass().toString(), "suspender", "Se ha producido un error en el método suspender.", e);
		}
	}

	/**
	 * Método que libera el componente.
	 */
	public void liberar() {
        // No se hace nada, no hay recursos a liberar.
	}
	
	/**
	 * Método abstracto que destruye las instancias de las subclases (hay que redefinirlo).
	 */
	protected abstract void doDestruir();

	/**
	 * Método que destruye el componente.
	 * @throws Q70SMSException En caso de error se lanza esta excepción.
	 */
	public void destruir() throws Q70SMSException {

		try {
			liberar();
			doDestruir();
			// Reactivates the lock after destruction so that a later getSingleton instance does
			// not find the component still suspended.
			activar();
		} catch (Throwable t) {
			Q70TrazaInterface traza = Q70Factoria.getTraza();
			if (traza.isTraceActive()) {
				traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.ERROR, "Se ha producido un error en el método destruir de la clase Q70GestorSMSBase");
			}
			throw new Q70SMSException(this.getClass().toString(), "destruir", "Se ha producido un error en el método destruir.", t);
		}
	}
	
	private void enviarMensaje(HttpURLConnection httpUrlConn, String salidaXML) throws Q70SMSException {
		Q70TrazaInterface traza = Q70Factoria.getTraza();
		PrintStream salida = null;
			try {
    			salida = new PrintStream(httpUrlConn.getOutputStream(), false, "ISO-8859-1");
    			salida.print(salidaXML);
			} catch (Exception e) {
			    if (traza.isTraceActive()) {
			        traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.ERROR, "Se ha recibido una excepcion al enviar un SMS");
				}
			    throw new Q70SMSException(this.getClass().getName(), "enviarMensaje", "Se ha recibido una excepcion al enviar un SMS", e);
			} finally {
				if (null != salida) {
				    salida.close();
				}
			}
	}
	
	private HttpURLConnection abrirConexion(String urlPasarelaSMS) throws Q70SMSException {

	    Q70TrazaInterface traza = Q70Factoria.getTraza();
	    URL url = null;
	    HttpURLConnection httpUrlCon = null;

	    try {
			// A malformed or null URL fails here and is reported with the request's value.
			url = new URL(urlPasarelaSMS);
			httpUrlCon = (HttpURLConnection)url.openConnection();
			httpUrlCon.setDoInput(true);
			httpUrlCon.setDoOutput(true);
			httpUrlCon.setUseCaches(false);
			httpUrlCon.setRequestMethod("POST");
	    } catch (Exception e) {
			if (traza.isTraceActive()) {
				traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.ERROR, "Error al establecer la conexión con la pasarelaSMS: " + urlPasarelaSMS);
			}
	    throw new Q70SMSException(this.getClass().getName(), "abrirConexion", "Error al establecer la conexión con la pasarelaSMS: " + urlPasarelaSMS, e);
	    }
	    
		return httpUrlCon;
	}
	
	
	
	
	/**
	 * Procesa el XML de respuesta recibido de la pasarela de envío de SMS.
	 * 
	 * @param informacionRecibida XML recibido de la pasarela.
	 * @param mensajeMsg Lista de los mensajes enviados.
	 * @throws Q70SMSException Se lanza si la respuesta contiene errores o no se puede procesar.
	 */
	private void gestionarInformacionRecibida(String informacionRecibida, ArrayList mensajeMsg) throws Q70SMSException {
		Q70TrazaInterface traza = Q70Factoria.getTraza();

		try {
			// Procesa el XML recibido
			Document parametros = Q70UtilidadesXML.stringToDocument(informacionRecibida);

			//Mira si ha habido errores
			NodeList nodosListaErrores = parametros.getElementsByTagName("ERROR");
			// If the response has any ERROR node, per-phone results are ignored and only the first
			// error is reported.
			if (nodosListaErrores.getLength() > 0) {
				rellenarErrores(nodosListaErrores);
			} 
			//O si no se recibe ningún error 
			else {
				NodeList nodosMensaje = parametros.getElementsByTagName("MENSAJE");
				rellenarResultado(nodosMensaje, mensajeMsg);
			}
		} catch (Exception e) { 
			if (traza.isTraceActive()) {
				traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.ERROR, "Se han encontrado errores en la respuesta del envio");
			}
			throw new Q70SMSException(this.getClass().getName(), "gestionarInformacionRecibida", "Se han encontrado errores en la respuesta del envio", e);
		}
	}
	/**
	 * Rellena los valores concretos obtenidos para
	 * los mensajes en concreto
	 * 
	 * @param nodosMensaje Lista de nodos de mendaje en el XML
	 * @param mensajesList Lista de los mensajes
	 * 
	 * @throws Q70SMSTelefonosException Excepcion que se lanza si ha fallado el envío a algún teléfono.
	 */
	private void rellenarResultado(NodeList nodosMensaje, ArrayList mensajesList) throws Q70SMSTelefonosException {
		Q70TrazaInterface traza = Q70Factoria.getTraza();
		
		Element mensajeXML = null;
		NodeList nodosTelefonos = null;
		Element telefonoXML = null;
		Q70SMSTelefono telefonoMsg = null;
		ArrayList listaErrores = new ArrayList();
		
		//Por cada mensaje que se ha mandado
		for (int i = 0;i < nodosMensaje.getLength(); i++) {
			 mensajeXML =  (Element)nodosMensaje.item(i);
			nodosTelefonos =  mensajeXML.getElementsByTagName("TELEFONO");
			//Por cada telefono del mensaje
			for (int j = 0;j < nodosTelefonos.getLength(); j++) {
				 telefonoXML = (Element)nodosTelefonos.item(j);
				
				for (int y = 0; y < ((Q70SMSMessage)mensajesList.get(i)).getAllTelefonos().size(); y++) {
					telefonoMsg = (Q70SMSTelefono)((Q70SMSMessage)mensajesList.get(i)).getAllTelefonos().get(y);
					// Phones are matched by comparing the number's string form with the NUM
					// attribute. A phone listed twice in a message is updated twice.
					if (telefonoMsg.getNumeroTelefono().toString().equals(telefonoXML.getAttribute("NUM"))) {
						String resultado = telefonoXML.getElementsByTagName("RESULTADO").item(0).getFirstChild().getNodeValue();
						if(resultado.equals("OK")){
							telefonoMsg.setIdentificador(telefonoXML.getElementsByTagName("IDENTIFICADOR").item(0).getFirstChild().getNodeValue());
						}
						else {
							String mensajeError =  telefonoXML.getElementsByTagName("MENSAJE_ERROR").item(0).getFirstChild().getNodeValue();
							String codigoError =  telefonoXML.getElementsByTagName("CODIGO_ERROR").item(0).getFirstChild().getNodeValue();
							if (traza.isTraceActive()) {
								traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.ERROR, "ERROR enviando SMS al número: " + telefonoMsg.getNumeroTelefono());
							}
							// A non-numeric CODIGO_ERROR throws NumberFormatException here, which
							// aborts the whole result processing.
							listaErrores.add(new Q70SMSTelefonoException(this.getClass().getName(), "rellenarResultado", mensajeError, telefonoMsg.getNumeroTelefono(), new Integer(codigoError)));
						}
					}
				}
			}
		}
		// All phone failures are collected first, so identifiers for successful phones are already
		// set when the exception is thrown.
		if (listaErrores.size() > 0) {
			if (traza.isTraceActive()) {
				traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.ERROR, "Errores para los teléfonos a los que se ha enviado el SMS");
			}
			throw new Q70SMSTelefonosException(this.getClass().getName(), "rellenarResultado", "Lista de Q70SMSTelefonoException al enviar SMS", (Q70SMSTelefonoException[])listaErrores.toArray(new Q70SMSTelefonoException[0]));
		}
	}

	/**
	 * Rellena la lista de errores obtenidos al intentar recibir los datos de la petición
	 * 
	 * @param nodosError Lista de nodos de error en el XML.
	 * 
	 * @throws Q70SMSPeticionException Excepcion que se lanza con los datos del error recibido.
	 */
	private void rellenarErrores(NodeList nodosError) throws Q70SMSPeticionException {
		Q70TrazaInterface traza = Q70Factoria.getTraza();
		
		// Only the first ERROR node is read. Each of ORIGEN, RAZON and DESCRIPCION may be absent
		// and then stays null.
		Element errorXML = (Element)nodosError.item(0);
		String origen = null;
		String razon = null;
		String descripcion = null;
		if (errorXML.getElementsByTagName(Q70Constantes.TAG_ORIGEN).getLength() > 0) {
			origen =  errorXML.getElementsByTagName(Q70Constantes.TAG_ORIGEN).item(0).getFirstChild().getNodeValue();
		}
		if (errorXML.getElementsByTagName(Q70Constantes.TAG_RAZON).getLength() > 0) {
			razon =  errorXML.getElementsByTagName(Q70Constantes.TAG_RAZON).item(0).getFirstChild().getNodeValue();
		}
		if (errorXML.getElementsByTagName(Q70Constantes.TAG_DESCRIPCION).getLength() > 0) {
			descripcion =  errorXML.getElementsByTagName(Q70Constantes.TAG_DESCRIPCION).item(0).getFirstChild().getNodeValue();
		}	 
		if (traza.isTraceActive()) {
			traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.ERROR, descripcion);
		}
		// This method never returns normally.
		throw new Q70SMSPeticionException(origen, razon, this.getClass().getName(), "rellenarErrores", descripcion);
	}
	
	
	
	
    /**
     * Método que comprueba que todos los parámetros necesarios para ejecutar con éxito
     * el envío están en la sesión.
     *
     * @throws Q70SMSException Se lanza la excepción si falta algún dato o no hay sesión de xl-nets.
     */
    private void comprobarParametros(Q70SMSPeticion listaSMS) throws Q70SMSException {
        Q70TrazaInterface traza = Q70Factoria.getTraza();
        
        // A null session throws NullPointerException instead of the validation error. Only an
        // exactly empty string gets the message.
        if (listaSMS.getN38Sesion().equals("")) {
    		if (traza.isTraceActive()) {
				traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.ERROR, "ERROR: No se ha validado como usuario de XL-NETS.");
    		}
			throw new Q70SMSException(this.getClass().getName(), "comprobarParametros",  "No se ha validado como usuario de XL-NETS.", null);
        } else if (null == listaSMS.getNombreRemitente().trim() || listaSMS.getNombreRemitente().trim().length() == 0) {
    		if (traza.isTraceActive()) {
				traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.ERROR, "ERROR: Nombre del origen no introducido.");
    		}
			throw new Q70SMSException(this.getClass().getName(), "comprobarParametros",  "Nombre del Origen no Introducido.", null);
        }
        
     	// A sender email is required only for REMITENTE_NORMAL. Application senders may omit it.
     	if(listaSMS.getTipoRemitente().intValue() == Q70Constantes.REMITENTE_NORMAL.intValue() && (null == listaSMS.getMailRemitente() || listaSMS.getMailRemitente().trim().length() == 0)) {
     		if(traza.isTraceActive()) {
     			traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.ERROR, "ERROR: Dirección de correo electrónico no introducido.");
     		}
        	throw new Q70SMSException(this.getClass().getName(), "comprobarParametros", "Dirección de correo electrónico no introducido.", null);
     	} 
     	if (listaSMS.getAllMensajes().size() == 0) {
             if (traza.isTraceActive()) {
                 traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.ERROR, "ERROR: No se ha introducido ningún mensaje a la petición.");
             }
             throw new Q70SMSException(this.getClass().getName(), "comprobarParametros", "No se ha introducido ningún mensaje a la petición.", null);
     	}

    }
    
	/**
	 * Construye un XML con los datos a pasar para la pasarela de envío de SMS.
	 * 
	 * @param listaSMS Petición con la sesión de XL-NETS, el remitente y los mensajes a enviar.
	 * @return El XML de salida generado.
	 * @throws Q70SMSException En caso de error se lanza esta excepción.
	 */
	private String construirXML(Q70SMSPeticion listaSMS) throws Q70SMSException 
	{
        // Coge solamente la parte XL-NETS
		int inicio = listaSMS.getN38Sesion().indexOf("<n38>");
        // Drops everything before the first "<n38>". If that marker is absent, indexOf gives -1
        // and substring throws.
        String n38aux2 = listaSMS.getN38Sesion().substring(inicio,listaSMS.getN38Sesion().length());
        // CONSTRUCCIÓN DEL XML (TAG_APLICACION)
        StringBuffer salida = new StringBuffer("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
        salida.append(Q70Constantes.TAG_START_APLICACION);
        salida.append(n38aux2);
        // Etiqueta de PETICION
        salida.append(Q70Constantes.TAG_START_PETICION);
        // Etiqueta de ORIGEN
        salida.append(Q70Constantes.TAG_START_ORIGEN);
        // Tipo y nombre del remitente
        salida.append(Q70Constantes.TAG_START_TIPO).append(listaSMS.getTipoRemitente().toString()).append(Q70Constantes.TAG_END_TIPO);
        salida.append(Q70Constantes.TAG_START_NOMBRE).append(escaparXML(listaSMS.getNombreRemitente())).append(Q70Constantes.TAG_END_NOMBRE);
        // Mail donde se envían los acuses y las respuestas
        salida.append(Q70Constantes.TAG_START_SMTP).append(escaparXML(listaSMS.getMailRemitente())).append(Q70Constantes.TAG_END_SMTP);
        salida.append(Q70Constantes.TAG_END_ORIGEN);
        // Etiqueta MENSAJES
        salida.append(Q70Constantes.TAG_START_MENSAJES);
        // Para cada mensaje a enviar.
        for (int l = 0;l < listaSMS.getAllMensajes().size();l++) {
            Q70SMSMessage mensaje = (Q70SMSMessage) listaSMS.getAllMensajes().get(l);
            // The element name and ACUSE attribute are written literally. TAG_START_MENSAJE is
            // never used, but TAG_END_MENSAJE closes it.
            if (mensaje.getAcuse()) {
                salida = salida.append("<MENSAJE ACUSE=\"S\">");
            } else {
                salida = salida.append("<MENSAJE ACUSE=\"N\">");
            }
            // Etiqueta TEXTO
            if (mensaje.getTexto() == null) {
                Q70TrazaInterface traza = Q70Factoria.getTraza();
                if (traza.isTraceActive()) {
                    traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.ERROR, "ERROR: No se ha introducido texto en un mensaje de la petición de envío.");
                }
                throw new Q70SMSException(this.getClass().getName(), "construirXML", "No se ha introducido texto en un mensaje de la petición de envío.", null);
            }
            // Se escapan los caracteres especiales de XML
            String mensajeConvertido = reemplazarTexto(mensaje.getTexto(),"&","&amp;");
            mensajeConvertido = reemplazarTexto(mensajeConvertido,"<","&lt;");
            mensajeConvertido = reemplazarTexto(mensajeConvertido,"'","&apos;");
            mensajeConvertido = reemplazarTexto(mensajeConvertido,">","&gt;");
            mensajeConvertido = reemplazarTexto(mensajeConvertido,"\"","&quot;");
            salida.append(Q70Constantes.TAG_START_TEXTO).append(mensajeConvertido).append(Q70Constantes.TAG_END_TEXTO);
            // Etiqueta VIDA
            if (null != mensaje.getTVida() && mensaje.getTVida().intValue() > 0) {
                salida.append(Q70Constantes.TAG_START_VIDA).append(mensaje.getTVida()).append(Q70Constantes.TAG_END_VIDA);
            } else if (null == mensaje.getFechaEnvio()) {
                // Etiqueta TIMESTAMP.
                mensaje.setFechaEnvio(new Date());
            }
            
            if (null != mensaje.getFechaEnvio()) {
            	// Se comprueba que la fecha de entrega no sea ya pasada. En este caso ponemos fecha al momento de la validación
            	if (mensaje.getFechaEnvio().before(new Date())) mensaje.setFechaEnvio(new Date()); 
                // Example: 5 March 2024 14:07 becomes "0503241407" (day, month, two-digit year,
                // hour, minute).
                SimpleDateFormat sdf  = new SimpleDateFormat("ddMMyyHHmm");   
                String fechaFormato = sdf.format(mensaje.getFechaEnvio());
                salida.append(Q70Constantes.TAG_START_TIMESTAMP).append(fechaFormato).append(Q70Constantes.TAG_END_TIMESTAMP);
            }
	
            // Etiqueta TELEFONOS
			if (mensaje.getAllTelefonos().size() == 0) {
			    Q70TrazaInterface traza = Q70Factoria.getTraza();
				if (traza.isTraceActive()) {
					traza.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.ERROR, "ERROR: No se ha introducido ningún teléfono en un SMS de la petición de envío.");
				}
				throw new Q70SMSException(this.getClass().getName(), "construirXML", "No se ha introducido ningún teléfono en un SMS de la petición de envío", null);
			}
			salida.append(Q70Constantes.TAG_START_TELEFONOS);
			for (int i = 0; i < mensaje.getAllTelefonos().size(); i++) {
    		    // ETIQUETA TELEFONO
			    salida.append(Q70Constantes.TAG_START_TELEFONO).append(((Q70SMSTelefono)mensaje.getAllTelefonos().get(i)).getNumeroTelefono()).append(Q70Constantes.TAG_END_TELEFONO);
			}
			salida.append(Q70Constantes.TAG_END_TELEFONOS);
			salida.append(Q70Constantes.TAG_END_MENSAJE);
		}
		salida.append(Q70Constantes.TAG_END_MENSAJES);
		salida.append(Q70Constantes.TAG_END_PETICION).append(Q70Constantes.TAG_END_APLICACION);
		return (salida.toString());
	}

	/**
	 * Escapa los caracteres especiales de XML de un valor; si es nulo lo devuelve tal cual.
	 * 
	 * @param valor - texto a escapar
	 * 
	 * @return el texto escapado
	 */
	private String escaparXML(String valor)
	{
		if (null == valor) {
			return valor;
		}
		// "&" must be replaced first; otherwise the "&" in the entities added later would be
		// escaped again.
		String convertido = reemplazarTexto(valor,"&","&amp;");
		convertido = reemplazarTexto(convertido,"<","&lt;");
		convertido = reemplazarTexto(convertido,"'","&apos;");
		convertido = reemplazarTexto(convertido,">","&gt;");
		return reemplazarTexto(convertido,"\"","&quot;");
	}
    
	/**
	 * Método que realiza un replace con expresión regular en un string.
	 * 
	 * @param texto - texto a procesar
	 * @param antiguaCadena - Subcadena de la cadena a tratatr a eliminar
	 * @param nuevaCadena - Subcadena de la cadena a tratatr por la que se ha de
	 * reemplazar
	 * 
	 * @return la cadena procesada
	 */
	private String reemplazarTexto(String texto, String antiguaCadena, String nuevaCadena) 
	{
		// Uses replaceAll, so antiguaCadena is a regular expression. The five characters passed
		// here have no special regex meaning, but others, such as "." or "$", would.
		return texto.replaceAll(antiguaCadena, nuevaCadena);
	}	
}
