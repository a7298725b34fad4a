/*
 * Builds a DynaClass for a context whose property lookup covers its own BasicDynaClass and an
 * optional list of ancestor DynaClasses. A lookup by name tries the own class first, then each
 * ancestor in list order. As a last step it falls back to a String-typed property, but only when a
 * declared property's type implements the security information interface. The full property array
 * joins the own and ancestor properties and is cached until either setter replaces the own class
 * or the ancestor list. The ancestor list, the cache and the security name list are transient, so
 * a deserialized instance answers only from its own class until setContextoAntecesoresClass is
 * called again.
 */
package es.solmevo.frmk.presentacion.sesiondatos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.BasicDynaClass;
import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaClass;
import org.apache.commons.beanutils.DynaProperty;

public class Q70ContextoEJIEDynaClass implements DynaClass, Serializable {
	private DynaClass contextoClass; // Estructura identificar y estructura
										// basica del contexto, es decir
										// 'sin hijos del contexto'

	private transient List contextoAntecesoresClass; // Lista del class del
														// contexto Nodo pares
														// del contexto

	private transient DynaProperty[] propiedadesContexto;
	
	/**
	 * Names of declared properties whose type directly implements the security information
	 * interface. It stays null until the first match, and the lookup fallback only checks whether
	 * it has any entry.
	 */
	private transient List listaAtributosInformacionSeguridadInterface;
	
	public Q70ContextoEJIEDynaClass() {
		this(null, null, null);
	}

	public Q70ContextoEJIEDynaClass(String name, Class type) {
		this(name, type, null);
	}

	public Q70ContextoEJIEDynaClass(String name, Class type,
			DynaProperty[] properties) {
		this(name, type, properties, null);
	}

	public Q70ContextoEJIEDynaClass(String name, Class type,
			DynaProperty[] properties, List contextoAntecesoresClass) {

		// A null type falls back to Q70ContextoBasico, which the BasicDynaClass uses as the bean
		// class for newInstance.
		if (type == null)
			type = Q70ContextoBasico.class;

		this.contextoClass = new BasicDynaClass(name, type, properties);
		this.contextoAntecesoresClass = contextoAntecesoresClass;
		
		/*
		 * Recorrer las propiedades comprobando si son de tipo
		 * InformacionSeguridadInterface
		 */
		if (properties != null) {
			// Walks the properties from last to first, so recorded names end up in reverse
			// declaration order; a null properties array records nothing.
			for (int i = properties.length - 1; i >= 0; i--) {
				DynaProperty dp = properties[i];
				doAddToInformacionSeguridad(dp, dp.getName());
			}
		}
	}

	// ----- DynaClass ----------------------------------------
	public String getName() {
		return this.contextoClass.getName();
	}

	// Se busca la propiedad y ver si tiene antecesores.
	public DynaProperty getDynaProperty(String name) {
		
		// The own class answers first, so an own property hides an ancestor property with the same
		// name.
		DynaProperty result = contextoClass.getDynaProperty(name);
		if (result != null)
			return result;
	
		if(this.contextoAntecesoresClass!=null ) {			
			for (Iterator iter = this.contextoAntecesoresClass.iterator(); iter.hasNext();) {
				DynaClass antecesor = (DynaClass) iter.next();
				
				// An ancestor that rejects the name with IllegalArgumentException is treated as
				// not knowing it, and the search moves on to the next ancestor.
				try {
					result = antecesor.getDynaProperty(name);
				} catch (IllegalArgumentException IAex) {					
				}		
				
				if (result != null)
					return result;
			}	
		}

		// Reached only when neither the own class nor any ancestor knows the name.
		return getInformacionSeguridadInterface(name);
	}

	/**
	 * As soon as the recorded list holds at least one entry, this returns a new String-typed
	 * property for whatever name is passed. The loop returns on its first element without
	 * comparing the recorded names with the requested one. With no recorded entries it returns
	 * null.
	 */
	private DynaProperty getInformacionSeguridadInterface(String name) {
		if(listaAtributosInformacionSeguridadInterface!=null) {
			for (Iterator iter = this.listaAtributosInformacionSeguridadInterface.iterator(); iter.hasNext();) {
				iter.next();			 
				return new DynaProperty(name, stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass);			
			}	
		}
		return null;
	}

	// Todas las propiedades del contexto y del árbol de antecesores de contextos
	public DynaProperty[] getDynaProperties() {
		// Cached result, cleared by setContextoAntecesoresClass and setContextoClass.
		if (propiedadesContexto != null) {
			return propiedadesContexto;			
		}

		// Calculo del array de antecesores
		int total = this.contextoClass.getDynaProperties().length;
		if(this.contextoAntecesoresClass != null) {
			for (Iterator iter = this.contextoAntecesoresClass.iterator(); iter.hasNext();) {
				DynaClass antecesor = (DynaClass) iter.next();
				total += antecesor.getDynaProperties().length;
			}
		}
		propiedadesContexto = new DynaProperty[total];
		
		// Añadir el contexto actual
		int hasta = 0;
		// Own properties fill the first slots, then each ancestor's block follows in list order,
		// with hasta tracking the next free index.
		System.arraycopy(contextoClass.getDynaProperties(), 0, propiedadesContexto,
				hasta, this.contextoClass.getDynaProperties().length);
		hasta += this.contextoClass.getDynaProperties().length;		

		// Añadir todos sus predecesores
		if(this.contextoAntecesoresClass != null) {
			for (Iterator iter = this.contextoAntecesoresClass.iterator(); iter.hasNext();) {
				DynaClass antecesor = (DynaClass) iter.next();
				DynaProperty[] array = antecesor.getDynaProperties();
				System.arraycopy(array, 0, propiedadesContexto, hasta,
						array.length);
				hasta += array.length;
			}
		}

		return propiedadesContexto;
	}

	// ----- Metodos no del BEAN Dinamico -----------------------------
	public DynaBean newInstance() throws IllegalAccessException,
			InstantiationException {
		return this.contextoClass.newInstance();
	}

	public List getContextoAntecesoresClass() {
		return contextoAntecesoresClass;
	}

	public void setContextoAntecesoresClass(List contextoAntecesoresClass) {
		this.contextoAntecesoresClass = contextoAntecesoresClass;
		// Clears the cached property array so the next getDynaProperties rebuilds it from the new
		// ancestors.
		propiedadesContexto = null;
	}

	public DynaProperty getPropiedadDePrimerNivel(String name) {
		return this.contextoClass.getDynaProperty(name);
	}

	public DynaProperty[] getPropiedadesDePrimerNivel() {
		return this.contextoClass.getDynaProperties();
	}

	public void setContextoClass(DynaClass value) {
		this.contextoClass = value;
		// Clears the cached array for the same reason, since the own properties may have changed.
		propiedadesContexto = null;
	}
	
	private void doAddToInformacionSeguridad(DynaProperty dp, String name){
		Class propTypeClass = dp.getType();
		// getInterfaces lists only the interfaces the type declares directly, so a type that
		// inherits the interface from a superclass is not recorded.
		Class[] interfacesArray =propTypeClass.getInterfaces();
		for (int j = interfacesArray.length-1; j >= 0; j--) {
			Class interface0 = interfacesArray[j];
			// Compares by class name against the interface class, which is loaded on first use and
			// cached in the static field.
			if (interface0.getName().equals((informacionSeguridadInterfaceClass == null ? (informacionSeguridadInterfaceClass = loadClass("es.solmevo.frmk.infraestructura.seguridad.Q70InformacionSeguridadInterface")) : informacionSeguridadInterfaceClass)
	.getName())) {
				if (listaAtributosInformacionSeguridadInterface == null) 
					listaAtributosInformacionSeguridadInterface = new ArrayList(1);
				listaAtributosInformacionSeguridadInterface.add(name);		
			}			
		}
	}


	/**
	 * Loads a class by name and turns a ClassNotFoundException into a NoClassDefFoundError with
	 * the original exception as its cause.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	/** generated field */
	static Class stringClass;
	
	/** generated field */
	static Class informacionSeguridadInterfaceClass;
}
