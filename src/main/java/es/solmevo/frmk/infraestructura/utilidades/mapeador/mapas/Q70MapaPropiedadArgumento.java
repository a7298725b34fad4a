package es.solmevo.frmk.infraestructura.utilidades.mapeador.mapas;

import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70GenerarUtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70ArgumentoAdaptadorInvocacion;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70Mapa;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70ObjetoContextoInicial;
import es.solmevo.frmk.infraestructura.utilidades.xml.Q70UtilidadesXML;
import es.solmevo.frmk.negocio.operacioninterna.Q70InformacionInvocacion;

import org.apache.commons.beanutils.DynaBean;
import org.w3c.dom.Node;

/**
 * Mapeo de objeto a propiedad de la información de invocación.
 * Se mapea un objeto (de cualquier tipo) del objeto origen a una propiedad de la información de la invocación.
 * <br/>
 */
public class Q70MapaPropiedadArgumento implements Q70Mapa {

	private Node nodoMapa = null;

	private String strXMLNombreArgumento = "nombreArgumento";

	private Q70ArgumentoAdaptadorInvocacion argumentoAdaptadorInvocacion = null;

	/**
	 * Constructor.
	 */
	public Q70MapaPropiedadArgumento() {
	}

	/**
	 * Constructor.
	 * 
	 * @param nodo
	 *            Nodo con configuración de mapas.
	 */
	public Q70MapaPropiedadArgumento(final Node nodo) {
		nodoMapa = nodo;
	}

	/*
	 **
	 * @see Q70Mapa#makeMap(Object, Object)
	 */
	public void makeMap(final Object objetoFuente, final Object objetoDestino) throws Q70UtilidadesExcepcion {
		// The attribute names the property of the source whose value becomes the new invocation
		// parameter.
		final String strNombreArgumento = Q70UtilidadesXML.searchNodeAtribute(nodoMapa, strXMLNombreArgumento);

		final Q70ObjetoContextoInicial objetoContextoInicial = new Q70ObjetoContextoInicial(objetoFuente);
		final DynaBean dynaContextoInicial = objetoContextoInicial.getInicialDynaBean();

		Object objetoDestinoMapeado = null;
		// Only Q70InformacionInvocacion destinations are accepted; any other destination throws,
		// whatever the message says.
		if (objetoDestino instanceof Q70InformacionInvocacion) {
			// A new adapter is built from the destination on every call and kept in a field, so
			// calls on a shared instance can overwrite it.
			argumentoAdaptadorInvocacion = new Q70ArgumentoAdaptadorInvocacion((Q70InformacionInvocacion) objetoDestino);
			final Object objetoAMapear = dynaContextoInicial.get(strNombreArgumento);
			// A null property value has no class to read, so Object is used as its parameter
			// type.
			final Class claseAMapear = (objetoAMapear != null) ? objetoAMapear.getClass() : Object.class;
			argumentoAdaptadorInvocacion.addElement(objetoAMapear, claseAMapear);

			// An adapter destination receives the element directly; a plain invocation has its
			// parameters and types replaced by the adapter's lists.
			if (objetoDestino instanceof Q70ArgumentoAdaptadorInvocacion) {
				objetoDestinoMapeado = objetoDestino;
				((Q70ArgumentoAdaptadorInvocacion) objetoDestinoMapeado).addElement(objetoAMapear, claseAMapear);
			} else {
				((Q70InformacionInvocacion) objetoDestino)
						.setParametros(argumentoAdaptadorInvocacion.getParametros());
				((Q70InformacionInvocacion) objetoDestino)
						.setTipoParametros(argumentoAdaptadorInvocacion.getTipoParametros());
			}
		} else {
			throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_MAPEADOR", "Q70MapaPropiedadArgumento",
					"makeMap",
					"El número de objectos del Q70ArgumentoAdaptadorInvocacion no coincide con el número de nombres");
		}
	}
}
