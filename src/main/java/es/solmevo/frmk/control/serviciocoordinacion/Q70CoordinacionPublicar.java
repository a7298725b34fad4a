package es.solmevo.frmk.control.serviciocoordinacion;

import es.solmevo.frmk.conectores.conectorJMS.Q70ConectorJMSExcepcion;
import es.solmevo.frmk.conectores.conectorJMS.Q70PublicarJMS;

/**
 * Publicador JMS del servicio de coordinación sobre la ubicación configurada.
 */
public class Q70CoordinacionPublicar extends Q70PublicarJMS {

	/**
	 * Abre (o reutiliza) la conexión JMS de la ubicación.
	 * 
	 * @param ubicacion ubicación JMS configurada en el servicio.
	 * @throws Q70ConectorJMSExcepcion si no se puede obtener la conexión.
	 */
	public Q70CoordinacionPublicar(String ubicacion) throws Q70ConectorJMSExcepcion {
		// A Q70ConectorJMSExcepcion thrown by the superclass constructor propagates, and no
		// publisher object is returned.
		super(ubicacion);
	}
}
