package es.solmevo.frmk.infraestructura.traza;

/**
 * Elemento de una condición de traza en notación postfija.
 * Tipo 1: variable, 2: valor, 3: operador.
 */
public class Q70Token {

	/**
	 * The type is not checked, so any int other than 1, 2 or 3 is kept as given.
	 */
	private int tipo;
	private String valor;

	/**
	 * @param tipo tipo del elemento (1 variable, 2 valor, 3 operador)
	 * @param valor texto del elemento
	 */
	public Q70Token(int tipo, String valor) {
		this.tipo = tipo;
		this.valor = valor;
	}

	public int getTipo() {
		return tipo;
	}

	public String getValor() {
		return valor;
	}
}
