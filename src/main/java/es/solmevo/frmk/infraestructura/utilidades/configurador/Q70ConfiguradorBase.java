package es.solmevo.frmk.infraestructura.utilidades.configurador;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracionServidor;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;
import es.solmevo.frmk.infraestructura.utilidades.general.Q70UtilidadesGenerales;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;

/**********
  * Esta clase abstracta recibe peticiones de configuración.
  * Este proceso de configuración se hace a partir de un fichero XML
  ********/
public abstract class Q70ConfiguradorBase
  implements Q70Configurable, Q70ConfigurableMBean
{

  // ************************* DECLARACION DE ATRIBUTOS ************************

	private String codigoAplicacion = null;

  /**
    * Fichero de configuración de configuración del agente.
    ********/
  private String fichero;
  /**
    * Nombre del componente.
    ********/
  private static final String COMPONENTE = "CONFIGURACION";

  // ****************** DECLARACION DE MANEJADOR SAX DEL CONFIGURADOR**********************

  /******
    * Método que recibe el evento SAX de inicio del procesamiento del Document
    ******/
  public void beginConfiguration()
  {}

  /******
    * Método que recibe el evento SAX de inicio de List.
    ******/
  public void beginList(String nombrePadre, String nombre, String sinUso)
  {}

  /******
    * Método que recibe el evento SAX de inicio de Property.
    ******/
  public void beginProperty(
    String nombrePadre,
    String nombre,
    String tipoDato,
    String valorDato)
  {}

  /******
    * Método que recibe el evento SAX de inicio de Structure.
    ******/
  public void beginStructure(String nombrePadre, String nombre, String sinUso)
  {}

  /******
    * Método que recibe el evento SAX de final del procesamiento del Document
    ******/
  public void endConfiguration()
  {}

  /******
    * Método que recibe el evento SAX de final de List
    ******/
  public void endList(String nombrePadre, String nombre, String sinUso)
  {}

  /******
    * Método que recibe el evento SAX de final de Property
    ******/
  public void endProperty(String nombrePadre, String nombre, String sinUso)
  {}

  /******
    * Método que recibe el evento SAX de final de Structure
    ******/
  public void endStructure(String nombrePadre, String nombre, String sinUso)
  {}

  // ********************* DECLARACION DE METODOS PRIVADOS *********************

  /**
    * Mecaniza el objeto JAVA para actualizar el fichero XML de forma que se vea reflejado el mismo estado
    * que el fichero XML.<br>
    * La comunicación se ha de hacer por clonación con
    * los metodos <i>recuperaConfiguracion</i> y <i>persisteConfiguraci&oacute;n</i>
    * @return El objeto con la configuración a persistir
    ********/
  protected abstract Object getConfiguracion();

  /*******
    * Este metodo lanza el configurador para configurar el objeto con el fichero especificado
    *******/
  private void lanzarConfigurador() throws Q70FrameworkException
  {
    // Obtenemos el fichero como un InputStream.
    InputStream inputStreamFichero =
        Q70GestorArranqueConfiguracionServidor.getResourceAsStream(fichero);
        
    // The resource stream may be null if the file is not found. In that case every source is null
    // and generateConfiguration returns without parsing, so no error surfaces here.
    Q70Configurador objConfigurador =
      new Q70Configurador(this, inputStreamFichero, this.codigoAplicacion);
    try
    {
      objConfigurador.generateConfiguration();
    }
    catch (Exception e)
    {
      Q70TrazaInterface traza = Q70Factoria.getTraza();
      if (traza.isTraceActive())
        traza.trace(
          COMPONENTE,
          Q70TraceLevel.ERROR,
          "Se ha producido un error en el método lanzarConfigurador de la clase Q70ConfiguradorBase");
      throw new Q70FrameworkException(
        COMPONENTE,
        this.getClass().toString(),
        "lanzarConfigurador",
        "Se ha producido un error en el método lanzarConfigurador.",
        e);
    }
  }

  // ********************* DEFINICION DE METODOS PROTECTED **********************

  /**
    * Devuelve el nombre del fichero de configuración asociado.
    * @return Nombre del fichero de configuración
    ********/
  protected String getFichero()
  {
    return fichero;
  }

  /**
    * Actualiza el fichero XML para que se refleje el mismo estado que el objeto JAVA
    * @param objecto Objeto JAVA asociado a este configurador
    ********/
  public void persisteConfiguracion(Object objecto)
  {}

  /**
    * Escribe el contenido XML en el fichero de configuración asociado.
    * @param fichero Contenido XML a persistir
    * @exception Q70FrameworkException
    ********/
  public void persisteConfiguracionXML(String fichero) throws Q70FrameworkException
  {
	Q70TrazaInterface traza;
	Object objecto = null;
    try
    {
      String strFicheroConfiguracionGlobalPath =
        Q70GestorArranqueConfiguracionServidor.getGlobalProperty(
          "PREFIJO_PATH_CONFIGURACION_GLOBAL_ABSOLUTO");

      // The target path is the global prefix concatenated with the file name, with no separator
      // added. For example, the prefix "/conf/" and the file "app.xml" give "/conf/app.xml".
      OutputStreamWriter fichero_salida =
        new OutputStreamWriter(
          new FileOutputStream(
            strFicheroConfiguracionGlobalPath + this.fichero),
          "ISO-8859-1");
      // The parameter shadows the field of the same name. This line writes the XML content, while
      // the path above uses this.fichero.
      fichero_salida.write(fichero);
      // The writer is closed only on success. If write throws an exception, the stream stays open.
      fichero_salida.close();
    }
    catch (Exception e)
    {
      traza = Q70Factoria.getTraza();
      if (traza.isTraceActive())
        traza.trace(
          COMPONENTE,
          Q70TraceLevel.ERROR,
          "Se ha producido un error en el método persisteConfiguracionXML de la clase Q70ConfiguradorBase");
      throw new Q70FrameworkException(
        COMPONENTE,
        this.getClass().toString(),
        "persisteConfiguracionXML",
        "Se ha producido un error en el método persisteConfiguracionXML.",
        e);
    }
  }

  /**
    * Extrae el fichero XML <code>fichero</code> para actualizar los atributos del objeto JAVA
    * de forma que se vea reflejado el mismo estado que el fichero XML.
    * @exception Q70FrameworkException
    * @return El objeto con la configuración a persistir
    ********/
  public Object recuperaConfiguracion() throws Q70FrameworkException
  {
    // The parse runs through this instance's own SAX callbacks, which subclasses override, before
    // getConfiguracion reads the resulting state.
    lanzarConfigurador();
    return getConfiguracion();
  }

  /**
    * Devuelve el contenido del fichero XML de configuración asociado.
    * @return Contenido XML del fichero de configuración
    * @exception Q70FrameworkException
    ********/
  public String recuperaConfiguracionXML() throws Q70FrameworkException
  {
    try
    {
      // Obtenemos el fichero como un InputStream.
      InputStream inputStreamFichero =
        Q70GestorArranqueConfiguracionServidor.getResourceAsStream(fichero);
      // If the resource is missing, the stream passed on is null, and any resulting failure is
      // wrapped as a Q70FrameworkException below.
      return Q70UtilidadesGenerales.readInputStream(inputStreamFichero);
    }
    catch (Exception e)
    {
      Q70TrazaInterface traza = Q70Factoria.getTraza();
      if (traza.isTraceActive())
        traza.trace(
          COMPONENTE,
          Q70TraceLevel.ERROR,
          "Se ha producido un error al leer el fichero "
            + fichero
            + " en el método recuperaConfiguracionXML de la clase Q70ConfiguradorBase");
      throw new Q70FrameworkException(
        COMPONENTE,
        this.getClass().getName(),
        "recuperaConfiguracionXML",
        "Se ha producido un error en el método recuperaConfiguracionXML.",
        e);
    }
  }

  /*******
    * Asocia el nombre de fichero de configuración para este objeto.
    * @param nombre Nombre del fichero de configuración
    *********/
  protected void setFichero(String nombre)
  {
    this.fichero = nombre;
  }
  
  protected void setCodigoAplicacion( String codigoAplicacion )
  {
	this.codigoAplicacion = codigoAplicacion;
  }

}
