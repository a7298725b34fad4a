package es.solmevo.frmk.infraestructura.traza;

import es.solmevo.frmk.control.arranque.Q70MBeanInterface;

/**
 * Interfaz de administración JMX de la traza.
 */
public interface Q70BeanTrazaMBean extends Q70MBeanInterface {
}
