package es.solmevo.frmk.presentacion.sesiondatos;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;
import es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia.Q70ManejadorPersistenciaContextoEJIE;
import es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia.Q70PersistenciaMalInicializadaException;
import es.solmevo.frmk.presentacion.sesiondatos.utilidades.Q70ContextoEJIERuntimeException;

import org.apache.commons.lang.StringUtils;

/**
 * Metodos de creacion de usuarios del contexto de la sesion de datos.
 **/

public class Q70SesionDatosCrearUsarios  {
    
    // identificacion interna del componente
    private static final String ID_COMPONENTE = "SESIONDATOS";
    
    /**
     * Obtiene el contexto de sesion de los contextos en memoria. Si no existe,
     * lo crea a partir de su xml de configuracion y lo registra en memoria.
     * 
     *
     * @param ctxRaiz	el tipo de elemento (sesion de usuario, sesion de grupo...) en 
     * el primer nivel del objeto xml
     * @throws Q70PersistenciaMalInicializadaException cuando algun problema 
     * impide usar la persistencia del contexto
     */
    private static synchronized Q70ContextoEJIE crearContextoSesiones(String ctxRaiz, String ctxSub, String xmlConfig) throws Q70PersistenciaMalInicializadaException{
    	// A missing context is signalled by Q70ContextoEJIERuntimeException from getContexto, so
    	// the catch block is the creation path rather than error handling.
    	Q70ContextoSesionUsuario contexto=null; 
    	try{
    		contexto= (Q70ContextoSesionUsuario) Q70ContextosEnMemoriaManejador.getContexto(ctxRaiz,ctxSub);
        } catch (Q70ContextoEJIERuntimeException e)   {         
            // The synchronized method makes the lookup, creation and addContexto one atomic step
            // for all callers of this class, so two requests for the same context cannot both
            // build and register it.
            contexto=(Q70ContextoSesionUsuario) crearContextoSesionesDeXML(ctxRaiz,ctxSub,xmlConfig);
            // The context is registered before the trace is written, so a failure while tracing
            // cannot leave a built context unregistered.
            Q70ContextosEnMemoriaManejador.addContexto(contexto);            
            final Q70TrazaInterface traza = Q70Factoria.getTraza();
			if (traza.isTraceActive()){
				StringBuffer mensaje=new StringBuffer("Creado contexto de sesion:'");
				mensaje.append(ctxSub);
	            mensaje.append("' de '");
	            mensaje.append(ctxRaiz);
	            mensaje.append("' en la clase:");
	            mensaje.append(Q70ContextosEnMemoriaManejador.class.toString());
	            traza.trace(ID_COMPONENTE,Q70TraceLevel.DEBUG, mensaje.toString());
	        }
        }       
        return  contexto;
    }
    
    
    /**
     * Permite crear un contexto de sesion a partir de los datos almacenados
     * en un xml. El xml implementa dos niveles. El primer nivel (TODOS los obtenidos por DynaBean) 
     * es obligatorio, de modo similar el sub nivel del primero es opcional, pero es el unico
     * soportado como sub nivel.
     * 
     *
     * @param ctxRaiz	el tipo de elemento (sesion de usuario, sesion de grupo...) en 
     * el primer nivel del objeto xml
     * @throws Q70PersistenciaMalInicializadaException cuando algun problema 
     * impide usar la persistencia del contexto
     */
    private static Q70ContextoJerarquicoEJIE crearContextoSesionesDeXML(String ctxRaiz, String ctxSub, String xmlConfig) throws Q70PersistenciaMalInicializadaException{
        
        String rutaConfiguracionXML=null;
        Q70ContextoJerarquicoEJIE contexto=null;
        Q70ManejadorPersistenciaContextoEJIE manejador ;
       
        
        if (xmlConfig==null) {
            // When xmlConfig is null, only "SESIONUSUARIO" and "GRUPOAPLICACIONES" get a default
            // path; any other root leaves rutaConfiguracionXML null and passes null to
            // getManejadorParaXML.
            if(ctxRaiz.equals("SESIONUSUARIO")){
                rutaConfiguracionXML=Q70SesionDatos.getSingleton().rutaXMLSesionUsuario;
            }
            else{
                if(ctxRaiz.equals("GRUPOAPLICACIONES")){                
                    // The group path is prefix + group name + suffix, where the group name is the
                    // part of ctxSub before "SESIONUSU"; for "APPSESIONUSU7" the middle part is
                    // "APP".
                    rutaConfiguracionXML=Q70SesionDatos.getSingleton().rutaXMLGrupoAplicacion_Prefix +
                                         Q70SesionDatosCrearUsarios.getNombreDelGrupoAplicacion(ctxSub)+   
                                         Q70SesionDatos.getSingleton().rutaXMLGrupoAplicacion_Sufix;                    
                }
            }            
        }
        else
            rutaConfiguracionXML=xmlConfig;
        
        // A failure in getManejadorParaXML is not covered by the catch below and reaches the
        // caller unchanged.
        manejador=Q70SesionDatos.getSingleton().getManejadorParaXML(rutaConfiguracionXML);
        try{
            contexto= new Q70ContextoSesionUsuario(manejador.toDynaBean(), 
                                                   manejador, ctxRaiz, ctxSub);
        } catch (RuntimeException e) {
            final Q70TrazaInterface traza = Q70Factoria.getTraza();
           	StringBuffer mensaje=new StringBuffer("Imposible crear contexto de sesion:'");
  			mensaje.append(ctxSub);
            mensaje.append("' de '");
            mensaje.append(ctxRaiz);
            mensaje.append("' cuyo fichero configuracion es '");
            mensaje.append(rutaConfiguracionXML);
            mensaje.append("'");
            // The message is built even when tracing is off, because it is also used as the text
            // of the thrown exception.
            if (traza.isTraceActive()) traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR, mensaje.toString());
            throw new Q70PersistenciaMalInicializadaException(ID_COMPONENTE, 
                    								Q70SesionDatosCrearUsarios.class.toString(), 
                    								"crearContextoSesionesDeXML",
                    								mensaje.toString(),e);
        }    

        return contexto;       
    }
    

    /**
     * Metodo de creacion de usuarios del contexto de la sesion de datos.
     * Permite crear el contexto de sesion del usuario. Si el contexto de sesion ya existe no lo crea.
     * Se puede indicar que se obtengan los datos desde un xml especifico.
     * @param id id del contexto elemento del contexto padre
     * @param xmlConfig fuente de donde se obtienen los datos al llamar al metodo toDynaBean. Si el valor es nulo
     *        se usa el xml por defecto del idElemento
     * @return el contexto de la sesion del usuario
     * @throws Q70PersistenciaMalInicializadaException
     */
    public static Q70ContextoEJIE crearContextoSesionUsuario(String id ,String xmlConfig) throws Q70PersistenciaMalInicializadaException{
    	// The root name must match the literal tested in crearContextoSesionesDeXML, or the
    	// default xml path is not found.
    	return crearContextoSesiones( "SESIONUSUARIO",id,xmlConfig);
    }
    

    /**
     * Metodo de creacion de usuarios del contexto de la sesion de datos.
     * Permite crear el contexto de sesion del grupo. Si el contexto de sesion ya existe no lo crea.
     * Se puede indicar que se obtengan los datos desde un xml especifico.
     * @param id id del contexto elemento del contexto padre
     * @param xmlConfig fuente de donde se obtienen los datos al llamar al metodo toDynaBean. Si el valor es nulo
     *        se usa el xml por defecto del idElemento
     * @return el contexto de la sesion del grupo
     * @throws Q70PersistenciaMalInicializadaException
     */
    public static Q70ContextoEJIE crearContextoGrupoAplicacion(String id ,String xmlConfig) throws Q70PersistenciaMalInicializadaException{
    	// The root name must match the literal tested in crearContextoSesionesDeXML, or the
    	// default xml path is not found.
    	return crearContextoSesiones( "GRUPOAPLICACIONES",id,xmlConfig);
    }

    /**
     * Obtiene el nombre del grupo de aplicacion: la parte de la cadena anterior a "SESIONUSU".
     * @param cadena identificador del contexto
     * @return el nombre del grupo de aplicacion
     */
    private static String getNombreDelGrupoAplicacion(String cadena) {
        // If "SESIONUSU" does not occur, substringBefore returns the whole string; a null input
        // gives null.
        return StringUtils.substringBefore(cadena, "SESIONUSU");
    }
}
