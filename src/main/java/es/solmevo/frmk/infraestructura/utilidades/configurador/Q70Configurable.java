package es.solmevo.frmk.infraestructura.utilidades.configurador;

/**********
  * Interfaz de los objetos que reciben su configuración de un fichero XML.
  * El manejador de configuración llama a estos métodos según recorre
  * los elementos lista, estructura y propiedad del fichero.
  ********/
public interface Q70Configurable
{
	/**
	  * Inicio del documento de configuración.
	  ********/
	public void beginConfiguration();

	/**
	  * Fin del documento de configuración.
	  ********/
	public void endConfiguration();

	/**
	  * Inicio de un elemento lista.
	  * @param name Nombre de la lista.
	  * @param nivel Cadena de tipos de elemento desde la raíz.
	  * @param path Cadena de nombres desde la raíz.
	  ********/
	public void beginList(String name, String nivel, String path);

	/**
	  * Fin de un elemento lista.
	  ********/
	public void endList(String name, String nivel, String path);

	/**
	  * Inicio de un elemento estructura.
	  ********/
	public void beginStructure(String name, String nivel, String path);

	/**
	  * Fin de un elemento estructura.
	  ********/
	public void endStructure(String name, String nivel, String path);

	/**
	  * Inicio de un elemento propiedad.
	  * @param name Nombre de la propiedad.
	  * @param value Valor de la propiedad.
	  ********/
	public void beginProperty(String name, String value, String nivel, String path);

	/**
	  * Fin de un elemento propiedad.
	  ********/
	public void endProperty(String name, String nivel, String path);
}
