/*
 * Management interface that lists the monitoring operations Q70BeanMonitorizacion implements:
 * memory and access-time figures, thread resource listing and removal, user disconnection,
 * application status and validation, configuration reads and rewrites, log queries, and inspection
 * and editing of session contexts.
 */
package es.solmevo.frmk.control.monitor;

import es.solmevo.frmk.admon.logs.Q70ConsultorLogs;
import es.solmevo.frmk.control.arranque.Q70Instancia;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.seguridad.Q70SeguridadException;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * Extending Serializable makes every implementation serializable, which matches the
 * serialVersionUID the implementing class declares.
 */
public interface Q70BeanMonitorizacionMBean extends Serializable {

	public long getMemorySpace();
	
	public long getTotalMemory();

	public long getAverageAccessTime();

	public List getThreadResources();

	public void removeThreadResources(String threadName);

	public void doInvalidateUsuarioJMS(String idUsuario) throws Q70SeguridadException;

	public String consultarEstadoAplicacion();

	/**
	 * In the shown implementation this returns validation messages, or null when validation
	 * throws.
	 */
	public Object[] validarEstadoAplicacion();
	
	public List refrescarEstadoAplicacion();

	public String getNombreFicheroResultados();

	public String recuperaConfiguracionComponente(String nombreComponente) throws Q70FrameworkException;

	public String recuperaFicheroPropiedades(String nombreFichero) throws Q70FrameworkException;

	public boolean reconfigurarComponente(String nombreComponente, String data) throws Q70FrameworkException;

	public boolean reconfigurarFicheroPropiedades(String nombreFichero, String data) throws Q70FrameworkException; 
	
	public Collection getAplicacionesInstancia(Q70Instancia instancia) throws Q70FrameworkException;
	
	public List getListaLogsTraza(Q70ConsultorLogs nombreFichero) throws Q70FrameworkException;

	public Collection getContextosGlobales() throws Q70SeguridadException;
	
	public Collection getContextosUsuarios();
	
	public String getContextoUsuario(String idContexto);
	
	/**
	 * The returned list starts with a Boolean maintainability flag, followed by one
	 * attribute/value map per property.
	 */
	public List getContextoGlobal(String idTipoContexto, String idContexto);
	
	/**
	 * Attribute names and values are matched by position.
	 */
	public void modificarContextoGlobal(String idTipoContexto, String idContexto, Collection nombresAtributos, Collection valoresAtributos);
	
	public List refrescarContextoGlobal(String idTipoContexto, String idContexto);

	
}
