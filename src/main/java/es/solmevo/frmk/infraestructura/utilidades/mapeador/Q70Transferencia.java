package es.solmevo.frmk.infraestructura.utilidades.mapeador;

import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70GenerarUtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;

import org.apache.commons.beanutils.Converter;

/**
* Clase principal para realizar conversiones entre objetos.
*/
public abstract class Q70Transferencia {



    /**
    * Hace la conversión de la entrada.
    * @param superMapName Nombre del mapa que utilizará el converter.
    * @param oIn Objeto a convertir.
    * @return <i>Object</i> convertido.
    */
    protected Object coversion (String superMapName, Object oIn) throws Q70UtilidadesExcepcion {

		Object arrayConvertido = null;
		// The converter is chosen from the map name, and a mapping converter also gets that name
		// to drive its own conversion.
		Q70CargarConverter cc = new Q70CargarConverter (superMapName);
		Object converter = cc.getConverter ();



		// Se establece el nombre del mapa que utilizará el converter a la hora de realizar la conversión

		if (converter instanceof Q70ConverterMapeador)
			((Q70ConverterMapeador)converter).setConvertInformation(superMapName);

		arrayConvertido = convetirRegistrando(oIn, (Converter)converter);
		return arrayConvertido;
    }

    /**
    * Convierte el objeto registrando temporalmente el conversor indicado para
    * su clase y restaurando después el que hubiera registrado. El método se
    * sincroniza a nivel de clase para que las conversiones de distintas instancias no se mezclen.
    * @param oIn <i>Object</i> a convertir.
    * @param conversor Conversor a utilizar.
    * @return <i>Object</i> convertido.
    */
    private Object convetirRegistrando (Object oIn, Converter conversor) throws Q70UtilidadesExcepcion {
	  synchronized (Q70Transferencia.class) {

		Converter tempConverter = null;
		Object oOut = null;

	    // Se optimiza quitando el registrado y registrando el del superMap
	    if (!Q70ConverterUtilsMapeador.isConverterRegistered(conversor, oIn)){
			// The old converter is read before registering; if none existed the class is left
			// deregistered afterwards.
			tempConverter = Q70ConverterUtilsMapeador.lookup(oIn.getClass());
			Q70ConverterUtilsMapeador.register(conversor, oIn.getClass());
			// Conversion errors are wrapped, and the finally block still restores the registry.
			try{
			    oOut = Q70ConverterUtilsMapeador.convert(oIn, oIn.getClass());
			    }catch(Exception e){
			    throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_MAPEADOR","Q70Transferencia","convertir()","Error en la conversion",e);
			    }finally{
			// Desregistramos y restauramos el conversor anterior si lo había
			Q70ConverterUtilsMapeador.deregister(oIn.getClass());
			if(tempConverter!=null)
	    	    Q70ConverterUtilsMapeador.register(tempConverter, oIn.getClass());
			    }
		}else {
			oOut = Q70ConverterUtilsMapeador.convert(oIn, oIn.getClass());
			     }
		return oOut;
	  }
    }
}
