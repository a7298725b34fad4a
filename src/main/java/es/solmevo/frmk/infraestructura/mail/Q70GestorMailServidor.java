package es.solmevo.frmk.infraestructura.mail;

import es.solmevo.frmk.infraestructura.utilidades.concurrencia.Q70Lock;

/**
 * Clase singleton que mantiene el gestor de cliente de mail de la factoría.
 * 
 */
public class Q70GestorMailServidor extends Q70GestorMailBase {

	/**
	 * La instancia única del componente.
	 */
	private static Q70GestorMailServidor instancia = null;

	/**
	 * Constructor privado de la clase, implementa el patrón singleton.
	 */
	private Q70GestorMailServidor() {
		// Each instance gets its own lock named after the component id.
		this.setLock(new Q70Lock(Q70Constantes.ID_COMPONENTE));
	}

	/**
	 * Devuelve la instancia única de este componente.
	 * 
	 * @return La instancia única de este componente.
	 */
	public static Q70GestorMailServidor getSingleton() {
		// After doDestruir clears the instance, the next call builds a new one with a new lock.
		if (instancia == null) {
			instancia = new Q70GestorMailServidor();
		}

		return instancia;
	}

	/**
	 * Método para destruir este componente.
	 */
	public void doDestruir() {

		// This only drops the static reference. Holders of the old instance keep using it.
		instancia = null;
	}

}
