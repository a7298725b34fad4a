package es.solmevo.frmk.infraestructura.sms;

import es.solmevo.frmk.control.arranque.Q70MBeanInterface;

/**
 * Interfaz de administración JMX del gestor de SMS.
 */
public interface Q70BeanSMSMBean extends Q70MBeanInterface {
}
