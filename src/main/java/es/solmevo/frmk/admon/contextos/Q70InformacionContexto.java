/*
 * Serializable bean carrying a context's id, its type and a login, each null until its setter is
 * called.
 */
package es.solmevo.frmk.admon.contextos;

import java.io.Serializable;

public class Q70InformacionContexto implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Read by getIdContexto and written by setIdContexto.
   */
  private String idContexto = null;

  private String tipoContexto = null;

  private String login = null;
  
  public String getIdContexto() {
    return idContexto;
  }
  public String getLogin() {
    return login;
  }
  public String getTipoContexto() {
    return tipoContexto;
  }
  public void setIdContexto(String contexto) {
    this.idContexto = contexto;
  }
  public void setLogin(String login) {
    this.login = login;
  }
  public void setTipoContexto(String tipoSesion) {
    this.tipoContexto = tipoSesion;
  }
  
  
}
