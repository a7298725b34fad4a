/*
 * Hands out one lazily created shared pool whose pooling behaviour is inherited from its
 * superclass.
 */
package es.solmevo.frmk.infraestructura.poolCache;

public class Q70GestorPool extends Q70AlmacenRecursosPoolImpl{

	
	private static Q70GestorPool instance = null;
	/**
	 * Private, so outside code can only get an instance through getSingleton.
	 */
	private Q70GestorPool(){
	}
	
	public static Q70GestorPool getSingleton(){
		if(instance == null){
			instance = new Q70GestorPool();
		}
		return instance;
	}

}
