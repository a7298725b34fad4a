/*
 * Turns a comma-separated layout string into Q70Columna entries, each a name with an optional
 * width in parentheses. The tokenizer also returns the delimiters. column() and parseColumns share
 * actualToken: each column() call leaves it on the token after the column, and parsing goes on
 * only while that token is a comma.
 */
package es.solmevo.frmk.admon.logs;

import es.solmevo.frmk.infraestructura.logs.base.Q70LogInterno;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class Q70ColumnParser {
	
	private static final int DEFAULT_SIZE=15;
	
	private String columnas;
	
	StringTokenizer st;
	String actualToken=null;
	
	public Q70ColumnParser(String columnas){
		this.columnas=columnas;	
	}			
	
	/**
	 * Skips only tokens that are exactly one space, so other spacing stays part of a name; returns
	 * null when tokens run out.
	 */
	private String nextToken(){
	
		String nextToken=null;
		while(st.hasMoreTokens()){

			String token = st.nextToken();
			if(!token.equals(" ")){
				nextToken=	token;
				
				if (Q70LogInterno.isEnabled()) {
					Q70LogInterno.log("next token: " + nextToken);
				}
				break;
			}			
		}
		return nextToken;
	}
	
	private void column(List columns){
		
		String nombreColumna=null;
		int size=0;
		
		nombreColumna=nextToken();
		
		//Miramos si el tamaño viene especificado
		actualToken=nextToken();
		
		// For FECHA(10),USUARIO the result is FECHA 10 and USUARIO 15. A width that is not a
		// number becomes 15, and a column with no closing parenthesis is not added.
		if( actualToken!=null && actualToken.equals("(")){
			
			actualToken=nextToken();
			
			try{
				size=Integer.parseInt(actualToken);
			}catch(NumberFormatException e){
				size=Q70ColumnParser.DEFAULT_SIZE;
				if (Q70LogInterno.isEnabled()) {
					Q70LogInterno.log(actualToken + " no es un número");
				}
			}
			
			actualToken=nextToken();
			
			if( actualToken!=null && actualToken.equals(")")){
						
				columns.add(new Q70Columna(nombreColumna,size));

				if (Q70LogInterno.isEnabled()) {
					Q70LogInterno.log("columna: " + nombreColumna + " tamaño: " + size);
				}
				actualToken=nextToken();
				
			}
			
		}else{
			
			size = Q70ColumnParser.DEFAULT_SIZE;
			
			columns.add(new Q70Columna(nombreColumna,size));

			if (Q70LogInterno.isEnabled()) {
				Q70LogInterno.log("columna: " + nombreColumna + " tamaño: " + size);
			}

		}
	}
		
	public List parseColumns(){
		
		ArrayList columns = new ArrayList();
		
		// Null or blank input yields an empty list.
		if(this.columnas!=null && !this.columnas.trim().equals("")){
			st=new StringTokenizer(this.columnas,",()",true);
			if(st.hasMoreTokens()){
				
	    		column(columns);
	    		
	    		while(actualToken!=null && actualToken.equals(",")){
	    			column(columns);
	    		}
	    		
			}
		}
		return columns;
	}
	

}
