/*
 * Maps a context onto one table row, keyed by the context id plus the fields flagged as keys, with
 * one column per configured SQL field. The get*Sentence methods build each SQL text once from
 * getListaSqlCampos() and cache it. The do* methods bind parameters in the same order as those
 * texts: the id first, then the fields, then the key fields. Select, update and delete share one
 * WHERE clause built by getWhereCondicion, which appends to the shared buffer auxiliarSB, so it
 * must run after the buffer holds the statement's leading text. String columns read back are
 * trimmed before they are compared or stored in the context.
 */
package es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia;

import es.solmevo.frmk.presentacion.sesiondatos.utilidades.Q70ContextoUtilidades;
import es.solmevo.frmk.presentacion.sesiondatos.utilidades.Q70DatosDeSqlCampo;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Q70PersistenciaGlobalDesdeBD extends Q70PersistenciaDesdeBD {

	/**
	 * Scratch buffer that the sentence builders fill; getWhereCondicion appends to whatever it
	 * already holds, so each build creates a new one first.
	 */
	private transient StringBuffer auxiliarSB;	

	private static final String STR_SELECT = "select ";
	private static final String STR_INSERT = "insert into ";
	private static final String STR_UPDATE = "update ";
	private static final String STR_DELETE = "delete ";
	private static final String STR_FROM = " from ";
	private static final String STR_WHERE = " where ";
	private static final String STR_UPDATE_SET = " set ";
	private static final String STR_INSERT_VALUES = " values (";
	private static final String STR_INSERT_FIN = ")";
	private static final String STR_SEPARADOR = ", ";
	private static final String STR_IGUAL = "=";
	private static final String STR_AND = " and ";
	private static final String STR_INTERROGANTE = "?";

	/**
	 * Built SQL texts, cached per instance after first use; being transient, they are null after
	 * deserialization and are then rebuilt on demand.
	 */
	private transient String strSelectSentence;
	private transient String strInsertSentence;
	private transient String strUpdateSentence;
	private transient String strDeleteSentence;
	/**
	 * WHERE clause shared by the select, update and delete texts, so it is built only once.
	 */
	private transient String strWhereCondiction;

	public Q70PersistenciaGlobalDesdeBD(Object contextoEJIEParent) throws Q70PersistenciaMalInicializadaException {
		super(contextoEJIEParent);
	}

	/**
	 * Binds parameters for an insert (accionAModificar false) or an update (true). Insert order
	 * matches getInsertSentence: the context id, then every field. Update order matches
	 * getUpdateSentence: every field for the SET part, then the id and each key field for the
	 * WHERE part. Example with fields A (key) and B: an insert binds id, A, B; an update binds A,
	 * B, id, A.
	 */
	protected void doGuardarDatos(PreparedStatement preparedStatement, int indice, boolean accionAModificar) throws SQLException {
		
		// Each operation has a single statement, so only index 0 is accepted.
		if (indice != 0) {
			throw new ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");
		}
		int indiceAux= 1;
		if (!accionAModificar){
			preparedStatement.setObject(indiceAux++,this.getContextoEJIEParent().getIdContexto());
		}
		for (Q70DatosDeSqlCampo datosDeSq: (List<Q70DatosDeSqlCampo>) getListaSqlCampos()){
			setSqlField(preparedStatement, indiceAux++,datosDeSq);
		}
		if (accionAModificar){			
			preparedStatement.setObject(indiceAux++,this.getContextoEJIEParent().getIdContexto());

			for (Q70DatosDeSqlCampo datosDeSq: (List<Q70DatosDeSqlCampo>) getListaSqlCampos()){
				if (datosDeSq.isKey()){
					setSqlField(preparedStatement, indiceAux++,datosDeSq);
				}
			}
		}
	}
	
	/**
	 * Compares each configured column of the current row with the context value stored under its
	 * equivalent name, trimming strings first. It returns false at the first mismatch, and true
	 * when all match or when there are no fields.
	 */
	protected boolean doCompararDatos(ResultSet rs) throws SQLException {
		Object datoSql;
		for (Q70DatosDeSqlCampo datosDeSq: (List<Q70DatosDeSqlCampo>) getListaSqlCampos()){
			datoSql = rs.getObject(datosDeSq.getNombreSqlCampo());
			if (datoSql instanceof String){
				datoSql = ((String)datoSql).trim();
			}
			if (!Q70ContextoUtilidades.compare(this.getContextoEJIEParent().get(datosDeSq.getNombreContextoEquivalente()),datoSql)){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Reads every column into a map, keyed by field descriptor, before closing the result set. It
	 * then copies the values into the context under their equivalent names, so a null column sets
	 * null. Always returns true.
	 */
	protected boolean doRecogerDatos(ResultSet rs) throws SQLException {
		Object datoSql;
		Map mapValoresSql = new HashMap(getListaSqlCampos().size());
		for (Q70DatosDeSqlCampo datosDeSq: (List<Q70DatosDeSqlCampo>) getListaSqlCampos()){
			datoSql = rs.getObject(datosDeSq.getNombreSqlCampo());
			if (datoSql instanceof String){
				datoSql = ((String)datoSql).trim();
			}
			mapValoresSql.put(datosDeSq, datoSql);
		}
		rs.close();
		for (Q70DatosDeSqlCampo datosDeSq: (List<Q70DatosDeSqlCampo>) getListaSqlCampos()){
			this.getContextoEJIEParent().set(datosDeSq.getNombreContextoEquivalente(), mapValoresSql.get(datosDeSq));
		}
   		return true;
	}
	
	/**
	 * Save and delete use the same WHERE clause as select, so they bind the same key parameters.
	 */
	protected void doSaveKey(PreparedStatement preparedStatement, int indice) throws SQLException {
		doSelectKey(preparedStatement,indice);
	}

	protected void doDeleteKey(PreparedStatement preparedStatement, int indice) throws SQLException {
		doSelectKey(preparedStatement,indice);
	} 

	/**
	 * Binds the WHERE parameters in the order getWhereCondicion writes them: the context id, then
	 * each key field in list order. The index argument is not used.
	 */
	protected void doSelectKey(PreparedStatement preparedStatement, int indice) throws SQLException {
		int indiceAux = 1;
		preparedStatement.setObject(indiceAux++,this.getContextoEJIEParent().getIdContexto());
		for (Q70DatosDeSqlCampo datosDeSq: (List<Q70DatosDeSqlCampo>) getListaSqlCampos()){
			if (datosDeSq.isKey()){
				setSqlField(preparedStatement, indiceAux++,datosDeSq);
			}
		}
	}

	/**
	 * The value comes from the context under the field's equivalent name, not under the SQL column
	 * name.
	 */
	private void setSqlField(PreparedStatement preparedStatement,
			int indice, Q70DatosDeSqlCampo datosDeSq) throws SQLException {
			preparedStatement.setObject(indice,this.getContextoEJIEParent().get(datosDeSq.getNombreContextoEquivalente()));
	}
	
	/**
	 * Builds the delete keyword, the table and the shared WHERE clause. Later calls reuse the
	 * cached text, but each call still records and traces it.
	 */
	protected String getDeleteSentence(int sentencia) {
		if (sentencia != 0) {
			throw new ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");
		}
		if (strDeleteSentence != null) {
			setUltimaSenteciaSqlEjecutada(strDeleteSentence);
			trazaSenteciaEjecutable(strDeleteSentence);
			return strDeleteSentence;
		}
		
		auxiliarSB = new StringBuffer(100);
		auxiliarSB.append(STR_DELETE);
		auxiliarSB.append(STR_FROM);
		auxiliarSB.append(getSqlTabla());
		getWhereCondicion();
		strDeleteSentence = auxiliarSB.toString();
		setUltimaSenteciaSqlEjecutada(strDeleteSentence);
		trazaSenteciaEjecutable(strDeleteSentence);
		return strDeleteSentence;		
	}
	
	/**
	 * The insert lists no columns, so the table's columns must be the context id followed by the
	 * fields in list order. Example with two fields: insert into T values (?, ?, ?).
	 */
	protected String getInsertSentence(int sentencia) {
		if (sentencia != 0) {
			throw new ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");
		}
		if (strInsertSentence != null) {
			setUltimaSenteciaSqlEjecutada(strInsertSentence);
			trazaSenteciaEjecutable(strInsertSentence);
			return strInsertSentence;
		}
		
		auxiliarSB = new StringBuffer(100);
		auxiliarSB.append(STR_INSERT);
		auxiliarSB.append(getSqlTabla());
		auxiliarSB.append(STR_INSERT_VALUES);
		// primer parametro: identificador del contexto
		auxiliarSB.append(STR_INTERROGANTE);
		for (Iterator iter = getListaSqlCampos().iterator();iter.hasNext();) {
			iter.next();
			auxiliarSB.append(STR_SEPARADOR);
			auxiliarSB.append(STR_INTERROGANTE);
		}
		auxiliarSB.append(STR_INSERT_FIN);
		strInsertSentence = auxiliarSB.toString();
		setUltimaSenteciaSqlEjecutada(strInsertSentence);
		trazaSenteciaEjecutable(strInsertSentence);
		return strInsertSentence;		
	}
	
	protected String getFindSentence(int sentencia) {
		return getSelectSentence(sentencia);
	}
	
	/**
	 * Selects every configured column. Example with fields A (key) and B and an empty extra
	 * condition: select A, B from T where ID=? and A=?.
	 */
	protected String getSelectSentence(int sentencia) {
		if (strSelectSentence != null) {
			setUltimaSenteciaSqlEjecutada(strSelectSentence);
			trazaSenteciaEjecutable(strSelectSentence);
			return strSelectSentence;
		}
		auxiliarSB = new StringBuffer(100);
		auxiliarSB.append(STR_SELECT);
		Iterator iter = getListaSqlCampos().iterator();
		if (iter.hasNext()){
			auxiliarSB.append(((Q70DatosDeSqlCampo)iter.next()).getNombreSqlCampo());
		}
		while (iter.hasNext()){
			auxiliarSB.append(STR_SEPARADOR);
			auxiliarSB.append(((Q70DatosDeSqlCampo)iter.next()).getNombreSqlCampo());
		}
		auxiliarSB.append(STR_FROM);
		auxiliarSB.append(getSqlTabla());
		getWhereCondicion();
		strSelectSentence = auxiliarSB.toString();
		setUltimaSenteciaSqlEjecutada(strSelectSentence);
		trazaSenteciaEjecutable(strSelectSentence);
		return strSelectSentence;
	}

	/**
	 * Example with fields A (key) and B: update T set A=?, B=? where ID=? and A=?. Key fields
	 * appear in both the SET and WHERE parts.
	 */
	protected String getUpdateSentence(int sentencia) {
		if (sentencia != 0) {
			throw new ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");
		}
		if (strUpdateSentence != null) {
			setUltimaSenteciaSqlEjecutada(strUpdateSentence);
			trazaSenteciaEjecutable(strUpdateSentence);			
			return strUpdateSentence;
		}
		
		auxiliarSB = new StringBuffer(100);
		auxiliarSB.append(STR_UPDATE);
		auxiliarSB.append(getSqlTabla());
		auxiliarSB.append(STR_UPDATE_SET);
		Iterator iter = getListaSqlCampos().iterator();
		if (iter.hasNext()){
			auxiliarSB.append(((Q70DatosDeSqlCampo)iter.next()).getNombreSqlCampo());
			auxiliarSB.append(STR_IGUAL);
			auxiliarSB.append(STR_INTERROGANTE);
		}
		while (iter.hasNext()){
			auxiliarSB.append(STR_SEPARADOR);
			auxiliarSB.append(((Q70DatosDeSqlCampo)iter.next()).getNombreSqlCampo());
			auxiliarSB.append(STR_IGUAL);
			auxiliarSB.append(STR_INTERROGANTE);
		}
		getWhereCondicion();
		strUpdateSentence = auxiliarSB.toString();
		setUltimaSenteciaSqlEjecutada(strUpdateSentence);
		trazaSenteciaEjecutable(strUpdateSentence);		
		return strUpdateSentence;
	}	
	
	/**
	 * Appends the WHERE clause to auxiliarSB, building it the first time. It starts with the extra
	 * condition from getSqlWhere(), joined by " and " only when that condition is non-empty, then
	 * ID=?, then " and <key>=?" for each key field. Because ulitimoEsKey is never set to true,
	 * every key field gets its own " and ".
	 */
	private void getWhereCondicion() {
		if (strWhereCondiction != null) {
			auxiliarSB.append(strWhereCondiction);
			return;
		}
		StringBuffer sbWhere = new StringBuffer(30);
		sbWhere.append(STR_WHERE);
		sbWhere.append(this.getSqlWhere());
		if (!getSqlWhere().equals("")) {
			sbWhere.append(STR_AND);
		}
		sbWhere.append("ID");
		sbWhere.append(STR_IGUAL);
		sbWhere.append(STR_INTERROGANTE);
		boolean ulitimoEsKey=false;
		for (Iterator iterSQLCampo = getListaSqlCampos().iterator();iterSQLCampo.hasNext();){
			Q70DatosDeSqlCampo datosDeSqlCampo=(Q70DatosDeSqlCampo)iterSQLCampo.next();
			if (datosDeSqlCampo.isKey()) {
				if (!ulitimoEsKey) {
					sbWhere.append(STR_AND);
				}
				sbWhere.append(datosDeSqlCampo.getNombreSqlCampo());
				sbWhere.append(STR_IGUAL);
				sbWhere.append(STR_INTERROGANTE);
				ulitimoEsKey=false;
			}
		}
		strWhereCondiction = sbWhere.toString();
		auxiliarSB.append(strWhereCondiction);
	}

}
