package es.solmevo.frmk.infraestructura.utilidades.mapeador;

import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;

/**
 * Mapa del gestor de mapeo: pasa información de un objeto origen a un objeto destino.
 */
public interface Q70Mapa {

	/**
	 * Realiza el mapeo.
	 * @param origen Objeto origen de la información.
	 * @param destino Objeto que recibe la información.
	 * @throws Q70UtilidadesExcepcion si no se ha podido realizar el mapeo.
	 */
	public void makeMap(Object origen, Object destino) throws Q70UtilidadesExcepcion;
}
