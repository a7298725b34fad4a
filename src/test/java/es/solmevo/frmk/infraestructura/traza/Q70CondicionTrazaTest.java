/*
 * Tests the trace activation condition in two steps: Q70AnalizadorCondicion parses a condition
 * string over declared variable names into a list, and Q70EvaluadorCondicion evaluates that list
 * against a map of variable values. The analizar helper must run first, because evaluar takes the
 * list it returns. A malformed condition has to fail while it is parsed, with
 * Q70ExcepcionAnalizadorCondicion, before any evaluation.
 */
package es.solmevo.frmk.infraestructura.traza;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Condición de activación de la traza: análisis a notación postfija y evaluación.
 */
public class Q70CondicionTrazaTest {

	private static ArrayList analizar(String condicion) throws Q70ExcepcionAnalizadorCondicion {
		Q70AnalizadorCondicion analizador = new Q70AnalizadorCondicion();
		analizador.setCondition(condicion);
		analizador.setVariableNames("APLICACION,COMPONENTE,NIVEL");
		analizador.parseBoolExpr();
		return analizador.getParsedCondition();
	}

	private static boolean evaluar(ArrayList condicion, String componente, Q70TraceLevel nivel) throws Exception {
		Q70EvaluadorCondicion evaluador = new Q70EvaluadorCondicion();
		Map variables = new HashMap();
		variables.put("COMPONENTE", componente);
		// The level goes in as the text of its name, so the evaluator compares level names and
		// never receives the enum value.
		variables.put("NIVEL", nivel.toString());
		evaluador.setVariables(variables);
		return evaluador.evaluateBoolExpr(condicion);
	}

	/**
	 * For NIVEL, "=" passes that level or a higher one: WARN and FATAL pass, and INFO does not.
	 */
	@Test
	public void nivelSignificaEseNivelOSuperior() throws Exception {
		ArrayList condicion = analizar("NIVEL = WARN");
		assertTrue(evaluar(condicion, "X", Q70TraceLevel.WARN));
		assertTrue(evaluar(condicion, "X", Q70TraceLevel.FATAL));
		assertFalse(evaluar(condicion, "X", Q70TraceLevel.INFO));
	}

	@Test
	public void componenteConAndYOr() throws Exception {
		// Traced: CACHE at ERROR satisfies the AND branch; CACHE at DEBUG fails both branches;
		// MAIL makes "!=" true at any level.
		ArrayList condicion = analizar("(COMPONENTE = CACHE AND NIVEL = ERROR) OR COMPONENTE != CACHE");
		assertTrue(evaluar(condicion, "CACHE", Q70TraceLevel.ERROR));
		assertFalse(evaluar(condicion, "CACHE", Q70TraceLevel.DEBUG));
		assertTrue(evaluar(condicion, "MAIL", Q70TraceLevel.DEBUG));
	}

	@Test
	public void rechazaCondicionesMalFormadas() {
		// Each input breaks a different rule: an unknown level value, a missing operator, an
		// unclosed parenthesis, and an AND with no right operand.
		String[] malas = { "NIVEL = MUCHO", "COMPONENTE CACHE", "(COMPONENTE = CACHE", "COMPONENTE = CACHE AND" };
		for (int i = 0; i < malas.length; i++) {
			try {
				analizar(malas[i]);
				// Reaching this line means the parser accepted the input, and the message names
				// which one.
				fail("Aceptada: " + malas[i]);
			} catch (Q70ExcepcionAnalizadorCondicion e) {
				// esperado
			}
		}
	}
}
