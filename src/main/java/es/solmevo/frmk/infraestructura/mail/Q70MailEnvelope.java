/*
 * Groups everything needed to send one mail: SMTP host and port, a partial-send flag,
 * authentication data and the message itself. It only holds values, and each field is read and
 * written through plain accessors. The no-argument constructor leaves every field null.
 */
package es.solmevo.frmk.infraestructura.mail;

import java.io.Serializable;

public class Q70MailEnvelope implements Serializable {
    
    private String hostSMTP = null; // host SMTP
    /**
     * The port is kept as text, not a number, and nothing here checks its format.
     */
    private String portSMTP = null; // puerto
    /**
     * This is a boxed Boolean, so it stays null until it is set, and callers that read it as a
     * boolean must handle null.
     */
    private Boolean sendPartial;
    private Q70MailAuthentication mailAuthentication = null; // autentificacion
    private Q70MailMessage mailMessage = null; // mensaje a enviar
    
    public Q70MailEnvelope() {
    }
    
    
    /**
     * The arguments are stored as given, with no checks or copies, so the message and
     * authentication objects stay shared with the caller.
     */
    public Q70MailEnvelope(
            String hostSMTP,
            String portSBTP,
            Boolean sendPartial,
            Q70MailAuthentication mailAuthentication,
            Q70MailMessage mailMessage) {
                this.hostSMTP = hostSMTP;
                this.portSMTP = portSBTP;
                this.mailAuthentication = mailAuthentication;
                this.mailMessage = mailMessage;
                this.sendPartial = sendPartial;
    }
    
    public Q70MailAuthentication getAuthentication() {
        return this.mailAuthentication;
    }
    
    public void setAuthentication(Q70MailAuthentication mailAuthentication) {
        this.mailAuthentication = mailAuthentication;
    }
    
    public String getHost() {
        return this.hostSMTP;
    }
    
    public void setHost(String hostSMTP) {
        this.hostSMTP = hostSMTP;
    }
    
    public Q70MailMessage getMessage() {
        return this.mailMessage;
    }
    
    public void setMessage(Q70MailMessage mailMessage) {
        this.mailMessage = mailMessage;
    }
    
    public String getPuerto() {
        return this.portSMTP;
    }
    
    public void setPuerto(String portSMTP) {
        this.portSMTP = portSMTP;
    }
    

	public void setSendPartial(Boolean sendPartial) {
		this.sendPartial = sendPartial;
	}


	public Boolean getSendPartial() {
		return sendPartial;
	}
    
}
