package es.solmevo.frmk.negocio.operacioninterna;

/**
 * Esta clase es la responsable de almacenar las constantes que se utilizan en el componente de operaciones internas.
 * 
 *  
 * 
 */
public class Q70ConstantesOI {

    /**
     * <code>OI_ERROR_KEY</code> Key del mapeo de errores válido para todos aquellas operaciones 
     * internas en las que no se pueda obtener la key en su configuración.
     */
    public static final String OI_ERROR_KEY = "OI_ERROR";

    /**
     * <code>OI_CLASE</code>
     */
    protected static final String OI_CLASE = "oiClase";
    
    /**
     * <code>FI_NOMBRE</code>
     */
    protected static final String FI_NOMBRE = "fiNombre";
    
    /**
     * <code>FI_METODO</code>
     */
    protected static final String FI_METODO = "fiMetodo";
    
    /**
     * <code>FI_MAP_INV</code>
     */
    protected static final String FI_MAP_INV = "fiMapaInvocacion";
    
    /**
     * <code>FI_MAP_RET</code>
     */
    protected static final String FI_MAP_RET = "fiMapaRetorno";
    
    /**
     * <code>OP_INTERNA_ERROR_KEY</code>
     */
    protected static final String OP_INTERNA_ERROR_KEY = "oiErrorKey";
    
    /**
     * <code>FI_INITIAL_CONTEXT_FACTORY</code>
     */
    protected static final String FI_INITIAL_CONTEXT_FACTORY = "fiInitialContextFactory";
    
    /**
     * <code>FI_PROVIDER_URL</code>
     */
    protected static final String FI_PROVIDER_URL = "fiProviderURL";
    
    /**
     * <code>OI_EXCEPTION_TYPE</code>
     */
    protected static final String OI_EXCEPTION_TYPE = "oiExceptionType";
    
    /**
     * <code>OI_TRANSACTION</code> 
     */
    protected static final String OI_TRANSACTION = "oiTransaction";
      
    /**
     * <code>OI_TRANSACTION_ENABLED</code> . 
     */
    public static final String OI_TRANSACTION_ENABLED = "Enabled";
    
    /**
     * <code>OI_TRANSACTION_DISABLED</code> . 
     */
    public static final String OI_TRANSACTION_DISABLED = "Disabled";    
    
    /**
     * <code>OI_EXCEPTION_NESTED</code> . 
     */
    public static final String OI_EXCEPTION_NESTED = "NestedEJB";
    
    /**
     * <code>OI_EXCEPTION_SIMPLE</code> . 
     */
    public static final String OI_EXCEPTION_SIMPLE = "SimpleEJB";
   
    /**
     * <code>OI_DEFAULT_VALUE_EXCEPTION</code> . 
     */
    public static final String OI_DEFAULT_VALUE_EXCEPTION = OI_EXCEPTION_SIMPLE;
    
    /**
     * <code>OI_DEFAULT_VALUE_TRANSACTION</code> . 
     */
    public static final String OI_DEFAULT_VALUE_TRANSACTION = OI_TRANSACTION_ENABLED;
    
    
}
