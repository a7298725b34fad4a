package es.solmevo.frmk.infraestructura.mail;

import es.solmevo.frmk.control.arranque.Q70MBeanInterface;

/**
 * Interfaz de administración JMX del gestor de mail.
 */
public interface Q70BeanMailMBean extends Q70MBeanInterface {
}
