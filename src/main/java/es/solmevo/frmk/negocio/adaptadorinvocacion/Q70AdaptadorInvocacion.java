package es.solmevo.frmk.negocio.adaptadorinvocacion;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.infraestructura.logs.transacciones.Q70LogTransaccionesInterface;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

/**
 * Permite invocar metodos de EJBs locales o remotos
 * con logica de transaccionabilidad.
 *
 */
public class Q70AdaptadorInvocacion {
	
	/**
	 * Component name used as the trace key for all messages from this class.
	 */
	public static final String COMPONENTE = "ADAPTADOR_INVOCACION";
	/**
	 * Standard JNDI name of the container-provided UserTransaction.
	 */
	public static final String JNDI_TX = "java:comp/UserTransaction";

	/**
	 * Metodo encargado de la obtencion del EJB en funcion de si es
	 * local o remoto.
	 * @param ejbName nombre del EJB a invocar.
	 * @param initialCtxFactory nombre utilizado para determinar si es local o remoto.
	 * @param providerURL nombre utilizado para distinguir la invocacion Remota
	 * @return EJB utilizado para invocar al metodo del componente.
	 * @throws NamingException -
	 * @throws SecurityException -
	 * @throws NoSuchMethodException -
	 * @throws IllegalArgumentException -
	 * @throws IllegalAccessException -
	 * @throws InvocationTargetException -
	 */
	private static Object createEJB(String ejbName, String initialCtxFactory, String providerURL) 
						throws NamingException, SecurityException, NoSuchMethodException, 
							   IllegalArgumentException, IllegalAccessException, InvocationTargetException
	{
		
		Object ejbObj = null;
		Object retornoJNDI = null;
		Q70TrazaInterface tr = Q70Factoria.getTraza();

		// Local lookup happens only when both the factory and the URL are null; if either one is
		// set, a remote lookup is used.
		if ((initialCtxFactory == null) && (providerURL == null)){
			if (tr.isTraceActive())
				tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, "Se ha realizado una invocación local al siguiente EJB: " + ejbName);
			
			//Realizamos lookup de un EJB local
			retornoJNDI = Q70FactoriaEJBHome.getSingleton().getHome(ejbName);
		}else{
			if (tr.isTraceActive())
				tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, "Se ha realizado una invocación remota al siguiente EJB: " + initialCtxFactory + " " + providerURL + " " + ejbName);
			
			//Realizamos lookup remoto
			retornoJNDI = Q70FactoriaEJBHome.getSingleton().getRemoteHome(ejbName,initialCtxFactory,providerURL);
		}
		
		// The home is called reflectively through its no-argument create(), so any home type with
		// that method works. A null home throws NullPointerException here.
		Method homeMethod = retornoJNDI.getClass().getMethod("create");
		ejbObj = homeMethod.invoke(retornoJNDI);
		
		return ejbObj;
	}
    
	/**
	 * Metodo que convierte los parametros recibidos a String para poder ser
	 * incluidos en los mensajes de Log de operaciones
	 * @param args parametros a convertir
	 * @return parametros concatenados de forma legible
	 */
	private static String buildParametersString(Object[] args) {
		
		// Returns null, not an empty string, for null or empty args. Elements are joined with " -
		// ", for example {1,"a"} gives "1 - a".
		String parameterString = null;
		StringBuffer buffer = new StringBuffer();
		
		if(args!= null && args.length >0){
			for (int i=0;i<args.length;i++) {
				buffer.append(String.valueOf(args[i]));
				if (i!=args.length-1)
					buffer.append(" - ");
			}
			parameterString = buffer.toString();
		}
		
		return parameterString;
	}
    
   /**
    * Invoca una funcion de un metodo local, con logica de transaccionabilidad.
    * @param ejbName nombre del EJB a invocar.
    * @param method nombre del metodo.
    * @param args parametros a pasar al metodo a invocar.
    * @param argTypes tipos de datos de los parametros del metodo.
    * @return resultado de la función realizada.
    * @throws SecurityException -
    * @throws IllegalArgumentException -
    * @throws NamingException -
    * @throws NoSuchMethodException -
    * @throws IllegalAccessException -
    * @throws InvocationTargetException -
    */
    public static Object invokeFunction(String ejbName, String method, Object[] args,
            							Class[] argTypes)
            							throws SecurityException, IllegalArgumentException, NamingException,
            								   NoSuchMethodException, IllegalAccessException, 
            								   InvocationTargetException
    {
        try{
        	// Local call with transaction handling and "NestedEJB" exception mode, so original
        	// exceptions pass through unchanged. Checked exceptions already declared are rethrown
        	// as they are; any other Throwable is wrapped in InvocationTargetException to fit this
        	// narrower throws clause.
        	return invokeFunction( ejbName, method, args, argTypes, null, null, "NestedEJB", "Enabled");
        }catch(SecurityException se){
        	throw se;
        }catch(IllegalArgumentException iae){
        	throw iae;
        }catch(NamingException ne){
        	throw ne;
        }catch(NoSuchMethodException nse){
        	throw nse;
        }catch(IllegalAccessException iae){
        	throw iae;
        }catch(InvocationTargetException ite){
        	throw ite;
        }catch(Throwable t){
        	throw new InvocationTargetException(t);
        }
    }
	
    
    /**
     * Invoca una funcion de un metodo de tipo local o remoto, con logica de transaccionabilidad.
     * @param ejbName nombre del EJB a invocar.
     * @param method nombre del metodo.
     * @param args parametros a pasar al metodo a invocar.
     * @param argTypes tipos de datos de los parametros del metodo.
     * @param initialCtxFactory nombre utilizado para determinar si es local o remoto.
     * @param providerURL nombre utilizado para distinguir la invocacion Remota.
     * @param exceptionType tipo de excepcion para conocer si la Excepcion es EJB o no; SimpleEJB para una EJB que no este anidado.
     * @param transaccion logica de transaccionabilidad.
     * @return resultado de la función realizada.
     * @throws SecurityException -
     * @throws IllegalArgumentException -
     * @throws NamingException -
     * @throws NoSuchMethodException -
     * @throws IllegalAccessException -  
     * @throws InvocationTargetException -
     * @throws Throwable -
     */
    public static Object invokeFunction(String ejbName, String method,
            								   Object[] args,
            								   Class[] argTypes,
            								   String initialCtxFactory,
            								   String providerURL,
            								   String exceptionType,
            								   String transaccion	)
            								   throws SecurityException, IllegalArgumentException,
            								          NamingException, NoSuchMethodException, 
            								          IllegalAccessException, InvocationTargetException, 
            								          Throwable
    {
        Q70TrazaInterface tr = Q70Factoria.getTraza();
        Q70LogTransaccionesInterface log = Q70Factoria.getLogTransacciones();
        
        // args.toString() prints the array identity, not its contents; the contents are logged
        // later through buildParametersString.
        if (tr.isTraceActive()){
                    StringBuffer sb = new StringBuffer("EjbName: ");
                    sb.append(ejbName);
                    sb.append("- method: ").append(method);
                    if(args != null)
                            sb.append("- args: ").append(args.toString());
                    if(argTypes != null)
                            sb.append("- argTypes: ").append(argTypes.toString());
                    if(initialCtxFactory != null)
                            sb.append("- initialCtxFactory: ").append(initialCtxFactory);
                    if(providerURL != null)
                            sb.append("- providerURL: ").append(providerURL);
                    sb.append("- exceptionType: ").append(exceptionType);
                    sb.append("- transaccion: ").append(transaccion);
                    
                    tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, sb.toString());
            }
            
	
		// iniciando invocacion
        
        
        Object invocationReturn = null;
        // argumentos se añaden como cadena para el log
        String parametros=null;
        Object ejbObj = null;
        
        String resultadoLog = null;

        UserTransaction tx = null;
        boolean existTransaction = false;
        
		// A transaction is begun only when none is already active. Commit or rollback happens only
		// if this call began it, so an enclosing transaction is never ended here.
		try {

			// OBTENGO EJB
			ejbObj = createEJB(ejbName, initialCtxFactory, providerURL);
            if (tr.isTraceActive()){
                        if (ejbObj != null){
                                tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, "Objeto creado de tipo " + ejbObj.getClass().getName());
                        } else{
                                tr.trace(COMPONENTE, Q70TraceLevel.DEBUG, "Objeto NO creado");
                        }
                }
            
			/* **************************
			 * MANTENER TRANSACCIONABILIDAD EJB
			 ****************************/
			if (transaccion.equalsIgnoreCase("Enabled")){
				/**
				 * Creo el JNDI y obtengo el UserTransaction.
				 * Compruebo que ya existe una transacción en curso.
				 */
				Context context = new InitialContext();
				tx = (UserTransaction)context.lookup(JNDI_TX);
				// If a transaction is already active, it is joined rather than started. Any other
				// status leaves existTransaction false, and begin() is attempted.
				if(tx.getStatus() == Status.STATUS_ACTIVE){
					existTransaction = true;
				}
			}
			
			// The parameters are built before the try can fail past this point, so error logs
			// usually include them; failures in createEJB or the lookup leave them null.
			parametros = buildParametersString(args);
			if (transaccion.equalsIgnoreCase("Enabled")){
				if(log.isEnabled()){
					log.log(ejbName, method, parametros, "OK",existTransaction?"INITIATED":"BEGIN", resultadoLog);
				}
				if (! existTransaction){
					tx.begin();
				}
			}
			
			// *****************************
			// INVOCACION DE UNA FUNCION
			// *****************************
			invocationReturn = Q70InvocadorMetodos.invoke(ejbObj, method, args, argTypes);
			
			if (transaccion.equalsIgnoreCase("Enabled")){
				
				int eStatus = tx.getStatus();
				
				// After invoking, an active transaction is committed and one marked for rollback
				// is rolled back. Any other status is left alone, and resultadoLog stays null.
				switch (eStatus) {

					case Status.STATUS_ACTIVE:
						if (! existTransaction){
							tx.commit();
						}
						resultadoLog = "COMMIT";
						break;
					case Status.STATUS_MARKED_ROLLBACK:
						if (! existTransaction){
							tx.rollback();
						}
						resultadoLog = "ROLLBACK";
						break;
					default:
						break;
					}
			}
			
		} catch(Throwable t){
			
			// In "Enabled" mode the failure is logged as a rollback even when an outer transaction
			// owns it and nothing is rolled back here.
			if(transaccion.equalsIgnoreCase("Enabled")){

				if(log.isEnabled()){
					log.log(ejbName, method, parametros, "ERROR","ROLLBACK", resultadoLog);
				}
				
				if(tr.isTraceActive()){
					tr.trace(COMPONENTE, Q70TraceLevel.ERROR,	"Haciendo Rollback. EJB: " + ejbName +" Método: " + method + " Parametros :"+ parametros);
				}
				
				try{
					// A RollbackException means the transaction is already finished, so rolling
					// back again is skipped. An outer transaction is left for its owner.
					if ((! existTransaction) && (tx != null) && (!(t instanceof RollbackException))){
						tx.rollback();
					}
				}catch (Throwable tt){
					
					if(log.isEnabled()){
						log.log(ejbName, method, parametros, "ERROR","NA", resultadoLog);
					}
					if(tr.isTraceActive()){
						tr.trace(COMPONENTE, Q70TraceLevel.ERROR,	"ERROR haciendo Rollback.");
					}
					// A failure while rolling back replaces the original exception.
					throw tt;
				}
			}
			
			
			// "SimpleEJB" unwraps InvocationTargetException, RemoteException and EJBException
			// chains so the caller sees the root business exception. The loop stops at the first
			// wrapper without a cause. Any other exceptionType rethrows the wrapper unchanged.
			if(exceptionType.equalsIgnoreCase("SimpleEJB")){
				
				// obtenemos la exception en el lugar donde se ha producido				
				if ((t != null) && (t instanceof Throwable)){
					Throwable exc = t;
				    boolean error = false;
					while ((exc != null) && 
						   ((exc instanceof InvocationTargetException) || (exc instanceof RemoteException) | (exc instanceof EJBException)) &&
						   (error==false)){
						
						if (exc instanceof InvocationTargetException){
							if (((InvocationTargetException)exc).getTargetException() != null){
								exc= ((InvocationTargetException)exc).getTargetException();
							}else{
								error=true;
							}
						}else if (exc instanceof RemoteException){
							if (((RemoteException)exc).getCause() != null){
								exc= ((RemoteException)exc).getCause();
							}else{
								error=true;
							}
						}else if (exc instanceof EJBException){
							if (((EJBException)exc).getCausedByException() != null){
								exc= ((EJBException)exc).getCausedByException();
							}else{
								error=true;
							}
						}
					}
				 
					
					throw exc;
				}
			}else{
				throw t;
			}
		}
		
		// The result is logged through toString(), so a return type with an expensive toString()
		// costs that on every call.
		String resultado = null; 
		
		if(invocationReturn!= null)
			resultado = invocationReturn.toString();
		
		
		if(transaccion.equalsIgnoreCase("Enabled")){
			if(log.isEnabled()){
				log.log(ejbName, method, parametros, "OK",resultadoLog, resultado);
			}
		}
		
		
		if(tr.isTraceActive()){
            tr.trace(COMPONENTE, Q70TraceLevel.DEBUG,"EJB: " + ejbName +" Método: " + method + " Resultado: " + resultado);
		}
            
		return invocationReturn;
	}
    
    	
   
}
