package es.solmevo.frmk.admon.logs;

/**
 * Columna de un log: nombre y anchura fija en el fichero.
 */
public class Q70Columna {

	private String nombre;
	/**
	 * Fixed width of the column in the file; stored as given, with no range check.
	 */
	private int size;

	/**
	 * @param nombre Nombre de la columna.
	 * @param size Anchura de la columna.
	 */
	public Q70Columna(String nombre, int size) {
		this.nombre = nombre;
		this.size = size;
	}

	public String getNombre() {
		return nombre;
	}

	public int getSize() {
		return size;
	}
}
