package es.solmevo.frmk.infraestructura.utilidades.mapeador.mapas;

import es.solmevo.frmk.infraestructura.utilidades.constantes.Q70UtilidadesConstantes;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70Mapa;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70ObjetoContextoInicial;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70TransferenciaDestino;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70TransferenciaOrigen;
import es.solmevo.frmk.infraestructura.utilidades.xml.Q70UtilidadesXML;

import org.apache.commons.beanutils.DynaBean;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Mapeo de propiedades del objeto origen al objeto destino mediante transferencias:
 * <p>
 * &lt;!ELEMENT transferencia (origen+,destino)&gt;<br>
 * &lt;!ATTLIST transferencia ignorarExcepcion CDATA "false"&gt;<br>
 * &lt;!ATTLIST origen nombre CDATA #REQUIRED conversion CDATA #IMPLIED&gt;<br>
 * &lt;!ATTLIST destino nombre CDATA #REQUIRED conversion CDATA #IMPLIED&gt;<br>
 * </p>
 * Las transferencias se aplican en el orden del documento.
 */
public class Q70MapaSimple implements Q70Mapa {

	private Node nodoMapa = null;

	/**
	 * Constructor.
	 * @param nodo Nodo con la configuración del mapa.
	 */
	public Q70MapaSimple(final Node nodo) {
		nodoMapa = nodo;
	}

	/*
	 **
	 * @see Q70Mapa#makeMap(Object, Object)
	 */
	public void makeMap(final Object objetoOrigen, final Object objetoDestino) throws Q70UtilidadesExcepcion {
		// The origin view is built once and shared by all transfers of this map.
		final DynaBean dynaOrigen = new Q70ObjetoContextoInicial(objetoOrigen).getInicialDynaBean();
		final NodeList transferencias = Q70UtilidadesXML.searchDomNodeList(nodoMapa,
				Q70UtilidadesConstantes.ELEMENTO_TRANSFERENCIA);
		for (int i = 0; i < transferencias.getLength(); i++) {
			final Node transferencia = transferencias.item(i);
			// Sin el atributo, o con un texto distinto de "true", no se ignoran las excepciones.
			boolean bolIgnorarExcepcion = false;
			if (Q70UtilidadesXML.bolAtributeExist(transferencia, Q70UtilidadesConstantes.ATRIBUTO_IGNORAREXCEPCION)) {
				// Boolean.valueOf ignores case, so "TRUE" also enables ignoring.
				bolIgnorarExcepcion = Boolean.valueOf(Q70UtilidadesXML.searchNodeAtribute(transferencia,
						Q70UtilidadesConstantes.ATRIBUTO_IGNORAREXCEPCION)).booleanValue();
			}
			// Transfers run in turn with no rollback. A failure stops the loop, and properties set
			// by earlier transfers stay set.
			final Object valor = new Q70TransferenciaOrigen(
					Q70UtilidadesXML.searchDomNodeList(transferencia, Q70UtilidadesConstantes.ELEMENTO_ORIGEN), dynaOrigen,
					bolIgnorarExcepcion).generateOrigin();
			// searchDomNode returns only the first destino element, so any further ones are
			// ignored.
			new Q70TransferenciaDestino(
					Q70UtilidadesXML.searchDomNode(transferencia, Q70UtilidadesConstantes.ELEMENTO_DESTINO), objetoDestino,
					bolIgnorarExcepcion).generateDestination(valor);
		}
	}
}
