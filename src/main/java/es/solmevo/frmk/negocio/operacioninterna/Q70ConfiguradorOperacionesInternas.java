package es.solmevo.frmk.negocio.operacioninterna;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracionServidor;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurable;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurador;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Esta clase tiene como objetivo configurar las operaciones internas que se definan.
 * 
 *  
 * 
 */
public class Q70ConfiguradorOperacionesInternas implements Q70Configurable {

    /**
     * <code>hm</code> es el HashMap para almacenar las OP indexadas por el oiId
     */
    private HashMap hm;

    /**
     * <code>bean</code> es el javabean con la configuración de la OP
     */
    private Q70OperacionInternaConfigBean bean; 

    /**
     * <code>fichero</code> es el nombre del fichero de configuración de OI. 
     */
    private String fichero;

    /**
     * <code>COMPONENTE</code> es el nombre del componente para la gestión de excepciones.
     */
    private static final String COMPONENTE = "OPERACION_INTERNA";

    /**
     * Constructor de la clase
     * 
     * @param path un parámetro de tipo String.
     */
    public Q70ConfiguradorOperacionesInternas(String path) {
        this.fichero = path;
    }

    /**
     * Obtiene el fichero de configuración en un InputStream a través de GestorArranque y lanza la configuración.
     * 
     * 
     * @throws es.solmevo.frmk.control.excepciones.Q70FrameworkException
     */
    public void lanzarConfigurador() throws Q70FrameworkException {
        // The stream comes from the startup manager using the path given at construction; it is
        // not closed in this method.
        InputStream is = null;
        is = Q70GestorArranqueConfiguracionServidor.getApplicationConfigAsStream(fichero);
        Q70Configurador conf = new Q70Configurador(this, is);

        try {
            conf.generateConfiguration();
        } catch (Exception e) {
            Q70TrazaInterface traza = Q70Factoria.getTraza();
            if (traza.isTraceActive()) {
                traza.trace(
                    COMPONENTE,
                    Q70TraceLevel.ERROR,
                    "Se ha producido un error en el método lanzarConfigurador de la clase Q70ConfiguradorOperacionesInternas");
            }
            // Any failure while parsing is traced only when tracing is active, then always
            // rethrown wrapped with this component's name.
            throw new Q70FrameworkException(COMPONENTE, this.getClass().toString(), "lanzarConfigurador",
                "Se ha producido un error en el método lanzarConfigurador.", e);
        }
    }

    /**
     * Crea un HashMap vacío para ir almacenando las operaciones.
     * 
     * {@inheritDoc}
     * @see es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurable#beginList(java.lang.String, java.lang.String, java.lang.String)
     */
    public void beginList(String nodeName, String path, String initialPath) {
        // The configurator calls these callbacks in document order: the list opens, each structure
        // is built and its properties filled, then the list closes. Only the exact path "/lista"
        // resets the map, so a second list replaces the earlier results.
        if (path.equals("/lista")) {
            hm = new HashMap();
        }
    }

    /**
     * Establece las operaciones que se han almacenado en la Factoría.
     * 
     * {@inheritDoc}
     * @see es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurable#endList(java.lang.String, java.lang.String, java.lang.String)
     */
    public void endList(String nodeName, String path, String initialPath) {
        if (path.equals("/lista")) {
            // The map is handed over only when the list ends, so the factory never sees a
            // half-filled map. It is passed as the same instance, not a copy.
            Q70FactoriaOperacionesInternas.getSingleton().setMappingOperacionesInternas(hm);
        }
    }
    
    /**
     * Crea un javabean vacío de configuración.
     * 
     * {@inheritDoc}
     * @see es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurable#beginStructure(java.lang.String, java.lang.String, java.lang.String)
     */
    public void beginStructure(String nodeName, String path, String initialPath) {

        if (path.equals("/lista/estructura")) {
            // Each structure gets a fresh bean whose id is the node name; properties read later
            // fill this bean until endStructure stores it.
            bean = new Q70OperacionInternaConfigBean();
            bean.setOiId(nodeName);
        }
    }

    /**
     * Añade al HashMap un javabean con una operación interna.
     * 
     * {@inheritDoc}
     * @see es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurable#endStructure(java.lang.String, java.lang.String, java.lang.String)
     */
    public void endStructure(String nodeName, String path, String initialPath) {

        if (path.equals("/lista/estructura")) {
            // Keyed by node name, so a repeated structure name overwrites the earlier entry.
            // Requires beginList to have run first, otherwise hm is null.
            hm.put(nodeName, bean);

        }
    }

    /**
     * Rellena los datos del javabean con la operación interna que se lee del XML de configuración.
     * 
     * {@inheritDoc}
     * @see es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurable#beginProperty(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    public void beginProperty(String name, String value, String path, String initialPath) {

        if (path.equals("/lista/estructura/propiedad")) {

            // Unknown property names are ignored silently, and a later property with the same name
            // overwrites the earlier value.
            if (name.equals(Q70ConstantesOI.OI_CLASE)) {
                bean.setOiClase(value);
            } else if (name.equals(Q70ConstantesOI.FI_NOMBRE)) {
                bean.setFiNombre(value);
            } else if (name.equals(Q70ConstantesOI.FI_METODO)) {
                bean.setFiMetodo(value);
            } else if (name.equals(Q70ConstantesOI.FI_MAP_INV)) {
                bean.setFiMapaInvocacion(value);
            } else if (name.equals(Q70ConstantesOI.FI_MAP_RET)) {
                bean.setFiMapaRetorno(value);
            } else if (name.equals(Q70ConstantesOI.OP_INTERNA_ERROR_KEY)) {
                bean.setOiErrorKey(value);
            } else if (name.equals(Q70ConstantesOI.FI_INITIAL_CONTEXT_FACTORY)) {
                bean.setFiInitialContextFactory(value);
            } else if (name.equals(Q70ConstantesOI.FI_PROVIDER_URL)) {
                bean.setFiProviderURL(value);
            } else if (name.equals(Q70ConstantesOI.OI_EXCEPTION_TYPE)) {
                bean.setOiExceptionType(value);
            } else if (name.equals(Q70ConstantesOI.OI_TRANSACTION)) {
                bean.setOiTransaction(value);
            }
        }
    }

    /**
     * No tiene ninguna implementación.
     * 
     * {@inheritDoc}
     * @see es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurable#endProperty(java.lang.String, java.lang.String, java.lang.String)
     */
    public void endProperty(String name, String value, String path) {
        // No hacemos nada.
    }

    /**
     * No tiene ninguna implementación.
     * 
     * {@inheritDoc}
     * @see es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurable#beginConfiguration()
     */
    public void beginConfiguration() {
    }

    /**
     * No tiene ninguna implementación.
     * 
     * {@inheritDoc}
     * @see es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurable#endConfiguration()
     */
    public void endConfiguration() {
    }

}
