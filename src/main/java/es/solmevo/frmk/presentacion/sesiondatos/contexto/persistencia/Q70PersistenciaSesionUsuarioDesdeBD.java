/*
 * Persists a user session context as one row per attribute, each holding the context id, the
 * attribute name and the value serialized with Java serialization. Saving walks the set of
 * modified attribute names under its lock, puts each name in atributoAModificar and calls the
 * inherited save; doGuardarDatos and doSaveKey read that field. Loading deserializes each row back
 * into the context and then removes the loaded names from the modified set. The attribute
 * informacionSeguridadUsuario is skipped on both save and load. Several statement indexes are
 * checked against the number of first-level properties of the context's dyna class.
 */
package es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;
import es.solmevo.frmk.infraestructura.utilidades.general.Q70ObjectInputStream;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIEDynaClass;
import es.solmevo.frmk.presentacion.sesiondatos.utilidades.Q70ContextoUtilidades;
import es.solmevo.frmk.presentacion.sesiondatos.utilidades.Q70DatosDeSqlCampo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.collections.CollectionUtils;

public class Q70PersistenciaSesionUsuarioDesdeBD extends Q70PersistenciaDesdeBD {

	private static final String ID_COMPONENTE = "PERSISTENCIA_SESIONUSUARIO_DESDE_BD";

	/**
	 * Name of the attribute being saved. doSaveSincronizado sets it for each modified name and
	 * resets it to null afterwards; doGuardarDatos and doSaveKey read it.
	 */
	private transient String atributoAModificar;

	/**
	 * Column names of the attribute table. The insert binds values by position, so the table's
	 * columns must be in this order.
	 */
	private static final String SQL_ID_CONTEXTO = "ID_SES";
	private static final String SQL_NOMBRE_ATRIBUTO = "ATRIBUTO_SES";
	private static final String SQL_DATOS_ATRIBUTO = "DATOS_SES";

	public Q70PersistenciaSesionUsuarioDesdeBD(Object contextoEJIEParent) throws Q70PersistenciaMalInicializadaException {
		super(contextoEJIEParent);
	}

	/**
	 * With no persistence handler, the context counts as unchanged only when its modified set is
	 * null or empty; otherwise the handler decides.
	 */
	public boolean isMismoContexto() {
		Q70TrazaInterface log = Q70Factoria.getTraza();
		if (log.isTraceActive()) {
			log.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG,"*** INICIO isMismoContexto() *****************************");
		}
		if (this.getManejadorPersistencia()==null){
			if (getContextoEJIEParent().getListaModificados() == null || getContextoEJIEParent().getListaModificados().size() == 0){
				if (log.isTraceActive()) {
					log.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG,"*** FIN    isMismoContexto():true *****************************");
				}
				return true;
			}
			if (log.isTraceActive()) {
				log.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG,"*** FIN    isMismoContexto():false *****************************");
			}
			return false;
		}
		boolean salida=this.getManejadorPersistencia().isMismoContexto();
		if (log.isTraceActive()) {
			log.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG,"*** FIN    isMismoContexto():"+salida+" *****************************");
		}
		return salida;
	}

	/**
	 * Does nothing when no attribute was modified. Runtime exceptions from the save are traced at
	 * ERROR level and not rethrown, so callers see no failure.
	 */
	public void doSaveContexto() {
		Q70TrazaInterface log = Q70Factoria.getTraza();
		if (log.isTraceActive()) {
			log.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG,"*** INICIO doSaveContexto() *****************************");
		}
		if (getContextoEJIEParent().getListaModificados() == null || getContextoEJIEParent().getListaModificados().size() == 0) {
			if (log.isTraceActive()) {
				log.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG,"*** FIN    doSaveContexto() *****************************");
			}
			return;
		}
		try{
			doSaveSincronizado();
		}catch(RuntimeException e){
			if (log.isTraceActive()) {
				log.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, "Error en doSaveContexto():'"+e.getClass()+"','"+e.getMessage()+"'");
			}
		}
		if (log.isTraceActive()) {
			log.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG,"*** FIN    doSaveContexto() *****************************");
		}
	}

	/**
	 * Holds this instance's lock for the whole walk, because atributoAModificar is a single field
	 * shared with doGuardarDatos and doSaveKey.
	 */
	private synchronized void doSaveSincronizado(){
		/*
		 * En este control el objeto Collection es un Set
		 * El método iterator() de Set no soporta concurrencia
		 * Por lo que, si queremos sacar un iterador del Set
		 * y que sea seguro para las operacionesc sobre este objeto en múltiples hilos, 
		 * tendremos que sincronizarlo al propio Set:
		 * 
		 * Set s = Collections.synchronizedSet(new HashSet());
		 * synchronized (s) {
		 *     Iterator i = s.iterator(); // Must be in synchronized block
		 *     while (i.hasNext())
		 *         foo(i.next());
		 * }
		 */
		Set listaModificados = getContextoEJIEParent().getListaModificados();
		synchronized (listaModificados)  {
			for (Iterator it = listaModificados.iterator(); it.hasNext();) {
				atributoAModificar=(String)it.next();
				if (atributoAModificar.equals("informacionSeguridadUsuario")){
					continue;
				}
				boolean segir=true;
				// When SQL field metadata is configured, attributes flagged as not persistent are
				// skipped, and a name with no entry throws NullPointerException, which
				// doSaveContexto catches and traces. With no metadata, every name is saved.
				if(this.getMapaSqlCampos().size()!=0){
					segir= !((Q70DatosDeSqlCampo)getMapaSqlCampos().get(atributoAModificar)).isNoPersistente();
				}
				if (segir){
					super.doSaveContexto();
				}
				atributoAModificar=null;
			}
		}
		// The set is cleared only after the loop completes, so a runtime exception part-way
		// through leaves every name in it.
		listaModificados.clear();
	}

	/**
	 * Binds one attribute: 1 is the context id, 2 the attribute name and 3 the serialized bytes,
	 * matching the insert's three placeholders. For an update, 4 and 5 repeat the id and name for
	 * the WHERE part of getUpdateSentence.
	 */
	protected void doGuardarDatos(PreparedStatement preparedStatement, int indice, boolean accionAModificar) throws SQLException {
		if (atributoAModificar.equals("informacionSeguridadUsuario")){
			return;
		}
		if (indice != 0) {
			throw new ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
		try {
			ObjectOutputStream os = new ObjectOutputStream(baos);
			os.writeObject(this.getContextoEJIEParent().get(atributoAModificar));
			os.flush();
			os.close();
		} catch (IOException e) {
			// A serialization failure is only traced; execution continues and binds whatever bytes
			// were written.
			this.trazaExcepciones(e,  "Error en doGuardarDatos() ", null);
		}
		Q70TrazaInterface log = Q70Factoria.getTraza();
		if (log.isTraceActive()) {
			log.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG,new StringBuffer().append( "doGuardarDatos() espacio ocupado por la serializacion de ").append(
				atributoAModificar).append(": ").append(baos.toByteArray().length).toString());
		}

		preparedStatement.setString(1, this.getContextoEJIEParent().getIdContexto());
		preparedStatement.setString(2, atributoAModificar);
		preparedStatement.setBytes(3, baos.toByteArray());
		if (accionAModificar) {
			preparedStatement.setString(4, this.getContextoEJIEParent().getIdContexto());
			preparedStatement.setString(5, atributoAModificar);
		}
	}

	/**
	 * Expects the result set to be already on its first row, since the do-while reads before it
	 * calls next. Each row's bytes are deserialized and compared with the context value of the
	 * trimmed attribute name, and the first mismatch returns false. A row that throws one of the
	 * caught exceptions is traced and counted as matching.
	 */
	protected boolean doCompararDatos(ResultSet rs) throws SQLException {
		do {
			try {
				Q70ObjectInputStream is = new Q70ObjectInputStream(rs.getBinaryStream(SQL_DATOS_ATRIBUTO));
				if (!Q70ContextoUtilidades.compare(this.getContextoEJIEParent().get(rs.getString(SQL_NOMBRE_ATRIBUTO).trim()),is.readObject())) {
					return false;
				}
			} catch (IllegalArgumentException e) {
				this.trazaExcepcionesNivel(
						e, "El atributo de bbdd no existe en xml del contexto(metodo doCompararDatos()) ",
						rs.getString(SQL_NOMBRE_ATRIBUTO),
						Q70TraceLevel.WARN);
			} catch (NullPointerException e) {
				this.trazaExcepciones(e,  "Error en doCompararDatos() ", rs.getString(SQL_NOMBRE_ATRIBUTO));
			} catch (ConversionException e) {
				this.trazaExcepciones(e,  "Error en doCompararDatos() ", rs.getString(SQL_NOMBRE_ATRIBUTO));
			} catch (IOException e) {
				this.trazaExcepciones(e,  "Error en doCompararDatos() ", null);
			} catch (ClassNotFoundException e) {
				this.trazaExcepciones(e,  "Error en doCompararDatos() ", null);
			}			
		} while (rs.next());
		return true;
	}

	/**
	 * Like doCompararDatos, starts on the current row. Each row except informacionSeguridadUsuario
	 * is deserialized into the context and its trimmed name is recorded in lista. Rows that fail
	 * are traced and not recorded.
	 */
	protected boolean doRecogerDatos(ResultSet rs) throws SQLException {
		//paso de las propiedades de primer nivel bbdd que no esten en la lista de modificados a la lista de modificados
		pasarPropiedadesAListaModificados();
		List lista = new ArrayList(getContextoEJIEParent().getListaModificados().size());
		do {
			try {
				if (!rs.getString(SQL_NOMBRE_ATRIBUTO).trim().equals("informacionSeguridadUsuario")){
					Q70ObjectInputStream is = new Q70ObjectInputStream(rs.getBinaryStream(SQL_DATOS_ATRIBUTO));
					getContextoEJIEParent().set(rs.getString(SQL_NOMBRE_ATRIBUTO).trim(),is.readObject());
					lista.add(rs.getString(SQL_NOMBRE_ATRIBUTO).trim());
				}
			} catch (IllegalArgumentException e) {
				this.trazaExcepcionesNivel(
						e, "El atributo de bbdd no existe en xml del contexto(metodo doRecogerDatos()) ",
						rs.getString(SQL_NOMBRE_ATRIBUTO),
						Q70TraceLevel.WARN);
			} catch (NullPointerException e) {
				this.trazaExcepciones(e,  "Error en doRecogerDatos() ", rs.getString(SQL_NOMBRE_ATRIBUTO));
			} catch (ConversionException e) {
				this.trazaExcepciones(e, "Error en doRecogerDatos() ", rs.getString(SQL_NOMBRE_ATRIBUTO));
			} catch (IOException e) {
				this.trazaExcepciones(e,  "Error en doRecogerDatos() ", null);
			} catch (ClassNotFoundException e) {
				this.trazaExcepciones(e,  "Error en doRecogerDatos() ", null);
			}
		}while (rs.next());

		// subtract returns a new collection, so the result survives the clear below. Example: if
		// the modified set holds a, b and c when the loop ends and rows a and c were loaded, it
		// ends holding only b.
		Collection c=CollectionUtils.subtract(getContextoEJIEParent().getListaModificados(), lista);
		getContextoEJIEParent().getListaModificados().clear();
		/*
		 * Si hago un metodo set de un objeto lo meto en la lista, por eso tengo que volver a sacarlo
		 * por eso no hago un getContextoEJIEParent().setListaModificados(c);
		 */
		getContextoEJIEParent().getListaModificados().addAll(c);
		return true;
	}

	/**
	 * Binds only the context id, so the select returns every attribute row of the context. The
	 * index is bounded by the count of first-level properties.
	 */
	protected void doSelectKey(PreparedStatement preparedStatement, int indice) throws SQLException {
		if (indice >= ((Q70ContextoEJIEDynaClass) this.getContextoEJIEParent().getDynaClass()).getPropiedadesDePrimerNivel().length) {
			throw new ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");
		}		
		preparedStatement.setString(1, this.getContextoEJIEParent().getIdContexto());
	}

	/**
	 * Binds the id and the current attribute name, the same two parameters as the WHERE part of
	 * the find sentence.
	 */
	protected void doSaveKey(PreparedStatement preparedStatement, int indice) throws SQLException {
		if (indice != 0) {
			throw new ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");
		}
		preparedStatement.setString(1, this.getContextoEJIEParent().getIdContexto());
		preparedStatement.setString(2, atributoAModificar);
	}

	/**
	 * Index i picks the i-th first-level property, whose name is bound as the second parameter
	 * after the context id.
	 */
	protected void doDeleteKey(PreparedStatement preparedStatement, int indice) throws SQLException {
		DynaProperty[] dp = ((Q70ContextoEJIEDynaClass) this.getContextoEJIEParent().getDynaClass()).getPropiedadesDePrimerNivel();
		if (indice >= dp.length) {
			throw new ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");
		}
		preparedStatement.setString(1, this.getContextoEJIEParent().getIdContexto());
		preparedStatement.setString(2, dp[indice].getName());
	}

	/**
	 * Looks up one attribute row by context id and name. Valid indexes run from zero to the number
	 * of first-level properties minus one.
	 */
	protected String getFindSentence(int sentencia) {
		if (isArrayIndexOutOfBoundsException(sentencia)) {
			throw new ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");
		}
		String sentenciaSQl = new StringBuffer()
				.append("select ")
				.append(SQL_ID_CONTEXTO).append(", ")
				.append(SQL_NOMBRE_ATRIBUTO).append(", ")
				.append(SQL_DATOS_ATRIBUTO)
				.append(" from ").append(this.getSqlTabla())
				.append(" where ").append(SQL_ID_CONTEXTO).append("=?")
				.append(" and ").append(SQL_NOMBRE_ATRIBUTO).append("=?").toString();
		setUltimaSenteciaSqlEjecutada(sentenciaSQl);
		trazaSenteciaEjecutable(sentenciaSQl);
		return sentenciaSQl;
	}

	/**
	 * Reads all attribute rows of the context in one statement.
	 */
	protected String getSelectSentence(int sentencia) {
		if (isArrayIndexOutOfBoundsException(sentencia)) {
			throw new ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");
		}
		String sentenciaSQl = new StringBuffer()
				.append("select ")
				.append(SQL_ID_CONTEXTO).append(", ")
				.append(SQL_NOMBRE_ATRIBUTO).append(", ")
				.append(SQL_DATOS_ATRIBUTO)
				.append(" from ").append(this.getSqlTabla())
				.append(" where ").append(SQL_ID_CONTEXTO).append("=?").toString();
		setUltimaSenteciaSqlEjecutada(sentenciaSQl);
		trazaSenteciaEjecutable(sentenciaSQl);
		return sentenciaSQl;		
	}

	/**
	 * Removes every attribute row of the context in one statement, so only index 0 is valid.
	 */
	protected String getDeleteSentence(int sentencia) {
		if (sentencia != 0) {
			throw new ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");
		}
		String sentenciaSQl = new StringBuffer()
				.append("delete from ").append(this.getSqlTabla())
				.append(" where ").append(SQL_ID_CONTEXTO).append("=?").toString();
		trazaSenteciaEjecutable(sentenciaSQl);
		return sentenciaSQl;		
	}

	/**
	 * No column list is given, so values go in table column order: id, attribute name, data.
	 */
	protected String getInsertSentence(int sentencia) {
		if (sentencia != 0) {
			throw new ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");
		}
		String sentenciaSQl = new StringBuffer()
				.append("insert into ").append(this.getSqlTabla())
				.append(" values (?,?,?)").toString();
		setUltimaSenteciaSqlEjecutada(sentenciaSQl);
		trazaSenteciaEjecutable(sentenciaSQl);
		return sentenciaSQl;
	}

	/**
	 * Rewrites all three columns of the row found by id and name; doGuardarDatos binds the five
	 * parameters in this order.
	 */
	protected String getUpdateSentence(int sentencia) {
		if (sentencia != 0) {
			throw new ArrayIndexOutOfBoundsException("No hay mas sentencias a ejecutar");
		}
		String sentenciaSQl = new StringBuffer()
				.append("update ").append(this.getSqlTabla())
				.append(" set ").append(SQL_ID_CONTEXTO).append("=?, ").
				append(SQL_NOMBRE_ATRIBUTO).append("=?, ").
				append(SQL_DATOS_ATRIBUTO).append("=?")
				.append(" where ").append(SQL_ID_CONTEXTO).append("=?")
				.append(" and ").append(SQL_NOMBRE_ATRIBUTO).append("=?").toString();
		setUltimaSenteciaSqlEjecutada(sentenciaSQl);
		trazaSenteciaEjecutable(sentenciaSQl);
		return sentenciaSQl;
	}

	/**
	 * True when the index is past the last first-level property. For example, with 3 properties,
	 * indexes 3 and above are rejected.
	 */
	private boolean isArrayIndexOutOfBoundsException(int indice) {
		return indice >= ((Q70ContextoEJIEDynaClass) this.getContextoEJIEParent().getDynaClass()).getPropiedadesDePrimerNivel().length;
	}

}
