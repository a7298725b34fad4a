package es.solmevo.frmk.infraestructura.utilidades.mapeador.mapas;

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
 * Mapeo de beans copiando el contenido de las propiedades de un bean a otro.
 * Permite <B>mapear dos objetos de instancias diferentes
 * con propiedades con nombres equivalentes</B>, es decir que su setter y getter coincidan.
 * La informaci\u00f3n de configuraci\u00f3n que necesita esta clase est\u00e1 formada por un
 * grupo de elementos, de los cuales cada uno de ellos contiene informaci\u00f3n para mapear una propiedad
 * de un bean a otro; cada uno de estos elementos debe tener el siguiente formato:
 * <p>
 * <br>
 * &lt;!ELEMENT transferencia (origen,destino)&gt;<br>
 * &lt;!ATTLIST transferencia<br>
 * <br/>
 * ignorarExcepcion CDATA "" &gt;<br>
 */
public class Q70MapaBeanPropiedades implements Q70Mapa {

	private Node nodoMapa = null;

	private String strXMLNombreOrigenEnContexto = "nombreOrigenEnContexto";

	private String strXMLIgnorarExcepcion = "ignorarExcepcion";

	private String strXMLTransferencias = "transferencia";

	private String strXMLOrigen = "origen";

	private String strXMLDestino = "destino";

	private String strNombreOrigenEnContexto = "";

	/**
	 * Constructor.
	 */
	public Q70MapaBeanPropiedades() {
	}

	/**
	 * Constructor.
	 * 
	 * @param nodo
	 *            Nodo con configuracion de mapas.
	 */
	public Q70MapaBeanPropiedades(final Node nodo) {
		nodoMapa = nodo;
	}

	/*
	 **
	 * @see Q70Mapa#makeMap(Object, Object)
	 */
	public void makeMap(final Object objetoOrigen, final Object objetoDestino) throws Q70UtilidadesExcepcion {
		try {
			// The name is read again on every call and kept in a field, so one instance shared
			// between threads can see another call's value.
			strNombreOrigenEnContexto = Q70UtilidadesXML.searchNodeAtribute(nodoMapa, strXMLNombreOrigenEnContexto);

			// Inicio DynaBean
			final Q70ObjetoContextoInicial objetoContextoInicial = new Q70ObjetoContextoInicial(objetoOrigen);
			// The outer context bean is only used to look up the named origin; the transfers then
			// read from that inner object.
			DynaBean dynaContextoInicial = objetoContextoInicial.getInicialDynaBean();

			// Volvemos a crear un objetoContextoInicial a partir del bean obtenido en el anterior
			dynaContextoInicial = (new Q70ObjetoContextoInicial(dynaContextoInicial.get(strNombreOrigenEnContexto)))
					.getInicialDynaBean();

			final NodeList nodoListTransferencias = Q70UtilidadesXML.searchDomNodeList(nodoMapa, strXMLTransferencias);
			final int intNumeroTransferencias = nodoListTransferencias.getLength();
			// Transfers run in document order and each writes straight into objetoDestino, so a
			// failure part way leaves the earlier transfers applied.
			for (int i = 0; i < intNumeroTransferencias; i++) {
				final Q70TransferenciaOrigen objetoTransferenciaOrigen;

				// The flag is reset per transfer, so a missing ignorarExcepcion attribute always
				// means false; any text other than "true" (ignoring case) also gives false.
				boolean bolIgnorarExcepcion = false;
				if (Q70UtilidadesXML.bolAtributeExist(nodoListTransferencias.item(i), strXMLIgnorarExcepcion)) {
					bolIgnorarExcepcion = Boolean.valueOf(
							Q70UtilidadesXML.searchNodeAtribute(nodoListTransferencias.item(i), strXMLIgnorarExcepcion))
							.booleanValue();
				}

				final NodeList nodoListOrigen = Q70UtilidadesXML.searchDomNodeList(nodoListTransferencias.item(i),
						strXMLOrigen);
				objetoTransferenciaOrigen = new Q70TransferenciaOrigen(nodoListOrigen, dynaContextoInicial,
						bolIgnorarExcepcion);

				final Object objetoOrigenTransferencia = objetoTransferenciaOrigen.generateOrigin();
				final Node nodoDestino = Q70UtilidadesXML.searchDomNode(nodoListTransferencias.item(i), this.strXMLDestino);
				final Q70TransferenciaDestino objetoTransferenciaDestino = new Q70TransferenciaDestino(nodoDestino,
						objetoDestino, bolIgnorarExcepcion);
				objetoTransferenciaDestino.generateDestination(objetoOrigenTransferencia);
			}
		} catch (Q70UtilidadesExcepcion objException) {
			// Only Q70UtilidadesExcepcion is caught and rethrown unchanged; runtime exceptions
			// from the DynaBean lookups pass through as they are.
			throw objException;
		}
	}
}
