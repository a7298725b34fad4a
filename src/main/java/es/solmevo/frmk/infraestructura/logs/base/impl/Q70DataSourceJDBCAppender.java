package es.solmevo.frmk.infraestructura.logs.base.impl;

import es.solmevo.frmk.control.excepciones.Q70GestorDeExcepcionesServidor;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70GestorDatosComunes;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.jdbc.JDBCAppender;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Clase encargada de utilizar la librería de Log de Apache para enviar la información de las trazas a una base de datos.
 */
public class Q70DataSourceJDBCAppender extends JDBCAppender {

    /**
     * Nombre del data source a obtener de JNDI
     */
    private String dataSourceName;

    /**
     * Nombre de la tabla donde trazar eventos
     */
    private String table;

    /**
     * Campos a rescatar del MDC
     */
    private String camposMDC[];

    /**
     * DataSource donde insertar la informacion
     */
    private DataSource ds;

    /**
     * Map con la información del tamaño de las columnas de la tabla
     */
    private Map mapColumnSize;

    /**
     * Acceso al gestor de datos comunes.
     */
    Q70GestorDatosComunes commonDataManager = null;

    /**
     * Constructor.
     * 
     * @param pCommonDataManager El gestor de datos comunes, para este sistema de log.
     */
    public Q70DataSourceJDBCAppender(Q70GestorDatosComunes pCommonDataManager) {
        super();
        commonDataManager = pCommonDataManager;
    }

    /**
     * Ejecuta las sentencias
     * 
     * @param sql - Sentencia de inserción que será ejecutada
     */
    protected void execute(String sql) throws SQLException { // NOSONAR

        Connection con = null;
        Statement stmt = null;
        try {
            con = getConnection();
            stmt = con.createStatement();
            stmt.executeUpdate(sql);
        } catch (Exception e) {

            System.out.println("Error insertando log en BD: " + "\n"
            		+ e.getMessage() + "\n" + sql);
            if (stmt != null) {
                stmt.close();
            }
            if (con != null && !con.isClosed()) {
                con.close();
            }
            throw e instanceof SQLException ? (SQLException) e : new SQLException(e.toString(), e);
        }
        stmt.close();
        closeConnection(con);
    }

    /**
     * Obtiene el parametro table.
     * @return - La tabla.
     */
    public String getTable() {
        return table;
    }

    /**
     * Establece el parametro table.
     * @param table - La tabla.
     */
    public void setTable(String table) {
        this.table = table;
        if (dataSourceName != null) {
            mapColumnSize = getColumnsSizeInfoFromLogTable(this.table);
        }
    }

    /**
     * Obtiene el parametro dataSourceName.
     * @return - El dataSourceName.
     */
    public String getDataSourceName() {
        return dataSourceName;
    }

    /**
     * Establece el parametro dataSourceName.
     * @param dataSourceName - dataSourceName.
     */
    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;

        try {
            LogLog.debug("Inicio Contexto y lookup" + dataSourceName);
            Context initCtx = new InitialContext();
            ds = (DataSource) initCtx.lookup(dataSourceName);
            LogLog.debug("Fin Contexto y lookup");
            if (table != null) {
                mapColumnSize = getColumnsSizeInfoFromLogTable(this.table);
            }
        } catch (NamingException e) {
            LogLog.debug("Naming Exception - " + e.getMessage());

        }
    }

    /**
     * Obtiene el tamaño de todas las columnas de la tabla.
     * 
     * 
     * @param table Tabla
     * @return el map con la información del tamaño de las columnas
     */
    private Map getColumnsSizeInfoFromLogTable(String table) {
        Map mtamTabla = new Hashtable();
        Connection con = null;
        ResultSet rs = null;
        try {
            con = getConnection();
            rs = con.createStatement().executeQuery(
                    "select * from " + table + " where 1=2");
            ResultSetMetaData rsmtd = rs.getMetaData();
            for (int i = 1; i <= rsmtd.getColumnCount(); i++) {
                mtamTabla.put(rsmtd.getColumnName(i), new Integer(rsmtd
                        .getColumnDisplaySize(i)));
            }

        } catch (SQLException e) {
        	//NOSONAR
        	// Se configura con el bloqueo del componente de logs o trazas suspendido: el gestor de
        	// excepciones, que traza y escribe en el log de incidencias, esperaría a ese bloqueo.
        	LogLog.error("SQL Exception - " + e.getMessage(), e);
            
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (con != null && !con.isClosed()) {
                    con.close();
                }
            } catch (SQLException e) {
            	//NOSONAR
            	Q70GestorDeExcepcionesServidor.getSingleton().recogerThrowable(e);
            }
        }
        return mtamTabla;
    }

    /**
     * Método que realiza el acceso para insertar un registro en la tabla.
     * 
     * @param event Forma en la que se traza en la tabla.
     * @return String con el formato de inserción en la tabla.
     */
    protected String getLogStatement(LoggingEvent event) {

        HashMap msg = (HashMap) event.getMessage();

        StringBuffer query = new StringBuffer("(TIMESTAMP,");
        StringBuffer value = new StringBuffer("('");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss SSS");
        String var;

        value.append(sdf.format(new Date()));
        value.append("',");

        int sizeField;
        for (int i = 0; i < camposMDC.length; i++) {
            if (mapColumnSize.get(camposMDC[i]) != null) {
                query.append(camposMDC[i]);
                query.append(", ");
                var = commonDataManager.getProperty(camposMDC[i]);
                if (var == null) {
                    value.append("NULL,");
                } else {
                    value.append("'");
                    sizeField = ((Integer) mapColumnSize.get(camposMDC[i])).intValue();
                    if (var.length() > (sizeField)) {
                        LogLog.debug("truncar" + var);
                        var = var.substring(0, sizeField);
                    }
                    // Escapa las comillas simples del literal SQL
                    value.append(var.replace("'", "''"));
                    value.append("', ");
                }
            }
        }

        Object key;
        for (Iterator i = msg.keySet().iterator(); i.hasNext();) {
            key = i.next();
            query.append(key.toString());
            query.append(", ");
            var = (String) msg.get(key.toString());
            if (var == null) {
                value.append("NULL, ");
            } else {
                value.append("'");
                // Sin el tamaño de la columna (tabla no leída) el valor va sin truncar
                Integer tamano = (Integer) mapColumnSize.get(key.toString());
                sizeField = tamano == null ? var.length() : tamano.intValue();
                if (var.length() > (sizeField)) {
                    LogLog.debug("truncar:" + var);
                    var = var.substring(0, sizeField);
                }
                // Escapa las comillas simples del literal SQL
                value.append(var.replace("'", "''"));
                value.append("', ");
            }
        }

        int posicion = query.length();
        query.delete(posicion - 2, posicion); 

        posicion = value.length();
        value.delete(posicion - 2, posicion);

        query.append(")");
        value.append(")");

        StringBuffer saveSQL = new StringBuffer("insert into ");
        saveSQL.append(table);
        saveSQL.append(" ");
        saveSQL.append(query.toString());
        saveSQL.append("values ");
        saveSQL.append(value.toString());

        LogLog.debug(saveSQL.toString());
        return saveSQL.toString();
    }

    /**
     * Obtiene la conexión.
     * 
     * @return la conexion
     */
    protected Connection getConnection() throws SQLException {
        Connection con = null;
        try {
            con = this.ds.getConnection();
        } catch (SQLException e) {
            LogLog.debug("SQL Exception - " + e.getMessage());
            throw e;
        }
        return con;
    }

    /**
     * Cierra la conexión.
     * 
     * @param connection - la conexión a cerrar.
     */
    protected void closeConnection(Connection connection) {
        try {
            LogLog.debug("inicio cerrar conexión");
            connection.close();
            LogLog.debug("fin cerrar conexión");
        } catch (SQLException e) {
            LogLog.debug("SQL exception - " + e.getMessage());
        }

    }

    /**
     * Obtiene el parametro camposMDC.
     * 
     * @return - camposMDC.
     */
    public String[] getMDCAttributes() {
        return camposMDC;
    }

    /**
     * Establece el parametro camposMDC.
     * @param MDCAttributes - camposMDC.
     */
    public void setMDCAttributes(String[] MDCAttributes) {
        camposMDC = new String[MDCAttributes.length];
        int index;
        for (int i = 0; i < MDCAttributes.length; i++) {
            if ((index = MDCAttributes[i].lastIndexOf("(")) > 0) {
                camposMDC[i] = MDCAttributes[i].substring(0, index);
            } else {
                camposMDC[i] = MDCAttributes[i];
            }
        }
    }
}
