/*
 * Turns an XL-Net session DOM document into a tree of DynaBeans in two stages. execute passes the
 * document's child nodes to analiza, which recursively folds recognised elements into nested
 * HashMaps keyed by attribute values or tag names. It then hands the map stored under "n38" to
 * getSecurityContext, which builds one BasicDynaClass per map level and fills an instance,
 * recursing into nested maps. The class has no fields, so calls share no state.
 */
package es.solmevo.frmk.infraestructura.seguridad;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.beanutils.BasicDynaBean;
import org.apache.commons.beanutils.BasicDynaClass;
import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaClass;
import org.apache.commons.beanutils.DynaProperty;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Q70ParseDOMXLNET {

  /**
   * Any exception from either stage reaches the caller as Q70SeguridadException, including a
   * missing "n38" entry, which fails inside getSecurityContext.
   */
  public DynaBean execute(Document document) throws Q70SeguridadException {

    DynaBean retorno=null;

    try {
      NodeList ndList = document.getChildNodes();

      HashMap mapaXLNET = analiza(ndList);
      retorno = getSecurityContext((HashMap)mapaXLNET.get("n38"),"n38");
    } catch (Exception e) {
    	throw new Q70SeguridadException(this.getClass().getName(),"execute","Error Parseando XL-Net",e);
    }

    return retorno;
  }

  public HashMap analiza(NodeList ndList) throws Exception {
    HashMap mapaFinal = new HashMap ();
    HashMap mapa = null;
    
    // Only element nodes are handled; text, comment and other node types fall through the switch.
    // Each tag test is a separate if, and a later sibling with the same key replaces the earlier
    // entry.
    for(int i=0;i<ndList.getLength();i++) {
      Node nodo=ndList.item(i);
      NamedNodeMap mapaNodosAtributos =null;
      NodeList nodeList = null;
      switch(nodo.getNodeType()) {
        case Node.ELEMENT_NODE:
          if (nodo.getNodeName().equals("n38")){
            nodeList=nodo.getChildNodes();
            mapa=analiza(nodeList);
            mapaFinal.put("n38",mapa);
          }
          if (nodo.getNodeName().equals("elementos")){
            nodeList=nodo.getChildNodes();
            mapa=analiza(nodeList);
            mapaNodosAtributos=nodo.getAttributes();
            // elementos and elemento are keyed by the value of their first attribute in the
            // NamedNodeMap, so an element with no attributes fails here.
            mapaFinal.put(mapaNodosAtributos.item(0).getNodeValue(),mapa);
          }
          if (nodo.getNodeName().equals("elemento")){
            nodeList=nodo.getChildNodes();
            mapa=analiza(nodeList);
            mapaNodosAtributos=nodo.getAttributes();
            mapaFinal.put(mapaNodosAtributos.item(0).getNodeValue(),mapa);
          }
          if (nodo.getNodeName().equals("parametro")){
            ArrayList arrayList = new ArrayList();
            for (int c=0;c<nodo.getChildNodes().getLength();c++){
              Node nodoParametro =nodo.getChildNodes().item(c);
              if (nodoParametro.getNodeName().equals("valor")){
                String valor="";
                 // An empty valor element adds an empty string rather than being skipped.
                 if (nodoParametro.getChildNodes().item(0)!=null)
                   valor=nodoParametro.getChildNodes().item(0).getNodeValue();

                 arrayList.add(valor);
              }
            }

           
              // A parametro with two or more valor children is stored as the list and one with a
              // single valor as a plain String: values a and b give [a, b], a lone a gives "a",
              // and no valor makes get(0) throw.
              if (arrayList.size()>1){
                mapaNodosAtributos=nodo.getAttributes();
                mapaFinal.put(mapaNodosAtributos.item(0).getNodeValue(),arrayList);
              }
              else{
                mapaNodosAtributos=nodo.getAttributes();
                mapaFinal.put(mapaNodosAtributos.item(0).getNodeValue(),(String)arrayList.get(0));
              }
          }

          if (nodo.getNodeName().equals("error") || nodo.getNodeName().equals("informacion") || nodo.getNodeName().equals("warning")){
            nodeList=nodo.getChildNodes();
            mapa=analiza(nodeList);
            mapaNodosAtributos=nodo.getAttributes();
            // For error, informacion and warning, the key is the text child of the first attribute
            // node, which is that attribute's value.
            mapaFinal.put(mapaNodosAtributos.item(0).getChildNodes().item(0).getNodeValue(),mapa);
          }
          if (nodo.getNodeName().equals("descripcionCA") || nodo.getNodeName().equals("descripcionEU") || nodo.getNodeName().equals("componente") || nodo.getNodeName().equals("motivo")){
            // Leaf text fields are stored under their own tag name, with the text of their first
            // child.
            mapaFinal.put(nodo.getNodeName(),nodo.getChildNodes().item(0).getNodeValue());
          }
      }// Fin switch
    }
    return mapaFinal;
  }// Fin analiza()


  /**
   * Builds a DynaClass named after node whose properties mirror the map's keys. Nested HashMaps
   * are declared as DynaBean and become recursive child beans. Other values take their runtime
   * class, which is String or ArrayList when the map comes from analiza.
   */
  public static DynaBean getSecurityContext(HashMap map, String node) throws Q70FrameworkException {
	  DynaBean baseDynam = null;
	  
	  try {
	  	DynaClass secObject;
	  	DynaProperty [] props = new DynaProperty[map.size()];
	  
	    Set attKey1=map.keySet();
	    Iterator iterador=attKey1.iterator();
	    int       att = 0;
	    String subtipo="";
	  
	    while(iterador.hasNext()) {
	      String key=(String)iterador.next();
	      
	      if (map.get(key) instanceof HashMap) {  
	        props[att++]= new DynaProperty(key,DynaBean.class);
	      }
	      else {
	        props[att++]= new DynaProperty(key,map.get(key).getClass());
	      }
	    }
	  
	      
			// creo los objetos para los items de seguridad
			secObject = new BasicDynaClass(node,BasicDynaBean.class,props);
			baseDynam = secObject.newInstance();
	  
			Set attKey=map.keySet();
			for (Iterator it2 = attKey.iterator(); it2.hasNext();) {
			  String key = (String) it2.next();
			  if (map.get(key) instanceof HashMap) {
			    baseDynam.set(key,getSecurityContext((HashMap)map.get(key),key));  
			  }
			  else
			    baseDynam.set(key,map.get(key));	    
			}
	  }
	  catch (Exception ex) {
	  	// The error is traced only when tracing is active, then rethrown as Q70FrameworkException,
	  	// which execute wraps again.
	  	Q70TrazaInterface tr = Q70Factoria.getTraza();
		if (tr.isTraceActive()){
			tr.trace("SEGURIDAD",Q70TraceLevel.ERROR,"Se ha producido un error en el método getSecurityContext de la clase Q70ParseDOMXLNET");
	  	}
		throw new Q70FrameworkException("SEGURIDAD",Q70ParseDOMXLNET.class.getName(),"getSecurityContext","Se ha producido un error en el método getSecurityContext.",ex);

	  }
	  return baseDynam;
	}
}
