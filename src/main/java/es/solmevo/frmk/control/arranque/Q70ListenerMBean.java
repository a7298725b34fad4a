/*
 * Receives JMX notifications, formats each one as a text line, and routes it according to the name
 * key of the ObjectName that sent it.
 */
package es.solmevo.frmk.control.arranque;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.infraestructura.logs.base.Q70LogInterno;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;

import java.util.Date;

import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * La clase Q70ListenerMBean
 */
public class Q70ListenerMBean implements NotificationListener {

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.management.NotificationListener#handleNotification(javax.management.Notification,
	 * java.lang.Object)
	 */
	public void handleNotification(Notification notification, Object handback) {
		Date fecha = new Date(notification.getTimeStamp());
		String mensaje = fecha + " " + notification.getType() + " " + notification.getMessage() + ", Notificacion:" +
				notification.getSequenceNumber() + " de " + notification.getSource();
		// The source is cast to ObjectName, so a notification whose source is any other type makes
		// this method throw.
		ObjectName objectName = (ObjectName) notification.getSource();
		String servicio = objectName.getKeyProperty("name");
		// Notifications from the services named "trazas" or "logs" go to the internal log, and
		// only when that log is enabled; every other notification is traced at DEBUG level.
		if (!"trazas".equals(servicio) && !"logs".equals(servicio)) {
			Q70Factoria.getTraza().trace("GESTOR_ARRANQUE_CONFIGURACION", Q70TraceLevel.DEBUG, mensaje);
		} else {
			if (Q70LogInterno.isEnabled()) {
				Q70LogInterno.log("Q70ListenerMBean Notificacion:" + mensaje);
			}
		}

	}
}
