package es.solmevo.frmk.infraestructura.utilidades.configurador;

import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70GenerarUtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**********
  * La clase Q70Configurador se encarga de generar los objetos que
  * se definan en el fichero XML. Mecaniza la definición de los
  * atributos de un objeto.<br>
  * <p>
  * Hay una serie de constructores que aceptan como parámetro el
  * nombre del fichero o el descriptor que apunta al fichero.
  ********/
public class Q70Configurador
  {
  // Atributos
  // Código de aplicación
  private String codigoAplicacion = null;
  // Objeto a configurar
  private Q70Configurable objComponente = null;
  // Nombre del fichero XML
  private String strFichero = null;
  // Texto XML
  private StringBuffer bufTextoXML = null;
  // Descriptor del fichero XML
  private File filFicheroXML = null;
  // InputStream descriptor del fichero XML
  private InputStream inputStreamXML = null;
  // CONSTANTES
  protected static final String COMPONENTE = "Q70Configurador";
  
  /**
   * The default is true. This value is passed to the configuration handler and can be overridden
   * only through the two constructors that take a boolean.
   */
  private boolean aplicarIndireccion = true;

  /*******
    * Constructor vacío de la clase.
    ********/
  public Q70Configurador()
  {}

  /*******
    * Constructor de la clase.
    * @param objComponente Objeto configurable con la capacidad de leer su configuración del fichero XML.
    * @param strFichero Fichero XML con los argumentos de inicialización del objeto.
    ********/
  public Q70Configurador(Q70Configurable objComponente, String strFichero)
  {
    this.objComponente = objComponente;
    this.strFichero = strFichero;
  }

  /*******
    * Constructor de la clase.
    * @param objComponente Objeto configurable con la capacidad de leer su configuración del fichero XML.
    * @param bufTextoXML String con el texto XML con los argumentos de inicialización del objeto.
    ********/
  public Q70Configurador(
    Q70Configurable objComponente,
    StringBuffer bufTextoXML)
  {
    this.objComponente = objComponente;
    this.bufTextoXML = bufTextoXML;
  }

  /*******
    * Constructor de la clase.
    * @param objComponente Objeto configurable con la capacidad de leer su configuración del fichero XML.
    * @param filFicheroXML Manejador sobre el fichero XML de inicialización del objeto.
    ********/
  public Q70Configurador(Q70Configurable objComponente, File filFicheroXML)
  {
    this.objComponente = objComponente;
    this.filFicheroXML = filFicheroXML;
  }

  /*******
    * Constructor de la clase.
    * @param objComponente Objeto configurable con la capacidad de leer su configuración del fichero XML.
    * @param inputStreamXML InputStream del fichero XML de inicialización del objeto.
    ********/
  public Q70Configurador(
    Q70Configurable objComponente,
    InputStream inputStreamXML)
  {
    this.objComponente = objComponente;
    this.inputStreamXML = inputStreamXML;
  }

  /*******
    * Constructor de la clase.
    * @param objComponente Objeto configurable con la capacidad de leer su configuración del fichero XML.
    * @param inputStreamXML InputStream del fichero XML de inicialización del objeto.
    * @param codigoAplicacion Código de aplicación.
    ********/
  public Q70Configurador(
    Q70Configurable objComponente,
    InputStream inputStreamXML,
    String codigoAplicacion)
  {
    this.objComponente = objComponente;
    this.inputStreamXML = inputStreamXML;
    this.codigoAplicacion = codigoAplicacion;
  }
  
	public Q70Configurador( Q70Configurable objComponente, InputStream inputStreamXML, boolean aplicarIndireccion ){
		// This delegates first and then overrides, so the default set in the field declaration is
		// replaced only after the base constructor has run.
		this( objComponente, inputStreamXML );
		this.aplicarIndireccion = aplicarIndireccion;
	}
	
	public Q70Configurador( Q70Configurable objComponente, StringBuffer bufTextoXML, boolean aplicarIndireccion ){
		this( objComponente, bufTextoXML );
		this.aplicarIndireccion = aplicarIndireccion;
	}

  // *********Metodos Set**********************************
  /*******
    * Asocia el componente pasado como parámetro
    * @param objComponente Objeto configurable con la capacidad de leer su configuración del fichero XML.
    ********/
  public void setObjComponent(Q70Configurable objComponente)
  {
    this.objComponente = objComponente;
  }

  /*******
    * Asocia el nombre fichero de configuración pasado como parámetro
    * @param strFichero Fichero XML con los argumentos de inicialización del objeto.
    ********/
  public void setStrFile(String strFichero)
  {
    this.strFichero = strFichero;
  }

  /*******
    * Asocia el texto XML con los argumentos de inicialización del objeto,
    * pasado como parametro.
    * @param bufTextoXML String con el texto XML con los argumentos de inicialización del objeto.
    ********/
  public void setBufTextXML(StringBuffer bufTextoXML)
  {
    this.bufTextoXML = bufTextoXML;
  }

  /*******
    * Asocia al manejador del fichero pasado como parametro
    * @param filFicheroXML Manejador sobre el fichero XML de inicialización del objeto.
    ********/
  public void setFilFileXML(File filFicheroXML)
  {
    this.filFicheroXML = filFicheroXML;
  }

  /*******
    * Asocia el InputStream del fichero pasado como parametro
    * @param inputStreamXML InputStream del fichero XML de inicialización del objeto.
    ********/
  public void setInputStreamXML(InputStream inputStreamXML)
  {
    this.inputStreamXML = inputStreamXML;
  }

  // *********METODOS GENERADORES DE LA CONFIGURACION*****
  /*******
    * Genera la configuración del objeto a partir del fichero
    * @param objComponente Objeto configurable con la capacidad de leer su configuración del fichero XML.
    * @param strFichero Ruta que apunta al fichero XML de configuración
    ********/
  public void generateConfiguration(
    Q70Configurable objComponente,
    String strFichero)
    throws Q70UtilidadesExcepcion
  {
    this.objComponente = objComponente;
    this.strFichero = strFichero;
    // The other sources already set on this instance are not cleared. If a buffer set earlier is
    // still present, it takes precedence over the file given here.
    generateConfiguration();
  }

  /*******
    * Genera la configuración del objeto a partir del texto XML pasado como parametro
    * @param objComponente Objeto configurable con la capacidad de leer su configuración del fichero XML.
    * @param bufTextoXML Texto XML de configuración
    ********/
  public void generateConfiguration(
    Q70Configurable objComponente,
    StringBuffer bufTextoXML)
    throws Q70UtilidadesExcepcion
  {
    this.objComponente = objComponente;
    this.bufTextoXML = bufTextoXML;
    // Setting a buffer makes it win over any file, path or stream already held, because
    // generateConfiguration checks the buffer first.
    generateConfiguration();
  }

  /*******
    * Genera la configuración del objeto a partir del manejador pasado como parametro
    * @param objComponente Objeto configurable con la capacidad de leer su configuración del fichero XML.
    * @param filFicheroXML Manejador sobre el fichero XML de inicialización del objeto.
    ********/
  public void generateConfiguration(
    Q70Configurable objComponente,
    File filFicheroXML)
    throws Q70UtilidadesExcepcion
  {
    this.objComponente = objComponente;
    this.filFicheroXML = filFicheroXML;
    // A buffer set earlier still takes precedence over this File.
    generateConfiguration();
  }

  /*******
    * Genera la configuración del objeto a partir del manejador pasado como parametro
    * @param objComponente Objeto configurable con la capacidad de leer su configuración del fichero XML.
    * @param inputStreamXML InputStream del fichero XML de configuración del objeto.
    ********/
  public void generateConfiguration(
    Q70Configurable objComponente,
    InputStream inputStreamXML)
    throws Q70UtilidadesExcepcion
  {
    this.objComponente = objComponente;
    this.inputStreamXML = inputStreamXML;
    // The stream is the lowest-priority source. It is parsed only if no buffer, File or path is
    // set.
    generateConfiguration();
  }

  /*******
    * Genera la configuración del objeto utilizando los atributos asociados.
    ********/
  public void generateConfiguration() throws Q70UtilidadesExcepcion
  {
    SAXParser objSAXParser = null;
    SAXParserFactory objFabrica = null;
    Q70ManejadorBaseConfiguracion objManejadorConfigA =
      null;

    objFabrica = SAXParserFactory.newInstance();
    // This is applied before the parser is created, since features set on the factory only affect
    // parsers built afterwards.
    desactivarEntidadesExternas(objFabrica);
    objManejadorConfigA =
      new Q70ManejadorBaseConfiguracion(
        this.objComponente,
        aplicarIndireccion,
        this.codigoAplicacion);
    try
    {
      objSAXParser = objFabrica.newSAXParser();
      // The source priority is buffer, then File, then path string, then stream. If all four are
      // null, nothing is parsed and no error is raised.
      if (bufTextoXML != null)
      {
        StringReader objSR = new StringReader(bufTextoXML.toString());
        InputSource objIS = new InputSource(objSR);
        objSAXParser.parse(objIS, objManejadorConfigA);
      }
      else if (filFicheroXML != null)
      {
        objSAXParser.parse(filFicheroXML, objManejadorConfigA);
      }
      else if (strFichero != null)
      {
        File objFichero = new File(strFichero);
        objSAXParser.parse(objFichero, objManejadorConfigA);
      }
      else if (inputStreamXML != null)
      {
        // The stream is not closed here. Closing it is left to whoever supplied it.
        objSAXParser.parse(inputStreamXML, objManejadorConfigA);
      }
    }
    catch (IOException e)
    {
      // No se ha podido acceder al fichero
      throw Q70GenerarUtilidadesExcepcion.createUtilityException(
        "UTILIDADES_CONFIGURADOR",
        "Q70Configurador",
        "generarConfiguracion()",
        "Error al leer fichero de configuración",
        e);
    }
    catch (IllegalArgumentException e)
    {
      // Argumento incorrecto
      throw Q70GenerarUtilidadesExcepcion.createUtilityException(
        "UTILIDADES_CONFIGURADOR",
        "Q70Configurador",
        "generarConfiguracion()",
        "Se ha encontrado un argumento incorrecto al generar configuración",
        e);
    }
    catch (SAXException e)
    {
      // Parece que el fichero no está bien formado
      throw Q70GenerarUtilidadesExcepcion.createUtilityException(
        "UTILIDADES_CONFIGURADOR",
        "Q70Configurador",
        "generarConfiguracion()",
        "El fichero de configuración no está bien formado",
        e);
    }
    catch (ParserConfigurationException e)
    {
      // No se ha podido crear el parser
      throw Q70GenerarUtilidadesExcepcion.createUtilityException(
        "UTILIDADES_CONFIGURADOR",
        "Q70Configurador",
        "generarConfiguracion()",
        "La clase converter no existe",
        e);
    }
  }

  /*******
    * Desactiva la resolución de entidades externas en la fábrica de parsers,
    * ignorando las características que la implementación no soporte.
    ********/
  private static void desactivarEntidadesExternas(SAXParserFactory objFabrica)
  {
    try
    {
      // Each feature is set in its own try block, so a parser that rejects the first feature still
      // gets the second one applied.
      objFabrica.setFeature("http://xml.org/sax/features/external-general-entities", false);
    }
    catch (Exception e)
    {
      // Característica no soportada por el parser
    }
    try
    {
      objFabrica.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }
    catch (Exception e)
    {
      // Característica no soportada por el parser
    }
  }
}
