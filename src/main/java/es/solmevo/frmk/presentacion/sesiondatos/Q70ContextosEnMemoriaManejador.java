package es.solmevo.frmk.presentacion.sesiondatos;

import es.solmevo.frmk.presentacion.sesiondatos.utilidades.Q70ContextoEJIERuntimeException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Static registry of in-memory contexts, one map per context type. contextoNiveles and
 * contextoNivelesId are parallel lists: the map at index i holds the contexts of the type at index
 * i, so both must always grow together.
 */
public class Q70ContextosEnMemoriaManejador {

	/** Lista de mapas de contextos, uno por nivel */
	private static List contextoNiveles;

	/** Lista de identificadores de los niveles, en la misma posicion que sus mapas */
	private static List contextoNivelesId;

	/** Identificador del componente */
	private static final String ID_COMPONENTE = "CTXGLOBALESDISPATCHER"; 
	
	/**
	 * Inicializa las listas de niveles.
	 */
	static {
		contextoNiveles = new ArrayList(4);
		contextoNivelesId = new ArrayList(4); 
	}

	/**
	 * Vacia los contextos de SISTEMATECNICO, ENTIDAD y DEPARTAMENTO.
	 */
	public static synchronized void reconfigure() {
		int posicion = -1;
		
		posicion = contextoNivelesId.indexOf("SISTEMATECNICO");
		if( posicion != -1 ) ((Map)contextoNiveles.get(posicion)).clear();
		
		posicion = contextoNivelesId.indexOf("ENTIDAD");
		if( posicion != -1 ) ((Map)contextoNiveles.get(posicion)).clear();
		
		posicion = contextoNivelesId.indexOf("DEPARTAMENTO");
		if( posicion != -1 ) ((Map)contextoNiveles.get(posicion)).clear();
	}
	
	/**
	 * Anyade un contexto jerarquico en memoria EJIE
	 * @param contExt Contexto.
	 */
	static public synchronized void addContexto(Q70ContextoJerarquicoEJIE contExt) {
		// Synchronized, like reconfigure, so two threads adding a new type at once cannot put the
		// id and the map at different positions.
		if(!contextoNivelesId.contains(contExt.getTipoContexto())) {
			Map contextos = new HashMap(5);
			contextoNivelesId.add(contExt.getTipoContexto());
			// The id was just appended, so indexOf returns the last position and the map is
			// appended at that same index, keeping the two lists aligned.
			contextoNiveles.add(contextoNivelesId.indexOf(contExt.getTipoContexto()),contextos);
		}
		((Map)contextoNiveles.get(contextoNivelesId.indexOf(contExt.getTipoContexto()))).put(contExt.getIdContexto(),contExt);
	}
	
	/**
	 * Elimina un contexto si existe, sino no hace nada.
	 * 
	 * @param tipoContexto Tipo de contexto a eliminar.
	 * @param idContexto Id del contexto a eliminar.
	 */
	static public void removeContexto(String tipoContexto, String idContexto) {
		// An unknown type is ignored, so removing from a level never created is a no-op rather
		// than an error.
		int indice = contextoNivelesId.indexOf(tipoContexto);
		if(indice==-1) return;
		((Map)contextoNiveles.get(indice)).remove(idContexto);
	}
	
	/**
	 * Borra de GRUPOAPLICACIONES todos aquellos ids de contextos que contienen
	 * el sufijo construido para el usuario.
	 */
	static public void removeContextosGruposAplicaciones(String idUsuario) {
		int indice = contextoNivelesId.indexOf("GRUPOAPLICACIONES");
		if(indice==-1) return;
		Map mapaContextosGrupAplic = (Map)contextoNiveles.get(indice);
		String sufijo = Q70SesionDatos.getSingleton().getSufijoIdContextoGrupoAplicacion(idUsuario);
		// Matching keys are collected first and removed afterwards, because removing from the map
		// while iterating its keySet would throw ConcurrentModificationException.
		ArrayList listaIdsBorrar = new ArrayList(5);
		Iterator iter = mapaContextosGrupAplic.keySet().iterator();
		while(iter.hasNext()) {
			String key = (String)iter.next();
			// Matches the suffix anywhere in the key, not only at its end.
			if(key.indexOf(sufijo)!=-1) listaIdsBorrar.add(key);
		}
		iter = listaIdsBorrar.iterator();
		while(iter.hasNext()) 
			mapaContextosGrupAplic.remove((String)iter.next());
		
	}

    /**
	 * Devuelve un contexto en memoria.
	 * 
	 * @param tipoContexto Tipo de contexto.
	 * @param idContexto Identificador del contexto.
	 * 
	 * @exception Q70ContextoEJIERuntimeException Si no existe el tipo de contexto
	 * o el contexto.
	 * 
	 * @return Un contexto en memoria del tipo solicitado dependiendo del nivel jerarquico
	 * en el que se encuentre.
	 */
	public static Q70ContextoEJIE getContexto(String tipoContexto, String idContexto) {
		// Both an unknown type and an unknown id throw, so callers never receive null from this
		// method.
		int indice = contextoNivelesId.indexOf(tipoContexto);
		if(indice==-1) {
			throw new Q70ContextoEJIERuntimeException(
					Q70ContextosEnMemoriaManejador.ID_COMPONENTE,
					Q70ContextosEnMemoriaManejador.class.toString(),
					"getContextoSesion(String tipoContexto, String idContexto)",
					"Tipo de contexto no existe:'"+
					tipoContexto+"','"+idContexto+"'",
					null);
		}
		Object objetoContexto = ((Map)contextoNiveles.get(indice)).get(idContexto);
		if(objetoContexto==null) {
			throw new Q70ContextoEJIERuntimeException(
					Q70ContextosEnMemoriaManejador.ID_COMPONENTE,
					Q70ContextosEnMemoriaManejador.class.toString(),
					"getContextoSesion(String tipoContexto, String idContexto)",
					"Contexto no existe con el identificativo:'"+
					tipoContexto+"','"+idContexto+"'",
					null);
		}

		return (Q70ContextoEJIE)objetoContexto;
	}
	
	
	/**
	 * Devuelve una coleccion no modificable de los contextos de un determinado tipo.
	 * 
	 * @param tipoContexto Nivel al que pertenecen los contextos que se quieren recuperar.
	 * 
	 * @return Una coleccion no modificable de los contextos de un determinado nivel.
	 */
	public static Collection getContextosDeTipo(String tipoContexto) {
		int indice = contextoNivelesId.indexOf(tipoContexto);
		if(indice==-1)
			throw new Q70ContextoEJIERuntimeException(
					Q70ContextosEnMemoriaManejador.ID_COMPONENTE,
					Q70ContextosEnMemoriaManejador.class.toString(),
					"getIdContextos(String tipoContexto)",
					"Tipo de contexto no existe:'"+tipoContexto+"'",
					null);
		// The returned view still reflects later adds and removes in the level's map; only
		// modification through the view is blocked.
		return Collections.unmodifiableCollection(((Map)contextoNiveles.get(indice)).values());
	}
}
