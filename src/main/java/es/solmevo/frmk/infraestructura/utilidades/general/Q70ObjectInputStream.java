package es.solmevo.frmk.infraestructura.utilidades.general;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * Esta clase consigue recuperar los parámetros de una sesi&oacute;n evitando
 * que salgan errores de ClassNotFoundException y que contiene las clases que
 * generan el error. Las clases que generan error son la que no aparecen en el
 * <i>classpath</i>.
 */

public class Q70ObjectInputStream extends ObjectInputStream {
    /**
     * Constructor de la clase.
     * @param in <i>InputStream</i> con el conjunto de parámetros de la
     *            sesión.
     */
    public Q70ObjectInputStream(InputStream in) throws IOException {
        super(in);
    }

    /**
     * Sobreescribe la función resolveClass para cargar la clase con el
     * ClassLoader del hilo actual o, si no lo hay, con el de esta clase.
     * @param classDesc Clase con el objeto que general el error.
     * @return Clase si se ha conseguido cargar.
     */
    protected Class resolveClass(ObjectStreamClass classDesc) throws IOException, ClassNotFoundException {
        // The context class loader is tried first so classes only visible to the running
        // application resolve; this class's own loader is the fallback when a thread has none.
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        if (classLoader == null)
            classLoader = Q70ObjectInputStream.class.getClassLoader();

        // initialize=false loads the class without running its static initializers.
        return Class.forName(classDesc.getName(), false, classLoader);
    }
}
