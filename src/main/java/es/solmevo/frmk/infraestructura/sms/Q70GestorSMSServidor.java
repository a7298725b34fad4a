package es.solmevo.frmk.infraestructura.sms;

import es.solmevo.frmk.infraestructura.utilidades.concurrencia.Q70Lock;

/**
 * Clase del componente que se encarga de enviar un SMS.
 */
public class Q70GestorSMSServidor extends Q70GestorSMSBase {

	private static Q70GestorSMSServidor gestorSMS	= null;
	
	/**
	 * Constructor.
	 */
	private Q70GestorSMSServidor() {
		super();
		this.setLock(new Q70Lock(Q70Constantes.ID_COMPONENTE));
	}

	/**
	 * Método que devuelve una instancia del gestor de SMS.
	 * @return Instancia del gestor de SMS.
	 */
	public static Q70GestorSMSServidor getSingleton() {

		// The check and creation are unsynchronized, so concurrent first calls may create two
		// instances, each with its own lock.
		if (gestorSMS == null) {
			gestorSMS = new Q70GestorSMSServidor();
		}
		return gestorSMS;
	}
	
	
//-------------------------------------------------------------------------------------
// Métodos de uso interno.
//-------------------------------------------------------------------------------------
	
	/**
	 * Método de destrucción de los componentes.
	 */
	public void doDestruir() {
		
		// Clearing the reference makes the next getSingleton call build a new instance with a
		// fresh lock and no URL.
		gestorSMS = null;
	}
	
	
}
