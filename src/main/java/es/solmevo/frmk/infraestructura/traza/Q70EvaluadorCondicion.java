/*
 * Evaluates a trace activation condition already converted to postfix. It walks the token list
 * left to right, pushing variable values (looked up in the map given by setVariables) and literal
 * values onto a stack, and applies each operator to the two entries on top. The comparison
 * operators turn two strings into a Boolean, AND and OR combine two Booleans, and the Boolean left
 * on top is the result. setVariables must be called before evaluating any condition that
 * references variables.
 */
package es.solmevo.frmk.infraestructura.traza;

import es.solmevo.frmk.infraestructura.logs.base.Q70LogInterno;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class Q70EvaluadorCondicion
{
    /**
     * Token type codes compared against Q70Token.getTipo.
     */
    private static final int ID_TIPO_VARIABLE = 1;
    private static final int ID_TIPO_VALOR = 2;
    private static final int ID_TIPO_OPERADOR = 3;
    private static final String DEBUG = "DEBUG";
    private static final String INFO = "INFO";
    private static final String WARN = "WARN";
    private static final String ERROR = "ERROR";
    private static final String FATAL = "FATAL";

    /**
     * Variable name to current value, set through setVariables; a name missing from the map pushes
     * null.
     */
    Map variables;

    /**
     * Ranks the level names from DEBUG (1) to FATAL (5), so that ">" compares levels by severity
     * and not as text.
     */
    private static Map jerarquiaNiveles =  new HashMap();
    static {
        jerarquiaNiveles.put(DEBUG, new Integer(1));
        jerarquiaNiveles.put(INFO, new Integer(2));
        jerarquiaNiveles.put(WARN, new Integer(3));
        jerarquiaNiveles.put(ERROR, new Integer(4));
        jerarquiaNiveles.put(FATAL, new Integer(5));
    };

    public Q70EvaluadorCondicion()
    {
    }

    public void setVariables(Map variables)
    {
         this.variables = variables;
    }

    // Evalua la condicion expresada en notacion postfija usando una pila
    public boolean evaluateBoolExpr(ArrayList cond) throws Q70ExcepcionEvaluadorCondicion
    {
        if(cond==null || cond.size()==0)
            return true;

        Stack stack=new Stack();
        int i,n;

        n=cond.size();
        for( i=0; i< n; i++ )
        {
          Q70Token token=(Q70Token)cond.get(i);
          if(token.getTipo()==ID_TIPO_OPERADOR)
          {
              if(token.getValor().equals(">"))
              {
                  // Both operands must be one of the five level names. The test is "at least as
                  // severe": with NIVEL=ERROR and the literal WARN, the ranks are 4 >= 3, giving
                  // true, and WARN > WARN is also true.
                  String valor1=(String)stack.pop();
                  String valor2=(String)stack.pop();
                  Q70LogInterno.log("comparacion " + valor2 + " > " + valor1);
                  int nivelCondicion = ((Integer)jerarquiaNiveles.get(valor1)).intValue();
                  Q70LogInterno.log("Nivel condicion"+nivelCondicion);
                  int nivelVariable = ((Integer)jerarquiaNiveles.get(valor2)).intValue();
                  Q70LogInterno.log("Nivel Variable"+nivelVariable);
                  if (nivelVariable>=nivelCondicion)
                  {
            			stack.push(new Boolean(true));
              			if (Q70LogInterno.isEnabled()) Q70LogInterno.log("apilar : true ");
                  }
            			else
            			{
            	            stack.push(new Boolean(false));
            	            if (Q70LogInterno.isEnabled()) Q70LogInterno.log("apilar : false ");
            	        }
              }
              else if(token.getValor().equals("="))
              {
                  String valor1=(String)stack.pop();
                  String valor2=(String)stack.pop();
                  Q70LogInterno.log("comparacion " + valor2 + " = " + valor1);
                  // Exact, case-sensitive string comparison; if the variable on the left is
                  // missing from the map (null) and the right side is a literal, the result is
                  // false.
                  if(valor1.equals(valor2))
                  {
	                    stack.push(new Boolean(true));
	                    if (Q70LogInterno.isEnabled()) Q70LogInterno.log("apilar : true ");
                  }
      			      else
      			      {
	                    stack.push(new Boolean(false));
	                    if (Q70LogInterno.isEnabled()) Q70LogInterno.log("apilar : false ");
                  }
			      }

              else if(token.getValor().equals("!="))
      			 	{
                  String valor1=(String)stack.pop();
		              String valor2=(String)stack.pop();
		              if (Q70LogInterno.isEnabled()) Q70LogInterno.log("operador " + valor1 + " = " + valor2);
                  if(!valor1.equals(valor2))
      			      {
	                    stack.push(new Boolean(true));
	                    if (Q70LogInterno.isEnabled()) Q70LogInterno.log("apilar : true ");
      				}
      				else
      				{
    	                stack.push(new Boolean(false));
    	                if (Q70LogInterno.isEnabled()) Q70LogInterno.log("apilar : false ");
			      }
			  }
          else if(token.getValor().equals("AND"))
  			 	{
                  // Both operands must be Booleans pushed by earlier operators; a string popped
                  // here fails the cast with ClassCastException.
                  boolean valor1=((Boolean)stack.pop()).booleanValue();
		              boolean valor2=((Boolean)stack.pop()).booleanValue();
		              Q70LogInterno.log("operador " + valor1 + " AND " + valor2);
		              if(valor1 && valor2)
  			          {
	                    stack.push(new Boolean(true));
	                    Q70LogInterno.log("apilar : true ");
  			          }
  			          else
  			          {
    	                stack.push(new Boolean(false));
    	                Q70LogInterno.log("apilar : false ");
	                }
		        }
            else if(token.getValor().equals("OR"))
		            {
                  boolean valor1=((Boolean)stack.pop()).booleanValue();
		                boolean valor2=((Boolean)stack.pop()).booleanValue();
		                Q70LogInterno.log("operador " + valor1 + " OR " + valor2);
		                if(valor1 || valor2)
		      			{
	                      stack.push(new Boolean(true));
	                      Q70LogInterno.log("apilar : true ");
      			        }
      			        else
      			        {
    	                  stack.push(new Boolean(false));
    	                  Q70LogInterno.log("apilar : false ");
			            }
		            }
		            else
		            {
                      if (Q70LogInterno.isEnabled())
                          Q70LogInterno.log("operador desconocido: "+token.getValor());
                      throw (new Q70ExcepcionEvaluadorCondicion("operador desconocido: "+token.getValor()));
		          }
	          }
		          else if(token.getTipo() == ID_TIPO_VARIABLE)
		          {
	                if (Q70LogInterno.isEnabled())
	                    Q70LogInterno.log("apilar : " + variables.get(token.getValor()));
	                // Pushes the variable's value at evaluation time, not its name.
	                stack.push(variables.get(token.getValor()));
		          }
		          else if(token.getTipo() == ID_TIPO_VALOR)
		          {
	                if (Q70LogInterno.isEnabled())
	                    Q70LogInterno.log("apilar : " + token.getValor());
	                stack.push(token.getValor());
		          }
	        }
	        // A well-formed postfix list leaves exactly one Boolean, which becomes the result.
	        return ( (Boolean)stack.pop() ).booleanValue();
  }
}
