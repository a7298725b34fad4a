/*
 * Base for JMS message-driven beans that turns each incoming message into a call to a subclass
 * hook. onMessage traces, turns the message's JMS destination into a string and passes message and
 * string to executeEvent. Any exception from executeEvent is wrapped in a
 * Q70GestorEventosRemotosExcepcion and handed to the server exception manager, so it never leaves
 * onMessage. The bean lifecycle methods do nothing.
 */
package es.solmevo.frmk.control.eventosremotos;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.control.excepciones.Q70GestorDeExcepcionesServidor;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;

public abstract class Q70EscuchaEventos implements MessageListener, MessageDrivenBean{

	private static final String ID_COMPONENTE = "GESTOREVENTOSREMOTOS";
	
	public void onMessage(Message message) {
		Q70TrazaInterface traza = Q70Factoria.getTraza();	
		if (traza.isTraceActive())
		traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "EscuchaContextoGlobal --> onMessage");
		
		String destination;
		try {
			// Assigned up front so destination still has a value when getJMSDestination returns
			// null; the catch reuses the same text when reading the destination fails.
			destination = "error DestinationJMS";
			if (message.getJMSDestination() != null) 
				destination = message.getJMSDestination().toString();
		} catch (JMSException e1) {
			destination = "error DestinationJMS";
		}
try {
			
			// Subclasses receive the destination already as text, which may be the fallback string
			// rather than a real destination name.
			executeEvent(message, destination);
		} catch (Exception e2) {
			
			// The original exception is kept as the cause, and the concrete subclass name is
			// recorded rather than this base class.
			Q70GestorEventosRemotosExcepcion ex = new Q70GestorEventosRemotosExcepcion(this.getClass().getName(),"onMessage","Error al procesar el mensaje",e2);
			
			Q70GestorDeExcepcionesServidor.getSingleton().recogerThrowable(ex);	    
		}
	}
	
	protected abstract void executeEvent(Message message, String destination) throws Exception;
		
	public void ejbRemove() throws EJBException {}

	public void setMessageDrivenContext(MessageDrivenContext messagedrivencontext) throws EJBException {}
}
