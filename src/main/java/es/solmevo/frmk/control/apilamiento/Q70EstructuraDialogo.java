/*
 * Stores what a dialog step needs to come back: a hash, a return path, a context, and a list of
 * attribute name/value pairs taken from that context. The list is built lazily from the OP and
 * APLICACION contexts that Q70SesionDatos derives from the stored context. Setting a new context
 * empties it, so the next read rebuilds it.
 */
package es.solmevo.frmk.control.apilamiento;

import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIE;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIEDynaClass;
import es.solmevo.frmk.presentacion.sesiondatos.Q70SesionDatos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.beanutils.DynaProperty;

/**
 * <p>Clase base de las estructuras de última petición</p>
 */
 
public class Q70EstructuraDialogo implements Serializable {
  
    private String             hash             = null;
    private Q70ContextoEJIE contexto		= null;
    /**
     * Each element is a two-element list holding an attribute name and its value.
     */
    private Collection		listaAtributos		= new HashSet(11);
    /**
     * Names already in listaAtributos, checked so a name is added once even when both contexts
     * define it.
     */
    private Collection		listaNombresAtributos		= new HashSet(11);    

    private String             retPath             = null;
    
    public Q70EstructuraDialogo() {
    }
    
    /**
     * Método que recupera el hash
     */
    public String getHash() {
        return hash; 
    }

    /**
     * Método que asigna el hash
     */
    public void setHash(String hash) {
        this.hash = hash;
    }

    public Q70ContextoEJIE getContexto() {
        return contexto;
    }

    public void setContexto(Q70ContextoEJIE contexto) {
        this.contexto = contexto;
        // Both collections are emptied together so the next getListaAtributos rebuilds them from
        // the new context instead of keeping names from the old one.
        listaAtributos.clear();
        listaNombresAtributos.clear();
    }

    /**
     * For each property name not yet seen, adds the pair of that name and its value in the given
     * context, and records the name; later duplicates are skipped, so the first context to supply
     * a name wins.
     */
    private void setListaAtributosContexto(Q70ContextoEJIE contexto, DynaProperty[] dynaproperties) {
        List parejaNombreValor = null;
        DynaProperty dynaproperty = null;

        for (int i=0;i<dynaproperties.length;i++){
            parejaNombreValor = new ArrayList(2);
            dynaproperty = dynaproperties[i];
            parejaNombreValor.add(dynaproperty.getName());
            parejaNombreValor.add(contexto.get(dynaproperty.getName()));
            // Solo se añade si el atributo no está ya en la lista.
            if (!listaNombresAtributos.contains(dynaproperty.getName())){
                listaAtributos.add(parejaNombreValor);
                listaNombresAtributos.add(dynaproperty.getName());
            }
        }

    }

    /**
     * Método que recupera el path de retorno.
     */
    public String getRetPath() {
        return this.retPath; 
    }

    /**
     * Método que asigna el path de retorno.
     */
    public void setRetPath(String retPath) {
        this.retPath = retPath;
    }

    /**
     * Método que recupera la lista de atributos
     */
    public Collection getListaAtributos() {
        // Rebuilds only when empty. It takes only first-level properties from the OP context and
        // all properties from APLICACION, reading OP first so its values win on shared names; a
        // name "x" in both keeps OP's value. If neither context yields a property, the list stays
        // empty and is rebuilt on every call.
        if (listaAtributos.isEmpty()) {
            Q70ContextoEJIE contextoAux = Q70SesionDatos.getSingleton().getContexto(contexto, "OP");
            DynaProperty[] dynaproperties = ((Q70ContextoEJIEDynaClass)contextoAux.getDynaClass()).getPropiedadesDePrimerNivel();
            setListaAtributosContexto(contextoAux, dynaproperties);
    
            contextoAux = Q70SesionDatos.getSingleton().getContexto(contexto, "APLICACION");
            dynaproperties = contextoAux.getDynaClass().getDynaProperties();
            setListaAtributosContexto(contextoAux, dynaproperties);    
        }            
        return listaAtributos; 
    }

    /**
     * Método que asigna la lista de atributos
     */
    public void setListaAtributos(Collection listaAtributos) {
        this.listaAtributos = listaAtributos;
    }
    
    /**
     * Método que devuelve el objecto como un String.
     */
    public String toString() {
        // Only the return path and hash are printed; a null hash shows as "NULL".
        StringBuffer str = new StringBuffer()
                .append("ESTRUCTURA DE DIALOGO:")
                .append("\nPath de retorno: ").append(this.retPath)
                .append("\nHash: ").append(null == this.hash ? "NULL" : this.hash.toString());
        return str.toString();
    }
}
