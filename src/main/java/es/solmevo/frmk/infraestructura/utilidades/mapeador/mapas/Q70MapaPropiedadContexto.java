/*
 * Stores the whole source object, unchanged, as one named property of the destination. makeMap
 * reads the property name from the nombreDestinoEnContexto attribute of the node given at
 * construction. It then wraps the destination in Q70ObjetoContextoFinal and sets the value on the
 * DynaBean that wrapper returns.
 */
package es.solmevo.frmk.infraestructura.utilidades.mapeador.mapas;

import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70GenerarUtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70Mapa;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70ObjetoContextoFinal;
import es.solmevo.frmk.infraestructura.utilidades.xml.Q70UtilidadesXML;

import org.apache.commons.beanutils.DynaBean;
import org.w3c.dom.Node;

/**
 * Mapeo de un objeto a una propiedad del contexto.
 * La propiedad de un objeto en el destino, se mapea a una propiedad del contexto.
 * <br/>
 */
public class Q70MapaPropiedadContexto implements Q70Mapa {

	/**
	 * Set only by the constructor that takes a node; with the no-argument constructor it stays
	 * null.
	 */
	private Node nodoMapa = null;

	private String strXMLNombreDestinoContexto = "nombreDestinoEnContexto";

	/**
	 * Constructor.
	 */
	public Q70MapaPropiedadContexto() {
	}

	/**
	 * Constructor.
	 * 
	 * @param nodo
	 *            Nodo con configuración de mapas.
	 */
	public Q70MapaPropiedadContexto(final Node nodo) {
		nodoMapa = nodo;
	}

	/*
	 **
	 * @see Q70Mapa#makeMap(Object, Object)
	 */
	public void makeMap(final Object objetoFuente, final Object objetoDestino) throws Q70UtilidadesExcepcion {
		try {
			final String strNombreDestinoContexto = Q70UtilidadesXML.searchNodeAtribute(nodoMapa,
					strXMLNombreDestinoContexto);

			final Q70ObjetoContextoFinal objetoContextoFinal = new Q70ObjetoContextoFinal(objetoDestino);
			final DynaBean dynaContextoFinal = objetoContextoFinal.getFinalDynaBean();

			final Object strValor = objetoFuente;
			// The variable is declared as DynaBean, so this test is false only when
			// getFinalDynaBean returned null, which leads to the utility exception below.
			if (dynaContextoFinal instanceof DynaBean) {
				dynaContextoFinal.set(strNombreDestinoContexto, strValor);
			} else {
				throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_MAPEADOR",
						"Q70MapaPropiedadContexto", "makeMap",
						"Los argumentos del mapeo no pueden ser null o diferentes de lo esperado");
			}
		} catch (IllegalArgumentException objException) {
			// An IllegalArgumentException from the set call, as DynaBean raises for a property
			// name its class does not define, is replaced by a utility exception with a fixed
			// message.
			throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_MAPEADOR", "Q70MapaPropiedadContexto",
					"makeMap", "No se pudo mapear la propiedad");
		}
	}
}
