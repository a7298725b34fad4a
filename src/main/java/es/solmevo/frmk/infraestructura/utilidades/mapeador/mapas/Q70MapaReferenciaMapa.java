/*
 * Applies a list of other named maps to the source and passes their results to the destination as
 * invocation parameters. Each mapa child of the configured node names, through its ref attribute,
 * a map definition elsewhere in the same XML document. That definition is run through the
 * Q70GestorMapeador singleton. The objects it yields are gathered in a
 * Q70ArgumentoAdaptadorInvocacion. After the loop, that adapter's parameters and parameter types
 * are copied onto the destination, which must be a Q70InformacionInvocacion.
 */
package es.solmevo.frmk.infraestructura.utilidades.mapeador.mapas;

import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70GenerarUtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70ArgumentoAdaptadorInvocacion;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70GestorMapeador;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70Mapa;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70ObjetoContextoInicial;
import es.solmevo.frmk.infraestructura.utilidades.xml.Q70UtilidadesXML;
import es.solmevo.frmk.negocio.operacioninterna.Q70InformacionInvocacion;

import org.apache.commons.beanutils.DynaBean;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Mapeo mediante referencias a otros mapas.
 * Se aplican los mapas referenciados y los objetos obtenidos se añaden como parámetros de la información
 * de la invocación.
 * <br/>
 */
public class Q70MapaReferenciaMapa implements Q70Mapa {

	private Node nodoMapa = null;

	private String strXMLMapas = "mapas";

	private String strXMLMapa = "mapa";

	private String strXMLRef = "ref";

	private String strXMLNombre = "nombre";

	private String strXMLTipoArgumento = "tipoArgumento";

	private String strXMLNombreArgumento = "nombreArgumento";

	private String strXMLTipoBean = "tipoBean";

	/**
	 * Holds the ref of the map being applied. It is instance state rewritten on every iteration,
	 * and after a call it keeps the last ref.
	 */
	private String strMapaRef = null;

	/**
	 * Constructor.
	 */
	public Q70MapaReferenciaMapa() {
	}

	/**
	 * Constructor.
	 * 
	 * @param nodo
	 *            Nodo con configuración de mapas.
	 */
	public Q70MapaReferenciaMapa(final Node nodo) {
		nodoMapa = nodo;
	}

	/*
	 **
	 * @see Q70Mapa#makeMap(Object, Object)
	 */
	public void makeMap(final Object objetoFuente, final Object objetoDestino) throws Q70UtilidadesExcepcion {
		try {
			final NodeList nodoListMapas = Q70UtilidadesXML.searchDomNodeList(nodoMapa, strXMLMapa);
			final int intNumeroMapas = nodoListMapas.getLength();
			final Q70ArgumentoAdaptadorInvocacion argumentoAdaptadorInvocacion = new Q70ArgumentoAdaptadorInvocacion(
					nodoListMapas);

			String strNombreObjeto = "";
			String strTipoObjeto = "";
			String strNombreTipoObjeto = "";
			for (int i = 0; i < intNumeroMapas; i++) {
				// Cleared at the start of each pass so a value read for one referenced map never
				// carries into the next.
				strNombreObjeto = "";
				strTipoObjeto = "";
				strNombreTipoObjeto = "";
				strMapaRef = Q70UtilidadesXML.searchNodeAtribute(nodoListMapas.item(i), strXMLRef);

				// For example, ref mapaCliente gives /mapas/mapa[@nombre='mapaCliente'], searched
				// from the document root. A referenced map must therefore be a mapa element
				// directly under the root mapas element.
				final Node nodoMapaRef = Q70UtilidadesXML.searchDomNode(nodoMapa.getOwnerDocument(),
						"/" + strXMLMapas + "/" + strXMLMapa + "[@" + strXMLNombre + "=\'" + strMapaRef + "\']");

				final boolean bolTipoArgumentoExist = Q70UtilidadesXML.bolAtributeExist(nodoMapaRef, strXMLTipoArgumento);
				final boolean bolNombreArgumentoExist = Q70UtilidadesXML.bolAtributeExist(nodoMapaRef,
						strXMLNombreArgumento);
				final boolean bolNombreBeanExist = Q70UtilidadesXML.bolAtributeExist(nodoMapaRef, strXMLTipoBean);
				// A definition with child nodes produces a new object that is added as one
				// parameter. A definition without children writes straight into the shared adapter
				// (the else branch below).
				final boolean bolHijos = nodoMapaRef.hasChildNodes();

				final Q70ObjetoContextoInicial objetoContextoInicial = new Q70ObjetoContextoInicial(objetoFuente);
				final DynaBean dynaContextoInicial = objetoContextoInicial.getInicialDynaBean();
				Object objetoDestinoMapeado = null;

				// The check runs inside the loop. With no mapa elements it is skipped, and only
				// the cast after the loop meets the destination.
				if (objetoDestino instanceof Q70InformacionInvocacion) {
					if (bolHijos) {
						// Here the referenced map takes one property of the source, named by
						// nombreArgumento. Its target is a new instance of the tipoArgumento
						// class, created with its no-argument constructor through the thread's
						// context class loader.
						if (bolTipoArgumentoExist && bolNombreArgumentoExist) {
							strNombreObjeto = Q70UtilidadesXML.searchNodeAtribute(nodoMapaRef, strXMLNombreArgumento);
							strNombreTipoObjeto = Q70UtilidadesXML.searchNodeAtribute(nodoMapaRef, strXMLTipoArgumento);
							final Object objetoFuenteMapeo = dynaContextoInicial.get(strNombreObjeto);
							objetoDestinoMapeado = Thread.currentThread().getContextClassLoader()
									.loadClass(strNombreTipoObjeto).newInstance();
							Q70GestorMapeador.getSingleton().mapObjects(strMapaRef, objetoFuenteMapeo,
									objetoDestinoMapeado);
						} else if (bolTipoArgumentoExist && bolNombreBeanExist) {
							final Object objetoFuenteMapeo = objetoFuente;
							strTipoObjeto = Q70UtilidadesXML.searchNodeAtribute(nodoMapaRef, strXMLTipoBean);
							objetoDestinoMapeado = Thread.currentThread().getContextClassLoader()
									.loadClass(strTipoObjeto).newInstance();
							Q70GestorMapeador.getSingleton().mapObjects(strMapaRef, objetoFuenteMapeo,
									objetoDestinoMapeado);
						} else if (bolTipoArgumentoExist && !bolNombreArgumentoExist && !bolNombreBeanExist) {
							final Object objetoFuenteMapeo = objetoFuente;
							strTipoObjeto = Q70UtilidadesXML.searchNodeAtribute(nodoMapaRef, strXMLTipoArgumento);
							objetoDestinoMapeado = Thread.currentThread().getContextClassLoader()
									.loadClass(strTipoObjeto).newInstance();
							Q70GestorMapeador.getSingleton().mapObjects(strMapaRef, objetoFuenteMapeo,
									objetoDestinoMapeado);
						}
						// One of the three cases above must have matched. Otherwise
						// objetoDestinoMapeado is still null, getClass throws, and the generic
						// catch below reports it.
						argumentoAdaptadorInvocacion.addElement(objetoDestinoMapeado, objetoDestinoMapeado.getClass());
					} else {
						Q70GestorMapeador.getSingleton().mapObjects(strMapaRef, objetoFuente, argumentoAdaptadorInvocacion);
					}
				} else {
					throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_MAPEADOR",
							"Q70MapaReferenciaMapa", "makeMap",
							"El número de objectos del Q70ArgumentoAdaptadorInvocacion no coincide con el número de nombres");
				}
			}
			((Q70InformacionInvocacion) objetoDestino)
					.setParametros(argumentoAdaptadorInvocacion.getParametros());
			((Q70InformacionInvocacion) objetoDestino)
					.setTipoParametros(argumentoAdaptadorInvocacion.getTipoParametros());
		} catch (Q70UtilidadesExcepcion objeto) {
			// Utility exceptions from the nested mappings pass through unchanged, so the generic
			// handler below does not replace their messages.
			throw objeto;
		} catch (Exception objeto) {
			// Any other failure becomes one generic utility exception with a fixed message, for
			// example a class that cannot be loaded or instantiated, or a referenced map that is
			// not found.
			throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_MAPEADOR", "Q70MapaReferenciaMapa",
					"makeMap", "Error genérico de utilidades mapeador");
		}
	}
}
