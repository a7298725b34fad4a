/*
 * Builds a tree of hierarchical contexts from an XML descriptor and hands the root to the
 * framework as a DynaBean. generarDynaBeanDesdeXML feeds the XML stream to a Q70Configurador,
 * which calls back into the begin/end List, Structure and Property methods as it walks the
 * document. Those callbacks share mutable state: the node being filled, a stack of parent nodes,
 * and the pending attribute fields. When a "contexto" element closes, crearContexto builds the
 * context object by reflection. toDynaBean returns that root, while doGetContexto copies its
 * values into the parent context unless a persistence handler has taken over.
 */
package es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.control.excepciones.Q70GestorDeExcepcionesServidor;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurable;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70Configurador;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;
import es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoJerarquicoEJIE;
import es.solmevo.frmk.presentacion.sesiondatos.utilidades.Q70ContextoUtilidades;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;

public class Q70PersistenciaDesdeXml extends Q70PersistenciaDesdeDynaBean implements Q70Configurable {
	/**
	 * Path of the XML descriptor, set by initialize; it is reopened on every parse and included in
	 * the error traces of crearContexto.
	 */
	private String rutaXml;
	/**
	 * Defaults to true and is overwritten by an "isMantenible" tag during parsing; isMantenible()
	 * reads it only while no persistence handler is set.
	 */
	private boolean isMantenible=true;
	/**
	 * Root context from the last parse that closed its root "contexto"; it stays at its previous
	 * value, initially null, if a parse fails before then.
	 */
	private DynaBean dBeanSalida;
	/**
	 * Holds every node whose "listaContextos" element is open, so the top is the parent of a
	 * nested context; a new stack is created each time the root context starts.
	 */
	private transient java.util.Stack pilaDePadres;
	private transient org.apache.commons.beanutils.DynaProperty propiedad;
	/**
	 * This field and the ones down to isNoPersistente accumulate one attribute's data from
	 * beginProperty; endStructure("atributo") uses them and then inicializarVariables resets them.
	 */
	private transient String nombreAtributo;
	private transient String tipoAtributo;
	private transient String valorAtributo;
	private transient String nombreSqlCampo;
	private transient boolean isKey;
	private transient boolean isNoPersistente;

	private static final String ID_COMPONENTE = "PERSISTENCIA_DESDE_XML";

	/**
	 * Node currently receiving properties and attributes; it moves down when a nested context
	 * opens and back to the parent when it closes.
	 */
	private transient DatosDeContexto datosDeContextoNuevo;
	private transient DatosDeContexto datosDeContextoRaiz;

	/**
	 * Parse-time description of one context: listaPropiedades holds Object[]{DynaProperty, String
	 * raw value} pairs, listaSqlCampos holds one Q70DatosDeSqlCampo per attribute, and
	 * listaContextos holds already built child contexts.
	 */
	private class DatosDeContexto{
		private DatosDeContexto padre;
		private java.util.List listaPropiedades;
		private String claseContexto;
		private String tipoContexto;
		private String idContexto;
		private java.util.List listaContextos;
		private String manejadorPersistenciaContexto;
		private String sqlDataSource;
		private String sqlTabla;
		private String sqlWhere;
		private java.util.List listaSqlCampos;

		public String getClaseContexto() {
			// Used when the XML gives no "claseContexto" element; the default is stored so later
			// calls return the same value.
			if (claseContexto == null) claseContexto = "es.solmevo.frmk.presentacion.sesiondatos.Q70ContextoBasico";
			return claseContexto;
		}

		public String getIdContexto() {
			if (idContexto == null) idContexto= "";
			return idContexto;
		}

		public java.util.List getListaContextos() {
			return listaContextos;
		}

		public java.util.List getListaPropiedades() {
			return listaPropiedades;
		}

		public DatosDeContexto getPadre() {
			return padre;
		}

		public String getTipoContexto() {
			if (tipoContexto == null) tipoContexto = "";
			return tipoContexto;
		}

		public void setClaseContexto(String claseContexto) {
			this.claseContexto = claseContexto;
		}

		public void setIdContexto(String idContexto) {
			this.idContexto = idContexto;
		}

		public void setListaContextos(java.util.List listaContextos) {
			this.listaContextos = listaContextos;
		}

		public void setListaPropiedades(java.util.List listaPropiedades) {
			this.listaPropiedades = listaPropiedades;
		}

		public void setPadre(DatosDeContexto padre) {
			this.padre = padre;
		}

		public void setTipoContexto(String tipoContexto) {
			this.tipoContexto = tipoContexto;
		}

		public void setSqlTabla(String sqlTabla) {
			this.sqlTabla = sqlTabla;
		}

		public void setSqlWhere(String sqlWhere) {
			this.sqlWhere = sqlWhere;
		}

		public java.util.List getListaSqlCampos() {
			// Created lazily, so callers never get null here, unlike listaPropiedades and
			// listaContextos, which stay null until their list element begins.
			if (listaSqlCampos == null) listaSqlCampos = new java.util.ArrayList(5);
			return listaSqlCampos;
		}

		public String getSqlTabla() {
			// Returns "" without storing it; the field itself stays null.
			if (sqlTabla == null) return "";
			return sqlTabla;
		}

		public String getSqlWhere() {
			if (sqlWhere == null) return "";
			return sqlWhere;
		}

		public String getSqlDataSource() {
			if (sqlDataSource == null) return "";
			return sqlDataSource;
		}

		public void setSqlDataSource(String sqlDataSource) {
			this.sqlDataSource = sqlDataSource;
		}

		public String getManejadorPersistenciaContexto() {
			return manejadorPersistenciaContexto;
		}

		public void setManejadorPersistenciaContexto(
				String manejadorPersistenciaContexto) {
			this.manejadorPersistenciaContexto = manejadorPersistenciaContexto;
		}
	}

	public Q70PersistenciaDesdeXml(Object persistencia)
			throws Q70PersistenciaMalInicializadaException {
		super(persistencia);
	}

	/**
	 * Accepts only a String, taken as the XML path; null or any other type raises
	 * Q70PersistenciaMalInicializadaException.
	 */
	protected void initialize(Object persistencia)
			throws Q70PersistenciaMalInicializadaException {
		if (persistencia == null || !(persistencia instanceof String)) {
			throw new Q70PersistenciaMalInicializadaException(ID_COMPONENTE,
					getClass().toString(), "initialize()",
					"Clase incorrectamente inicializada", null);
		}
		this.rutaXml = (String) persistencia;
	}

	@Override
	public boolean isMantenible() {
		// Once a handler is set, for example by crearContexto from a "manejadorPersistencia" tag,
		// its answer replaces the local flag.
		if (getManejadorPersistencia() == null) return isMantenible;
		return this.getManejadorPersistencia().isMantenible();
	}

	/**
	 * Reparses the XML on every call. A parse failure is passed to the server exception manager
	 * rather than thrown, and whatever dBeanSalida already held is returned.
	 */
	public DynaBean toDynaBean() {

		Q70TrazaInterface traza = Q70Factoria
				.getTraza();
		if (traza.isTraceActive())
			traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG,
					"*** INICIO toDynaBean() *****************************");

		try {
			generarDynaBeanDesdeXML();
		}
		catch (Q70FrameworkException e1) {
			Q70GestorDeExcepcionesServidor.getSingleton().recogerThrowable(e1);
		}

		if (traza.isTraceActive())
			traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG,
					"*** FIN    toDynaBean() *****************************");

		return dBeanSalida;
	}

	public synchronized boolean doGetContexto() {

		Q70TrazaInterface traza = Q70Factoria
				.getTraza();
		if (traza.isTraceActive())
			traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG,
					"*** INICIO doGetContexto() *****************************");

		// With a handler set, the handler loads the context and the XML is not read at all.
		if (getManejadorPersistencia() != null){
			return this.getManejadorPersistencia().doGetContexto();
		}

		try {
			generarDynaBeanDesdeXML();
		}
		catch (Q70FrameworkException e1) {
			Q70GestorDeExcepcionesServidor.getSingleton().recogerThrowable(e1);
		}

		///copiar
		org.apache.commons.collections.Closure closure = new org.apache.commons.collections.Closure() {
			@Override
			public void execute(Object obj) {
				String propiedad = ((org.apache.commons.beanutils.DynaProperty)obj).getName();
				try {
					getContextoEJIEParent().set(propiedad, dBeanSalida.get(propiedad) );
				}
				catch (RuntimeException e) {
					// do nothing
				}
			}
		};


		// The parent's property descriptors are copied into a list because forAllDo iterates a
		// collection.
		java.util.ArrayList copyList = new java.util.ArrayList(getContextoEJIEParent().getDynaClass().getDynaProperties().length);
		org.apache.commons.collections.CollectionUtils.addAll(copyList, getContextoEJIEParent().getDynaClass().getDynaProperties());

		//se realiza el volcado sin monitorizar cambios
		boolean tmpLocalMantenible = this.isMantenible();
		isMantenible = true;
		org.apache.commons.collections.CollectionUtils.forAllDo(copyList,closure);
		isMantenible = tmpLocalMantenible;

		// Always true on this path; parse and copy failures are not reflected in the result.
		boolean retorno = true;
		if (traza.isTraceActive())
			traza.trace(ID_COMPONENTE, Q70TraceLevel.DEBUG,
					"*** FIN    doGetContexto():" + retorno + " *****************************");

		return retorno;
	}

	public void beginConfiguration() {
		// do nothing
	}

	public void endConfiguration() {
		// do nothing
	}

	/**
	 * "listaAtributos" only prepares the property list; a second occurrence keeps the existing
	 * list, so its attributes are appended.
	 */
	public void beginList(String tag, String uri, String lName) {
		if (tag.equals("listaAtributos")){
			if (datosDeContextoNuevo.getListaPropiedades()==null) datosDeContextoNuevo.setListaPropiedades(new java.util.ArrayList(5));
			return;
		}
		if (tag.equals("listaContextos")){
			if (datosDeContextoNuevo.getListaContextos()==null) datosDeContextoNuevo.setListaContextos(new java.util.ArrayList(5));
			// Pushes the current node, so nested contexts that open next can peek at it as their
			// parent.
			pilaDePadres.add(datosDeContextoNuevo);
			return;
		}
	}

	public void endList(String tag, String uri, String lName) {
		if (tag.equals("listaContextos")){
			// Pop matches the push in beginList, so after the list closes the top is the enclosing
			// level's parent again.
			pilaDePadres.pop();
			return;
		}

	}

	/**
	 * lName is the element path. A path containing "listaContextos/contexto" marks a nested
	 * context; any other "contexto" is treated as the root and resets the stack.
	 */
	public void beginStructure(String tag, String uri, String lName) {
		if (tag.equals("contexto")) {
			if (lName.indexOf("listaContextos/contexto") > -1) {
				datosDeContextoNuevo = new DatosDeContexto();
				// A nested context needs an open "listaContextos" before it, because peek reads
				// the parent from the stack's top.
				datosDeContextoNuevo.setPadre((DatosDeContexto)pilaDePadres.peek());
			}
			else{
				datosDeContextoRaiz = new DatosDeContexto();
				datosDeContextoRaiz.setPadre(null);
				datosDeContextoNuevo = datosDeContextoRaiz;

				pilaDePadres = new java.util.Stack();
			}

			return;
		}

	}

	public void endStructure(String tag, String uri, String lName) {
		if (tag.equals("atributo")) {
			try {
				// SE CREA LA PROPIEDAD Y SE AÑADE A LA LISTA COMO UN OBJECTO COMPUESTO POR LA PROPIETY Y EL VALOR
				propiedad = new org.apache.commons.beanutils.DynaProperty(nombreAtributo,Class.forName(tipoAtributo, true, java.lang.Thread.currentThread().getContextClassLoader()));
				Object[] arrayPropiedades = {propiedad, valorAtributo};
				// The property list exists only if "listaAtributos" began for this node.
				datosDeContextoNuevo.getListaPropiedades().add(arrayPropiedades);
				// Each attribute also yields an SQL field descriptor with the same name and type,
				// which a SQL handler receives through listaPersistencia.
				datosDeContextoNuevo.getListaSqlCampos().add(new es.solmevo.frmk.presentacion.sesiondatos.utilidades.Q70DatosDeSqlCampo(nombreSqlCampo,tipoAtributo,nombreAtributo, isKey, isNoPersistente));
				// Resets the pending fields so that the claveSQL and NoPersistenteEnBD flags of
				// one attribute do not carry over to the next.
				this.inicializarVariables();
			} catch (ClassNotFoundException e) {
				Q70TrazaInterface traza = Q70Factoria
				.getTraza();
				if (traza.isTraceActive())
					traza.trace(ID_COMPONENTE, Q70TraceLevel.ERROR,
							"Error en finEstructura(): "+ e.getMessage());
			}
			return;
		}
		if (tag.equals("contexto")) {
			if (lName.indexOf("listaContextos/contexto") > -1) {
				//se añade el contexto que se cierra al padre como dato y se actualiza el puntero del contexto actual al padre
				datosDeContextoNuevo.getPadre().getListaContextos().add(this.crearContexto(datosDeContextoNuevo));
				datosDeContextoNuevo = datosDeContextoNuevo.getPadre();

			}
			else{
				// When the root closes, all nested contexts are already built and stored in its
				// listaContextos.
				Q70ContextoJerarquicoEJIE  miContexto = this.crearContexto(datosDeContextoRaiz);
				if (miContexto != null) miContexto.setContextoLista(datosDeContextoRaiz.getListaContextos());
				dBeanSalida = miContexto;
			}
			return;
		}

	}

	/**
	 * Dispatches on the tag name: attribute tags fill the pending fields, and context tags write
	 * to the current node. Tags not listed here are ignored.
	 */
	public void beginProperty(String tag, String text, String uri, String lName) {
		if (tag.equals("nombreAtributo")) {
			//SE GUARDA EL NOMBRE DEL ATRIBUTO A CARGAR
			nombreAtributo = text;
			return;
		}

		if (tag.equals("valorAtributo")) {
			//SE GUARDA EL VALOR DEL NUEVO ATRIBUTO A CARGAR
			valorAtributo = text;
			return;
		}
		if (tag.equals("tipoAtributo")) {
			//SE GUARDA EL TIPO DEL NUEVO ATRIBUTO A CARGAR
			tipoAtributo = text;
			return;
		}
		if (tag.equals("nombreSQL")) {
			//SE GUARDA EL NOMBRE SQL DEL NUEVO ATRIBUTO A CARGAR
			nombreSqlCampo = text;
			return;
		}
		if (tag.equals("claveSQL")) {
			//SE MARCA EL NUEVO ATRIBUTO A CARGAR COMO CLAVE SQL
			isKey = true;
			return;
		}
		if (tag.equals("NoPersistenteEnBD")) {
			//SE GUARDA LA INFORMACION SOBRE PERSISITENCIA DEL NUEVO ATRIBUTO A CARGAR
			isNoPersistente = true;
			return;
		}
		if (tag.equals("claseContexto")) {
			datosDeContextoNuevo.setClaseContexto(text);
			return;
		}

		if (tag.equals("tipoContexto")) {
			datosDeContextoNuevo.setTipoContexto(text);
			return;
		}

		if (tag.equals("idContexto")) {
			datosDeContextoNuevo.setIdContexto(text);
			return;
		}

		if (tag.equals("isMantenible")) {
			// Boolean.valueOf returns true only for "true" in any letter case. The value applies
			// to the whole object, so the last occurrence in the document wins.
			isMantenible = Boolean.valueOf(text).booleanValue();
			return;
		}

		if (tag.equals("manejadorPersistencia")) {
			datosDeContextoNuevo.setManejadorPersistenciaContexto(text);
			return;
		}

		if (tag.equals("dataSourceSQL")) {
			datosDeContextoNuevo.setSqlDataSource(text);
			return;
		}
		if (tag.equals("tablaSQL")) {
			datosDeContextoNuevo.setSqlTabla(text);
			return;
		}
		if (tag.equals("condicionSQL")) {
			datosDeContextoNuevo.setSqlWhere(text);
			return;
		}

	}

	public void endProperty(String tag, String uri, String lName) {
		// do nothing

	}

	/**
	 * Turns a parse node into a context in four steps: a DynaClass from its properties, a bean
	 * loaded with their values, a persistence handler, and finally the context built through a
	 * constructor found by reflection. Any reflection failure is traced and yields null.
	 */
	private Q70ContextoJerarquicoEJIE crearContexto(DatosDeContexto lDatosDeContexto){
		Q70ContextoJerarquicoEJIE nuevoContexto = null;
		Q70TrazaInterface traza = Q70Factoria
		.getTraza();

		try {
			//SE CREA UNA CLASE BasicDynaClass CON LAS PROPIEDADES RECIBIDAS
			org.apache.commons.beanutils.DynaProperty[] propertyDescriptors = new org.apache.commons.beanutils.DynaProperty[lDatosDeContexto.getListaPropiedades().size()];
			// Fills the array in list order, index for index; walking backwards does not change
			// the resulting order.
			for (int i = propertyDescriptors.length - 1; i >= 0; i--) {
				propertyDescriptors[i] = (org.apache.commons.beanutils.DynaProperty) ((Object[]) lDatosDeContexto.getListaPropiedades().get(i))[0];
			}
			// With a null name and a null bean class, BasicDynaClass produces instances of the
			// library's default BasicDynaBean.
			org.apache.commons.beanutils.BasicDynaClass claseDynaBean = new org.apache.commons.beanutils.BasicDynaClass(null, null,propertyDescriptors);

			Object[] miObjetoClase = null;
			DynaBean miDynaBean = claseDynaBean.newInstance();

			//SE CARGA EL DYNABEAN CON SUS VALORES
			for (int i = propertyDescriptors.length - 1; i >= 0; i--) {
				// Each pair holds the DynaProperty at index 0 and the raw XML text at index 1.
				miObjetoClase = (Object[]) lDatosDeContexto.getListaPropiedades().get(i);
				cargarPropiedadEnDynaBean(miDynaBean,
						(org.apache.commons.beanutils.DynaProperty) miObjetoClase[0], (String) miObjetoClase[1]);
			}

			//COMPROBACION DE MANEJADOR
			//SE COMPRUEBA SI TENEMOS ALGUN MANEJADOR DE PERSISTENCIA DEFINIDO Y SI LA INVOCACION ES CORRECTA
			es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia.Q70ManejadorPersistenciaContextoEJIE manejador = null;
			try{
			// The choice reads the current parse node; at both call sites that node is the same
			// one being built.
			if (datosDeContextoNuevo.getManejadorPersistenciaContexto() == null){
				//si el valor es nulo se carga una persitencia dynaBean
				manejador = new es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia.Q70PersistenciaDesdeDynaBean(miDynaBean);
			}else{
				//Se genera el manejador de persistencia con el valor del XML
				java.util.ArrayList listaPersistencia = new java.util.ArrayList(5);
				listaPersistencia.add(lDatosDeContexto.getSqlDataSource());
				listaPersistencia.add(lDatosDeContexto.getSqlTabla());
				listaPersistencia.add(lDatosDeContexto.getSqlWhere());
				listaPersistencia.add(lDatosDeContexto.getListaSqlCampos());

				Class[] parameterTypes = { (classObject == null) ? classObject = classForName("java.lang.Object") : classObject};
				java.lang.reflect.Constructor contructor = Class.forName(datosDeContextoNuevo.getManejadorPersistenciaContexto()).getConstructor(parameterTypes);
				Object[] arg = {listaPersistencia};

				manejador = (es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia.Q70ManejadorPersistenciaContextoEJIE) contructor.newInstance(arg);
				// Also installed as this object's handler, so doGetContexto and isMantenible()
				// delegate to it afterwards. Children are built before the root, so the last
				// context built with a handler sets it.
				this.setManejadorPersistencia(manejador);
			}
			}
			catch (es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia.Q70PersistenciaMalInicializadaException e) {
				if (traza.isTraceActive()) {
						traza
								.trace(
										ID_COMPONENTE,
										Q70TraceLevel.ERROR,
										"Error en crear persistencia por defecto, PersistenciaDesdeXML en clase:"
												+ this.getClass()
												+ "..."
												+ lDatosDeContexto.getIdContexto());
				}
				Q70GestorDeExcepcionesServidor.getSingleton().recogerThrowable(e);
			}

			//Se crea el contexto con el dynaBean, el manejador y los atributos del XML.
			Class[] parameterTypes = { (classDynaBean == null) ? classDynaBean = classForName("org.apache.commons.beanutils.DynaBean") : classDynaBean,
									   (classManejadorPersistenciaContextoEJIE == null) ? classManejadorPersistenciaContextoEJIE = classForName("es.solmevo.frmk.presentacion.sesiondatos.contexto.persistencia.Q70ManejadorPersistenciaContextoEJIE") : classManejadorPersistenciaContextoEJIE,
									   (classString == null) ? classString = classForName("java.lang.String") : classString,
									   (classString == null) ? classString = classForName("java.lang.String") : classString
									 };
			java.lang.reflect.Constructor contructor = Class.forName(lDatosDeContexto.getClaseContexto()).getConstructor(parameterTypes);

			Object[] arg = { miDynaBean, manejador, lDatosDeContexto.getTipoContexto(), lDatosDeContexto.getIdContexto()};
			nuevoContexto = (Q70ContextoJerarquicoEJIE) contructor.newInstance(arg);

		} catch (ClassNotFoundException e) {
			if (traza.isTraceActive())
				traza
						.trace(
								ID_COMPONENTE,
								Q70TraceLevel.ERROR,
								"Error en crearContexto():'"
										+ e.getMessage() + "','"
										+ e.getClass() + "','"+rutaXml+"'");
		} catch (NoSuchMethodException e) {
			if (traza.isTraceActive())
				traza
						.trace(
								ID_COMPONENTE,
								Q70TraceLevel.ERROR,
								"Error en crearContexto():'"
										+ e.getMessage() + "','"
										+ e.getClass() + "','"+rutaXml+"'");
		} catch (IllegalAccessException e) {
			if (traza.isTraceActive())
				traza
						.trace(
								ID_COMPONENTE,
								Q70TraceLevel.ERROR,
								"Error en crearContexto():'"
										+ e.getMessage() + "','"
										+ e.getClass() + "','"+rutaXml+"'");
		} catch (InstantiationException e) {
			if (traza.isTraceActive())
				traza
						.trace(
								ID_COMPONENTE,
								Q70TraceLevel.ERROR,
								"Error en crearContexto():'"
										+ e.getMessage() + "','"
										+ e.getClass() + "','"+rutaXml+"'");
		} catch (InvocationTargetException e) {
			if (traza.isTraceActive())
				traza
						.trace(
								ID_COMPONENTE,
								Q70TraceLevel.ERROR,
								"Error en crearContexto():'"
										+ e.getMessage() + "','"
										+ e.getClass() + "','"+rutaXml+"'");
		}

		// Attaches the already built children; without a "listaContextos" element the list passed
		// is null.
		if (nuevoContexto != null) nuevoContexto.setContextoLista(lDatosDeContexto.getListaContextos());
		return nuevoContexto;
	}

	/**
	 * Restores the pending attribute fields to the state before any attribute tags are read.
	 */
	private void inicializarVariables() {
		nombreSqlCampo = null;
		valorAtributo = null;
		tipoAtributo = null;
		nombreAtributo = null;
		isNoPersistente = false;
		isKey = false;
	}

	/**
	 * Converts the raw XML text to the property's type and stores it; the text must not be null.
	 * For example, type Integer with "42" becomes 42 via ConvertUtils, Integer with "" becomes
	 * null, and String with "" stays "".
	 */
	private void cargarPropiedadEnDynaBean(DynaBean lDynaBean,DynaProperty lDynaProperty, String lValor) {
		Q70TrazaInterface traza = Q70Factoria
				.getTraza();
		//SE COMPRUEBA SI ES UN FICHERO DE PROPIEDADES
		if(!lDynaProperty.getType().getName().equals("java.util.Properties")){

			//SI EL TIPO NO ES UN STRING Y EL VALOR ES VACIO SE ASIGNA UN NULL
			if (!lDynaProperty.getType().getName().equals("java.lang.String") && lValor.equals("")) {
				lDynaBean.set(lDynaProperty.getName(), null);
			}

			//CARGAR DATOS
			else
				lDynaBean.set(lDynaProperty.getName(), ConvertUtils.convert(lValor, lDynaProperty.getType()));
		}

		else{
			try {
				// For a Properties type the text is a resource location; its contents are loaded
				// into a new Properties. A NullPointerException or IOException is traced and
				// collected, and the property is left unset.
				InputStream is = Q70ContextoUtilidades.getInputStream(lValor);

				Properties miProperties = new Properties();
				miProperties.load(is);
				lDynaBean.set(lDynaProperty.getName(), miProperties);
			}
			catch (java.lang.NullPointerException e) {
				if (traza.isTraceActive()){
					traza.trace(
							ID_COMPONENTE,
							Q70TraceLevel.ERROR,
							e.getClass() + ":" + e.getMessage()
							+ "."+" [" + lDynaProperty.getName() + ":" + lDynaProperty.getType() + ":" + lValor + "]" );
				}
				Q70GestorDeExcepcionesServidor.getSingleton().recogerThrowable(e);
			} catch (java.io.IOException e) {
				if (traza.isTraceActive()){
					traza.trace(
							ID_COMPONENTE,
							Q70TraceLevel.ERROR,
							e.getClass() + ":" + e.getMessage()
							+ "."+" [" + lDynaProperty.getName() + ":" + lDynaProperty.getType() + ":" + lValor + "]");
				}
				Q70GestorDeExcepcionesServidor.getSingleton().recogerThrowable(e);
			}
		}
	}

	private void generarDynaBeanDesdeXML() throws Q70FrameworkException {
		// A new configurator is built on each call, with this object as the callback target, so
		// parser state never survives between parses.
		Q70Configurador config  = new Q70Configurador(this, Q70ContextoUtilidades.getInputStream(rutaXml));
		try {
			config.generateConfiguration();

		} catch (Q70UtilidadesExcepcion excepcion) {
			// The message adds the parent context's type and id when a parent is attached, and the
			// wrapped exception keeps the cause.
			String sMensaje = "Generando xml:"+this.getClass()+"..."+"Exception:"+excepcion.getMessage();
			if (this.getContextoEJIEParent() != null) sMensaje = sMensaje+"..."+"Contexto:"+this.getContextoEJIEParent().getTipoContexto()+":"+this.getContextoEJIEParent().getIdContexto();
			throw new Q70FrameworkException(ID_COMPONENTE, getClass().getName(), "generarDynaBeanDesdeXML", sMensaje, excepcion);
        }
	}


		/** Loads a class by name, rethrowing a missing class as NoClassDefFoundError. */
		static Class classForName(String x){
		        try{
		        return (Class.forName(x));
		        }catch(ClassNotFoundException cnfe){
		        throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
		        }
		        }
				/**
				 * Lazily filled caches for the Class objects that crearContexto uses in
				 * constructor lookups; they are static and so shared by every instance.
				 */
				static Class classObject;
				static Class classDynaBean;
				static Class classManejadorPersistenciaContextoEJIE;
				static Class classString;
				}
