/*
 * Static helpers for null-safe comparison and for opening configuration resources through the
 * server startup manager.
 */
package es.solmevo.frmk.presentacion.sesiondatos.utilidades;

import es.solmevo.frmk.control.arranque.Q70GestorArranqueConfiguracionServidor;

import java.io.InputStream;

/**
 * Esta clase contiene una serie de utilidades para 
 * la manipulaci&oacute;n de los datos en sesi&oacute;n.
 *
 */
public class Q70ContextoUtilidades
{
	/**
	 * Two nulls count as equal and exactly one null counts as unequal; otherwise equals decides.
	 */
	public static boolean compare(Object o1, Object o2)
	{
		if ((null == o1 && null != o2) || (null != o1 && null == o2))
			return false;
		else if ((null != o1 && null != o2) && (!o1.equals(o2)))
			return false;

		return true;
	}

	public static InputStream getInputStream(String absoluteNameFileName)
	{
		return getInputStream(true, absoluteNameFileName);
	}

	/**
	 * With isGlobal the global resource is tried first. If that yields null, or isGlobal is false,
	 * the result of the application config lookup is returned, and that result may itself be null.
	 */
	public static InputStream getInputStream(boolean isGlobal, String absoluteNameFileName)
	{
		InputStream inputStreamFile = null;
		if (isGlobal)
			inputStreamFile = Q70GestorArranqueConfiguracionServidor.getGlobalResourceAsStream(absoluteNameFileName);
		if (inputStreamFile == null)
			inputStreamFile = Q70GestorArranqueConfiguracionServidor.getApplicationConfigAsStream(absoluteNameFileName);
		return inputStreamFile;
	}

}
