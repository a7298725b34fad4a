package es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.control.excepciones.Q70GestorDeExcepcionesServidor;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;
import es.solmevo.frmk.infraestructura.utilidades.general.Q70ObjectInputStream;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIEDynaClass;
import es.solmevo.frmk.presentacion.sesiondatos.utilidades.Q70ContextoUtilidades;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.collections.CollectionUtils;

/**
 * Implementacion de persistencia de contexto de ejecucion en base de datos. Cada atributo
 * del contexto se salva serializado en una fila de la tabla.
 * 
 * La tabla tiene las siguientes columnas:
 * 
 * Columna 				Descripcion
 * TIPO_CTX 			Tipo de contexto.
 * ID_CTX				Identificador del contexto.
 * ATRIBUTO_CTX			Identificador del atributo de contexto.
 * DATOS_CTX			Objeto contenido en el atributo de contexto (serializado).
 * 
  */

public class Q70PersistenciaDesdeBDMultifila extends Q70PersistenciaDesdeBD{

    /**
     * Identificador del componente. 
     */
    private static final String ID_COMPONENTE = "PERSISTENCIA_DESDE_BD_MULTIFILA";
    
    /**
     * Atributo del contexto que se esta guardando en cada paso de doSaveSincronizado.
     * Se usa para concretar la fila que se modifica en un momento dado en el algoritmo.
     */
    private transient String atributoAModificar;

    /**
     * Nombre de columna en la tabla de base de datos que contiene el tipo del contexto.
     */
    private static final String SQL_TIPO_CONTEXTO= "TIPO_CTX";

    /**
     * Nombre de columna en la tabla de base de datos que contiene el identificador del 
     * contexto.
     */
    private static final String SQL_ID_CONTEXTO = "ID_CTX";

    /**
     * Nombre de columna en la tabla de base de datos que contiene el identificador del 
     * atributo del contexto. Se usa como nombre de la propiedad
     * del DynaBean que contiene el atributo
     */
    private static final String SQL_NOMBRE_ATRIBUTO = "ATRIBUTO_CTX";

    /**
     * Nombre de columna en la tabla de base de datos que contiene el objeto del contexto guardado como
     * objeto serializado.
     */
    private static final String SQL_DATOS_ATRIBUTO= "DATOS_CTX";


    /**
     * Crea la persistencia multifila para el contexto indicado.
     * @param p_parent Contexto al cual pertenece el elemento 
     * @exception Q70PersistenciaMalInicializadaException
     */
    public Q70PersistenciaDesdeBDMultifila(
        Object p_parent) throws Q70PersistenciaMalInicializadaException {
        super(p_parent);
    }
    

    /**
     * Permite saber si el contexto es el mismo o ha cambiado en BD.
     * @return si el contexto es el mismo o ha cambiado en BD.
     */
    public boolean isMismoContexto() {
        final Q70TrazaInterface traza = Q70Factoria.getTraza();
        if(traza.isTraceActive()) traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "*** INICIO isMismoContexto() *****************************");
        // Without a persistence manager there is nothing to compare against, so the context counts
        // as unchanged only while no attribute is pending save.
        if (this.getManejadorPersistencia() == null){
            if (this.getContextoEJIEParent().getListaModificados() == null || this.getContextoEJIEParent().getListaModificados().size()==0) {
                if(traza.isTraceActive()) traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "*** FIN    isMismoContexto():true *****************************");              
                return true;
            }
            else{
                if(traza.isTraceActive()) traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "*** FIN    isMismoContexto():false *****************************");
                return false;
            }
        }
        else{
            // With a persistence manager, the answer is the manager's own comparison.
            boolean isMismoContexto=this.getManejadorPersistencia().isMismoContexto();                  
            if(traza.isTraceActive()) traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "*** FIN    isMismoContexto():" + isMismoContexto + " *****************************");
            return isMismoContexto;
        }
    }
    
    
    /**
     * Permite salvar el contexto en la base de datos.
     */
    public void doSaveContexto() {
        final Q70TrazaInterface traza = Q70Factoria.getTraza();
        if(traza.isTraceActive()) traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "*** INICIO doSaveContexto() *****************************");    
        // A save runs only when at least one attribute is modified; a null or empty list is a
        // no-op.
        if (this.getContextoEJIEParent().getListaModificados() != null && this.getContextoEJIEParent().getListaModificados().size()!=0) {
            try{
                this.doSaveSincronizado();            
            } catch (RuntimeException e) {
                // Save errors are passed to the server exception handler instead of being thrown,
                // so the caller goes on as if the save had returned normally.
                Q70GestorDeExcepcionesServidor.getSingleton().recogerThrowable(new Q70FrameworkException(ID_COMPONENTE,
                        											this.getClass().toString(),
                        											"doSaveContexto",
                        											"Se ha producido un error al salvar el contexto", e));
            }   
            if(traza.isTraceActive()) traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "*** FIN    doSaveContexto() *****************************");
        }
        else{
            if(traza.isTraceActive()) traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "*** FIN    doSaveContexto() *****************************");
        }
    }
    
    
    /**
     * Guarda uno a uno los atributos modificados, sincronizando el acceso para que no haya
     * varias peticiones de escritura simultaneas 
     */
    private synchronized void doSaveSincronizado(){ 
        // Each pass sets atributoAModificar before the inherited save runs, because doSaveKey and
        // doGuardarDatos read that field to choose the row; the method is synchronized so two
        // saves cannot overwrite the field mid-pass.
        Iterator itModificados =this.getContextoEJIEParent().getListaModificados().iterator(); 
        while(itModificados.hasNext()){
            this.atributoAModificar= (String)itModificados.next(); 
            super.doSaveContexto();
            // The field is reset after each row so a later statement cannot reuse a stale
            // attribute name.
            this.atributoAModificar=null;
        }
        // The list is cleared only after every attribute has been saved; if a save throws, the
        // list keeps all its entries and the next doSaveContexto tries them again.
        this.getContextoEJIEParent().getListaModificados().clear();          
    }
  


    /** 
     * Permite rellenar los datos necesarios para la ejecucion del SQL desde el objeto en memoria
     * para el guardado del objeto, previamente serializado. 
     * 
     * @param statement el statement preparado.
     * @param index el indice de la sentencia que se ejecuta.
     * @param exist un indicativo de que el objeto de bd ya existe y por tanto se ha
     * ejecutado una sentencia de tipo UPDATE, a diferencia de un INSERT
     * */
    protected void doGuardarDatos(PreparedStatement statement, int index, boolean exist) throws SQLException {
        // Each save writes one row, so only statement index 0 is valid.
        if(index !=0){
            throw new ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");
        }
        // Se serializa el atributo a modificar para guardarlo en BD.
        ByteArrayOutputStream  streamLectura= new ByteArrayOutputStream(1024);
        try{
            ObjectOutputStream objector = new ObjectOutputStream(streamLectura);        
            objector.writeObject(this.getContextoEJIEParent().get(atributoAModificar));
            objector.flush();
            objector.close();
        } catch (IOException e) {
            // If serialization fails, the error is traced and the save of this attribute is
            // aborted, so DATOS_CTX keeps its stored value.
            this.trazaExcepciones(e, "Error en doGuardarDatos() ", null);
            throw new SQLException("Error en doGuardarDatos() " + e.getMessage());
        }
        final Q70TrazaInterface traza = Q70Factoria.getTraza();
        if(traza.isTraceActive()) traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG, "doGuardarDatos() espacio ocupado por la serializacion de " + atributoAModificar +  ": " + streamLectura.toByteArray().length);
        
        // Parameters 1-4 match both the insert column order and the update set clause; parameters
        // 5-7 are the update where clause, so they are bound only when exist is true.
        statement.setString(1, this.getContextoEJIEParent().getTipoContexto());
        statement.setString(2, this.getContextoEJIEParent().getIdContexto());
        statement.setString(3, atributoAModificar);
        statement.setBytes(4, streamLectura.toByteArray());
        if (exist){
            statement.setString(5, this.getContextoEJIEParent().getTipoContexto());
            statement.setString(6, this.getContextoEJIEParent().getIdContexto());
            statement.setString(7, atributoAModificar);
        }        
    }
    

    /**
     * Permite comparar si el objeto en bd tiene los mismos datos que el 
     * cacheado en el contexto.
     * @param rs Objeto de bd con el registro que se desea comparar.
     * @return si los datos son los mismos en memoria que en bd.
     * @throws SQLException en caso de no poder leer datos del objeto de bd.
     */
    protected boolean doCompararDatos(ResultSet rs) throws SQLException {
        // A do-while is used because the caller is expected to have already moved the ResultSet to
        // its first row; the first row is handled before rs.next() is called.
        do{
            try {
                Q70ObjectInputStream objeto = new Q70ObjectInputStream(rs.getBinaryStream(SQL_DATOS_ATRIBUTO));                
                // The first attribute that differs ends the comparison with false; rows that fail
                // to read are traced and skipped, so they never make the result false.
                if(!Q70ContextoUtilidades.compare(this.getContextoEJIEParent().get(rs.getString(SQL_NOMBRE_ATRIBUTO).trim()), objeto.readObject())){
                    return false;
                }
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException here means the column names an attribute that the
                // context xml does not define; it is logged at WARN level, not as an error.
                this.trazaExcepcionesNivel(e, "El atributo de bbdd no existe en xml del contexto(metodo doCompararDatos()) ", rs.getString(SQL_NOMBRE_ATRIBUTO), Q70TraceLevel.WARN);
            } catch (NullPointerException e) {
                this.trazaExcepciones(e, "Error en doCompararDatos() ", rs.getString(SQL_NOMBRE_ATRIBUTO));
            } catch (ConversionException e) {
                this.trazaExcepciones(e, "Error en doCompararDatos() ", rs.getString(SQL_NOMBRE_ATRIBUTO));
            } catch (IOException e) {
                this.trazaExcepciones(e, "Error en doCompararDatos() ", null);
            } catch (ClassNotFoundException e) {    
                this.trazaExcepciones(e, "Error en doCompararDatos() ", null);
            }
        } while (rs.next());
        
        return true;    
    }

    
    /** 
     * Permite recoger los datos necesarios para la ejecucion del SQL desde el
     * objeto de bd. Se recogen los atributos modificados anteriormente a la llamada a
     * este metodo y los atributos leidos, previa deserializacion.
     * @param rs Objeto de bd con los registros que se desean leer.
     * @return siempre true.
     * @throws SQLException en caso de no poder leer datos del objeto de bd.
    */
    protected boolean doRecogerDatos(ResultSet rs)throws SQLException {    
        // los datos que se van leyendo, para luego quitarlos de la lista de modificados
        this.pasarPropiedadesAListaModificados();
        // This collects the names read from the database, so they can be removed from the pending
        // list after the loop.
        ArrayList listaModificados= new ArrayList(this.getContextoEJIEParent().getListaModificados().size());
        
        do{
            try {
                Q70ObjectInputStream objeto  = new Q70ObjectInputStream(rs.getBinaryStream(SQL_DATOS_ATRIBUTO));
                // Each row overwrites the in-memory value of its attribute; rows whose read fails
                // are left out of the list, so they stay pending.
                this.getContextoEJIEParent().set(rs.getString(SQL_NOMBRE_ATRIBUTO).trim(), objeto.readObject());
                listaModificados.add(rs.getString(SQL_NOMBRE_ATRIBUTO).trim()); 
            } catch (IllegalArgumentException e) {
                this.trazaExcepcionesNivel(e, "El atributo de bbdd no existe en xml del contexto(metodo doRecogerDatos()) ", rs.getString(SQL_NOMBRE_ATRIBUTO), Q70TraceLevel.WARN);
            } catch (NullPointerException e) {
                this.trazaExcepciones(e, "Error en doRecogerDatos() ", rs.getString(SQL_NOMBRE_ATRIBUTO));
            } catch (ConversionException e) {
                this.trazaExcepciones(e, "Error en doRecogerDatos() ", rs.getString(SQL_NOMBRE_ATRIBUTO));
            } catch (IOException e) {
                this.trazaExcepciones(e, "Error en doRecogerDatos() ", null);
            } catch (ClassNotFoundException e) {
                this.trazaExcepciones(e, "Error en doRecogerDatos() ", null);
            }
        } while (rs.next());
        //ahora limpiamos de la lista de pendientes la que ya han sido leidas
        Collection recogidos = CollectionUtils.subtract(this.getContextoEJIEParent().getListaModificados(), listaModificados);
        this.getContextoEJIEParent().getListaModificados().clear();
        this.getContextoEJIEParent().getListaModificados().addAll(recogidos);
        return true;        
    }


    
    /** 
     * Permite rellenar los datos necesarios para la ejecucion del SQL desde el objeto en memoria
     * para la busqueda del objeto de bd.
     * 
     * @param statement el statement preparado.
     * @param index el indice de la sentencia que se ejecuta.
     * */
    protected void doSelectKey(PreparedStatement statement, int index) throws SQLException {
        // The index may go up to the number of first-level properties, but the key is always the
        // same two values, type and id, which select every row of the context.
        if(index >= ((Q70ContextoEJIEDynaClass) this.getContextoEJIEParent().getDynaClass()).getPropiedadesDePrimerNivel().length){
            throw new ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");
        }        
        statement.setString(1, this.getContextoEJIEParent().getTipoContexto());
        statement.setString(2, this.getContextoEJIEParent().getIdContexto());
    }

    /**
     * Permite rellenar los datos necesarios para la ejecucion del SQL desde el objeto en memoria
     * para el guardado del objeto
     * @param sentencia El statement preparado.
     * @param indice El indice de la sentencia que se ejecuta.
     * */
    protected void doSaveKey(PreparedStatement sentencia, int indice) throws SQLException {
        if(indice !=0){
            throw new ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");
        }
        sentencia.setString(1, this.getContextoEJIEParent().getTipoContexto());
        sentencia.setString(2, this.getContextoEJIEParent().getIdContexto());
        sentencia. setString(3, this.atributoAModificar);
    }

    /**
     * Permite rellenar los datos necesarios para la ejecucion del SQL desde el objeto en memoria
     * para el borrado del objeto.
     * @param sentencia El statement preparado.
     * @param indice El indice de la sentencia que se ejecuta.
     * */
    protected void doDeleteKey(PreparedStatement sentencia, int indice) throws SQLException {
        // Deletion is bound one first-level property per index; parameter 3 is the property name
        // at that index.
        DynaProperty[] propiedades=((Q70ContextoEJIEDynaClass) this.getContextoEJIEParent().getDynaClass()).getPropiedadesDePrimerNivel();
        if(indice >= propiedades.length){
            throw new ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");
        }        
        sentencia.setString(1, this.getContextoEJIEParent().getTipoContexto());
        sentencia.setString(2, this.getContextoEJIEParent().getIdContexto());
        sentencia.setString(3, propiedades[indice].getName());  
    }
    
    
    /**
     * Permite obtener la sentencia SQL requerida para la busqueda del objeto en
     * la tabla de la base de datos.
     * @param index Indice de la sentencia a usar para la ejecucion. Cada llamada subsecuente
     * puede cambiar los datos utilizados, pero no se asegura que ejecute una sentencia nueva.
     * @return la sentencia SQL correspondiente.
     */
    protected String getFindSentence(int index) {
        // Same bound as doSelectKey: the number of first-level properties in the DynaClass.
        if(this.isArrayIndexOutOfBoundsException(index)){
            throw new ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");
        }         
        StringBuffer sql = new StringBuffer();
        sql.append("select ");
        sql.append(Q70PersistenciaDesdeBDMultifila.SQL_TIPO_CONTEXTO);
        sql.append(", ");
        sql.append(Q70PersistenciaDesdeBDMultifila.SQL_ID_CONTEXTO);
        sql.append(", ");
        sql.append(Q70PersistenciaDesdeBDMultifila.SQL_NOMBRE_ATRIBUTO);
        sql.append(", ");
        sql.append(Q70PersistenciaDesdeBDMultifila.SQL_DATOS_ATRIBUTO);
        sql.append(" from ");
        sql.append(this.getSqlTabla());      
        sql.append(" where ");
        sql.append(SQL_TIPO_CONTEXTO);
        sql.append("=? and ");    
        sql.append(SQL_ID_CONTEXTO);
        sql.append("=? and ");
        sql.append(SQL_NOMBRE_ATRIBUTO);
        // This query has a third placeholder for the attribute name, unlike the select sentence,
        // which matches all attributes of the context.
        sql.append("=?");
        this.setUltimaSenteciaSqlEjecutada(sql.toString());
        this.trazaSenteciaEjecutable(sql.toString());
        return sql.toString();
    }
    

    /**
     * Permite obtener la sentencia SQL requerida para la recogida de datos del objeto
     * en la tabla de la base de datos.
     * @param index Indice de la sentencia a usar para la ejecucion. Cada llamada subsecuente
     * puede cambiar los datos utilizados, pero no se asegura que ejecute una sentencia nueva.
     * @return la sentencia SQL correspondiente.
     */
    protected String getSelectSentence(int index) {
        if(this.isArrayIndexOutOfBoundsException(index)){
            throw new ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");
        }          
        StringBuffer sql = new StringBuffer();
        sql.append("select ");
        sql.append(Q70PersistenciaDesdeBDMultifila.SQL_TIPO_CONTEXTO);
        sql.append(", ");
        sql.append(Q70PersistenciaDesdeBDMultifila.SQL_ID_CONTEXTO);
        sql.append(", ");
        sql.append(Q70PersistenciaDesdeBDMultifila.SQL_NOMBRE_ATRIBUTO);
        sql.append(", ");
        sql.append(Q70PersistenciaDesdeBDMultifila.SQL_DATOS_ATRIBUTO);
        sql.append(" from ");
        sql.append(this.getSqlTabla());      
        sql.append(" where ");
        sql.append(SQL_TIPO_CONTEXTO);
        sql.append("=? and ");
        sql.append(SQL_ID_CONTEXTO);
        // Only type and id are filtered, so one query returns every attribute row of the context;
        // doRecogerDatos and doCompararDatos walk those rows.
        sql.append("=?");     
        this.setUltimaSenteciaSqlEjecutada(sql.toString());
        this.trazaSenteciaEjecutable(sql.toString());
        return sql.toString();
    }    

    /**
     * Permite obtener la sentencia SQL requerida para el borrado de datos del objeto
     * en la tabla de la base de datos.
     * @param index Indice de la sentencia a usar para la ejecucion. Cada llamada subsecuente
     * puede cambiar los datos utilizados, pero no se asegura que ejecute una sentencia nueva.
     * @return la sentencia SQL correspondiente.
     * */
    protected String getDeleteSentence(int index) {
        if(index !=0){
            throw new ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");
        }
        StringBuffer sql = new StringBuffer();
        sql.append("delete from ");
        sql.append(this.getSqlTabla());
        sql.append(" where ");
        sql.append(Q70PersistenciaDesdeBDMultifila.SQL_TIPO_CONTEXTO);
        sql.append("=? and ");
        sql.append(Q70PersistenciaDesdeBDMultifila.SQL_ID_CONTEXTO);
        // The statement has two placeholders and removes all rows of the context at once.
        sql.append("=?");
        this.trazaSenteciaEjecutable(sql.toString());
        return sql.toString();
    }
    

    /**
     * Permite obtener la sentencia SQL requerida para la insercion del objeto
     * en la tabla de la base de datos del contexto.
     * @param index Indice de la sentencia a usar para la ejecucion. Cada llamada subsecuente
     * puede cambiar los datos utilizados, pero no se asegura que ejecute una sentencia nueva.
     * @return la sentencia SQL correspondiente.
     */
    protected String getInsertSentence(int index) {
        if(index !=0){
            throw new ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");
        }
        StringBuffer sql = new StringBuffer();
        sql.append("insert into ");
        sql.append(this.getSqlTabla());
        // The values are positional, so the table's column order must be TIPO_CTX, ID_CTX,
        // ATRIBUTO_CTX, DATOS_CTX, as bound in doGuardarDatos.
        sql.append(" values (?,?,?,?)");    
        this.setUltimaSenteciaSqlEjecutada(sql.toString());
        this.trazaSenteciaEjecutable(sql.toString());
        return sql.toString();
    }

    /**
     * Permite obtener la sentencia SQL requerida para la actualizacion del objeto
     * en la tabla de la base de datos.
     * @param index Indice de la sentencia a usar para la ejecucion. Cada llamada subsecuente
     * puede cambiar los datos utilizados, pero no se asegura que ejecute una sentencia nueva.
     * @return la sentencia SQL correspondiente.
     * */
    protected String getUpdateSentence(int index) {    
        if(index !=0){
            throw new ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");
        }        
        StringBuffer sql = new StringBuffer();
        sql.append("update ");
        sql.append(this.getSqlTabla());
        sql.append(" set ");
        sql.append(Q70PersistenciaDesdeBDMultifila.SQL_TIPO_CONTEXTO);
        sql.append("=?, ");
        sql.append(Q70PersistenciaDesdeBDMultifila.SQL_ID_CONTEXTO);
        sql.append("=?, ");
        sql.append(Q70PersistenciaDesdeBDMultifila.SQL_NOMBRE_ATRIBUTO);
        sql.append("=?, ");
        sql.append(Q70PersistenciaDesdeBDMultifila.SQL_DATOS_ATRIBUTO);
        // Key columns are set again to the same values, so the update has seven placeholders,
        // matching the exist branch of doGuardarDatos.
        sql.append("=? where ");
        sql.append(SQL_TIPO_CONTEXTO);
        sql.append("=? and ");     
        sql.append(SQL_ID_CONTEXTO);
        sql.append("=? and ");
        sql.append(SQL_NOMBRE_ATRIBUTO);
        sql.append("=?");
        this.setUltimaSenteciaSqlEjecutada(sql.toString());
        this.trazaSenteciaEjecutable(sql.toString());
        return sql.toString();
    } 

    
    /**
     * Determina si se ha llegado al fin de las sentencias a ejecutar
     * @param indiceActual indice de la sentencia sql ejecutandose
     * @return si el indice no es menor que el numero de propiedades de primer nivel
     */
    private boolean isArrayIndexOutOfBoundsException(int indiceActual) {
        // An index equal to the property count is already out of range, because indexes start at
        // 0.
        if(indiceActual >= ((Q70ContextoEJIEDynaClass) this.getContextoEJIEParent().getDynaClass()).getPropiedadesDePrimerNivel().length){
            return true;
        }
        else return false;
    }
    
}
