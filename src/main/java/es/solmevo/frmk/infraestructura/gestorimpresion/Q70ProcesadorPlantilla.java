package es.solmevo.frmk.infraestructura.gestorimpresion;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracionServidor;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIE;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Permite interpretar una plantilla con el fin de generar un documento a partir de 
 * un origen de datos
  */
public class Q70ProcesadorPlantilla {
	/** Marca de los campos de datos en la plantilla */
	private static final String ESCAPE = "$$$";
	/** Marca indicativa del fin de una colección */
	private static final String ESCAPE_COLECCION = "$$$COLECCION";
	/** Prefijo que identifica una colección en la plantilla */
	private static final String IDENTIFICADOR_COLECCION = "COLECCION=";
	
	private static final String COMPONENTE = "GESTOR_IMPRESION";
		
	/**
	 * Procesa una plantilla con formato $$$*$$$ utilizando el origen de datos
	 * Ej: $$$COLECCION=nombre$$$ bloque de código $$$COLECCION$$$
	 * @param plantilla Plantilla a procesar
	 * @param ejie Contexto con los datos necesarios para el procesamiento de la plantilla
	 * @return InputStream InputStream con el documento formado
	 */
	public InputStream procesar(InputStream plantilla, Q70ContextoEJIE ejie) throws Exception{
		return procesar(plantilla, ejie, 0, null);
	}
	/**
	 * Procesa una plantilla con formato $$$*$$$ utilizando el origen de datos
	 * Ej: $$$COLECCION=nombre$$$ bloque de código $$$COLECCION$$$
	 * @param plantilla Plantilla a procesar
	 * @param ejie Contexto con los datos necesarios para el procesamiento de la plantilla
	 * @return InputStream InputStream con el documento formado
	 */
	private InputStream procesar(InputStream plantilla, Q70ContextoEJIE ejie, int indiceLista, String nombreColeccion) throws Exception{
		// se lee el stream a una cadena bruta.
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int leidos;
		while ((leidos = plantilla.read(buffer)) != -1){
			salida.write(buffer, 0, leidos);
		}
		plantilla.close();
		return procesar(new String(salida.toByteArray()),ejie, indiceLista,nombreColeccion);
	}
	
	/**
	 * Procesa una plantilla con formato $$$*$$$ utilizando el origen de datos
	 * Ej: $$$COLECCION=nombre$$$ bloque de código $$$COLECCION$$$
	 * @param plantilla Cadena con el documento en bruto
	 * @param ejie Contexto con los datos necesarios para el procesamiento de la plantilla
	 * @return InputStream InputStream con el documento formado
	 */	
	private InputStream procesar(String plantilla,Q70ContextoEJIE ejie, int indiceLista, String nombreColeccion) throws Exception{
		String documento = "";
		
		String llave = null;
		
		int inicio = -1;
		// Starting at minus the marker length makes the first search and first copy begin at
		// offset 0.
		int fin = -ESCAPE.length();
		
		boolean repetir = true;		
	
		HashMap elementos = (HashMap)ejie.get("datosImpresion");		
		while (repetir){
			// No further marker means the rest of the template is copied unchanged and processing
			// ends.
			if ((inicio = plantilla.indexOf(ESCAPE, fin + ESCAPE.length())) < 0){
				documento = documento + plantilla.substring(fin + ESCAPE.length());
				break;
			}
			documento = documento + plantilla.substring(fin + ESCAPE.length(), inicio);
			// Assumes every opening marker has a closing one; an unpaired "$$$" gives -1 here and
			// substring then throws.
			fin = plantilla.indexOf(ESCAPE, inicio + ESCAPE.length());
			
			// The key is the text between the markers, e.g. "$$$nombre$$$" yields "nombre".
			llave = plantilla.substring(inicio + ESCAPE.length(), fin);
	    	    	
	    	// comprobando si se trata de un bloque de código o de un elemento.
			if (isColeccion(llave)){				
				// buscando fin bloque.
				int finColeccion = plantilla.indexOf(ESCAPE_COLECCION,inicio + ESCAPE_COLECCION.length());;
				// The block body runs from after the opening tag up to the first "$$$COLECCION";
				// nested collection blocks are therefore not supported.
				String codigo = plantilla.substring(fin + ESCAPE.length(), finColeccion);
				
				String colección = getNombreColeccion(llave);
				// A collection absent from "datosImpresion" leaves total at 0, so the block is
				// omitted from the output.
				Collection listado = (Collection)elementos.get(colección);
				// procesando bloque.
				int total = 0;
				if (listado != null){
					total = listado.size();
				}
				for (int i=0; i < total; i++){
					// Each iteration renders the block with row index i, so keys inside it read
					// from that row's map.
					InputStream is = procesar(codigo,ejie,i,colección);
					byte[] buffer = new byte[is.available()];
					is.read(buffer);
					is.close();
					documento = documento + new String(buffer);					
				}
				// Points fin at the "$$$" closing "$$$COLECCION$$$", so the next search resumes
				// after the whole block.
				fin = plantilla.indexOf(ESCAPE, finColeccion + ESCAPE.length());
			}else{
				// elemento
				documento = documento + getDato(elementos, llave, nombreColeccion, indiceLista);
			}
		}
		
		// getBytes and new String use the platform default charset, so non-ASCII template text
		// depends on that setting.
		return new ByteArrayInputStream(documento.getBytes());						  
	}
	
	/**
	 * Comprueba si el nombre de un bloque/elemento es un colección.
	 * @param llave String el nombre del bloque/elemento
	 * @return boolean true si el el nombre indica una colección.
	 */
	private boolean isColeccion(String llave){
		return llave.startsWith(IDENTIFICADOR_COLECCION);
	}
	
	/**
	 * Obtiene el valor asociado a un elemento
	 * @param elementos HashMap los datos necesarios para procesar el documento
	 * @param llave el identificador del elemento.
	 * @param nombreColeccion la colección a la que pertenece el elemento o null si pertenece al nivel raiz del origen.
	 * @param indiceLista indice al que está colocado el cursor de la colección de datos.
	 * @return String  valor del elemento.
	 */
	private String getDato(HashMap elementos, String llave, String nombreColeccion, int indiceLista) throws Exception{
		try{
			// si se trata de un dato nivel raiz.
			if (nombreColeccion == null){
				Object objeto = null;
				// Root keys missing from the data fall back to the application property group
				// PROCESADOR_PLANTILLA_IMPRESION.
				if ((objeto = elementos.get(llave)) == null){					
					String propiedad = "PROCESADOR_PLANTILLA_IMPRESION";						
					return Q70GestorArranqueConfiguracionServidor.getApplicationProperty(propiedad, null, llave);
				}else{
					return objeto.toString();
				}				
			// o en la colección que se está procesando actualmente.
			}else{
				// Inside a block the collection must be a List of HashMaps; a missing key there
				// yields null, which is appended as "null".
				HashMap hash = (HashMap)((List)elementos.get(nombreColeccion)).get(indiceLista);
				return (String)hash.get(llave);
			}			
		}catch (Exception e) {
			Q70TrazaInterface traza = Q70Factoria.getTraza();
			if (traza.isTraceActive()){
				traza.trace(COMPONENTE, Q70TraceLevel.ERROR, "Se ha producido un error en el m\u00e9todo getDato de la clase Q70ProcesadorPlantilla");		
			}
			throw new  Q70FrameworkException(COMPONENTE, getClass().toString(), "getDato",
					"Se ha producido un error en el m\u00e9todo getDato.", e);
		}
	}
	
	/**
	 * Obtiene el nombre de una colección.
	 * @param identificador Identificador del bloque de código
	 * @return String nombre de la colección
	 */
	private String getNombreColeccion(String identificador){
		// For "COLECCION=lineas" this returns "lineas".
		return identificador.substring(IDENTIFICADOR_COLECCION.length());
	}	
}
