package es.solmevo.frmk.control.serviciocoordinacion;

/**
 * Clase que almacena las constantes 
 * del servicio de coordinación  
 */
public class Q70Constantes {
	/** 
	 * Identificador de componente
	 */
	static protected final String ID_COMPONENTE = "SERVICIO_COORDINACION";
	/** 
	 * Parámetros de configuración
	 */
	static protected final String UBICACION = "ubicacion";
}
