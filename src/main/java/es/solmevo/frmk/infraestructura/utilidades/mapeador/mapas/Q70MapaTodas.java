package es.solmevo.frmk.infraestructura.utilidades.mapeador.mapas;

import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70Mapa;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70ObjetoContextoFinal;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70ObjetoContextoInicial;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;

/**
 * Mapeo de propiedades de un objeto a otro.
 * Se mapean todas las propiedades de un objeto a otro.
 * <br/>
 */
public class Q70MapaTodas implements Q70Mapa {

	/**
	 * Constructor.
	 */
	public Q70MapaTodas() {
	}

	/*
	 **
	 * @see Q70Mapa#makeMap(Object, Object)
	 */
	public void makeMap(final Object objetoFuente, final Object objetoDestino) throws Q70UtilidadesExcepcion {
		// Copying an object onto itself would change nothing, so the same reference returns at
		// once; equal but distinct objects are still copied.
		if (objetoFuente == objetoDestino) {
			return;
		}

		final Q70ObjetoContextoInicial objetoContextoInicial = new Q70ObjetoContextoInicial(objetoFuente);
		final Q70ObjetoContextoFinal objetoContextoFinal = new Q70ObjetoContextoFinal(objetoDestino);
		final DynaBean dynaContextoInicial = objetoContextoInicial.getInicialDynaBean();
		final DynaBean dynaContextoFinal = objetoContextoFinal.getFinalDynaBean();

		String strNombre = "";
		String strPrueba = "";
		final org.apache.commons.beanutils.DynaClass objetoDynaClase = dynaContextoInicial.getDynaClass();
		final DynaProperty[] dynaProperties = objetoDynaClase.getDynaProperties();
		// Every property of the source, read-only ones such as class included, is attempted;
		// unknown or unwritable ones in the destination are skipped one by one.
		for (int i = 0, n = dynaProperties.length; i < n; i++) {
			strNombre = "";
			strPrueba = "";
			try {
				strNombre = dynaProperties[i].getName();
				final Object valor = dynaContextoInicial.get(strNombre);
				// Only IllegalArgumentException is swallowed; any other failure from set stops the
				// copy and leaves earlier properties already written.
				dynaContextoFinal.set(strNombre, valor);
			} catch (IllegalArgumentException objException) {
				// Se ignoran las propiedades que no se pueden asignar en el destino.
			}
		}
	}
}
