package es.solmevo.frmk.presentacion.sesiondatos.utilidades;

import java.io.Serializable;

/**
 * Relacion entre un campo sql de la persistencia y el atributo equivalente del
 * contexto.
 */
public class Q70DatosDeSqlCampo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Links one sql column to one context attribute. Nulls are stored unchanged.
	 */
	private String nombreSqlCampo;
	private String tipoAtributo;
	private String nombreContextoEquivalente;
	private boolean key;
	/**
	 * key and noPersistente are independent flags, so both can be true.
	 */
	private boolean noPersistente;

	/**
	 * @param nombreSqlCampo Nombre de la columna sql.
	 * @param tipoAtributo Clase del atributo del contexto.
	 * @param nombreContextoEquivalente Nombre del atributo del contexto.
	 * @param isKey Si la columna forma parte de la clave.
	 * @param isNoPersistente Si el atributo no se guarda en base de datos.
	 */
	public Q70DatosDeSqlCampo(String nombreSqlCampo, String tipoAtributo,
			String nombreContextoEquivalente, boolean isKey,
			boolean isNoPersistente) {
		// Values are fixed at construction, since the class has no setters.
		this.nombreSqlCampo = nombreSqlCampo;
		this.tipoAtributo = tipoAtributo;
		this.nombreContextoEquivalente = nombreContextoEquivalente;
		this.key = isKey;
		this.noPersistente = isNoPersistente;
	}

	public String getNombreSqlCampo() {
		return nombreSqlCampo;
	}

	public String getNombreContextoEquivalente() {
		return nombreContextoEquivalente;
	}

	public boolean isKey() {
		return key;
	}

	public boolean isNoPersistente() {
		return noPersistente;
	}
}
