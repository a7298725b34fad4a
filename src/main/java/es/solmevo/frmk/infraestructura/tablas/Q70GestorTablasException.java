package es.solmevo.frmk.infraestructura.tablas;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;

	/**
	 * Excepción del gestor de tablas de códigos que mantiene la información referente al contexto
	 * en que se ha producido.
	 * 
	 */
	public class Q70GestorTablasException extends Q70FrameworkException {

		/**
		 * The value is fixed so the serialized form stays compatible as long as the fields do not
		 * change.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * 
		 * @param clase String
		 * @param metodo String
		 * @param mensaje String
		 * @param ex Throwable
		 */
		public Q70GestorTablasException(String clase, String metodo, String mensaje, Throwable ex){
			// Every exception from the table manager carries the fixed code "TBLCOD", the same one
			// used when initialization fails because the lock is not held.
			super("TBLCOD",clase,metodo,mensaje,ex);
		}
	}
