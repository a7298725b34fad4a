/*
 * Builds the table catalogue from parser callbacks: each begin/end of a list, structure or
 * property arrives with its node path, and the path decides what is built. Opening "/lista"
 * creates the Q70Catalogo. Each "/lista/estructura" creates a Q70Tabla, fills it from the nested
 * callbacks, and adds it to the catalogue when it closes. The callbacks share the current table
 * and the locale and internationalisation maps, so they must arrive in document order with
 * "/lista" first. getConfiguracion then hands back the finished catalogue.
 */
package es.solmevo.frmk.infraestructura.tablas;

import es.solmevo.frmk.infraestructura.logs.base.Q70LogInterno;
import es.solmevo.frmk.infraestructura.utilidades.configurador.Q70ConfiguradorBase;

import java.util.HashMap;

public class Q70Configurador extends Q70ConfiguradorBase {
	/**
	 * Null until "/lista" opens; the root pool properties and every finished table are written
	 * into it.
	 */
	private Q70Catalogo catalogo;
	/**
	 * The table being built; it is replaced each time a "/lista/estructura" opens, and all nested
	 * callbacks write into it.
	 */
	private Q70Tabla tabla;
	/**
	 * Vertical mode collects property name to value pairs here. Horizontal mode fills one
	 * localesColumna map per inner structure and files it in grupoLocalesColumna under that
	 * structure's element name.
	 */
	private HashMap localesCodigo;
	private HashMap localesColumna;
	private HashMap grupoLocalesColumna;
	/**
	 * Holds the codigo, literal and tipoCodigo properties of the table's nested
	 * "/lista/estructura/estructura".
	 */
	private HashMap internac;
	
	/**
	 * Constructor inicializa el nombre del fichero a cargar en el objeto padre. 
	 * @param fichero Nombre del fichero que contiene el catálogo de tablas.
	 * @param codigoAplicacion código de identificación de la aplicación.
	 */
	public Q70Configurador(String fichero, String codigoAplicacion) {
		setFichero(fichero);
		setCodigoAplicacion(codigoAplicacion);
	}
	
	public void beginList(String elemento, String nodoActual,
			String nodoPadre) {
		
		if (nodoActual.equals("/lista")) {
			catalogo = new Q70Catalogo(elemento);		
		}
		else
		if (nodoActual.equals("/lista/estructura/lista")) {
			if (elemento.equals(Q70Constantes.MULTILENGUAJE_VERTICAL)) {
				localesCodigo = new HashMap();
			} else
			if (elemento.equals(Q70Constantes.MULTILENGUAJE_HORIZONTAL)) {
				grupoLocalesColumna = new HashMap();
			}
			// Stored for any element name; the later structure and property callbacks read it back
			// to pick the horizontal or vertical path.
			tabla.setMultilanguage(elemento);
		} 
	}

	public void endList(String elemento, String nodoActual, String nodoPadre) {
		if (nodoActual.equals("/lista/estructura/lista")) {
			if (elemento.equals(Q70Constantes.MULTILENGUAJE_VERTICAL)) {
				tabla.setLanguages(localesCodigo);			
			}else
			if (elemento.equals(Q70Constantes.MULTILENGUAJE_HORIZONTAL)) {
				tabla.setFields(grupoLocalesColumna);
			}
		}
	}

	public void beginStructure(String elemento, String nodoActual,
			String nodoPadre) {
		
		if (nodoActual.equals("/lista/estructura")){
			// Los identificadores de tabla se guardan en minúsculas; las consultas bajan el id recibido.
			String idTabla = elemento.toLowerCase(); 
			tabla = new Q70Tabla(idTabla);
		} else 
		if (nodoActual.equals("/lista/estructura/lista/estructura") && 
				tabla.getMultilenguaje().equals(Q70Constantes.MULTILENGUAJE_HORIZONTAL)) {
			localesColumna = new HashMap();
		} else
		if (nodoActual.equals("/lista/estructura/estructura")) {
			internac = new HashMap();			
		}
				
	}

	public void endStructure(String elemento, String nodoActual, String nodoPadre) {				
		if (nodoActual.equals("/lista/estructura")) {
			// Q70Catalogo.addTable logs a duplicate alias and keeps the table added first.
			catalogo.addTable(elemento.toLowerCase(), tabla);			
		} else
		if (nodoActual.equals("/lista/estructura/lista/estructura")) {
			if(tabla.getMultilenguaje().equals(Q70Constantes.MULTILENGUAJE_HORIZONTAL)){
				// For inner structure "es" with properties {nombre=NOMBRE_ES}, the group map gains
				// es -> {nombre=NOMBRE_ES}.
				grupoLocalesColumna.put(elemento, localesColumna);				
			}
		} else
		if (nodoActual.equals("/lista/estructura/estructura")) {
			// beginProperty accepts only three keys, so a size of 3 means all three were given; a
			// repeated key only overwrites its value and keeps the size unchanged.
			if (internac.size() != 3 && Q70LogInterno.isEnabled()) {
				Q70LogInterno.log("****************************************************************************************************************************************************");
				Q70LogInterno.log("La internacionalización para la tabla '"	+ 
														tabla.getidTabla().toUpperCase() + 
														"' no se ha cargado correctamente. Se deben definir las propiedades: 'codigo', 'literal' y 'tipoCodigo'");
				Q70LogInterno.log("****************************************************************************************************************************************************");
			}
			tabla.setInternationalization(internac);			
		}						
	}

	public void beginProperty(String elemento, String valor, String nodoActual, String nodoPadre) {
		if (nodoActual.equals("/propiedad")) {
			if (elemento.equals(Q70Constantes.TAM_MAX_POOLHSQL)) {
				// Integer.parseInt throws NumberFormatException when the value is not a decimal
				// integer.
				catalogo.setMaxPoolHsql(Integer.parseInt(valor));
			} else if (elemento.equals(Q70Constantes.TAM_MIN_POOLHSQL)) {
				catalogo.setMinPoolHsql(Integer.parseInt(valor));
			} else if (elemento.equals(Q70Constantes.TIMEOUT_POOLHSQL)) {
				catalogo.setTimeoutHsql(Integer.parseInt(valor));
			} else if (elemento.equals(Q70Constantes.MAXIMO_EN_MEMORIA_APLICACION)) {
				catalogo.setMaximoEnMemoriaAplicacion(Integer.parseInt(valor));
			}
		} else
		if (nodoActual.equals("/lista/estructura/propiedad")) {
			// These first two checks are independent ifs; only the checks from EN_MEMORIA onward
			// form an else-if chain.
			if (elemento.equals(Q70Constantes.NOMBRE_TABLA_FISICO)) {
				tabla.setNombreTablaFisico(valor);
			}
			if (elemento.equals(Q70Constantes.ALIAS)) {
				tabla.setAlias(valor);
			}
			if (elemento.equals(Q70Constantes.EN_MEMORIA)){
				tabla.setInMem(valor);
			} else if(elemento.equals(Q70Constantes.CARGADA)) {
				tabla.setLoaded(valor);				
			} else if (elemento.equals(Q70Constantes.DATASOURCE)){
				tabla.setDataSource(valor);
			} else if (elemento.equals(Q70Constantes.INDICES)){				
				tabla.setIndices(valor);			
			}			
		} 
		else if (nodoActual.equals("/lista/estructura/lista/propiedad")) {
			if (elemento.equals(Q70Constantes.NOMBRE_COLUMNA)){
				tabla.setColNameLanguage(valor);
			}			
		}
		else
		if (nodoActual.equals("/lista/estructura/lista/estructura/propiedad")) {
			if(tabla.getMultilenguaje().equals(Q70Constantes.MULTILENGUAJE_HORIZONTAL)){				
				localesColumna.put(elemento, valor);
			}
			else{
				localesCodigo.put(elemento, valor);
			}
				
		} else
		if (nodoActual.equals("/lista/estructura/estructura/propiedad")) {
			if (elemento.equals(Q70Constantes.CODIGO)
					|| elemento.equals(Q70Constantes.LITERAL)
					|| elemento.equals(Q70Constantes.TIPO_CODIGO)) {
				
				internac.put(elemento, valor);
			}							
		}
	}

	/**
	 * Returns whatever catalogue was built, or null if no "/lista" was ever opened.
	 */
	protected Object getConfiguracion() {
		return catalogo;
	}
}
