/*
 * Orders log entries newest first by parsing their date text with the timestamp pattern used by
 * the file search; identical text compares as equal.
 */
package es.solmevo.frmk.admon.logs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class Q70LogDateComparator implements Comparator {

  public int compare(Object o1, Object o2)
  {
    String texto1 = ((Q70ApunteLog)o1).getFecha();
    String texto2 = ((Q70ApunteLog)o2).getFecha();
    int resultado = 0;

    if (!texto1.equals(texto2))
    {
      SimpleDateFormat formato = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss SSS");

      Date date1 = null;
      Date date2 = null;
      try
      {
        date1 = formato.parse(texto1);
        date2 = formato.parse(texto2);

        if (date1.compareTo(date2) <= 0)
          resultado = 1;
        else
          resultado = -1;
      }
      catch (ParseException e) {
        // If either date fails to parse, o1 sorts first.
        resultado = -1;
      }
    }

    return resultado;
  }
}
