package es.solmevo.frmk.infraestructura.utilidades.mapeador;

import es.solmevo.frmk.infraestructura.utilidades.constantes.Q70UtilidadesConstantes;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70GenerarUtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesErrores;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.xml.Q70UtilidadesXML;

import org.apache.commons.beanutils.DynaBean;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parte origen de una transferencia: lee del bean origen la propiedad que nombra
 * cada elemento <i>origen</i> (atributo <i>nombre</i>) y le aplica su <i>conversion</i>, si la tiene.
 */
public class Q70TransferenciaOrigen extends Q70Transferencia {

	private NodeList nodosOrigen = null;

	private DynaBean origenBean = null;

	private boolean bolIgnorarExcepcion = false;

	/**
	 * Constructor.
	 * @param origen Elementos <i>origen</i> de la transferencia.
	 * @param origenBean Bean del que se leen los valores.
	 * @param ignorarExcepcion Si es true, un valor que no se puede leer o convertir se toma como null.
	 */
	public Q70TransferenciaOrigen(NodeList origen, DynaBean origenBean, boolean ignorarExcepcion) {
		this.nodosOrigen = origen;
		this.origenBean = origenBean;
		this.bolIgnorarExcepcion = ignorarExcepcion;
	}

	/**
	 * Obtiene el valor origen de la transferencia.
	 * @return El valor del único elemento <i>origen</i>, o un Object[] con el de cada uno si hay varios.
	 * @throws Q70UtilidadesExcepcion si no se puede leer o convertir un valor y no se ignoran las excepciones.
	 */
	public Object generateOrigin() throws Q70UtilidadesExcepcion {
		// With no origin elements the result is an empty Object[], not null. One origin gives its
		// value directly; two or more give an array in document order.
		final int intNumeroOrigenes = nodosOrigen.getLength();
		final Object[] valores = new Object[intNumeroOrigenes];
		for (int i = 0; i < intNumeroOrigenes; i++) {
			// Each origin is read on its own. When exceptions are ignored, a failing origin
			// becomes null at its position and the others keep their values.
			valores[i] = leerValor(nodosOrigen.item(i));
		}
		return (intNumeroOrigenes == 1) ? valores[0] : valores;
	}

	/**
	 * Lee y convierte el valor de un elemento <i>origen</i>.
	 */
	private Object leerValor(Node nodoOrigen) throws Q70UtilidadesExcepcion {
		try {
			// An unknown property name makes get throw IllegalArgumentException, which is reported
			// as an unmapped property.
			Object valor = origenBean.get(Q70UtilidadesXML.searchNodeAtribute(nodoOrigen,
					Q70UtilidadesConstantes.ATRIBUTO_NOMBRE));
			// Un valor null no se convierte.
			if (valor != null && Q70UtilidadesXML.bolAtributeExist(nodoOrigen, Q70UtilidadesConstantes.ATRIBUTO_CONVERSION)) {
				valor = coversion(Q70UtilidadesXML.searchNodeAtribute(nodoOrigen, Q70UtilidadesConstantes.ATRIBUTO_CONVERSION),
						valor);
			}
			return valor;
		} catch (IllegalArgumentException e) {
			if (bolIgnorarExcepcion) {
				return null;
			}
			throw Q70GenerarUtilidadesExcepcion.createUtilityException(Q70UtilidadesConstantes.UTILIDADES_MAPEADOR,
					"Q70TransferenciaOrigen", "generateOrigin", Q70UtilidadesErrores.UTILIDADES_MAPEADOR_PROPIEDAD_NO_MAPEADA, e);
		} catch (Q70UtilidadesExcepcion e) {
			// Conversion failures are treated like read failures: they give null when ignored and
			// are rethrown otherwise.
			if (bolIgnorarExcepcion) {
				return null;
			}
			throw e;
		}
	}
}
