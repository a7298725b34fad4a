package es.solmevo.frmk.infraestructura.utilidades.general;

import es.solmevo.frmk.Q70Factoria;
import es.solmevo.frmk.infraestructura.traza.Q70TraceLevel;
import es.solmevo.frmk.infraestructura.traza.Q70TrazaInterface;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70GenerarUtilidadesExcepcion;
import es.solmevo.frmk.infraestructura.utilidades.excepciones.Q70UtilidadesExcepcion;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
* Clase con Métodos genéricos, para facilitar
* la gestión de ficheros y cadenas.
*/
public class Q70UtilidadesGenerales {

	/**
	 * Replaces every non-overlapping occurrence, scanning the original string left to right.
	 * Example: "aXbX" with "X"→"YY" gives "aYYbYY"; the second match at 3 is written at 3+1=4 in
	 * the buffer. An empty pattern never advances i, so the loop does not end.
	 */
	public static String replaceString (String source, String pattern, String replacement)
	{
		int i = 0;
		int acum = 0;
		StringBuffer buffer = new StringBuffer(source);
		while (true){

			i = source.indexOf(pattern, i);
			if ( i == -1) 
			break;
			// Match indices come from the unmodified source, so acum shifts them to buffer
			// positions.
			buffer.replace( i + acum, i + acum + pattern.length(), replacement );
			// Desplazamiento acumulado entre la cadena original y el buffer
			acum += replacement.length() - pattern.length();
			// Skipping the whole pattern prevents overlapping matches; "aaa" with pattern "aa"
			// replaces only once.
			i += pattern.length();
		}

		String sOut = buffer.toString();
		buffer = null;
		return sOut;
	}



	/**
	 * Lee un fichero y lo vuelca en un StringBuffer.
	 * @param path El <i>path</i> donde está el fichero.
	 * @return StringBuffer con el contenido del fichero.
	 * @throws Q70UtilidadesExcepcion si no se ha podido cargar el fichero.
	 */
	public static StringBuffer readFile (String path) throws Q70UtilidadesExcepcion {

		StringBuffer sbReaded = new StringBuffer();

		BufferedReader di = null;
		String s = null;
		FileReader fr = null;


		try
		{
			fr = new FileReader(path);
			di = new BufferedReader(fr);
			// readLine drops line terminators and nothing is appended in their place, so all lines
			// are joined with no separator.
			while ( (s=di.readLine()) != null){
				sbReaded.append((s));
			}
		}
		catch(FileNotFoundException ef)
		{
			// Only the BufferedReader is closed in finally; closing it also closes the FileReader
			// it wraps.
			throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_GENERAL","Q70UtilidadesGenerales","readFile()","No se encuentra el fichero", ef);
		}
		catch (java.io.IOException e2)
		{
			 throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_GENERAL","Q70UtilidadesGenerales","readFile()","No se ha podido leer el fichero", e2);
		}
		finally
		{
			try {
				if(null != di) {
					di.close();
				}
			} catch (IOException e) {
				//nada
			}
		}
		return sbReaded;
	}
	
	/**
	 * Lee un InputStream y devuelve un String con cada l&iacute;nea del fichero separado por "\n"
	 * @param inputStream Flujo de texto en ISO-8859-1 a leer.
	 * @return String con la informaci&oacute;n del fichero
	 * @throws Q70UtilidadesExcepcion si no se ha podido cargar el fichero.
	 */
	public static String readInputStream (InputStream inputStream) throws Q70UtilidadesExcepcion {

	    Q70TrazaInterface trace = Q70Factoria.getTraza();
		BufferedReader reader = null;
		StringBuffer textFile = new StringBuffer("");
		try
		{
			// The stream is decoded as ISO-8859-1 whatever its real encoding, so every byte maps
			// to one char.
			reader = new BufferedReader(new InputStreamReader(inputStream,"ISO-8859-1"));
			String line = "";
			//Leem liña a liña
			while((line = reader.readLine()) != null) {
				// Every line, including the last, gets a trailing "\n", even if the input did not
				// end with one.
				textFile.append(line);
				textFile.append("\n");
			}

		}
		catch (Exception ex)
		{
		    if (trace.isTraceActive()){
	            trace.trace("gestorSMS",Q70TraceLevel.ERROR, "Q70UtilidadesGenerales.readInputStream: Se ha producido un error al leer un fihcero de texto.");
		    }
			// Any exception, not only IOException, is wrapped in a utility exception after
			// tracing.
			throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_GENERAL","Q70UtilidadesGenerales","readInputStream()","Se ha producido un error al leer un fihcero de texto.", ex);
		}
		finally
		{
			try {
				if(null != reader) {
					// Closing the reader also closes the caller's inputStream.
					reader.close();
				}
			} catch (IOException e) {
				//nada
			}
		}

		return textFile.toString();
    }

	/**
	 * Crea un objeto File para el path que se le pasa por par&aacute;metro.
	 * @param path El <i>path</i> donde se encuentra el fichero.
	 * @return Objeto File asociado al path.
	 */
	public static File loadFile (String path)
	{
		File f=null;
		f = new File(path);
		return f;
	}


	/**
	 * Extrae un fragmento de texto desde una cadena dejando fuera tantos caracteres
	 * al inicio y al final como longitud tienen las subcadenas especificadas.
	 * @param source Cadena de la que extraer el fragmento.
	 * @param strPreString Cadena de texto que aparece justo al inicio de la cadena
	 * buscada.
	 * @param strPostString Cadena de texto que aparece justo al final de la cadena
	 * buscada.
	 * @return Cadena de texto comprendida entre las indicadas por los parámetros
	 * <i>strPreString</i> y <i>strPostString</i>.
	 * @throws Q70UtilidadesExcepcion si alguno de los argumentos es null.
	 */
	public static String strExtractString(
		    String source, String strPreString, String strPostString)
		    throws Q70UtilidadesExcepcion
		  {
		    String out = "";
		    int iPre     = 0;
		    int iPost    = 0;

		    // Cuts by length only; the contents of strPreString and strPostString are not checked
		    // against source. Example: ("[abc]", "[", "]") gives "abc".
		    if ((source != null) && (strPreString != null) && (strPostString != null))
		    {
		      iPre = strPreString.length();
		      if (iPre <0)
		      {
		        iPre = 0;
		      }

		      iPost = source.length()  - strPostString.length();
		      // If the suffix is longer than source, the end becomes source.length(); substring
		      // still throws if the prefix is longer than that end.
		      if (iPost <0)
		      {
		        iPost = source.length();
		      }
		      out  = source.substring(iPre,iPost);
		      return out;
		    }
		    else
		    {
		    	throw Q70GenerarUtilidadesExcepcion.createUtilityException("UTILIDADES_GENERAL","Q70UtilidadesGenerales","extractString()","Todos o alguno de los argumentos de la función son incorrectos");
		    }
		  }


	/**
	 * Indica si a una cadena de texto le preceden y le suceden otras.
	 * @param sIn Cadena en la que se busca.
	 * @param sPre Cadena de texto que precede a la cadena buscada.
	 * @param sPost Cadena de texto que sucede a la cadena buscada.
	 * @return Si se le preceden y le suceden cadenas indicadas por los parámetros
	 * <i>sPre</i> y <i>sPost</i>.
	 */
	public static boolean bolIsPreSub( String sIn, String sPre, String sPost )
	{
		boolean iLocation = false;
		int iPre  = 0;
		int iPost = 0;

		try
		{
			// The prefix may occur anywhere, but the first sPre.length() characters are what gets
			// removed, wherever it was found.
			iPre = sIn.indexOf( sPre );

			if( iPre >= 0 ){
				sIn =  sIn.substring( sPre.length(), sIn.length() );
			}

			iPost = sIn.indexOf( sPost );

			// Both must be found; any exception, such as a null argument, yields false.
			if( iPre >=0 && iPost >=0 ){
				iLocation = true;
			}
		}
		catch( Exception e )
		{
			iLocation = false;
		}

		return iLocation;
	}
}
