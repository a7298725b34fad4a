/*
 * Adds the administration lifecycle from Q70Administrable, the common-data manager and the log
 * configuration that inicializar reads to the basic tracing contract.
 */
package es.solmevo.frmk.infraestructura.traza;

import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.logs.base.Q70ConfiguracionLog;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70GestorDatosComunes;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Administrable;

public interface Q70TrazaServidorInterface extends Q70TrazaInterface, Q70Administrable {
    Q70GestorDatosComunes getCommonDataManager();
    void setConfiguracionLog(Q70ConfiguracionLog conf) throws Q70FrameworkException;
    Q70ConfiguracionLog getConfiguracionLog();
}
