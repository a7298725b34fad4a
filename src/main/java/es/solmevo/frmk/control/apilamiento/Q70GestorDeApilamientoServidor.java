package es.solmevo.frmk.control.apilamiento;

/**
 * <p>Description: Clase responsable de gestionar la configuración del gestor de apilamiento de última petición</p>
 */
 
public class Q70GestorDeApilamientoServidor  {
  
    /**
     * Holds no per-instance state: every field is static, so all setters change values shared
     * across the JVM.
     */
    private static Q70GestorDeApilamientoServidor instance = null;
    private static String xmlConfiguracion=null;
    private static String dataSource=null;
    private static String table=null;
    
    private Q70GestorDeApilamientoServidor() {
      
    }
    
    /**
     * Lazy creation without synchronization; concurrent first calls may create separate instances,
     * which all share the same static fields anyway.
     */
    public static Q70GestorDeApilamientoServidor getSingleton() {
        if (instance == null)
            instance = new Q70GestorDeApilamientoServidor();
        return instance;
    }
    
    
    /** Getter for property dataSource.
     * @return Value of property dataSource.
     */
    public String getDataSource() {
        return dataSource;
    }
    
    /** Setter for property dataSource.
     * @param dataSource New value of property dataSource.
     */
    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }
    
    /** Getter for property table.
     * @return Value of property table.
     */
    public String getTable() {
        return table;
    }
    
    /** Setter for property table.
     * @param table New value of property table.
     */
    public void setTable(String table) {
        this.table = table;
    }
    
    /** Getter for property xmlConfiguracion.
     * @return Value of property xmlConfiguracion.
     */
    public String getXmlConfiguracion() {
        return xmlConfiguracion;
    }
    
    /** Setter for property xmlConfiguracion.
     * @param xmlConfiguracion New value of property xmlConfiguracion.
     */
    public void setXmlConfiguracion(String xmlConfiguracion) {
        this.xmlConfiguracion = xmlConfiguracion;        
    }
}
