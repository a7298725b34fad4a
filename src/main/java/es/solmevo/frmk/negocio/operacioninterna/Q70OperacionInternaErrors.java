package es.solmevo.frmk.negocio.operacioninterna;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Errores devueltos por una operación interna, agrupados por clave
 * y en el orden en que se añadieron. Vacío si la operación terminó bien.
 */
public class Q70OperacionInternaErrors implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Clave a lista de Q70OperacionInternaError.
	 */
	private Map errores = new LinkedHashMap();

	/**
	 * Constructor.
	 */
	public Q70OperacionInternaErrors() {
	}

	/**
	 * Añade un error bajo una clave; una clave puede tener varios errores.
	 * @param clave Clave del error.
	 * @param error Error a añadir.
	 */
	public void add(String clave, Q70OperacionInternaError error) {
		// LinkedHashMap accepts a null key, so errors added with a null key are grouped like any
		// other.
		List lista = (List) errores.get(clave);
		if (lista == null) {
			lista = new ArrayList();
			errores.put(clave, lista);
		}
		lista.add(error);
	}

	/**
	 * @return true si no hay ningún error.
	 */
	public boolean isEmpty() {
		// A key only enters the map together with its first error, so an empty map always means no
		// errors at all.
		return errores.isEmpty();
	}

	/**
	 * @return Número total de errores.
	 */
	public int size() {
		// Counts the errors under every key by flattening them, so each call builds a new list.
		return get().size();
	}

	/**
	 * @param clave Clave de los errores.
	 * @return Los errores de la clave (lista vacía si no hay).
	 */
	public List get(String clave) {
		List lista = (List) errores.get(clave);
		// Callers get a read-only view that still reflects later adds under the same key.
		return lista == null ? Collections.EMPTY_LIST : Collections.unmodifiableList(lista);
	}

	/**
	 * @return Todos los errores, en el orden de sus claves.
	 */
	public List get() {
		// Builds a new list on each call, with keys in order of first insertion. For example,
		// add(a,e1), add(b,e2), add(a,e3) gives e1, e3, e2.
		List todos = new ArrayList();
		for (Iterator it = errores.values().iterator(); it.hasNext();) {
			todos.addAll((List) it.next());
		}
		return todos;
	}
}
