package es.solmevo.frmk.infraestructura.utilidades.mapeador;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracionServidor;
import es.solmevo.frmk.infraestructura.poolCache.Q70GestorCacheServidorInterface;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.mapas.Q70MapaBeanPropiedades;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.mapas.Q70MapaPropiedadArgumento;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.mapas.Q70MapaPropiedadContexto;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.mapas.Q70MapaPropiedadesBean;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.mapas.Q70MapaReferenciaMapa;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.mapas.Q70MapaSimple;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.mapas.Q70MapaTodas;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.mapas.Q70MapaTodasListaAtributos;
import es.solmevo.frmk.infraestructura.utilidades.xml.Q70UtilidadesXML;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
* Factoría de mapas que devuelve los mapas contenidos en el fichero XML de Mapas.
*/
public class Q70FactoriaMapas {

	/**
	 * A single shared instance serves every "todas" request, so it must not keep per-call state.
	 */
	private static final Q70MapaTodas mapaTodasInstancia = new Q70MapaTodas ();

	/**
	 * Almacena el fichero donde se encuentran los distintos mapas.
	 */
    private String strFicheroXMLMapas = null;

    /**
     * Almacena el documento DOM que se generar&aacute; a partir
     * del fichero XML donde se encuentran recogidos los distintos mapas.
     */
    private Document docMapas = null;

    // CADENAS EN LOS NODOS NECESARIOS PARA LEER EL FICHERO

    private String strXMLMapas 										= "mapas";
    private String strXMLMapa 										= "mapa";
    private String strXMLNombreMapa 								= "nombre";
    private String strXMLNombreDestinoEnContexto 					= "nombreDestinoEnContexto";
    private String strXMLNombreOrigenEnContexto 					= "nombreOrigenEnContexto";
    private String strXMLRef 										= "ref";
    private String strXMLTipoBean 									= "tipoBean";

    public Q70FactoriaMapas ()
    {
    }

     /**
     * Constructor de la clase.
     * @param strFicheroXMLMapas Nombre del fichero donde se encuentran
     * los distintos mapas.
     * @throws Q70UtilidadesExcepcion si no se ha podido leer el fichero de mapas.
     */
    public Q70FactoriaMapas (String strFicheroXMLMapas) throws Q70UtilidadesExcepcion
    {
        try{
                this.strFicheroXMLMapas = strFicheroXMLMapas;

        	// The maps file is resolved as a resource and parsed once; every later returnMap
        	// queries this DOM.
        	docMapas = Q70UtilidadesXML.getDocumentXMLInputStream(Q70GestorArranqueConfiguracionServidor.getResourceAsStream(this.strFicheroXMLMapas));
        }catch(Q70UtilidadesExcepcion qe){
                throw qe;
        }
    }


    /**
     * Devuelve un mapa.
     * @param strMap Mapa a conseguir.
     * @return Un mapa.
     * @throws Q70UtilidadesExcepcion si no ha podido formar el mapa.
     */
    public Q70Mapa returnMap (String strMap)
        throws Q70UtilidadesExcepcion{

		Q70Mapa mapaInstancia = null;

        // Distinguimos el caso en el que se trate del mapa de todos los atributos.

		if (strMap.equalsIgnoreCase("todas"))
        {
        	mapaInstancia = mapaTodasInstancia;
        }
        else if (strMap.equalsIgnoreCase("todas_lista"))
        {
        	mapaInstancia = new Q70MapaTodasListaAtributos();
        }
        else{

            Q70GestorCacheServidorInterface gestorCache = (Q70GestorCacheServidorInterface)Q70Factoria.getGestorCache();

            // Buscamos en la caché el mapa.

            mapaInstancia = (Q70Mapa)gestorCache.getElement("cacheMapas", strMap);

            if (mapaInstancia == null)
            {
                // Obtenemos el nodo donde está el mapa buscado.

                Node nodeMap =Q70UtilidadesXML.searchDomNode(docMapas, "/"+strXMLMapas+"/"+strXMLMapa+"[@"+strXMLNombreMapa+"='"+strMap+"']");

            	// Flag que indica si el mapa tiene el atributo nombreDestinoEnContexto.

                boolean bolFlagNombreDestinoEnContexto = Q70UtilidadesXML.bolAtributeExist(nodeMap,strXMLNombreDestinoEnContexto);

                // Flag que indica si el mapa tiene el atributo nombreOrigenEnContexto.

                boolean bolFlagNombreOrigenEncontexto = Q70UtilidadesXML.bolAtributeExist(nodeMap,strXMLNombreOrigenEnContexto);

                // Flag que indica el tipo específico del bean de mapeo.

                boolean bolFlagTipoBean = Q70UtilidadesXML.bolAtributeExist(nodeMap, strXMLTipoBean);

                // Flag que indica si lo que tenemos en el nodo es una referencia a otro mapa

                boolean bolFlagRef = Q70UtilidadesXML.bolNodeExist(nodeMap, strXMLMapa + "/@" + strXMLRef);

                // Flag que indica si el mapa tiene campos (Si no tiene, es de argumento o de contexto);

                boolean bolFlagTransferencias = nodeMap.hasChildNodes();

				// Branch order sets precedence: nombreDestinoEnContexto with tipoBean wins over
				// nombreOrigenEnContexto, which wins over ref. Only then are maps without child
				// nodes split by nombreDestinoEnContexto.
				if (bolFlagNombreDestinoEnContexto && bolFlagTipoBean)
				{
                  mapaInstancia = new Q70MapaPropiedadesBean(nodeMap);
                  // Every built map is cached under its name, so later calls skip the XML until
                  // cacheMapas is freed.
                  gestorCache.addElement("cacheMapas", strMap, mapaInstancia);
                }
				else if (bolFlagNombreOrigenEncontexto)
                {
					mapaInstancia = new Q70MapaBeanPropiedades(nodeMap);
					gestorCache.addElement("cacheMapas", strMap, mapaInstancia);
                }
				else if (bolFlagRef)
				{
					mapaInstancia = new Q70MapaReferenciaMapa(nodeMap);
					gestorCache.addElement("cacheMapas", strMap, mapaInstancia);
				}
				else if (!bolFlagTransferencias && !bolFlagNombreDestinoEnContexto)
				{
					mapaInstancia = new Q70MapaPropiedadArgumento(nodeMap);
					gestorCache.addElement("cacheMapas", strMap, mapaInstancia);
                }
                else if (!bolFlagTransferencias && bolFlagNombreDestinoEnContexto)
				{
					mapaInstancia = new Q70MapaPropiedadContexto(nodeMap);
					gestorCache.addElement("cacheMapas", strMap, mapaInstancia);
                }
                else
                {
					mapaInstancia = new Q70MapaSimple(nodeMap);
					gestorCache.addElement("cacheMapas", strMap, mapaInstancia);
                }
            }
		}
		return mapaInstancia;
    }
}
