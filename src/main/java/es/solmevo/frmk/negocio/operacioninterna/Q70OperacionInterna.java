/*
 * Runs one internal operation as a fixed pipeline, using the configuration inherited from the base
 * class. The steps are: a hook before input mapping, input mapping from the context into a
 * Q70InformacionInvocacion, a hook after input mapping, the call to Q70AdaptadorInvocacion, a hook
 * before output mapping, output mapping of the result back into the context, and a final hook. An
 * Exception from any step stops the pipeline. processOI catches it, traces it, hands it to
 * processOIException and writes it to the incident log. The caller then gets the errors collection
 * rather than the exception. Subclasses customise behaviour by overriding the empty protected
 * hooks.
 */
package es.solmevo.frmk.negocio.operacioninterna;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.infraestructura.logs.incidencias.Q70LogIncidenciasInterface;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;
import es.solmevo.frmk.infraestructura.utilidades.mapeador.Q70GestorMapeador;
import es.solmevo.frmk.negocio.adaptadorinvocacion.Q70AdaptadorInvocacion;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoEJIE;

public class Q70OperacionInterna extends Q70OperacionInternaBase {

	/**
	 * Key under which the default processOIException stores the failure; protected so subclass
	 * hooks can add or look up errors under the same key.
	 */
	protected static final String OI_ERROR_KEY="OI_ERROR";
	/**
	 * Component name passed to every trace call and incident log entry written here.
	 */
	private static final String COMPONENTE="OPERACION_INTERNA";

	public Q70OperacionInternaErrors processOI(Q70ContextoEJIE contexto) {
		// Declared outside the try so the catch block and the final return can reach it. If the
		// constructor itself failed, it would still be null and the method would return null.
		Q70OperacionInternaErrors errores = null;
		try {
			errores = new Q70OperacionInternaErrors();
			Object retorno = null;
			//llamada al hook antes de crear el objeto de invocación y llenar los parametros. 
			this.preProcessMappingEntrada(contexto, this.getConfiguracion(), errores);
			//obtenemos la información necesaria para invocar al adaptador:
			Q70InformacionInvocacion info = new Q70InformacionInvocacion();
			// A null or blank mapping file name skips mapping, so info reaches the adapter as
			// constructed.
			this.processMappingEntrada(info, contexto, this.getConfiguracion().getFiMapaInvocacion(), errores);
			//llamada al hook despues del mapeo de entrada. 
			this.postProcessMappingEntrada(info, contexto, errores);
			//llamada al adaptador de invocación
			Object retornoAdInv = this.processAdaptadorInvocacion(this.getConfiguracion().getFiNombre(), this.getConfiguracion().getFiMetodo(), info.getParametros(), info.getTipoParametros(), errores,this.getConfiguracion().getFiInitialContextFactory(),this.getConfiguracion().getFiProviderURL(),this.getConfiguracion().getOiExceptionType(),this.getConfiguracion().getOiTransaction());
			//preprocesamos el resultado de invocación antes de mapearlo al contexto
			this.preProcessMappingSalida(retornoAdInv, contexto, this.getConfiguracion(), errores);
			//realizamos el mapeo del resultado de invocación al contexto. 
			this.processMappingSalida(retornoAdInv, contexto, this.getConfiguracion().getFiMapaRetorno(), errores);
			//llamada al hook despues del mapeo de salida del resultado de invocación. 
			this.postProcessMappingSalida(contexto, errores);
		} catch (Exception e) {
			// Reached for an Exception thrown by any step or hook; later steps are skipped.
			Q70TrazaInterface traza = Q70Factoria.getTraza();
			Q70LogIncidenciasInterface logIncidencias = Q70Factoria.getLogIncidencias();
			if (traza.isTraceActive()){
				traza.trace(COMPONENTE, Q70TraceLevel.WARN,"Excepción al procesar una Q70OperacionInterna");
			}
			// Nested try so that a failing processOIException cannot escape processOI. In that
			// case only the hook's exception (e1) is logged, and the original exception is not
			// written to the incident log.
			try{
				this.processOIException(contexto, e, errores);
				if (logIncidencias.isEnabled()){
					logIncidencias.log(new Q70OperacionInternaException(this.getClass().toString(),"processOI","Excepción al procesar una Q70OperacionInterna.",e),COMPONENTE,"WARN");
				}
			}catch (Exception e1){
				if (traza.isTraceActive()){
					traza.trace(COMPONENTE, Q70TraceLevel.ERROR,"Excepción al procesar la excepción en el método processOIException.");
				}
				if (logIncidencias.isEnabled()){
					logIncidencias.log(new Q70OperacionInternaException(this.getClass().toString(),"processOIException","Excepción al procesar la excepción en el hook.",e1),COMPONENTE,"ERROR");
				}
			}
		}
		return errores;
	}

	protected void preProcessMappingEntrada(Q70ContextoEJIE contexto,Q70OperacionInternaConfigBean mappingConfig, Q70OperacionInternaErrors errores) throws Exception {
	}

	/**
	 * Copies values from the context into info through the mapping file, using Q70GestorMapeador.
	 * Any failure is wrapped in Q70OperacionInternaException, so processOI sees one exception type
	 * for this step.
	 */
	protected void processMappingEntrada(Q70InformacionInvocacion info, Q70ContextoEJIE contexto, String mappingFileName, Q70OperacionInternaErrors errores) throws Exception {
		Q70TrazaInterface traza = Q70Factoria.getTraza();
		try{
			if (null != mappingFileName && mappingFileName.trim().length()!=0){
				if (traza.isTraceActive()){
					traza.trace(COMPONENTE, Q70TraceLevel.INFO,"Realizando mapeo de entrada entre contexto de Op y adaptador de invocación.");
				}
				Q70GestorMapeador.getSingleton().mapObjects(mappingFileName,contexto,info);
			}else{
				if (traza.isTraceActive()){
					traza.trace(COMPONENTE, Q70TraceLevel.INFO,"No se ha definido mapeo de entrada entre contexto de Op y adaptador de invocación.");
				}
			}				
		}catch (Exception e){
			if (traza.isTraceActive()){
				traza.trace(COMPONENTE, Q70TraceLevel.ERROR,"Excepción procesando el mapeo de parametros del contexto a la operación interna.");
			}				
			throw new Q70OperacionInternaException(this.getClass().toString(),"processMappingEntrada","Excepción procesando el mapeo de parametros del contexto a la operación interna.",e);
		}
	}

	protected void postProcessMappingEntrada(Q70InformacionInvocacion info, Q70ContextoEJIE contexto, Q70OperacionInternaErrors errores) throws Exception {
	}

	/**
	 * The adapter may report failure by returning a Throwable instead of throwing one.
	 */
	@SuppressWarnings({ "rawtypes", "unused" })
	protected Object processAdaptadorInvocacion(String nombrefuncion, String metodo, Object[] parametros, Class[] tipoparametros, Q70OperacionInternaErrors errores, 
			String initialContextFactory, String providerURL, String exceptionType, String transaction) throws Exception {
		Object retorno = null;
		try{
			Object resultadoAdInv = Q70AdaptadorInvocacion.invokeFunction(nombrefuncion, metodo, parametros, tipoparametros, initialContextFactory, providerURL, exceptionType, transaction);
			// The exception thrown here is itself caught by the catch (Throwable) below and
			// wrapped again, so a returned Throwable ends up two causes deep.
			if (resultadoAdInv instanceof java.lang.Throwable){
				throw new Q70OperacionInternaException(this.getClass().toString(),"processAdaptadorInvocacion","El método invocado por el Adaptador de Invocaciones no ha devuelto el objeto esperado.",(Throwable)resultadoAdInv);
			}else{
				retorno=resultadoAdInv;
			}
		}catch (Throwable t){
			Q70TrazaInterface traza =Q70Factoria.getTraza();
			if(traza.isTraceActive()){
				traza.trace(COMPONENTE, Q70TraceLevel.ERROR,"Excepción al llamar al Adaptador de Invocación.");
			}
			throw new Q70OperacionInternaException(this.getClass().toString(),"processAdaptadorInvocacion","Excepción al llamar al Adaptador de Invocación.",t);
		}
		return retorno;
	}

	protected void preProcessMappingSalida(Object resultadoInvocacion, Q70ContextoEJIE contexto, Q70OperacionInternaConfigBean mappingConfig, Q70OperacionInternaErrors errores) throws Exception {
	}

	/**
	 * Mirror of processMappingEntrada in the other direction: the invocation result is the source
	 * and the context is the target. A blank file name again skips mapping.
	 */
	protected void processMappingSalida(Object resultadoInvocacion, Q70ContextoEJIE contexto, String mappingFileName, Q70OperacionInternaErrors errores) throws Exception {
		Q70TrazaInterface traza = Q70Factoria.getTraza();
		try{
			if (null != mappingFileName && mappingFileName.trim().length()!=0){
				if (traza.isTraceActive()){
					traza.trace(COMPONENTE, Q70TraceLevel.INFO,"Realizando mapeo de salida entre adaptador de invocación y contexto de Op.");
				}
				Q70GestorMapeador.getSingleton().mapObjects(mappingFileName,resultadoInvocacion,contexto);
			}else{
				if (traza.isTraceActive()){
					traza.trace(COMPONENTE, Q70TraceLevel.INFO,"No se ha definido mapeo de salida entre adaptador de invocación y contexto de Op.");
				}
			}				
		}catch (Exception e){
			if (traza.isTraceActive()){
				traza.trace(COMPONENTE, Q70TraceLevel.ERROR,"Excepción procesando el mapeo de resultados de la operación interna al contexto.");
			}				
			throw new Q70OperacionInternaException(this.getClass().toString(),"processMappingSalida","Excepción procesando el mapeo de resultados de la operación interna al contexto.",e);
		}		
	}

	protected void postProcessMappingSalida(Q70ContextoEJIE contexto, Q70OperacionInternaErrors errores) throws Exception {
	}

	/**
	 * Default handling ignores the exception details and records one error built from the
	 * configured oiErrorKey, which may be null if it was never set.
	 */
	protected void processOIException(Q70ContextoEJIE contexto, Exception e, Q70OperacionInternaErrors errores) throws Exception {
		errores. add(OI_ERROR_KEY, new Q70OperacionInternaError(this.getConfiguracion().getOiErrorKey()));		
	}
}
