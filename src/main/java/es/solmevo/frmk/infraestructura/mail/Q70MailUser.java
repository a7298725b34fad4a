/*
 * Holds one mail address with an optional display name, and the one-argument constructor leaves
 * the name null. Q70MailMessage matches recipients only on the trimmed address when it removes
 * them.
 */
package es.solmevo.frmk.infraestructura.mail;

import java.io.Serializable;

public class Q70MailUser implements Serializable {
    
    private String direccionEmail = null;
    private String nombrePersonal = null;
    
    public Q70MailUser(String direccionEmail) {
        this.setDireccionEmail(direccionEmail);
    }
    
    /**
     * Both values are stored unchecked, and the address is neither validated nor trimmed here.
     */
    public Q70MailUser(String direccionEmail, String nombrePersonal) {
        this.setDireccionEmail(direccionEmail);
        this.setNombrePersonal(nombrePersonal);
        
    }
    
    
    public String getDireccionEmail() {
        return this.direccionEmail;
    }
    
    public void setDireccionEmail(String direccionEmail) {
        this.direccionEmail = direccionEmail;
    }
    
    public String getNombrePersonal() {
        return this.nombrePersonal;
    }
    
    public void setNombrePersonal(String nombrePersonal) {
        this.nombrePersonal = nombrePersonal;
    }
    
}
