/*
 * Shared constants for the SMS component: sender-type codes, the trace component id, configuration
 * and response-map keys, and the literal XML tags that are concatenated into gateway requests or
 * searched for in gateway error replies.
 */
package es.solmevo.frmk.infraestructura.sms;

public class Q70Constantes {

    /**
     * Sender-type codes written inside TIPO; only REMITENTE_NORMAL makes a sender mail address
     * mandatory. Each is a distinct boxed object, so the code compares intValue rather than
     * references.
     */
    public static final Integer REMITENTE_NORMAL				= new Integer(0);
    public static final Integer REMITENTE_APLICACION			= new Integer(1);
    
	/**
	 * Passed as the component id to every trace call and to the gateway's lock.
	 */
	public static final String ID_COMPONENTE					= "gestorSMS";
	
	protected static final String SMS_URL						= "urlPasarelaSMS";
	protected static final String SMS_TELEFONO					= "telefonoEnviado";
	protected static final String SMS_TEXTO						= "textoEnviado";
	
	/**
	 * Keys of the map filled from an incoming SMS request.
	 */
	public static final String SMS_RESPUESTA_ID					= "id";
	public static final String SMS_RESPUESTA_TELEFONO			= "telefono";
	public static final String SMS_RESPUESTA_TIMESTAMP			= "fecha";
	public static final String SMS_RESPUESTA_TEXTO				= "texto";
	
	
	/**
	 * Bare element names looked up inside the first ERROR element of a gateway reply.
	 */
	protected static final String TAG_ORIGEN					= "ORIGEN";
	protected static final String TAG_CODIGO					= "CODIGO";
	protected static final String TAG_RAZON						= "RAZON";
	protected static final String TAG_DESCRIPCION				= "DESCRIPCION";
	
	protected static final String TAG_START_APLICACION			= "<Q68>";
	protected static final String TAG_END_APLICACION			= "</Q68>";
	protected static final String TAG_START_TIPO				= "<TIPO>";
	protected static final String TAG_END_TIPO					= "</TIPO>";
	protected static final String TAG_START_TELEFONO			= "<TELEFONO>";
	protected static final String TAG_END_TELEFONO				= "</TELEFONO>";
	protected static final String TAG_START_TELEFONOS			= "<TELEFONOS>";
	protected static final String TAG_END_TELEFONOS				= "</TELEFONOS>";
	protected static final String TAG_START_NOMBRE				= "<NOMBRE>";
	protected static final String TAG_END_NOMBRE				= "</NOMBRE>";
	protected static final String TAG_START_SMTP				= "<SMTP>";
	protected static final String TAG_END_SMTP					= "</SMTP>";
	protected static final String TAG_START_ORIGEN				= "<ORIGEN>";
	protected static final String TAG_END_ORIGEN				= "</ORIGEN>";
	/**
	 * Each message opens with a literal MENSAJE tag carrying ACUSE S or N, so only this closing
	 * tag is appended.
	 */
	protected static final String TAG_START_MENSAJE				= "<MENSAJE>";
	protected static final String TAG_END_MENSAJE				= "</MENSAJE>";
	protected static final String TAG_START_MENSAJES			= "<MENSAJES>";
	protected static final String TAG_END_MENSAJES				= "</MENSAJES>";
	protected static final String TAG_START_PETICION			= "<PETICION>";
	protected static final String TAG_END_PETICION				= "</PETICION>";
	protected static final String TAG_START_TEXTO				= "<TEXTO>";
	protected static final String TAG_END_TEXTO					= "</TEXTO>";
	protected static final String TAG_START_VIDA				= "<VIDA>";
	protected static final String TAG_END_VIDA					= "</VIDA>";
	/**
	 * Wraps the send date formatted as ddMMyyHHmm, which gives ten digits.
	 */
	protected static final String TAG_START_TIMESTAMP			= "<TIMESTAMP>";
	protected static final String TAG_END_TIMESTAMP				= "</TIMESTAMP>";
}
