/*
 * Command-line entry point that turns positional arguments into a Q70BorradoBDPorFecha and runs
 * one of its two deletion modes. The first argument picks the mode: CON_SELECT needs ten arguments
 * and runs the session delete, and SIN_SELECT needs seven and runs the stack delete. A wrong count
 * or an unknown mode prints an error and returns. Exceptions, including a non-numeric deleteDate,
 * reach the catch in main and are printed.
 */
package es.solmevo.frmk.presentacion.sesiondatos.utilidades;

/**
 * Esta clase sirve para borrar de BD y no instancia el EJB,
 * sino "Q70BorradoBDPorFecha"
 */
public class Q70EjecutaBorradoSesionesBD {

	public static void main(String[] args) {
		try {
			if (args != null) {
				System.out.println("***** Inicio borrarSesiones con argumentos *****");
				System.out.println("***** Inicio borrarSesiones con argumentos *****");
				new Q70EjecutaBorradoSesionesBD().borraConArgumentos(args);
				return;
			}
			System.out.println("***** Fin borrarSesiones con argumentos *****");
			System.out.println("***** Fin borrarSesiones con argumentos *****");
		} catch (Throwable ex) {
			System.out.println("***** ERROR GRAVE *****");
			System.out.println("***** ERROR GRAVE *****");
			ex.printStackTrace();
		}
	}

	private void borraConArgumentos(String[] args) {
		if (args.length == 0) {
			System.out.println(">>>>> ERROR: Es una clase que necesita argumentos.");
			return;
		}
		// The mode name is matched without regard to case.
		if ("CON_SELECT".equalsIgnoreCase(args[0])){
			if (args.length != 10) {
				System.out.println(">>>>> ERROR: Numero de argumentos incorrecto.");
				return;
			}
			borraConArgumentosSesiones(args);
		} else if ("SIN_SELECT".equalsIgnoreCase(args[0])) { //modo pila
			if (args.length != 7) {
				System.out.println(">>>>> ERROR: Numero de argumentos incorrecto.");
				return;
			}
			borraConArgumentosPila(args);
		} else {
			System.out.println(">>>>> ERROR: El primer argumento es incorrecto. Tiene el valor "
				+ args[0]
				+ " y debe ser uno de estos dos: 'CON_SELECT' o 'SIN_SELECT'.");
		}
		System.out.println("*** FIN borraConArgumentos");
	}

	/**
	 * Argument order: 1 driver, 2 server URL, 3 select, 4 delete, 5 data column, 6 key column, 7
	 * deleteDate in milliseconds, 8 login, 9 password. The arguments are echoed from last to
	 * first.
	 */
	private void borraConArgumentosSesiones(String[] args) {
		for (int i=args.length-1;i>=0;i--) {
			// la clave de base de datos (argumento 9) no se muestra
			System.out.println("Argumento..."+i+"..."+(i == 9 ? "****" : args[i]));
		}

		System.out.println("*** INICIO borraConArgumentosSesiones");

		Q70BorradoBDPorFecha bbdf = new Q70BorradoBDPorFecha();

		bbdf.setDbDriver(args[1]);
		bbdf.setDbServer(args[2]);
		bbdf.setSelectSentence(args[3]);
		bbdf.setDeleteSentence(args[4]);
		bbdf.setDatosSQL(args[5]);
		bbdf.setClaveSQL(args[6]);
		// A non-numeric value throws NumberFormatException before any connection is opened.
		bbdf.setDeleteDate(Long.valueOf(args[7]).longValue());
		bbdf.setDbLogin(args[8]);
		bbdf.setDbPassword(args[9]);

		bbdf.borrarSesiones();

		System.out.println("*** FIN borraConArgumentosSesiones");
	}

	/**
	 * Argument order: 1 driver, 2 server URL, 3 delete with one date parameter, 4 deleteDate in
	 * milliseconds, 5 login, 6 password.
	 */
	private void borraConArgumentosPila(String[] args) { //modo pila
		for (int i=args.length-1;i>=0;i--) {
			// la clave de base de datos (argumento 6) no se muestra
			System.out.println("Argumento..."+i+"..."+(i == 6 ? "****" : args[i]));
		}

		System.out.println("*** INICIO borraConArgumentosPila");

		Q70BorradoBDPorFecha bbdf = new Q70BorradoBDPorFecha();

		bbdf.setDbDriver(args[1]);
		bbdf.setDbServer(args[2]);
		bbdf.setDeleteSentence(args[3]);
		bbdf.setDeleteDate(Long.valueOf(args[4]).longValue());
		bbdf.setDbLogin(args[5]);
		bbdf.setDbPassword(args[6]);

		bbdf.borraSinSelect();

		System.out.println("*** FIN borraConArgumentosPila");
	}

}
