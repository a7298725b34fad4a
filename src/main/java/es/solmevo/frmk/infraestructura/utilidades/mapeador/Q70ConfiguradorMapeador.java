package es.solmevo.frmk.infraestructura.utilidades.mapeador;

import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurable;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurador;
import es.solmevo.frmk.infraestructura.utilidades.constantes.Q70UtilidadesConstantes;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70GenerarUtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesErrores;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.Converter;

/**
* Configurador del gestor de Utilidades de mapeo.
*/
public class Q70ConfiguradorMapeador implements Q70Configurable {

	private HashMap hashConverters 						= null;

	/**
	 * Variable para almacenar la configuración XML
	 */
	private InputStream inputStreamXMLConfiguracion 	= null;
	private String  	strFicheroXMLConfiguracion  	= "";
	private String 		strFicheroXMLMapas 				= "";
	private String 		strTempConverter 				= "";
	private String 		strTempDestino  				= "";

    /**
     * Constructor a partir del fichero de configuración.
     * @param strFichero El path del fichero de configuración del gestor.
     */
	public Q70ConfiguradorMapeador (String strFichero)
	{
		strFicheroXMLConfiguracion = strFichero;
	}		
	
    /**
     * Constructor a partir del contenido de la configuración.
     * @param inputStreamConfiguracion Flujo con la configuración XML del gestor.
     */
	public Q70ConfiguradorMapeador (InputStream inputStreamConfiguracion)
	{
		inputStreamXMLConfiguracion = inputStreamConfiguracion;
	}		

    /**
     * Lee la configuración desde el fichero o, si no se ha indicado, desde el flujo.
     * @throws Q70UtilidadesExcepcion si no se ha podido configurar.
     */
    public void generateConfiguration () throws Q70UtilidadesExcepcion {

    	// This is a reference comparison: a path equal to "" but not the same instance still takes
    	// the file branch. With neither source set, nothing is configured.
    	if (strFicheroXMLConfiguracion != "")
    	{
    		Q70Configurador configurador = new Q70Configurador(this, strFicheroXMLConfiguracion);
    		configurador.generateConfiguration();
    	}
    	else if (inputStreamXMLConfiguracion != null)
    	{
    		Q70Configurador configurador = new Q70Configurador(this, inputStreamXMLConfiguracion);
    		configurador.generateConfiguration();
    	}		
	}

	/**
	* Registra cada conversor leído de <i>ListaConvertersRegistro</i> para su clase destino.
	* @throws Q70UtilidadesExcepcion si no existe la clase del conversor o la clase destino.
	*/
	public void registrarConverters () throws Q70UtilidadesExcepcion {
		if (hashConverters == null)
			return;
		for (Iterator it = hashConverters.entrySet().iterator(); it.hasNext();) {
			Map.Entry converter = (Map.Entry) it.next();
			try {
				Q70ConverterUtilsMapeador.register((Converter) new Q70CargarConverter((String) converter.getKey()).getConverter(),
						Thread.currentThread().getContextClassLoader().loadClass((String) converter.getValue()));
			} catch (ClassNotFoundException e) {
				throw Q70GenerarUtilidadesExcepcion.createUtilityException(Q70UtilidadesConstantes.UTILIDADES_MAPEADOR,
						"Q70ConfiguradorMapeador", "registrarConverters", Q70UtilidadesErrores.UTILIDADES_MAPEADOR_CONFIGURACION, e);
			}
		}
	}

	/**
	* Evento generado al principio de la configuración XML.
	*/
    public void beginConfiguration () {
    }

    /**
     * Se configuran las variable.
     */
    public void endConfiguration () {
		// Cargamos el fichero de mapas
		Q70GestorMapeador.getSingleton().setStrXMLMapFile(strFicheroXMLMapas);
    }

     /**
    * Evento generado al principio de una lista.
    * Si se trata de la lista de conversores se crea el mapa que los almacena.
    * @param strName Nombre de la lista recien leida.
    * @param strParent Nombre del elemento padre.
    * @param strValue Informaci&oacute;n adicional.
    */
    public void beginList (String strName, String strParent, String strValue) {

	// The map is created fresh when the list begins; endStructure puts into it, so a Converter
	// outside this list would hit a null map.
	if (strParent.equalsIgnoreCase("/lista") && "ListaConvertersRegistro".equals(strName))
		hashConverters  = new HashMap ();
    }


   /**
    * Evento que recibe cuando se ha acabado de leer la lista.
    * @param strName Nombre de la lista recien leida.
    * @param strParent Nombre del elemento padre.
    * @param strValue Informaci&oacute;n adicional.
    */
    public void endList (String strName, String strParent, String strValue) {
    }

    /**
    * Evento que recibe cuando comienza a leerse una estructura.
    * @param strName Nombre del nuevo objeto.
    * @param strParent Nombre del elemento padre.
    * @param strValue Informaci&oacute;n adicional.
    */
    public void beginStructure (String strName, String strParent, String strValue) {
		if (strParent.equalsIgnoreCase("/lista/estructura") && strName.equalsIgnoreCase("Converter"))
			{
				// Reset per Converter so a structure missing a property does not inherit the
				// previous one's value.
				strTempConverter = "";
				strTempDestino = "";
			}
    }

    /**
    * Evento que recibe cuando se ha cerrado una estructura.
    * @param strName Nombre del elemento.
    * @param strParent Nombre del elemento padre.
    * @param strValue Informaci&oacute;n adicional.
    */
    public void endStructure (String strName, String strParent, String strValue) {

		// Keyed by converter class, so a repeated ClaseConverter overwrites the earlier
		// destination.
		if (strParent.equalsIgnoreCase("/lista/estructura") && strName.equalsIgnoreCase("Converter"))
			hashConverters.put(strTempConverter, strTempDestino);

    }

    /**
    * Evento que recibe cuando se comienza a leer una propiedad.
    * Guarda la clase del conversor y la clase destino de la estructura
    * en curso, o el fichero de mapas si se trata de la propiedad <i>ficheroMapas</i>.
    * @param strName Nombre del elemento.
    * @param strValor Valor de la propiedad.
    * @param strParent Nombre de la estructura contenedora.
    * @param strPath Informaci&oacute;n adicional.
    */
    public void beginProperty (String strName, String strValor, String strParent, String strPath) {

		// Properties inside a structure hold converter data; only the top-level ficheroMapas sets
		// the maps file.
		if ( strParent.equalsIgnoreCase("/lista/estructura/propiedad") )
		{
			if (strName.equalsIgnoreCase("ClaseConverter"))
				strTempConverter = strValor;
			else if (strName.equalsIgnoreCase("ClaseDestino"))
				strTempDestino = strValor;
		}
		else if ( strParent.equalsIgnoreCase("/propiedad") && strName.equalsIgnoreCase("ficheroMapas"))
		{
			strFicheroXMLMapas = strValor;
		}
	}

    /**
     * Evento que recibe cuando se ha acabado de leer una propiedad.
     * @param strName Nombre del elemento.
     * @param strParent Nombre de la estructura contenedora.
     * @param strValue Informaci&oacute;n adicional.
     */
     public void endProperty (String strName, String strParent, String strValue) { }
}
