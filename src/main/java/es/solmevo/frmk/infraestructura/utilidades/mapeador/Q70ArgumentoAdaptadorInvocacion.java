package es.solmevo.frmk.infraestructura.utilidades.mapeador;

import es.solmevo.frmk.infraestructura.utilidades.constantes.Q70UtilidadesConstantes;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70GenerarUtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesErrores;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;
import es.solmevo.frmk.negocio.operacioninterna.Q70InformacionInvocacion;

import org.w3c.dom.NodeList;

/**
 * Información de invocación que se va formando argumento a argumento durante un mapeo.
 * Creada a partir de los mapas referenciados admite como mucho un argumento por mapa.
 */
public class Q70ArgumentoAdaptadorInvocacion extends Q70InformacionInvocacion {

	/**
	 * Número de nombres (mapas referenciados) admitidos; -1 si no hay límite.
	 */
	private int intNumeroNombres = -1;

	/**
	 * Constructor a partir de una información de invocación, cuyos arrays se copian.
	 * @param informacion Información de invocación de partida.
	 */
	public Q70ArgumentoAdaptadorInvocacion(Q70InformacionInvocacion informacion) {
		// The arrays are cloned, so this object no longer shares them with the invocation passed
		// in. This constructor leaves the limit at -1, so any number of arguments can be added.
		setParametros(informacion.getParametros().clone());
		setTipoParametros(informacion.getTipoParametros().clone());
	}

	/**
	 * Constructor vacío, con un argumento por cada mapa referenciado.
	 * @param mapasReferenciados Nodos de los mapas referenciados.
	 */
	public Q70ArgumentoAdaptadorInvocacion(NodeList mapasReferenciados) {
		// The limit is the number of referenced maps. With 0 maps, the first addElement already
		// throws.
		intNumeroNombres = mapasReferenciados.getLength();
	}

	/**
	 * Añade un argumento al final.
	 * @param valor Valor del argumento.
	 * @param tipo Tipo del argumento.
	 * @throws Q70UtilidadesExcepcion si ya hay tantos argumentos como mapas referenciados.
	 */
	public void addElement(Object valor, Class tipo) throws Q70UtilidadesExcepcion {
		final Object[] parametros = getParametros();
		final Class[] tipos = getTipoParametros();
		// Each call grows both arrays by one and copies the old contents. With a limit of 2, the
		// third call throws before anything is changed.
		if (intNumeroNombres >= 0 && parametros.length >= intNumeroNombres) {
			throw Q70GenerarUtilidadesExcepcion.createUtilityException(Q70UtilidadesConstantes.UTILIDADES_MAPEADOR,
					"Q70ArgumentoAdaptadorInvocacion", "addElement",
					Q70UtilidadesErrores.UTILIDADES_MAPEADOR_ARGUMENTO_ADAPTADOR_INVOCACION);
		}
		final Object[] nuevosParametros = new Object[parametros.length + 1];
		final Class[] nuevosTipos = new Class[tipos.length + 1];
		System.arraycopy(parametros, 0, nuevosParametros, 0, parametros.length);
		System.arraycopy(tipos, 0, nuevosTipos, 0, tipos.length);
		nuevosParametros[parametros.length] = valor;
		nuevosTipos[tipos.length] = tipo;
		setParametros(nuevosParametros);
		setTipoParametros(nuevosTipos);
	}
}
