package es.solmevo.frmk.infraestructura.utilidades.configurador;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

/**********
  * Interface para ser utilizada por aquellas clases que quieren ser gestionadas por un control de acceso.
*******/
public interface Q70Administrable
{

	/**
	  * Inicializa el componente.
	  * Este método es utilizado para generar todos los objetos necesarios para el correcto funcionamiento.
	  ********/
	public void inicializar() throws Q70FrameworkException;
	
	/**
	  * Activa el componente.
	  * Es el contrario de suspender.
	  *******/
	public void activar();
	
	/**
	  * Suspende el componente.
	  *******/
	public void suspender() throws Q70FrameworkException;
	
	/**
	  * Libera todos los recursos utilizados por el componente.
	  * El componente debe de estar previamente suspendido.
	  ********/
	public void liberar() throws Q70FrameworkException;
	
	/**
	  * Destruye el componente. No hace falta suspenderlo previamente.
	  * Destruye todos los objetos y libera todos los recursos.
	  *******/
	public void destruir() throws Q70FrameworkException;

}
