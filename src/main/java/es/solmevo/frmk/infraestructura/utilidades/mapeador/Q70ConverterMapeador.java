package es.solmevo.frmk.infraestructura.utilidades.mapeador;

import org.apache.commons.beanutils.Converter;

/**
 * Conversor del gestor de mapeo (atributo <i>conversion</i> de origen y destino).
 */
public interface Q70ConverterMapeador extends Converter {

	/**
	 * Recibe, antes de convertir, la información de la conversión en curso
	 * (el nombre de la conversión indicado en el mapa).
	 * @param informacion Información de la conversión.
	 */
	public void setConvertInformation(Object informacion);
}
