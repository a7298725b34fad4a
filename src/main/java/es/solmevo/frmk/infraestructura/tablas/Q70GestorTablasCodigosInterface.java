package es.solmevo.frmk.infraestructura.tablas;

import java.util.ArrayList;
import java.util.Vector;

/**
 * <p>Title: Q70GestorTablasCodigosInterface</p>
 * <p>Description:
 * </p>
 * <p>Esta interfaz define un método para realizar consultas a la base
 * de datos y obtener la lista de códigos de una tabla, para cargar tablas
 * en memoria.
 * </p>
 */
public interface Q70GestorTablasCodigosInterface {
	/**
	 * Returns the code rows of one physical table from the given data source, read from the listed
	 * columns.
	 */
	ArrayList selectRecordsFromTable(String code,String datasource,String tablePhyName, Vector columnNames) throws Q70GestorTablasException, Exception;
}
