package es.solmevo.frmk.infraestructura.poolCache;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectOutputStream;

import org.apache.commons.collections.LRUMap;

public class Q70LRUMap extends LRUMap {

	public Q70LRUMap(int tamano){
		super(tamano);
	}
	
	public synchronized void putConRestriccionMemoriaMax(Object clave, Q70ElementoCache valor, long memoriaMax){
		
		if(memoriaMax > 0){
			
			// Obtengo traza.
			Q70TrazaInterface traza = Q70Factoria.getTraza();
			
			try{
				int tamanoValor = calcularTamanoBytes(valor);
			
				// Un valor que no cabe ni con la cache vacía no se guarda ni se desaloja nada.
				if((calcularTamanoBytes(new Q70LRUMap(1)) + tamanoValor) <= memoriaMax){
				
					// Se eliminan los elementos menos usados hasta que el nuevo quepa.
					while((calcularTamanoBytes(this) + tamanoValor) > memoriaMax){
						removeLRU();
					}
				
					put(clave, valor);
					if(traza.isTraceActive()) traza.trace("CACHE", Q70TraceLevel.DEBUG, "El elemento con clave: " + clave + " ha sido añadido a la cache.");
				}
				else{
					if(traza.isTraceActive()) traza.trace("CACHE", Q70TraceLevel.WARN, "El elemento con clave: " + clave + " no ha sido añadido a la cache ya que su tamaño en memoria es superior al máximo permitido.");
				}
				
			}
			catch(NotSerializableException ex){
				if(traza.isTraceActive()) traza.trace("CACHE", Q70TraceLevel.WARN, "El elemento con clave: " + clave + " no ha sido añadido a la cache ya que no se ha podido calcular su tamaño en memoria ya que no es serializable.");
			}
			catch(IOException ex){
				if(traza.isTraceActive()) traza.trace("CACHE", Q70TraceLevel.ERROR, "El elemento con clave: " + clave + " no ha sido añadido a la cache ya que se ha producido un error al intentar serializarlo.");
			}		
		}
		else{
			// Non-positive limit means plain LRU put with count-based eviction only.
			putSinRestriccionMemoriaMax(clave, valor);
		}
	}
	
	public synchronized void putSinRestriccionMemoriaMax(Object clave, Q70ElementoCache valor){
		
		put(clave, valor);
		
		// Obtengo traza.
		Q70TrazaInterface traza = Q70Factoria.getTraza();
		
		if(traza.isTraceActive()) traza.trace("CACHE", Q70TraceLevel.DEBUG, "El elemento con clave: " + clave + " ha sido añadido a la cache.");
	}
	
	private int calcularTamanoBytes(Object theObject) throws IOException{
		
		int size = -1;
		ByteArrayOutputStream byteOStream = new ByteArrayOutputStream();
		ObjectOutputStream objectOStream = new ObjectOutputStream(byteOStream);
		objectOStream.writeObject(theObject);
		objectOStream.flush();
		// Size of the Java serialization form, including stream header, not heap usage.
		return byteOStream.size();
	}
	
	/**
	 * Synchronised, like the puts, on the map that the expiry sweep of Q70Cache also locks, because
	 * LRUMap get reorders entries, making reads mutate the map.
	 */
	public synchronized Object get(Object clave){
		return super.get(clave);
	}
}
