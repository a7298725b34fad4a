package es.solmevo.frmk.infraestructura.poolCache;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.utilidades.concurrencia.Q70Lock;

import java.util.HashMap;

/**
 * Esta clase se encarga de realizar la gestión entera de las cachés del framework
 * 
 */
public class Q70GestorCacheServidor extends Q70GestorCacheBase {
	
		/**
		 * Lazily created, unsynchronised: concurrent first calls may build two instances.
		 */
		private static Q70GestorCacheServidor instancia = null;

		/**
		 * Indica que se está creando la instancia: el lock de la caché lee las propiedades globales,
		 * que se buscan en esta misma caché, y mientras tanto no hay caché que devolver.
		 */
		private static boolean enCreacion = false;
		
	private Q70GestorCacheServidor(){
		
		// The lock is named per component and must exist before any data method is called.
		setLock(new Q70Lock("CACHE"));
	}

	//////////////////////////
	// DEFINICION DE METODOS
	//////////////////////////
	
	
	/**
	 * Método estatico para obtener la unica instancia del manejador de
	 * cache (singleton)
	 */
	public static Q70GestorCacheServidor getSingleton() {
		
		if (instancia == null && !enCreacion) {
			enCreacion = true;
			try {
				instancia = new Q70GestorCacheServidor();
			} finally {
				enCreacion = false;
			}
		}
		
		return instancia;		
	}
	
	/**
	 * Método para inicializar el componente de cache
	 */
	public void inicializar() throws Q70FrameworkException {

		if (!this.getLock().isBloqueo()) {
			throw new Q70FrameworkException("CACHE", this.getClass().toString(), "inicializar", "Se ha entrado por un método que necesita que el bloqueo del componente esté activo.", null);
		}
				
		//Obtención de los valores de configuracion
		setTIntervalo(getConfiguracion().getTInterv());

		//Obtención de los valores de configuracion
		setTamanoMax(getConfiguracion().getTamanoMax());
		setMemoriaMax(getConfiguracion().getMemoriaMax());
		
		// Inicializo el almacén de cachés por defecto.
		setCachesPorDefecto(new HashMap());
		
		// Inicializo el componente.
		super.inicializar();
	}
	
	/**
	 * Método para destruir el componente de cache
	 */
	protected void doDestruir() {
		// Clearing the reference makes the next getSingleton build a fresh, uninitialised manager.
		instancia = null;
	}
}
