/*
 * Models one mail message: the sender, a subject, a plain-text body and an HTML body, three
 * recipient lists (to, CC and BCC) and two file lists (attachments and embedded files). The
 * constructor creates the lists empty, and the add methods fill them. The getAll methods return
 * the live lists, so any change a caller makes to them changes the message. The remove methods
 * delete by recipient address or by file name through two shared helpers, while the removeAll
 * methods clear a whole list.
 */
package es.solmevo.frmk.infraestructura.mail;

import java.io.Serializable;
import java.util.ArrayList;

public class Q70MailMessage implements Serializable {
    
    private Q70MailUser remitente = null; // Informacion datos del remitente
    private String asunto = null; // Asunto del mensaje email
    private String textoPlano = null; // Cuerpo sin formatear
    private String textoHTML = null; // Cuerpo formateado con etiquetas HTML
    /**
     * These are raw lists. The add methods put only Q70MailUser objects into the recipient lists
     * and Q70MailFile objects into the file lists, and the remove helpers cast each element to
     * those types.
     */
    private ArrayList listaDestinatarios = null; // Lista de destinatarios
    private ArrayList listaDestinatariosCC = null; // Lista de destinatarios con copia
    private ArrayList listaDestinatariosCCO = null; // Lista de destinatarios con copia oculta
    private ArrayList listaFicherosAdjuntos = null; // Ficheros adjuntos
    private ArrayList listaFicherosIncrustados = null; // Ficheros incrustados
    
    /**
     * Because every list is created here, the add, getAll and removeAll methods never meet a null
     * list.
     */
    public Q70MailMessage() {
        listaDestinatarios = new ArrayList();
        listaDestinatariosCC = new ArrayList();
        listaDestinatariosCCO = new ArrayList();
        listaFicherosAdjuntos = new ArrayList();
        listaFicherosIncrustados = new ArrayList();
    }
    
    public void setRemitente(Q70MailUser remitente) {
        this.remitente = remitente;
    }
    
    public Q70MailUser getRemitente() {
        return this.remitente;
    }
    
    public void setAsunto(String asunto) {
        this.asunto = asunto;
    }
    
    public String getAsunto() {
        return this.asunto;
    }
    
    public void setTextoPlano(String textoPlano) {
        this.textoPlano = textoPlano;
    }
    
    public String getTextoPlano() {
        return this.textoPlano;
    }
    
    public void setTextoHTML(String textoHTML) {
        this.textoHTML = textoHTML;
    }
    
    public String getTextoHTML() {
        return this.textoHTML;
    }
    
    public void addDestinatarios(Q70MailUser destinatario) {
        listaDestinatarios.add(destinatario);
    }
    
    public void addDestinatariosCC(Q70MailUser destinatarioCC) {
        listaDestinatariosCC.add(destinatarioCC);
    }
    
    public void addDestinatariosCCO(Q70MailUser destinatarioCCO) {
        listaDestinatariosCCO.add(destinatarioCCO);
    }
    
    public void addFicheroAdjunto(Q70MailFile ficheroAdjunto) {
        listaFicherosAdjuntos.add(ficheroAdjunto);
    }
    
    public void addFicheroIncrustado(Q70MailFile ficheroIncrustado) {
        listaFicherosIncrustados.add(ficheroIncrustado);
        
    }
    
    /**
     * Returns the internal list itself, not a copy.
     */
    public ArrayList getAllDestinatarios() {
        
        return this.listaDestinatarios;
    }
    
    public ArrayList getAllDestinatariosCC() {
        
        return this.listaDestinatariosCC;
    }
    
    public ArrayList getAllDestinatariosCCO() {
        
        return this.listaDestinatariosCCO;
    }
    
    public ArrayList getAllFicherosAdjuntos() {
        return this.listaFicherosAdjuntos;
    }
    
    public ArrayList getAllFicherosIncrustados() {
        return this.listaFicherosIncrustados;
        
    }
    
    /**
     * Removes only the first recipient whose address matches; an address that is not found leaves
     * the list unchanged.
     */
    public void removeDestinatario(String direccionEmail) {
        borrarDestinatario(this.listaDestinatarios, direccionEmail);
    }
    
    public void removeDestinatarioCC(String direccionEmail) {
        borrarDestinatario(this.listaDestinatariosCC, direccionEmail);
    }
    
    public void removeDestinatarioCCO(String direccionEmail) {
        borrarDestinatario(this.listaDestinatariosCCO, direccionEmail);
    }
    
    public void removeFicheroAdjunto(String nombreFicheroAdjunto) {
        borrarFichero(this.listaFicherosAdjuntos, nombreFicheroAdjunto);
    }
    
    public void removeFicheroIncrustado(String nombreFicheroIncrustado) {
        borrarFichero(this.listaFicherosIncrustados, nombreFicheroIncrustado);
    }
    
    public void removeAllDestinatarios() {
        this.listaDestinatarios.clear();
    }
    
    public void removeAllDestinatariosCC() {
        this.listaDestinatariosCC.clear();
    }
    
    public void removeAllDestinatariosCCO() {
        this.listaDestinatariosCCO.clear();
    }
    
    public void removeAllFicherosAdjuntos() {
        this.listaFicherosAdjuntos.clear();
    }
    
     public void removeAllFicherosIncrustados() {
        this.listaFicherosIncrustados.clear();
    }
        
    private void borrarDestinatario(ArrayList listaDest, String direccionEmail) {
        boolean borrado = false;
        for (int i = 0; i < listaDest.size() && !borrado; i++) {
            if(direccionEmail.trim().equals(((Q70MailUser)listaDest.get(i)).getDireccionEmail().trim())){
                listaDest.remove(i);
                borrado = true;
            }
        }
    }
    
    /**
     * Follows the same first-match rule as borrarDestinatario, but compares trimmed file names
     * from getName. The loop stops after one removal, so a second file with the same name stays in
     * the list.
     */
    private void borrarFichero(ArrayList listaFich, String nombreFichero) {
        boolean borrado = false;
        for (int i = 0; i < listaFich.size() && !borrado; i++) {
            if(nombreFichero.trim().equals(((Q70MailFile)listaFich.get(i)).getName().trim())){
                listaFich.remove(i);
                borrado = true;
            }
        }
    }
}
