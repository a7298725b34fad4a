/*
 * Minimal contract for emitting messages by component and level.
 */
package es.solmevo.frmk.infraestructura.traza;

public interface Q70TrazaInterface {

    public boolean isTraceActive();

	public void trace(String componente, Q70TraceLevel nivel, String mensaje);

}
