package es.solmevo.frmk.infraestructura.logs.base;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 *	<p> Clase que define el objeto de configuración de un log. </p>
 *
 */
public class Q70ConfiguracionLog{

	/**
	 * Synchronized map, so individual puts and gets are safe from several threads; keys are
	 * configuration paths or names and values are strings.
	 */
	private Map hm = Collections.synchronizedMap(new HashMap());

	public void setProperty (String path, String value){
		hm.put(path, value);
	}

	public String getProperty (String path){
		// Returns null for a property that was never set; defaultConfiguration relies on that to
		// fill in defaults.
		return (String) hm.get(path);
	}
}
