package es.solmevo.frmk.infraestructura.utilidades.mapeador;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.control.arranque.Q70Arrancable;
import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracionServidor;
import es.solmevo.frmk.control.excepciones.Q70FrameworkException;
import es.solmevo.frmk.infraestructura.poolCache.Q70GestorCacheServidorInterface;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70GenerarUtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;

import java.io.InputStream;

/**
* Gestor de mapeo entre beans de diferentes capas.
* El gestor de mapas trabaja en base a un fichero XML de mapas que define los distintos mapas disponibles.
* 
* Para crear u obtener este gestor es necesario emplear el método singleton de la clase <i>Q70GestorMapeador</i>.
* La forma de hacerlo es:
* <dir>
* <i>Q70GestorMapeador.getSingleton();</i>
* </dir>
* 
* Para realizar el mapeo es necesario:
* <dir>
* <i>Q70GestorMapeador.getSingleton().mapObjects(String strMapName, Object from, Object to);</i>
* </dir>
* 
* <b> FICHERO DE CONFIGURACIÓN </b>
* 
* El fichero de configuración del gestor indica el fichero de mapas mediante la propiedad <i>ficheroMapas</i>
* y puede contener la lista <i>ListaConvertersRegistro</i>, cuyas estructuras <i>Converter</i> definen
* las propiedades <i>ClaseConverter</i> y <i>ClaseDestino</i>.
* <dir><i>
* &lt;propiedad nombre="ficheroMapas" valor="ruta/al/fichero/mapas.xml"/&gt;<br>
* &lt;lista nombre="ListaConvertersRegistro" ...&gt;<br>
* <dir>
* &lt;estructura&gt;<br>
* <dir>
* &lt;propiedad nombre="ClaseConverter" valor="clase_del_conversor"/&gt;<br>
* &lt;propiedad nombre="ClaseDestino" valor="clase_destino"/&gt;<br>
* </dir>
* &lt;/estructura&gt;<br>
* </dir>
* &lt;/lista&gt;<br>
* </i></dir>
* 
* <b> FICHERO XML DE MAPAS </b>
*
* El elemento raíz es <i>mapas</i> y contiene elementos <i>mapa</i> identificados por el atributo <i>nombre</i>.
* El tipo de mapa se decide según sus atributos y su contenido:
* <ul>
* <li>Con <i>nombreDestinoEnContexto</i> y <i>tipoBean</i>: <i>Q70MapaPropiedadesBean</i>.</li>
* <li>Con <i>nombreOrigenEnContexto</i>: <i>Q70MapaBeanPropiedades</i>.</li>
* <li>Con referencia <i>ref</i> a otro mapa: <i>Q70MapaReferenciaMapa</i>.</li>
* <li>Sin nodos hijos ni <i>nombreDestinoEnContexto</i>: <i>Q70MapaPropiedadArgumento</i>.</li>
* <li>Sin nodos hijos y con <i>nombreDestinoEnContexto</i>: <i>Q70MapaPropiedadContexto</i>.</li>
* <li>En cualquier otro caso: <i>Q70MapaSimple</i>.</li>
* </ul>
* 
* Los nombres de mapa <i>todas</i> y <i>todas_lista</i> utilizan respectivamente <i>Q70MapaTodas</i>
* y <i>Q70MapaTodasListaAtributos</i>. Los demás mapas, una vez construidos, se guardan en la caché <i>cacheMapas</i>.
*/

public class Q70GestorMapeador  implements Q70Arrancable {

	/**
	 * Almacena el fichero donde se encuentran los distintos mapas.
	 */
    private String strFicheroXMLMapas 			    = null;

	/**
	 * Almacena el fichero de configuración del gestor.
	 */
    private String strFicheroXMLConfiguracion 	    = null;

	/**
	 * Nombre de componente.
	 */
    private static final String COMPONENTE 	 	    = "Q70GestorMapeador";

    /**
     * Almacena la factoría de mapas.
     */
	private Q70FactoriaMapas factoriaMapas 			= null;

    /**
     * Constructor.
     */
	private Q70GestorMapeador (){ }


	/**
	 * M&eacute;todo que devuelve la instancia &uacute;nica del gestor,
	 * guard&aacute;ndola como atributo del servidor si a&uacute;n no existe.
	 * @return El gestor de mapeo.
	 */
	public static Q70GestorMapeador getSingleton () {

		// The instance lives as a server attribute, not a static field. The check-then-set is not
		// synchronized, so two first calls can each create one.
		Q70GestorMapeador mapeador = null;

		// Obtenemos el gestor de mapeo de los atributos del servidor.
		mapeador = (Q70GestorMapeador )Q70GestorArranqueConfiguracionServidor.getAttribute(COMPONENTE);

		if (mapeador==null){

			// Se crea el gestor y se guarda para las siguientes llamadas
			mapeador = new Q70GestorMapeador ();

			Q70GestorArranqueConfiguracionServidor.setAttribute(COMPONENTE,mapeador);
		}

		return mapeador;
	}


	/**
	 * M&eacute;todo que configura el gestor de Mapeadores a partir
	 * de su fichero de configuraci&oacute;n.
	 * @param strConfigFile path del fichero XML de configuraci&oacute;n.
	 * @throws Q70FrameworkException si no ha podido configurar el gestor.
	 */
    public void afterCreate (String strConfigFile) throws Q70FrameworkException
    {

    	strFicheroXMLConfiguracion = strConfigFile;

		InputStream inputStreamXMLConfiguracion = Q70GestorArranqueConfiguracionServidor.getApplicationConfigAsStream( strFicheroXMLConfiguracion );

		// The configurator fills strFicheroXMLMapas through setStrXMLMapFile on the singleton in
		// endConfiguration; this must run before the factory is built.
		Q70ConfiguradorMapeador configuradorMapeador = new Q70ConfiguradorMapeador(inputStreamXMLConfiguracion);

		try {

			configuradorMapeador.generateConfiguration();
			configuradorMapeador.registrarConverters();

			// Uses the maps path just set by configuration; if the config has no ficheroMapas, the
			// field is null here.
			factoriaMapas = new Q70FactoriaMapas(strFicheroXMLMapas);

		}catch (Q70UtilidadesExcepcion e){

			Q70TrazaInterface trace = Q70Factoria.getTraza();

			// Trazamos.
			if (trace.isTraceActive())
			{
				trace.trace(COMPONENTE, Q70TraceLevel.ERROR, "No se ha podido configurar el Gestor Mapeador");
			}

			// Utility errors are traced and rethrown as a framework exception with the original as
			// cause.
			throw new Q70FrameworkException ( COMPONENTE, getClass().toString(), "afterCreate" , "Se ha producido un error en el método afterCreate.", e);
		}
	}

	public void beforeDestroy() throws Q70FrameworkException {

		Q70GestorCacheServidorInterface gestorCacheServidor = (Q70GestorCacheServidorInterface )Q70Factoria.getGestorCache();

		// Only the map cache is freed; the factory and its parsed document stay in place.
		gestorCacheServidor.freeCached("cacheMapas");

	}

	/**
	 * M&eacute;todo que libera la cach&eacute; de mapas y vuelve a configurar
	 * el gestor de Mapeadores con su fichero de configuraci&oacute;n.
	 * @throws Q70FrameworkException si no ha podido configurar el gestor.
	 */
    public void reConfigure () throws Q70FrameworkException
    {

		Q70GestorCacheServidorInterface gestorCacheServidor = (Q70GestorCacheServidorInterface )Q70Factoria.getGestorCache();

		// The cache is emptied first so maps built from the old file are not served after
		// reloading.
		gestorCacheServidor.freeCached("cacheMapas");

		// Reuses the path stored by the last afterCreate; it is null if afterCreate never ran.
		afterCreate (strFicheroXMLConfiguracion);
	}

    /**
   	 * M&eacute;todo que carga en el gestor de mapeo el fichero de mapas
   	 * donde se encuentran definidos los distintos mapas.
   	 * @param strXMLMapFile path del fichero XML de configuraci&oacute;n donde se encuentran
   	 * los distintos mapas.
   	 */
  	public void setStrXMLMapFile (String strXMLMapFile)
    {
        this.strFicheroXMLMapas = strXMLMapFile;
    }

    /**
   	 * M&eacute;todo que realiza el mapeo de un objeto origen a un objeto destino
   	 * aplicando el mapa indicado.
   	 * @param strMap El nombre del mapa a aplicar para realizar la conversión.
   	 * @param objOrigen El objeto origen de los elementos a transferir.
   	 * @param objDestino El objeto de destino.
   	 * @throws Q70UtilidadesExcepcion si algún argumento es null o no ha podido hacer la conversión.
   	 */

	public void mapObjects (String strMap,
									Object objOrigen,
									Object objDestino) throws Q70UtilidadesExcepcion
	{
        if(strMap!=null && objOrigen!=null && objDestino!=null){

    		// factoriaMapas is set only by afterCreate, so mapping before startup configuration
    		// fails.
    		Q70Mapa mapa = factoriaMapas.returnMap(strMap);

        	mapa.makeMap(objOrigen,objDestino);

    	}else{

        	throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_MAPEADOR","Q70GestorMapeador","mapObjects","Los argumentos del mapeo no pueden ser null");
        }

    }

}
