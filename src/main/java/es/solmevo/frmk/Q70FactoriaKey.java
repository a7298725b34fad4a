package es.solmevo.frmk;

/**
 * Clase vacía que sirve de clave de aplicación en la factoría: se carga sólo por su nombre a
 * través del class loader del hilo, de modo que cada class loader que tenga su propia copia
 * obtiene su propio mapa de componentes.
 */
public class Q70FactoriaKey {
}
