/*
 * An unchecked exception for failed outbound connections that can carry the HTTP status and URL
 * involved. ExcecaoController answers with the stored status when it is present and with 500 when
 * it is not.
 */
package br.com.zalnolio.cronos.excecao;

import org.springframework.http.HttpStatus;

public class ConnectionException extends RuntimeException {

	/**
	 * Null whenever a constructor without a status is used, which is the case the handler maps to
	 * 500.
	 */
	private Integer status = null;
	private String url = null;
	
	public ConnectionException(String mensagem, Throwable cause) {
		super(mensagem, cause );
	}
	
	public ConnectionException(String mensagem) {
		super(mensagem);
	}
	
	public ConnectionException(Throwable cause) {
		super(cause);
	}
	
	public ConnectionException(String mensagem, Throwable cause, Integer status, String url) {
		// The status must be a code known to Spring's HttpStatus, because valueOf throws
		// IllegalArgumentException for unknown codes; a null status fails when it is unboxed.
		// Status 404 with url "/api" gives "URL: /api Status: NOT_FOUND (404) Mensagem: ...".
		super("URL: "+url+" Status: "+HttpStatus.valueOf(status).name()+" ("+HttpStatus.valueOf(status).value()+") Mensagem: "+mensagem,cause );
		this.status = status;
		this.url = url;
	}
	
	public ConnectionException(String mensagem, Integer status, String url) {
		super("URL: "+url+" Status: "+HttpStatus.valueOf(status).name()+" ("+HttpStatus.valueOf(status).value()+") Mensagem: "+mensagem);
		this.status = status;
		this.url = url;
	}
	
	public ConnectionException(Throwable cause, Integer status, String url) {
		// The detail message comes from the cause alone; url and status are stored but not added
		// to the text.
		super( cause );
		this.status = status;
		this.url = url;
	}

	/**
	 * @return the status
	 */
	public Integer getStatus() {
		return status;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}
	
	
	
}
