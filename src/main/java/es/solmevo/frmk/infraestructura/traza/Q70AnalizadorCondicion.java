/*
 * Parses a trace condition such as "NIVEL=WARN AND (USER!=x)" into a postfix list of Q70Token by
 * recursive descent: parseBoolExpr drives condition, which handles parentheses and AND/OR, and
 * comparison, which emits a variable, value and operator triple. Pending AND/OR and "(" wait on
 * pilaOperadores and are emitted once their right operand is complete. setCondition must be called
 * before parsing because it creates the output list and the stack, and the variable names must be
 * set beforehand too.
 */
package es.solmevo.frmk.infraestructura.traza;

import es.solmevo.frmk.infraestructura.logs.base.Q70LogInterno;

import java.util.ArrayList;
import java.util.Stack;
import java.util.StringTokenizer;

	/**
	 * Analiza una condición de traza y la convierte en una expresión en notación postfija
	 * formada por objetos Q70Token.
 	 * 
	 *
	 */
	public class Q70AnalizadorCondicion {
		
		private static final int ID_TIPO_VARIABLE = 1;
		private static final int ID_TIPO_VALOR = 2;
		private static final int ID_TIPO_OPERADOR = 3;

		// Nombre de las variables 
		private static final String NIVEL = "NIVEL";
		// niveles
		private static final String DEBUG = "DEBUG";
		private static final String INFO = "INFO";
		private static final String WARN = "WARN";
		private static final String ERROR = "ERROR";
		private static final String FATAL = "FATAL";
		
		StringTokenizer st;
		
		String actualToken;
		String condition;
		String parsedExpression;
		
		ArrayList expresionPostfija;
		Stack pilaOperadores;
		/**
		 * Names accepted on the left side of a comparison; any other name makes comparison throw
		 * "variable desconocida".
		 */
		ArrayList variableNames = new ArrayList();
		
		/**
			*
			* @param variableNames variableNames
			*/
		
		public void setVariableNames(ArrayList variableNames) {
			this.variableNames = variableNames;
		}
		
		/**
		 * Splits on commas without trimming and adds to the current list, so repeated calls
		 * accumulate names and "A, B" registers "A" and " B".
		 */
		public void setVariableNames(String variableNames) {
			StringTokenizer st = new StringTokenizer(variableNames,",");
			while(st.hasMoreTokens())
				this.variableNames.add(st.nextToken());
		}
	    
		/**
		 * Skips single-space tokens and appends each returned token plus a space to
		 * parsedExpression, which the error messages quote; returns null at end of input.
		 */
		private String nextToken() {
		    while (st.hasMoreTokens()) {
		        String token = st.nextToken();
		        if (!token.equals(" ")){
		            Q70LogInterno.log("next token: " + token);
		            parsedExpression = parsedExpression + token + " ";
		            return (token);
		        }
		    }
		    
		    return null;
		}
		
		private void comparison() throws Q70ExcepcionAnalizadorCondicion {
		    String val = null;
		    
		    try {
			    String actual = actualToken;
			    
			    if (!variableNames.contains(actualToken))
			    	throw new Q70ExcepcionAnalizadorCondicion(parsedExpression + ". variable desconocida: " + actualToken);
			    
			    if (actual != null) {
			        boolean isLevel = false;
				    if(actual.equals(NIVEL)) 
				    	isLevel = true;

				    actualToken = nextToken();
				    boolean notable = false;
				    // A "!" only counts when the next token is "=", giving "!="; anything else
				    // after it throws.
				    if (actualToken.equals("!")){
				    	notable = true;
				    	actualToken = nextToken();
				    }
			        if (!actualToken.equals("=")){
			            throw new Q70ExcepcionAnalizadorCondicion(parsedExpression + ". Se esperaba = o !=");
			        }
		
			        actualToken=nextToken();
			        
			        // For NIVEL the value must be one of the five level names and the emitted
			        // operator is always ">", whether "=" or "!=" was written.
			        if(isLevel){
			        	
					    	val = actualToken;
					    	
					    	if (!val.equals(DEBUG) &&
					    	    !val.equals(INFO) &&
					    	    !val.equals(WARN) &&
					    	    !val.equals(ERROR) &&
					    	    !val.equals(FATAL))
					            throw new Q70ExcepcionAnalizadorCondicion(parsedExpression + ". NIVEL INCORRECTO");
				    }else{
				    	val = actualToken;
				    }
					
				    
					expresionPostfija.add(new Q70Token(ID_TIPO_VARIABLE, actual));
					expresionPostfija.add(new Q70Token(ID_TIPO_VALOR, val));					
			        if(isLevel)
			        	expresionPostfija.add(new Q70Token(ID_TIPO_OPERADOR,">"));
			        else if(notable)
			        	expresionPostfija.add(new Q70Token(ID_TIPO_OPERADOR,"!="));
			        else
			        	expresionPostfija.add(new Q70Token(ID_TIPO_OPERADOR,"="));
			        
			        // A pending AND/OR is emitted right after the comparison that forms its right
			        // operand, unless a "(" is on top, in which case it waits for the matching
			        // ")".
			        if(!pilaOperadores.isEmpty() && !pilaOperadores.peek().equals("("))
			        	expresionPostfija.add(new Q70Token(ID_TIPO_OPERADOR,(String)pilaOperadores.pop()));
			    }
		    } catch (NullPointerException exception) {
		        // A null token from exhausted input surfaces as a NullPointerException in equals
		        // and is reported as an incomplete expression.
		        throw new Q70ExcepcionAnalizadorCondicion(parsedExpression + "Expresion incompleta");
		    }		    
		}
	
		/**
		 * In the example, NIVEL WARN > is emitted, AND and "(" are pushed, USER x != is emitted
		 * while AND waits under "(", and ")" pops "(" and then emits AND.
		 */
		private void condition() throws Q70ExcepcionAnalizadorCondicion {
		    try {
		    	
		        if (actualToken.equals("(")) {
		        	pilaOperadores.push(actualToken);
		            actualToken=nextToken();
		            condition();
		        
		            if (actualToken.equals(")")) {
			        	pilaOperadores.pop();
			        	if(!pilaOperadores.isEmpty() && !pilaOperadores.peek().equals("("))
			            	expresionPostfija.add(new Q70Token(ID_TIPO_OPERADOR,(String)pilaOperadores.pop()));

		                // After ")" a following AND or OR chains another condition; any other
		                // token is left in actualToken for the caller.
		                actualToken=nextToken();
		                if (actualToken != null)
		                    if (actualToken.equals("AND") || actualToken.equals("OR")){
		                    	pilaOperadores.push(actualToken);
		                        actualToken = nextToken();
		                        condition();
		                    }
		            }
		            else{
		                throw new Q70ExcepcionAnalizadorCondicion(parsedExpression + ". Error se esperaba )");
		            }
		        }
		        else{
		            comparison();
		            actualToken=nextToken();		           
		            if (actualToken != null)
		                if (actualToken.equals("OR") || actualToken.equals("AND")){
		                	pilaOperadores.push(actualToken);
		                    actualToken=nextToken();
		                    condition();
		                }
		        }
		    } catch (NullPointerException exception) {
		        throw new Q70ExcepcionAnalizadorCondicion("Expresion incompleta");
		    }
		}

		/**
		 * Analiza la condición establecida. Una condición nula o vacía no se analiza.
		 * 
		 * @throws Q70ExcepcionAnalizadorCondicion si la condición no es válida
		 */
		public void parseBoolExpr() throws Q70ExcepcionAnalizadorCondicion{
		    parsedExpression="";	    
		    Q70LogInterno.log(condition);
		    
		    // A null or blank condition returns before tokenizing, leaving the postfix list as
		    // setCondition created it.
		    if (condition == null || condition.trim().equals("") ){
		    	return;
		    }
		    // Delimiters are returned as tokens, so "(", ")", "=" and "!" each become a token;
		    // tabs and other whitespace are not delimiters.
		    st = new StringTokenizer(condition, " ()=!", true);
		    actualToken = nextToken();
		    condition();
		    	    
		    // Any token left after the top-level condition is rejected; with A registered, "A=1 B"
		    // fails on "B".
		    if (actualToken != null)
		        throw new Q70ExcepcionAnalizadorCondicion("Elemento \"" + actualToken + "\" inesperado en \"" + parsedExpression + "\"");
		   
		}

		/**
		 * 
		 * @param condition condition
		 */
		public void setCondition(String condition) {
			
			// A fresh list and stack on every call let the same parser object be reused for a new
			// condition.
			expresionPostfija = new ArrayList();
			pilaOperadores = new Stack();
			
		    this.condition = condition;
		}		

		/**
		 * 
		 * @return expresionPostfija 
		 */
		public ArrayList getParsedCondition() {
		    return expresionPostfija;
		}
		
		/**
		 * 
		 * @return valores de la expresión postfija separados por " # "
		 */
		public String getParsedConditionString() {
		    StringBuffer resultado = new StringBuffer();
		    
		    for (int i = 0; i < expresionPostfija.size(); i++) {
		    	// Each value is followed by " # ", the last one included: the example yields
		    	// "NIVEL # WARN # > # USER # x # != # AND # ".
		    	resultado.append(((Q70Token)expresionPostfija.get(i)).getValor());
		    	resultado.append(" # ");
		    }
		    
		    return resultado.toString();
		}
		
	}
