/*
 * Builds the scope map for the i18n message manager by acting as the callback target of a generic
 * configurator that walks an XML file. The callbacks must come in document order. The list at
 * "/lista" creates the outer map. Each "/lista/estructura" opens a fresh inner map named by its
 * tag, and properties beneath it fill that map. Closing the structure files the inner map under
 * its tag. endConfiguration hands the whole map to the message manager singleton.
 */
package es.solmevo.frmk.infraestructura.internacionalizacion;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracionServidor;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.logs.base.Q70LogInterno;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurable;

import java.io.InputStream;
import java.util.HashMap;

public class Q70Configurador implements Q70Configurable {

	
	/**
	 * Outer map from each structure's tag to its property map, created when the "/lista" list
	 * begins.
	 */
	private HashMap scopes;
	/**
	 * Property map and tag of the structure currently open; they are meaningful only between
	 * beginStructure and endStructure.
	 */
	private HashMap aScope;
	private String nombreScope=null;
	
	private String fichero;
	
	public Q70Configurador(String fichero) {
		this.fichero = fichero;
	}
	
	void lanzarConfigurador() throws Q70FrameworkException {
		// generateConfiguration drives the callbacks below; any exception it throws is traced and
		// rethrown wrapped in the framework exception.
		InputStream configStream = Q70GestorArranqueConfiguracionServidor.getApplicationConfigAsStream(fichero);			
		es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurador config = new es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurador(this,configStream);
		
		try {
			config.generateConfiguration();			
		} catch (Exception e){
			final Q70TrazaInterface trazaInterface = Q70Factoria.getTraza();
			if (trazaInterface.isTraceActive()) {
				trazaInterface.trace(Q70Constantes.ID_COMPONENTE, Q70TraceLevel.ERROR, "Se ha producido un error en el método lanzarConfigurador de la clase Q70Configurador");
			}

			throw new Q70FrameworkException (Q70Constantes.ID_COMPONENTE,this.getClass().toString(),"lanzarConfigurador","Se ha producido un error en el método lanzarConfigurador.",e);
		} 	
		
	}

	public void beginConfiguration(){
    }

    public void endConfiguration(){
    	// If no "/lista" list was seen, scopes is still null and null is what gets handed over.
    	Q70GestorMensajesi18n.getSingleton().setScopes(scopes);
    }

    public void beginList(String tag, String path, String value){
    	if (path.equals("/lista")) scopes = new HashMap();
    	
    }

    public void endList(String tag, String path, String value){
    }

    public void beginStructure(String tag, String path, String value){
    	if (path.equals("/lista/estructura")){
    		aScope=new HashMap();
    		nombreScope=tag;
    	}
    }

    public void endStructure(String tag, String path, String value){
		if (path.equals("/lista/estructura")){
			scopes.put(tag,aScope);
			nombreScope=null;
    	}
    }


    public void beginProperty(String tag, String data, String path, String value){
    	if (path.equals("/lista/estructura/propiedad")){
    		validate(tag);
    		// A path ending in "/" gets the structure tag appended, so path "i18n/" inside
    		// structure "avisos" is stored as "i18n/avisos".
    		if ((tag.equals(Q70Constantes.PATH)) && (data.endsWith("/")))
    			data=data.concat(nombreScope);
    		aScope.put(tag,data);
    	}
    }

    public void endProperty(String tag, String data, String path){
    }

    private void validate(String tag){
    	// Only "cache" and "path" are known keys; any other tag is logged here but beginProperty
    	// still stores it.
    	if ((!tag.equals(Q70Constantes.CACHE)) && (!tag.equals(Q70Constantes.PATH))) {
    		if(Q70LogInterno.isEnabled()) {
    			Q70LogInterno.log(Q70Constantes.ERROR_CONFIGURANDO + tag);
    		}
    	}
    }

}
