package es.solmevo.frmk.negocio.adaptadorinvocacion;

import java.lang.reflect.InvocationTargetException;

/**
 * Clase para invocar un metodo dado.
 * 
 *
 */
public class Q70InvocadorMetodos {

        /**
         * Invoca un metodo dado su nombre, una lista de parametros de entrada y una lista de tipo de los parametros de entrada.
         * @param obj - objeto sobre el que se invocara el metodo.
         * @param nombreMetodo - nombre del metodo a ejecutar.
         * @param args - lista de parametros de entrada para el metodo.
         * @param tipos - tipos de los parametros de entrada del metodo.
         * @return Object que devuelve la ejecucion del metodo.
         * @throws IllegalArgumentException -
         * @throws IllegalAccessException -
         * @throws InvocationTargetException -
         * @throws SecurityException -
         * @throws NoSuchMethodException -
         */
        protected static Object invoke(Object obj, String nombreMetodo,Object[] args, Class[] tipos) throws 
        				IllegalArgumentException, IllegalAccessException, InvocationTargetException,SecurityException, NoSuchMethodException 
        {
                // The method is resolved on the runtime class with exact parameter types from
                // tipos; the declared type is not used, and primitives must be given as their
                // primitive Class. A null obj throws NullPointerException, and exceptions thrown
                // by the target arrive wrapped in InvocationTargetException.
                return obj.getClass().getMethod(nombreMetodo, tipos).invoke(obj, args);
        }

}
