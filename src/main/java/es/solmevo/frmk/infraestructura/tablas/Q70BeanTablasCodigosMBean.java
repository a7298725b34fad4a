package es.solmevo.frmk.infraestructura.tablas;

import es.solmevo.frmk.control.arranque.Q70MBeanInterface;

/**
 * Interfaz de administración JMX del gestor de tablas de códigos.
 */
public interface Q70BeanTablasCodigosMBean extends Q70MBeanInterface {
}
