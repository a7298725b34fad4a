package es.solmevo.frmk.infraestructura.utilidades.mapeador.mapas;

import es.solmevo.frmk.infraestructura.utilidades.constantes.Q70UtilidadesConstantes;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70GenerarUtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesErrores;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70Mapa;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70ObjetoContextoFinal;
import es.solmevo.frmk.infraestructura.utilidades.xml.Q70UtilidadesXML;

import org.w3c.dom.Node;

/**
 * Mapeo a un bean nuevo que se guarda en el destino.
 * Se crea una instancia de la clase <i>tipoBean</i>, se llena con las transferencias del mapa
 * (como <i>Q70MapaSimple</i>, desde el objeto origen) y se pone en la propiedad
 * <i>nombreDestinoEnContexto</i> del objeto destino.
 */
public class Q70MapaPropiedadesBean implements Q70Mapa {

	private Node nodoMapa = null;

	/**
	 * Constructor.
	 * @param nodo Nodo con la configuración del mapa.
	 */
	public Q70MapaPropiedadesBean(final Node nodo) {
		nodoMapa = nodo;
	}

	/*
	 **
	 * @see Q70Mapa#makeMap(Object, Object)
	 */
	public void makeMap(final Object objetoOrigen, final Object objetoDestino) throws Q70UtilidadesExcepcion {
		final String strTipoBean = Q70UtilidadesXML.searchNodeAtribute(nodoMapa, Q70UtilidadesConstantes.ATRIBUTO_TIPOBEAN);
		final String strNombreDestino = Q70UtilidadesXML.searchNodeAtribute(nodoMapa,
				Q70UtilidadesConstantes.ATRIBUTO_NOMBREDESTINOCONTEXTO);
		final Object bean;
		try {
			// The bean class needs an accessible no-argument constructor. Like the converters, it
			// is loaded with the context class loader.
			bean = Thread.currentThread().getContextClassLoader().loadClass(strTipoBean).newInstance();
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
			throw Q70GenerarUtilidadesExcepcion.createUtilityException(Q70UtilidadesConstantes.UTILIDADES_MAPEADOR,
					"Q70MapaPropiedadesBean", "makeMap", Q70UtilidadesErrores.UTILIDADES_MAPEADOR_GENERICO, e);
		}
		// The new bean is filled before it is stored, so a failed transfer throws here and the
		// destination never receives the bean.
		new Q70MapaSimple(nodoMapa).makeMap(objetoOrigen, bean);
		try {
			// An unknown or read-only nombreDestinoEnContexto property is reported as a
			// destination-property error.
			new Q70ObjetoContextoFinal(objetoDestino).getFinalDynaBean().set(strNombreDestino, bean);
		} catch (IllegalArgumentException e) {
			throw Q70GenerarUtilidadesExcepcion.createUtilityException(Q70UtilidadesConstantes.UTILIDADES_MAPEADOR,
					"Q70MapaPropiedadesBean", "makeMap", Q70UtilidadesErrores.UTILIDADES_MAPEADOR_PONER_DESTINO_PROPIEDAD, e);
		}
	}
}
