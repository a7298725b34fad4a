package es.solmevo.frmk.infraestructura.logs.base;

import java.io.Serializable;

/**
 * <p>
 * Title: Q70DatosComunes
 * </p>
 * <p>
 * Description: Clase propia del framework
 * </p>
 */
public class Q70DatosComunes implements Serializable {

    /**
     * The version number is fixed, so the JVM does not derive one from the class structure.
     * Serialized instances stay readable after compatible field changes. Every field is a String,
     * so the whole bean serializes without extra work.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Campo que almacenará el código de la entidad.
     */
    private String codigoEntidad;

    /**
     * Campo que almacenará la aplicación a la que pertenece la operación.
     */
    private String aplicacion;

    /**
     * Campo que almacenará el canal por el que ha llegado la petición al sistema. 
     */
    private String Canal;

    /**
     * Campo que almacenará el código de la operación.
     */
    private String codigoOperacion;

    /**
     * Campo que almacenará el código de la página asociado a la operación.
     */
    private String codigoPagina;

    /**
     * Campo que almacenará el código del país asociado a la operación.
     */
    private String codigoPais;

    /**
     * Campo que almacenará el identificador de sesión.
     */
    private String idSesion;

    /**
     * Campo que almacenará el identificador del usuario.
     */
    private String idUsuario;

    /**
     * Campo que almacenará el número de operación.
     */
    private String numeroOperacion;

    /**
     * Campo que almacenará el número de página.
     */
    private String numeroPagina;

    /**
     * Recupera el parámetro aplicacion.
     * 
     * @return Valor de aplicacion.
     */
    public String getAplicacion() {
        // No field is validated: setters accept null or empty values, and getters return them
        // exactly as stored.
        return aplicacion;
    }

    /**
     * Asigna el parámetro aplicacion.
     * 
     * @param aplicacion
     *        Nuevo valor de aplicacion.
     */
    public void setAplicacion(String aplicacion) {
        this.aplicacion = aplicacion;
    }

    /**
     * Recupera el parámetro Canal.
     * 
     * @return Valor de Canal.
     */
    public String getCanal() {
        // The field is spelled Canal with a capital letter, but the bean property exposed by these
        // accessors is canal. Reflection on accessors sees canal; field-level access sees Canal.
        return Canal;
    }

    /**
     * Asigna el parámetro Canal.
     * 
     * @param Canal
     *        Nuevo valor de Canal.
     */
    public void setCanal(String Canal) {
        // The parameter shadows the field, so the this qualifier is what makes this an assignment
        // to the instance.
        this.Canal = Canal;
    }

    /**
     * Recupera el parámetro codigoEntidad.
     * 
     * @return Valor de codigoEntidad.
     */
    public String getCodigoEntidad() {
        return codigoEntidad;
    }

    /**
     * Asigna el parámetro codigoEntidad.
     * 
     * @param codigoEntidad
     *        Nuevo valor de codigoEntidad.
     */
    public void setCodigoEntidad(String codigoEntidad) {
        this.codigoEntidad = codigoEntidad;
    }

    /**
     * Recupera el parámetro codigoOperacion.
     * 
     * @return Valor de codigoOperacion.
     */
    public String getCodigoOperacion() {
        return codigoOperacion;
    }

    /**
     * Asigna el parámetro codigoOperacion.
     * 
     * @param codigoOperacion
     *        Nuevo valor de codigoOperacion.
     */
    public void setCodigoOperacion(String codigoOperacion) {
        this.codigoOperacion = codigoOperacion;
    }

    /**
     * Recupera el parámetro codigoPagina.
     * 
     * @return Valor de codigoPagina.
     */
    public String getCodigoPagina() {
        return codigoPagina;
    }

    /**
     * Asigna el parámetro codigoPagina.
     * 
     * @param codigoPagina
     *        Nuevo valor de codigoPagina.
     */
    public void setCodigoPagina(String codigoPagina) {
        this.codigoPagina = codigoPagina;
    }

    /**
     * Recupera el parámetro codigoPais.
     * 
     * @return Valor de codigoPais.
     */
    public String getCodigoPais() {
        return codigoPais;
    }

    /**
     * Asigna el parámetro codigoPais.
     * 
     * @param codigoPais
     *        Nuevo valor de codigoPais.
     */
    public void setCodigoPais(String codigoPais) {
        this.codigoPais = codigoPais;
    }

    /**
     * Recupera el parámetro idSesion.
     * 
     * @return Valor de idSesion.
     */
    public String getIdSesion() {
        return idSesion;
    }

    /**
     * Asigna el parámetro idSesion.
     * 
     * @param idSesion
     *        Nuevo valor de idSesion.
     */
    public void setIdSesion(String idSesion) {
        this.idSesion = idSesion;
    }

    /**
     * Recupera el parámetro idUsuario.
     * 
     * @return Valor de idUsuario.
     */
    public String getIdUsuario() {
        return idUsuario;
    }

    /**
     * Asigna el parámetro idUsuario.
     * 
     * @param idUsuario
     *        Nuevo valor de idUsuario.
     */
    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
    }

    /**
     * Recupera el parámetro numeroOperacion.
     * 
     * @return Valor de numeroOperacion.
     */
    public String getNumeroOperacion() {
        return numeroOperacion;
    }

    /**
     * Asigna el parámetro numeroOperacion.
     * 
     * @param numeroOperacion
     *        Nuevo valor de numeroOperacion.
     */
    public void setNumeroOperacion(String numeroOperacion) {
        this.numeroOperacion = numeroOperacion;
    }

    /**
     * Recupera el parámetro numeroPagina.
     * 
     * @return Valor de numeroPagina.
     */
    public String getNumeroPagina() {
        return numeroPagina;
    }

    /**
     * Asigna el parámetro numeroPagina.
     * 
     * @param numeroPagina
     *        Nuevo valor de numeroPagina.
     */
    public void setNumeroPagina(String numeroPagina) {
        this.numeroPagina = numeroPagina;
    }
}
