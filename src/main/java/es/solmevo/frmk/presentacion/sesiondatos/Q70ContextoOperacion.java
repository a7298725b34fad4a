/*
 * Models an operation context that keeps an ordered list of child contexts besides its own dynamic
 * bean, and lets reads and writes fall through to those children. Each accessor first tries the
 * inherited bean; when that throws IllegalArgumentException, recorrerContextos passes the call to
 * the children in list order. The first child that does not throw answers. Every change to the
 * child list rebuilds the ancestor list of the Q70ContextoEJIEDynaClass from the children's
 * DynaClasses, so property metadata follows the same children. The externalized form is the
 * inherited state, then a child count, then the children.
 */
package es.solmevo.frmk.presentacion.sesiondatos;

import es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia.Q70ManejadorPersistenciaContextoEJIE;
import es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia.Q70PersistenciaMalInicializadaException;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaClass;

public class Q70ContextoOperacion extends Q70ContextoBasico implements
		Externalizable {

	private static final int NUMERO_DE_CONTEXTOSESION = 8;

	/**
	 * Child contexts in search order. This initializer also runs before readExternal, because
	 * deserializing an Externalizable calls the public no-arg constructor, so readExternal can add
	 * to this list.
	 */
	private List contextoSesion = new ArrayList(NUMERO_DE_CONTEXTOSESION);

	public Q70ContextoOperacion() {
	}

	public Q70ContextoOperacion(DynaClass dc) {
		super(dc);
	}

	public Q70ContextoOperacion(DynaBean dynaBean,
			Q70ManejadorPersistenciaContextoEJIE contextoBDDatos, String idUsuario, String idGrupoAplic) {
		super(dynaBean, contextoBDDatos, idUsuario, idGrupoAplic);
	}

	/**
	 * Returns null for an index at or past the end of the list, or when the list is null; a
	 * negative index goes straight to List.get.
	 */
	public Q70ContextoJerarquicoEJIE getContextoSesion(int indice) {
		if (null == contextoSesion)
			return null;
		if (indice >= contextoSesion.size())
			return null;
		return (Q70ContextoJerarquicoEJIE) contextoSesion.get(indice);
	}

	/**
	 * This context matches its own type first. Children are then scanned from last to first, so
	 * with two children of the same type the one added later is returned.
	 */
	public Q70ContextoJerarquicoEJIE getContextoSesion(String tipoContexto) {
		if (this.getTipoContexto().equals(tipoContexto))
			return this;
		if (null == contextoSesion)
			return null;
		for (int i = contextoSesion.size() - 1; i >= 0; i--) {
			if (getContextoSesion(i).getTipoContexto().equals(tipoContexto)) {
				return getContextoSesion(i);
			}
		}
		return null;
	}

	/**
	 * Removal goes through equals, which this class overrides to compare children as well. The
	 * ancestor classes are rebuilt afterwards and become null when no child remains.
	 */
	public void removeContextoSesion(Q70ContextoJerarquicoEJIE contexto) {
		if (null == contextoSesion)
			return;
		contextoSesion.remove(contexto);

		List contextoClassAncestors = this.getContextoClassAncestors();
		((Q70ContextoEJIEDynaClass) this.getDynaClass())
				.setContextoAntecesoresClass(contextoClassAncestors);
	}

	public void addContextoSesion(Q70ContextoJerarquicoEJIE contexto) {
		if (null == contextoSesion)
			contextoSesion = new ArrayList(NUMERO_DE_CONTEXTOSESION);

		// contains also uses equals, so a child equal to one already held is not added twice and
		// the ancestor list is not rebuilt.
		if (contextoSesion.contains(contexto))
			return;
		contextoSesion.add(contexto);

		List contextoClassAncestors = this.getContextoClassAncestors();
		((Q70ContextoEJIEDynaClass) this.getDynaClass())
				.setContextoAntecesoresClass(contextoClassAncestors);
	}

	/**
	 * Stores the given list itself rather than a copy and builds the ancestor classes from what it
	 * holds at this moment. Every entry must be a DynaBean, or the cast in
	 * getContextoClassAncestors fails.
	 */
	public void setContextoLista(List listaContextos) {
		contextoSesion = listaContextos;

		((Q70ContextoEJIEDynaClass) this.getDynaClass())
				.setContextoAntecesoresClass(this.getContextoClassAncestors());
	}

	/**
	 * Maps each child to its DynaClass in list order, returning null rather than an empty list
	 * when there are no children.
	 */
	private List getContextoClassAncestors() {
		if (null == contextoSesion || contextoSesion.size() == 0)
			return null;
		List result = new ArrayList(contextoSesion.size());
		DynaBean roldynaBean;
		for (Iterator iter = contextoSesion.iterator(); iter.hasNext();) {
			roldynaBean = (DynaBean) iter.next();
			result.add(roldynaBean.getDynaClass());
		}
		return result;
	}

	public List getContextoLista() {
		return contextoSesion;
	}

	public DynaClass getDynaClass() {
		return super.getDynaClass();
	}

	/** For stubing for override DynaBean methods */
	private abstract class ContextoBlock {
		public abstract Object execDynaBean(DynaBean dynaBean,
				String dynaPropertyName, String keyName, int atributoIndex,
				Object value);
	}

	public boolean contains(String dynaPropertyName, String keyName) {
		// Busqueda y si no se encuentra en esta y se recorre lista de roles		
		boolean propia = false;
		try {
			if (super.contains(dynaPropertyName, keyName))
				return true;
			propia = true;
		} catch (IllegalArgumentException IAex) {
		}

		// The first child that knows the name answers; recorrerContextos throws when none does,
		// which answers false when this context knows the name.
		try {
			// The first child that does not throw decides, so a false from that child ends the
			// search even if a later child holds the key.
			if (recorrerContextos(new ContextoBlock() {
				public Object execDynaBean(DynaBean dynaBean,
						String dynaPropertyName, String keyName, int atributoIndex,
						Object value) {
					return Boolean.valueOf(dynaBean.contains(dynaPropertyName, keyName));
				}
			}, dynaPropertyName, keyName, -1, null).equals(Boolean.TRUE))
				return true;
		} catch (IllegalArgumentException IAex) {
			if (!propia)
				throw IAex;
		}

		return false;
	}

	/**
	 * An IllegalArgumentException from the inherited get sends the lookup to the children; the
	 * indexed and mapped variants below work the same way.
	 */
	public Object get(String name) {
		try {
			return super.get(name);			
		} catch(IllegalArgumentException IAex) {
		}
		
		return recorrerContextos(new ContextoBlock() {
			public Object execDynaBean(DynaBean dynaBean,
					String dynaPropertyName, String keyName, int atributoIndex,
					Object value) {
				return dynaBean.get(dynaPropertyName);
			}
		}, name, null, -1, null);
	}

	public Object get(String name, final int index) {
		try {
			return super.get(name, index);
		} catch (IllegalArgumentException IAex){			
		}
		
		return recorrerContextos(new ContextoBlock() {
			public Object execDynaBean(DynaBean dynaBean,
					String dynaPropertyName, String keyName, int atributoIndex,
					Object value) {
				return dynaBean.get(dynaPropertyName, atributoIndex);
			}
		}, name, null, index, null);
	}

	public Object get(String name, String key) {
		try {
			return super.get(name, key);
		} catch(IllegalArgumentException IAex) {
		}
		
		return recorrerContextos(new ContextoBlock() {
			public Object execDynaBean(DynaBean dynaBean,
					String dynaPropertyName, String keyName, int atributoIndex,
					Object value) {
				return dynaBean.get(dynaPropertyName, keyName);
			}
		}, name, key, -1, null);
	}

	/**
	 * Removes from the own bean and also from the first child that accepts the call; later
	 * children are left as they are. The children's exception is rethrown only when the own bean
	 * also rejected the name.
	 */
	public void remove(String dynaPropertyName, String keyName) {
		boolean propia = false;
		try {
			super.remove(dynaPropertyName, keyName);
			propia = true;
		} catch(IllegalArgumentException IAex) {
		}		
		
		try {
			recorrerContextos(new ContextoBlock() {
				public Object execDynaBean(DynaBean dynaBean,
						String dynaPropertyName, String keyName, int atributoIndex,
						Object value) {
					dynaBean.remove(dynaPropertyName, keyName);
					return "";
				}
			}, dynaPropertyName, keyName, -1, null);
		} catch (IllegalArgumentException IAex) {
			if (!propia)
				throw IAex;
		}
	}

	/**
	 * Writes only to the first place that accepts the property: the own bean when it does,
	 * otherwise the first child that does not throw. No other child receives the value.
	 */
	public void set(String name, final Object value) {
		try {
			super.set(name, value);
			return;
		} catch(IllegalArgumentException IAex) {
		}			
		
		recorrerContextos(new ContextoBlock() {
			public Object execDynaBean(DynaBean dynaBean,
					String dynaPropertyName, String keyName, int atributoIndex,
					Object value) {
				dynaBean.set(dynaPropertyName, value);
				return "";
			}
		}, name, null, -1, value);
	}

	public void set(String name, final int atributoIndex, final Object value) {
		try {
			super.set(name,atributoIndex,value);
			return;
		} catch(IllegalArgumentException IAex) {
		}			
		recorrerContextos(new ContextoBlock() {
			public Object execDynaBean(DynaBean dynaBean,
					String dynaPropertyName, String keyName, int atributoIndex,
					Object value) {
				dynaBean.set(dynaPropertyName, atributoIndex, value);
				return "";
			}
		}, name, null, atributoIndex, value);
	}

	public void set(String dynaPropertyName, String keyName, final Object value) {
		try {
			super.set(dynaPropertyName,keyName,value);
			return;
		} catch(IllegalArgumentException IAex) {
		}
		
		recorrerContextos(new ContextoBlock() {
			public Object execDynaBean(DynaBean dynaBean,
					String dynaPropertyName, String keyName, int atributoIndex,
					Object value) {
				dynaBean.set(dynaPropertyName, keyName, value);
				return "";
			}
		}, dynaPropertyName, keyName, -1, value);
	}
	
	/**
	 * Equal only if the inherited comparison succeeds and each child here equals the other's child
	 * at the same position. Past the end of the other's list getContextoSesion returns null, so a
	 * child here is then compared with null.
	 */
	public boolean equals(final Object obj) {
		if(!super.equals(obj))
			return false;
		
		// With no child list here, the other must have no list or an empty one.
		if(contextoSesion == null) {
			if(((Q70ContextoJerarquicoEJIE)obj).getContextoLista()== null || 
				((Q70ContextoJerarquicoEJIE)obj).getContextoLista().size()==0)
				return true;
				else
					return false;
		}
		
		int i=0;
		for (Iterator iterator = contextoSesion.iterator(); iterator.hasNext();) {
			Object property = iterator.next();
			if(!property.equals(((Q70ContextoJerarquicoEJIE)obj).getContextoSesion(i++)))
				return false;
		}
		 
		return true;				
	}

	

	/**
	 * Renders tag-like text holding the own values, the attribute list and, when a child list
	 * exists, one idContexto line per child in list order.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(100);
		sb.append("<contexto>");
		sb.append("\n");

		sb = toStringValoresClase(sb);
		sb.append("\n");
		sb = toStringListaAtributos(sb, super.getDynaClass());
		sb.append("\n");

		if (contextoSesion != null) {
			sb.append("<listaContextos>");
			sb.append("\n");

			int size = this.contextoSesion.size();
			for (int i = 0; i < size; i++) {
				Q70ContextoJerarquicoEJIE contextoRole = (Q70ContextoJerarquicoEJIE) contextoSesion.get(i);				
				sb.append("<idContexto>");
				sb.append(contextoRole.getIdContexto());
				sb.append("</idContexto>");
				sb.append("\n");
			}
			sb.append("</listaContextos>");
			sb.append("\n");
		}

		sb.append("</contexto>");

		return sb.toString();
	}

	/**
	 * Tries the block on each child in order, swallowing IllegalArgumentException and moving on.
	 * For example, with children A and B where only B declares the name, A throws and B's answer
	 * is returned. The child list must be non-null here.
	 */
	private Object recorrerContextos(ContextoBlock block, String name,
			String key, int index, Object value) {
		Object result = null;
		DynaBean itemContexto;
		for (Iterator iter = contextoSesion.iterator(); iter.hasNext();) {
			itemContexto = (DynaBean) iter.next();
			try {
				return block.execDynaBean(itemContexto, name, key,
						index, value);
			} catch (IllegalArgumentException Iex) {				
			}
		}
		
		// Thrown when no child accepts the call; the message carries this context's type and id
		// and the attribute name.
		throw new IllegalArgumentException("tipoContexto:'" + this.getTipoContexto() + "', idContexto:'" + this.getIdContexto() + "', nombreAtributo:'" + name +"'" );
	}

	/**
	 * Writes the inherited state, then the child count (0 when there is no list), then each child;
	 * readExternal reads them back in this same order.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);

		if (null == this.contextoSesion) {
			out.writeInt(0);
			return;
		}
		// Number of roles to serialize
		out.writeInt(this.contextoSesion.size());
		for (Iterator it = this.contextoSesion.iterator(); it.hasNext();) {
			out.writeObject(it.next());
		}
	}

	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		super.readExternal(in);

		int numberOfRoles = in.readInt();
		for (int i = 0; i < numberOfRoles; i++) {
			Object contextoHijo = in.readObject();

			// A deserialized global context is replaced by the instance
			// Q70ContextosEnMemoriaManejador holds under the same type and id, so the children
			// share that in-memory copy.
			if (contextoHijo instanceof Q70ContextoGlobal) {
				Q70ContextoGlobal es = (Q70ContextoGlobal) contextoHijo;
				contextoHijo = (Q70ContextoGlobal) Q70ContextosEnMemoriaManejador.getContexto(es
						.getTipoContexto(), es.getIdContexto());
			}

			// Session-user children of type SESIONUSUARIO or GRUPOAPLICACIONES are recreated from
			// their id through Q70SesionDatosCrearUsarios; any other type keeps the deserialized
			// object.
			if (contextoHijo instanceof Q70ContextoSesionUsuario) {
				Q70ContextoSesionUsuario es = (Q70ContextoSesionUsuario) contextoHijo;
				try {
					if (es.getTipoContexto()
							.equals("SESIONUSUARIO"))
						contextoHijo = Q70SesionDatosCrearUsarios
								.crearContextoSesionUsuario(es.getIdContexto(),
										null);
					else if (es
							.getTipoContexto()
							.equals(
									"GRUPOAPLICACIONES"))
						contextoHijo = Q70SesionDatosCrearUsarios
								.crearContextoGrupoAplicacion(
										es.getIdContexto(), null);
				} catch (Q70PersistenciaMalInicializadaException e) {
					// A persistence initialization failure surfaces as an IOException carrying
					// only its message.
					throw new IOException(e.getMessage());
				}
			}
			this.contextoSesion.add(contextoHijo);
		}
		// Rebuilds the ancestor classes from the restored children so that property lookups on the
		// dyna class reach them again.
		List contextoClassAncestors = this.getContextoClassAncestors();
		((Q70ContextoEJIEDynaClass) this.getDynaClass())
				.setContextoAntecesoresClass(contextoClassAncestors);
	}

}
