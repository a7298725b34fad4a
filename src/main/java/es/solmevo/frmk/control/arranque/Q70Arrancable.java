package es.solmevo.frmk.control.arranque;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

/**
 * Lifecycle contract for startup components: afterCreate receives the application name,
 * beforeDestroy runs before teardown, and reConfigure runs after the property repository is
 * updated.
 */
public interface Q70Arrancable{
	/**
	 *  Se llama desde los componentes que implementan el interfaz Arrancable justo despues de invocar a su constructor.
	 */
	public void afterCreate(String nombreApp) throws Q70FrameworkException;
	/**
	 *  Se llama desde los componentes que implementan Arrancable justo antes de destuir Instancia y Clases.
	 */
	public void beforeDestroy() throws Q70FrameworkException;
	/**
	 * Se llama desde los componentes que implementan el interfaz, después de actualizar el REPOSITORIO DE PROPIEDADES del contenedor
	 */
	public void reConfigure() throws Q70FrameworkException;
}
