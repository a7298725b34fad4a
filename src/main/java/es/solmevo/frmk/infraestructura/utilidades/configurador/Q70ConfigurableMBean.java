package es.solmevo.frmk.infraestructura.utilidades.configurador;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

/**********
  * Esta interfaz recibe peticiones de configuración.<br>
  * Este proceso de configuración se hace a partir de un fichero XML.
  ********/
public interface Q70ConfigurableMBean
{
  /*******
  * Extrae del fichero XML contenido en la propiedad modelo la configuración para actualizar
  * los atributos del objeto JAVA de forma que se refleje el mismo estado
  * que el fichero XML.
  * @return Objeto con la configuración
  ********/
    public Object recuperaConfiguracion()
      throws Q70FrameworkException;

  /*******
  * Actualiza el fichero XML para que se refleje el mismo estado
  * que el objeto JAVA. Mecaniza la astructura del XML para actualizar
  *******/
    public void persisteConfiguracion(Object objPadre);

  /*******
  * Devuelve el fichero XML asociado
  ********/
    public String recuperaConfiguracionXML()
      throws Q70FrameworkException;

  /*******
  * Persiste el contenido XML en el fichero asociado
  ********/
    public void persisteConfiguracionXML(String fichero)
      throws Q70FrameworkException;

}
