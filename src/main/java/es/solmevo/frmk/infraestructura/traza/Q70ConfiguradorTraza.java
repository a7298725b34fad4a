/*
 * Builds a Q70ConfiguracionLog from configuration callbacks: structures and properties whose tree
 * path starts with /TRACER feed it, and the property /CONFIGURACION/LOG_REMOTO_ACTIVO supplies a
 * flag copied into it. beginStructure creates the object, beginProperty fills it, and endStructure
 * adds default attribute lists before getConfiguracion returns the result. The remaining callbacks
 * only write to the internal log when it is enabled.
 */
package es.solmevo.frmk.infraestructura.traza;

import es.solmevo.frmk.infraestructura.logs.base.Q70ConfiguracionLog;
import es.solmevo.frmk.infraestructura.logs.base.Q70ConstantesLogs;
import es.solmevo.frmk.infraestructura.logs.base.Q70LogInterno;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70ConfiguradorBase;

	/**
	 * Recibe en el constructor el fichero de configuración y el código de aplicación utilizado. Construye la
	 * configuración de trazas con los datos leidos del fichero. <br>
	 *
	 */
	public final class Q70ConfiguradorTraza extends Q70ConfiguradorBase{
	    /** TRACER for the tags */
	    private static final String TRACER_ROOT = "/TRACER";
	    /**
	     * Length of "/TRACER"; the checks below compare the first seven characters of a path with
	     * it, so these callbacks need paths of at least seven characters or substring throws, and
	     * a path like "/TRACERX" also matches.
	     */
	    private static final int LOGS_ROOT_LENGTH = 7;
	    /** configuración  of logs */
	    private Q70ConfiguracionLog conf = null;
	    /**
	     * Defaults to "NO" and is copied into each configuration when its /TRACER structure
	     * begins, so the global property only takes effect if it is read before that structure.
	     */
	    private String strLogRemotoActivo = "NO";

	    /** 
		 * 
		 * 
		 * @param fichero fichero xml de configuración
		 * @param codigoAplicacion código de aplicación que de se debe de procesar
		 */
	    public Q70ConfiguradorTraza(String fichero, String codigoAplicacion) {
	        setFichero(fichero);
	        setCodigoAplicacion(codigoAplicacion);
	    }

	    /** 
	     * Conf logs. 
		 * 
		 * @return configuración de trazas
	     */
	    protected Q70ConfiguracionLog getConfigurationTrazas() {
	        return conf;
	    }

	    /** 
	     * {@inheritDoc} 
	     */
	    public void  beginConfiguration(){
	        if (Q70LogInterno.isEnabled())
	            Q70LogInterno.log("INICIO CONFIGURACION");
	    }

	    /** {@inheritDoc}
	     */
	    public void endConfiguration(){
	        if (Q70LogInterno.isEnabled())
	            Q70LogInterno.log("FIN CONFIGURACION");
	    }

	    /** {@inheritDoc}
	     */
	    public void beginList(String name, String level,String treePath){
	        if (Q70LogInterno.isEnabled()) 
	        	   Q70LogInterno.log("Inicio Lista: " + name + "\n" + 
	        	                               "  Nivel = " + level + "\n" +
	        	                               "  Path = " + treePath + "\n");
	    }

	    /** {@inheritDoc}
	     */
	    public void endList(String name, String level, String treePath){
	        if (Q70LogInterno.isEnabled())
	            Q70LogInterno.log("Fin Lista: "  + name + "\n" + 
	                                    "  Nivel = " + level + "\n" + 
	                                    "  Path = " + treePath + "\n");
	    }

	    /** {@inheritDoc}
	     */
	    public void beginStructure(String name, String level,String treePath){
	        if (Q70LogInterno.isEnabled())
	            Q70LogInterno.log("Inicio Estrutura: " + name + "\n" + 
	                                       "  Nivel = " + level + "\n" + 
	                                       "  Path = " + treePath + "\n");

	        // Any structure whose path starts with /TRACER, nested ones included, replaces conf
	        // with a new empty configuration, discarding properties stored so far.
	        if (treePath.substring(0,LOGS_ROOT_LENGTH).equals(TRACER_ROOT)){
	        	this.conf = new Q70ConfiguracionLog();
	            getConfigurationTrazas().setProperty("LOG_REMOTO_ACTIVO", strLogRemotoActivo);
	        }
	    }

	    /** {@inheritDoc}
	     */
	    public void endStructure(String name, String level, String treePath){
	        if (Q70LogInterno.isEnabled())
	            Q70LogInterno.log("Fin Estructura: "   + name + "\n" + 
	                                      "      Nivel = " + level + "\n" + 
	                                      "      Path = " + treePath);
	        
	        // Defaults are applied when the structure ends, after its properties have been read,
	        // so values given in the file are kept.
	        if (treePath.substring(0,LOGS_ROOT_LENGTH).equals(TRACER_ROOT))
	        {
	        	if (Q70LogInterno.isEnabled())
	        		Q70LogInterno.log("Obteniendo el log "  + name);
	        	
	        	defaultConfiguration(name);	            
	            
	        	if (Q70LogInterno.isEnabled())
	        	{
	        		Q70LogInterno.log("Parseando condicion: "+ getConfigurationTrazas().getProperty("CONDICION"));
	        		Q70LogInterno.log("     Atributos genéricos: "+ getConfigurationTrazas().getProperty("ATRIBUTOS_GENERICOS"));
	        	}
	    	}
	    }
	    
	    /**
	     * Establece los atributos genéricos y de mensaje por defecto si no se han configurado.
	     * 
	     * @param logName logName
	     */
	    private void defaultConfiguration(String logName){    	
	        
	    	// Only missing keys are filled; the structure name selects the default generic and
	    	// message columns from Q70ConstantesLogs.
	    	if (getConfigurationTrazas().getProperty("ATRIBUTOS_GENERICOS") == null)
	   		  	getConfigurationTrazas().setProperty("ATRIBUTOS_GENERICOS",
	   		 	                                      Q70ConstantesLogs.getDefaultGenericColumns(logName));
	   	    
	   	    if (getConfigurationTrazas().getProperty("ATRIBUTOS_MENSAJE") == null)
		   		  	getConfigurationTrazas().setProperty("ATRIBUTOS_MENSAJE",
		   		 	                                      Q70ConstantesLogs.getDefaultMessageColumns(logName));
	    }

	    /** {@inheritDoc}
	     */
	    public void beginProperty(String name, String value, String level, String treePath){
	        if (Q70LogInterno.isEnabled())
	            Q70LogInterno.log("Inicio Propiedad: " + name + "\n" + 
	                                       "      Valor = " + value + "\n" + 
	                                       "      Nivel = " + level + "\n" + 
	                                       "      Path = " + treePath);
	        
	        // Exact match on the full path; this flag lives outside the /TRACER tree and is kept
	        // in a field because the configuration may not exist yet.
	        if (treePath.equals("/CONFIGURACION/"+ "LOG_REMOTO_ACTIVO")){
	        	strLogRemotoActivo = value;
		   	}else if(treePath.substring(0,LOGS_ROOT_LENGTH).equals(TRACER_ROOT)){
	             // Requires a /TRACER structure to have begun earlier, since conf stays null until
	             // then.
	             getConfigurationTrazas().setProperty(name,value);
	        }
	    }

	    /** {@inheritDoc}
	     */
	    public void endProperty(String name, String level, String treePath){
	        if (Q70LogInterno.isEnabled())
	            Q70LogInterno.log("Fin Propiedad: "   + name + "\n" + 
	                                      "      Nivel = " + level + "\n" +
	                                      "      Path = " + treePath);
	    }	
		/**
		 * Returns the configuration from the last /TRACER structure seen, or null if there was
		 * none.
		 */
		@Override
		protected Object getConfiguracion() {
			
			return this.conf;
		}
	    
		
	}
