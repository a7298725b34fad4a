package es.solmevo.frmk.infraestructura.poolCache;

/**
 * Interfaz de marca para los recursos que se guardan en una pool de recursos.
 */
public interface Q70RecursoPoolable {
}
