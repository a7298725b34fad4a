package es.solmevo.frmk.infraestructura.logs.base;

import es.solmevo.frmk.control.arranque.Q70MBeanInterface;

/**
 * Interfaz de administración JMX del gestor de logs.
 */
public interface Q70BeanLogsMBean extends Q70MBeanInterface {
}
