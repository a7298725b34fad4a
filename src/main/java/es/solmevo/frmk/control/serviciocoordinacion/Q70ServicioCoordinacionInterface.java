package es.solmevo.frmk.control.serviciocoordinacion;

import es.solmevo.frmk.conectores.conectorJMS.Q70ConectorJMSExcepcion;

import java.io.Serializable;

/**
 * Interfaz del servicio de coordinación  
 */
public interface Q70ServicioCoordinacionInterface {	 
	/**
	 * Envia un mensaje por JMS
	 * @param idGrupoServidores
	 * @param mensaje
	 * @throws Q70ConectorJMSExcepcion
	 */
	public void publishMessage(String idGrupoServidores, Serializable mensaje) throws Q70ConectorJMSExcepcion;
		
	/**
	 * Envia un mensaje y el tiempo que deberá estar en cola.
	 * @param idGrupoServidores
	 * @param tiempoCaducidad
	 * @param mensaje
	 * @throws Q70ConectorJMSExcepcion
	 */	
	public void publishMessage(String idGrupoServidores, long tiempoCaducidad, Serializable mensaje) throws Q70ConectorJMSExcepcion;		
}
