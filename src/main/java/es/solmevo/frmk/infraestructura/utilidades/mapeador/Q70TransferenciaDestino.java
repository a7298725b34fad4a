package es.solmevo.frmk.infraestructura.utilidades.mapeador;

import es.solmevo.frmk.infraestructura.utilidades.constantes.Q70UtilidadesConstantes;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70GenerarUtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesErrores;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.xml.Q70UtilidadesXML;

import org.w3c.dom.Node;

/**
 * Parte destino de una transferencia: aplica al valor la <i>conversion</i> del elemento
 * <i>destino</i>, si la tiene, y lo pone en la propiedad que nombra su atributo <i>nombre</i>.
 */
public class Q70TransferenciaDestino extends Q70Transferencia {

	private Node nodoDestino = null;

	private Object destinoBean = null;

	private boolean bolIgnorarExcepcion = false;

	/**
	 * Constructor.
	 * @param destino Elemento <i>destino</i> de la transferencia.
	 * @param destinoBean Objeto que recibe el valor.
	 * @param ignorarExcepcion Si es true, un valor que no se puede convertir o poner se descarta.
	 */
	public Q70TransferenciaDestino(Node destino, Object destinoBean, boolean ignorarExcepcion) {
		this.nodoDestino = destino;
		this.destinoBean = destinoBean;
		this.bolIgnorarExcepcion = ignorarExcepcion;
	}

	/**
	 * Pone el valor en el destino.
	 * @param valor Valor obtenido del origen.
	 * @throws Q70UtilidadesExcepcion si no se puede convertir o poner el valor y no se ignoran las excepciones.
	 */
	public void generateDestination(Object valor) throws Q70UtilidadesExcepcion {
		try {
			Object valorDestino = valor;
			// Un valor null no se convierte.
			if (valorDestino != null
					&& Q70UtilidadesXML.bolAtributeExist(nodoDestino, Q70UtilidadesConstantes.ATRIBUTO_CONVERSION)) {
				// The conversion runs before the property is set, so the converter receives the
				// value as produced by the origin. That value is an Object[] when there are
				// several origins.
				valorDestino = coversion(
						Q70UtilidadesXML.searchNodeAtribute(nodoDestino, Q70UtilidadesConstantes.ATRIBUTO_CONVERSION),
						valorDestino);
			}
			// The DynaBean view is built on each call. An unknown or read-only property throws
			// IllegalArgumentException, which is handled below.
			new Q70ObjetoContextoFinal(destinoBean).getFinalDynaBean().set(
					Q70UtilidadesXML.searchNodeAtribute(nodoDestino, Q70UtilidadesConstantes.ATRIBUTO_NOMBRE), valorDestino);
		} catch (IllegalArgumentException e) {
			// When exceptions are ignored, the value is dropped and this call leaves the property
			// unset.
			if (!bolIgnorarExcepcion) {
				throw Q70GenerarUtilidadesExcepcion.createUtilityException(Q70UtilidadesConstantes.UTILIDADES_MAPEADOR,
						"Q70TransferenciaDestino", "generateDestination",
						Q70UtilidadesErrores.UTILIDADES_MAPEADOR_PONER_DESTINO_PROPIEDAD, e);
			}
		} catch (Q70UtilidadesExcepcion e) {
			// A conversion failure follows the same rule: it is dropped when ignored and rethrown
			// unchanged otherwise.
			if (!bolIgnorarExcepcion) {
				throw e;
			}
		}
	}
}
