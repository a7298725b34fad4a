package es.solmevo.frmk.infraestructura.utilidades.mapeador.mapas;

import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70Mapa;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70ObjetoContextoFinal;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.DynaBean;

/**
 * Transferencia de la información.
 * El origen debe ser Collection en la que cada elemento es una List con dos posiciones.
 * La primera posición de la List es el nombre (el nombre debe coincidir exactamente con el
 * nombre de la propiedad en el destino) y la segunda el valor del atributo.
 * El atributo destino (objetoDestino) es el objeto que va recibir la información.
 * <br/>
 */
public class Q70MapaTodasListaAtributos implements Q70Mapa {

	/*
	 **
	 * @see Q70Mapa#makeMap(Object, Object)
	 */
	public void makeMap(final Object objetoOrigen, final Object objetoDestino) throws Q70UtilidadesExcepcion {
		// A source that is not a Collection throws ClassCastException; an empty collection leaves
		// the destination untouched.
		final Collection objetoColleccion = (Collection) objetoOrigen;
		final Q70ObjetoContextoFinal objetoContextoFinal = new Q70ObjetoContextoFinal(objetoDestino);
		final DynaBean dynaContextoFinal = objetoContextoFinal.getFinalDynaBean();

		String strNombre = "";
		String strPrueba = "";
		final Iterator iterColleccion = objetoColleccion.iterator();
		while (iterColleccion.hasNext()) {
			strNombre = "";
			strPrueba = "";
			// Each element must be a List with at least two entries, name then value, for example
			// ["nombre", "Ane"]; shorter lists throw IndexOutOfBoundsException, and extra entries
			// are ignored.
			final List lstValores = (List) iterColleccion.next();
			try {
				strNombre = (String) lstValores.get(0);
				final Object valor = lstValores.get(1);
				// Duplicate names are applied in iteration order, so the last pair wins.
				dynaContextoFinal.set(strNombre, valor);
			} catch (IllegalArgumentException objExcepcion) {
				// Se ignoran los atributos que no se pueden asignar en el destino.
			}
		}
	}
}
