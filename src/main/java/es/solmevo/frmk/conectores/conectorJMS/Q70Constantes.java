/*
 * Holds the component identifier used in traces and errors, and the priority and persistent
 * delivery mode applied when publishing.
 */
package es.solmevo.frmk.conectores.conectorJMS;

import javax.jms.DeliveryMode;

public class Q70Constantes {
	
    protected final static String ID_COMPONENTE = "CONECTOR_JMS";
    protected final static int priority = 4;
    protected final static int delivery = DeliveryMode.PERSISTENT;
    
}
