package es.solmevo.frmk.infraestructura.logs.base.impl;

import es.solmevo.frmk.infraestructura.logs.base.Q70LogInterno;
import es.solmevo.frmk.infraestructura.logs.base.interfaces.Q70GestorDatosComunes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * <p>
 * Implementación de la clase Layout para mensajes en formato columna.
 * Escribe la fecha, las columnas generales y las columnas del mensaje.
 */
public class Q70MensajeColumnaLayout extends Layout {

	private static final int DEFAULT_SIZE = 15;
	

	/* (non-Javadoc)
	 * @see org.apache.log4j.Layout#ignoresThrowable()
	 */
	public boolean ignoresThrowable() {
		return true;
	}

	/* (non-Javadoc)
	 * @see org.apache.log4j.Layout#activateOptions()
	 */
	public void activateOptions() {
	}

	/**
	 * Clase privada para el mantenimiento de las posiciones. 
	 */
	private class Columna {
		String nombre = null;
		int size = 15;

		Columna(String n, int s) {
			nombre = n;
			size = s;
		}
	}

	/**
	 * Width of the date column: the pattern has 23 characters, so the date is neither padded nor
	 * cut.
	 */
	private final static int DATE_SIZE = "yyyy/MM/dd HH:mm:ss SSS".length();
	List globalColumns = new ArrayList();
	List messageColumns = new ArrayList();
	/**
	 * The tokenizer and actualToken are shared parser state across column and parseColumns. The
	 * layout has to be fully built by its constructor before it is used.
	 */
	StringTokenizer st;
	String actualToken = null;
	boolean addLoggerName = false;

	/**
	 * Obtiene el siguiente token.
	 *
	 * @return the string
	 */
	private String nextToken() {

		String t = null;
		while (st.hasMoreTokens()) {
			t = st.nextToken();
			// Skips separator tokens that are a single space. Other text inside a token, spaces
			// included, is kept as it is.
			if (!t.equals(" ")) {
				if (Q70LogInterno.isEnabled()) {
					Q70LogInterno.log("next token: " + t);
				}
				return t;
			}
		}

		return null;
	}

	/**
	 * Recoge una columna del log, con su definicion.
	 *
	 * @param l the l
	 */
	private void column(List l) {

		int size = DEFAULT_SIZE;
		String columna = nextToken();
		actualToken = nextToken();
		if (actualToken != null && actualToken.equals("(") ) {
			actualToken = nextToken();
			try {
				size = Integer.parseInt(actualToken);
			} catch (NumberFormatException e) {
				if (Q70LogInterno.isEnabled()) {
					Q70LogInterno.log(actualToken + " no es un número");
				}
			}
			actualToken = nextToken();
			// If the closing ")" is missing, the column is dropped, and the next token is not
			// read.
			if (actualToken != null && actualToken.equals(")") ) {
				l.add(new Columna(columna, size));
				if (Q70LogInterno.isEnabled()) {
					Q70LogInterno.log("columna: " + columna + " tamaño: " + size);
				}
				actualToken = nextToken();
			}
		} else {
			l.add(new Columna(columna, DEFAULT_SIZE));
			if (Q70LogInterno.isEnabled()) {
				Q70LogInterno.log("columna: " + columna + " tamaño: " + DEFAULT_SIZE);

			}
		}
	}

	/**
	 * Parsea los tamaños de las columnas.
	 *
	 * @param columns the columns
	 * @param _colums the _colums
	 */
	private void parseColumns(String columns, List _colums) {
		// Si no se ha definido la expresion no se pueden definir columnas
		if (columns == null || columns.trim().equals("")) {
			return;
		}

		// Delimiters are returned as tokens so that "," "(" and ")" can drive the parsing.
		// Example: "A(10),B" gives A with width 10 and B with width 15.
		st = new StringTokenizer(columns, ",()", true);
		if (st.hasMoreTokens()) {
			column(_colums);
			while (actualToken != null) {
				// Anything other than a comma after a column stops parsing. Columns already read
				// are kept.
				if (actualToken.equals(",")) {
					column(_colums);
				} else {
					if (Q70LogInterno.isEnabled()) {
						Q70LogInterno.log("Error en la expresion de columnas");
					}
					break;
				}
			}
		}
	}

	Q70GestorDatosComunes commonDataManager = null;

	
	/**
	 * Instantiates a new es.solmevo.frmk.infraestructura.log mensaje columna layout.
	 *
	 * @param cdm the cdm
	 * @param expresionGlobal the expresion global
	 * @param expresionMensaje the expresion mensaje
	 */
	public Q70MensajeColumnaLayout(Q70GestorDatosComunes cdm, String expresionGlobal, String expresionMensaje) {
		commonDataManager = cdm;
		parseColumns(expresionGlobal, globalColumns);
		parseColumns(expresionMensaje, messageColumns);
	}

	/**
	 * Add espacio en blanco.
	 *
	 * @param size the size
	 * @return the string
	 */
	private String addSpaces(int size) {
		StringBuffer strBuff = new StringBuffer();
		for (int i = 0; i < size; i++)
			strBuff.append(" ");
		return strBuff.toString();
	}

	/**
	 * Formatea una columna.
	 *
	 * @param col the col
	 * @param size the size
	 * @return the formatted column
	 */
	private String getFormattedColumn(String col, int size) {

		String formatedColumn = null;

		// Si el tamaño es cero el valor no debe sufrir modificación
		if (size == 0) {
			return col;

		} else {

			if (col == null) {
				formatedColumn = addSpaces(size);
			} else {
				// Formateo la columna si corresponde
				int lon = col.length();

				// Fixed width: longer values are cut and shorter ones padded on the right. For
				// example, "abc" at size 5 becomes "abc  ", and null at size 5 becomes five
				// spaces.
				if (lon > size) {
					formatedColumn = col.substring(0, size);
				} else if (lon == size) {
					formatedColumn = col;
				} else {
					formatedColumn = col + addSpaces(size - lon);
				}
			}
		}

		if (Q70LogInterno.isEnabled()) {
			Q70LogInterno.log("columna formateada:/" + formatedColumn + "/");
		}

		return formatedColumn;
	}

	/**
	 * Metodo que formatea el mensaje.
	 *
	 * @param event the event
	 * @return the string
	 */
	public String format(LoggingEvent event) {
		// The event message must be a HashMap, otherwise a ClassCastException is thrown.
		// Q70LogImpl.log catches only NullPointerException.
		HashMap message = (HashMap) event.getMessage();

		// Obtenemos el formato de fecha yyyy/MM/dd HH:mm:ss SSS
		SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss SSS");
		// The timestamp is the moment of formatting, not the time stored in the event.
		String dateNow = f.format(new Date());

		StringBuffer sbBuffer = new StringBuffer();

		if (addLoggerName) {
			sbBuffer.append(event.getLoggerName() + ": ");
		}

		sbBuffer.append(getFormattedColumn(dateNow, DATE_SIZE));
		sbBuffer.append(" ");

		if (Q70LogInterno.isEnabled()) {
			Q70LogInterno.log("formated String :" + sbBuffer);
		}

		for (int i = 0; i < globalColumns.size(); i++) {

			Columna c = (Columna) globalColumns.get(i);
			// Generic columns take their values from the common data manager. Message columns take
			// theirs from the map, by the same column name.
			sbBuffer.append(getFormattedColumn(commonDataManager.getProperty(c.nombre), c.size));

			if (Q70LogInterno.isEnabled()) {
				Q70LogInterno.log("formated String :" + sbBuffer);
			}
			sbBuffer.append(" ");
		}

		for (int i = 0; i < messageColumns.size(); i++) {

			Columna c = (Columna) messageColumns.get(i);
			sbBuffer.append(getFormattedColumn((String) message.get(c.nombre),c.size));

			if (Q70LogInterno.isEnabled()) {
				Q70LogInterno.log("formated String :" + sbBuffer);
			}
			sbBuffer.append(" ");
		}

		sbBuffer.append("\n");

		return sbBuffer.toString();
	}

	/**
	 * Set si se añadira el nombre logger.
	 *
	 * @param value the new add logger name
	 */
	public void addLoggerName(boolean value) {
		addLoggerName = value;
	}
}
