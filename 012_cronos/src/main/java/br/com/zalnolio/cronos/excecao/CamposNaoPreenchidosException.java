/*
 * An unchecked exception that reports required fields left empty. Besides its message it carries a
 * message type and an optional map of extra data, which ExcecaoController copies into the 412
 * error body. The message is taken as given, replaced by a fixed default, or built from a field
 * list and an operation name.
 */
package br.com.zalnolio.cronos.excecao;

import java.util.Map;

public class CamposNaoPreenchidosException extends RuntimeException {

	/**
	 * Constructors that take no type leave this as ALERT_WARNING, so the handler always has a type
	 * name to send.
	 */
	private TipoMensagemPreCondicao tipoMensagem = TipoMensagemPreCondicao.ALERT_WARNING;
	/**
	 * Stays null unless setInfoAdc is called; the null is passed into the ErrorResponse as it is.
	 */
	private Map infoAdc = null;

	public CamposNaoPreenchidosException(String mensagem) {
		super(mensagem);
	}

	public CamposNaoPreenchidosException() {
		super("Por favor, preencha todos os campos para realizar a operação!");
	}

	/**
	 * With campos "nome" and operacao "cadastro" the message reads "Os campos de(a) nome devem ser
	 * preenchidos para realizar a(o) cadastro!".
	 */
	public CamposNaoPreenchidosException(String campos, String operacao) {
		super("Os campos de(a) " + campos + " devem ser preenchidos para realizar a(o) " + operacao + "!");
	}

	public CamposNaoPreenchidosException(String mensagem, TipoMensagemPreCondicao tipoMensagem) {
		super(mensagem);
		this.tipoMensagem = tipoMensagem;
	}

	public CamposNaoPreenchidosException(TipoMensagemPreCondicao tipoMensagem) {
		super("Por favor, preencha todos os campos para realizar a operação!");
		this.tipoMensagem = tipoMensagem;
	}

	public CamposNaoPreenchidosException(String campos, String operacao, TipoMensagemPreCondicao tipoMensagem) {
		super("Os campos de(a) " + campos + " devem ser preenchidos para realizar a(o) " + operacao + "!");
		this.tipoMensagem = tipoMensagem;
	}

	/**
	 * @return the tipoMensagem
	 */
	public TipoMensagemPreCondicao getTipoMensagem() {
		return tipoMensagem;
	}

	public Map getInfoAdc() {
		return infoAdc;
	}

	/**
	 * Returns the exception itself so the map can be attached inline, as in throw new
	 * CamposNaoPreenchidosException().setInfoAdc(dados).
	 */
	public CamposNaoPreenchidosException setInfoAdc(Map infoAdc) {
		this.infoAdc = infoAdc;
		return this;
	}

}
