/*
 * A data holder that ExcecaoController fills from a caught exception and hands to
 * ExcecaoService.getResponse to build the response body. It pairs the text meant for the user with
 * three raw views of the exception. An optional message type and a map of extra data are set only
 * for the precondition-style exceptions.
 */
package br.com.zalnolio.cronos.excecao;

import java.util.Map;

public class ErrorResponse {

    /**
     * Text chosen by the handler for the user, often a translation of the raw exception text.
     */
    private String message;
    /**
     * The exception's getMessage, kept separately so the raw detail survives when message is
     * rewritten.
     */
    private String exceptionMessage;
    private String exceptionlocalizedMenssage;
    /**
     * Holds the exception's toString, meaning class name plus message, not this object's own
     * string form.
     */
    private String toString;
    /**
     * Name of a TipoMensagemPreCondicao value; null when built with the four-argument constructor.
     */
    private String messageType;
    /**
     * Extra data from the exception, set only through the six-argument constructor or setInfoAdc;
     * null otherwise.
     */
    private Map infoAdc;

    /**
     * Used by handlers for generic errors; messageType and infoAdc stay null.
     */
    public ErrorResponse(String message, String exceptionMessage, String exceptionlocalizedMenssage, String toString) {
        this.message = message;
        this.exceptionMessage = exceptionMessage;
        this.exceptionlocalizedMenssage = exceptionlocalizedMenssage;
        this.toString = toString;
    }
    
    public ErrorResponse(String message, String exceptionMessage, String exceptionlocalizedMenssage, String toString, String messageType) {
        this.message = message;
        this.exceptionMessage = exceptionMessage;
        this.exceptionlocalizedMenssage = exceptionlocalizedMenssage;
        this.toString = toString;
		this.messageType = messageType;
    }
    
	/**
	 * Used by the 412 handlers, which pass the exception's type name and its extra map through to
	 * the client.
	 */
	public ErrorResponse(String message, String exceptionMessage, String exceptionlocalizedMenssage, String toString, String messageType, Map infoAdc) {
        this.message = message;
        this.exceptionMessage = exceptionMessage;
        this.exceptionlocalizedMenssage = exceptionlocalizedMenssage;
        this.toString = toString;
	this.messageType = messageType;
	this.infoAdc = infoAdc;
    }

	/**
	 * @return the infoAdc
	 */
	public Map getInfoAdc() {
		return infoAdc;
	}

	/**
	 * @param infoAdc the infoAdc to set
	 */
	public void setInfoAdc(Map infoAdc) {
		this.infoAdc = infoAdc;
	}
	
	

	/**
	 * @return the messageType
	 */
	public String getMessageType() {
		return messageType;
	}

	/**
	 * @param messageType the messageType to set
	 */
	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}
	
	
    
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getExceptionMessage() {
		return exceptionMessage;
	}

	public void setExceptionMessage(String exceptionMessage) {
		this.exceptionMessage = exceptionMessage;
	}

	/**
	 * @return the exceptionlocalizedMenssage
	 */
	public String getExceptionlocalizedMenssage() {
		return exceptionlocalizedMenssage;
	}

	/**
	 * @param exceptionlocalizedMenssage the exceptionlocalizedMenssage to set
	 */
	public void setExceptionlocalizedMenssage(String exceptionlocalizedMenssage) {
		this.exceptionlocalizedMenssage = exceptionlocalizedMenssage;
	}

	public String getToString() {
		return toString;
	}

	public void setToString(String toString) {
		this.toString = toString;
	}
	
    



}
