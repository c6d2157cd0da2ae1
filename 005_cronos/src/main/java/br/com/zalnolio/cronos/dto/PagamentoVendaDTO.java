/*
 * Carries one payment of a sale: the payment, sale and payment-condition ids, the condition name,
 * the type, the interest type and two flags. Value, change, adjusted value, final value,
 * installment count and installment value are all formatted text, so no sums are done here and
 * callers parse them as needed.
 */
package br.com.zalnolio.cronos.dto;

public class PagamentoVendaDTO {
	/**
	 * The int ids start at 0 when unset.
	 */
	private int idPagamentovenda;
	private int idVenda;
	private String valor;
	private String troco;
	
	private String nomeCondicaopagamento;
	private int idCondicaopagamento;
	/**
	 * A primitive, so false unless set.
	 */
	private boolean pago;
	private String tipo;
	private String valorAjustado;
	private String valorFinal;
	/**
	 * The installment count is stored as text, like the amounts.
	 */
	private String qtdParcelas;
	private String valorParcela;
	private String tipoJuros;
	/**
	 * A Boolean wrapper with three states, where null means not set. Its getter uses the get
	 * prefix, unlike isPago.
	 */
	private Boolean proibeEmissaoNfe;
	
	
	
	/**
	 * Callers that use this value as a condition must handle null, since unboxing null throws
	 * NullPointerException.
	 */
	public Boolean getProibeEmissaoNfe() {
		return proibeEmissaoNfe;
	}

	public void setProibeEmissaoNfe(Boolean proibeEmissaoNfe) {
		this.proibeEmissaoNfe = proibeEmissaoNfe;
	}

	public String getTroco() {
		return troco;
	}

	public void setTroco(String troco) {
		this.troco = troco;
	}

	public int getIdPagamentovenda() {
		return idPagamentovenda;
	}

	public void setIdPagamentovenda(int idPagamentovenda) {
		this.idPagamentovenda = idPagamentovenda;
	}

	public int getIdVenda() {
		return idVenda;
	}

	public void setIdVenda(int idVenda) {
		this.idVenda = idVenda;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}

	public String getNomeCondicaopagamento() {
		return nomeCondicaopagamento;
	}

	public void setNomeCondicaopagamento(String nomeCondicaopagamento) {
		this.nomeCondicaopagamento = nomeCondicaopagamento;
	}

	public int getIdCondicaopagamento() {
		return idCondicaopagamento;
	}

	public void setIdCondicaopagamento(int idCondicaopagamento) {
		this.idCondicaopagamento = idCondicaopagamento;
	}

	public boolean isPago() {
		return pago;
	}

	public void setPago(boolean pago) {
		this.pago = pago;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getValorAjustado() {
		return valorAjustado;
	}

	public void setValorAjustado(String valorAjustado) {
		this.valorAjustado = valorAjustado;
	}

	public String getValorFinal() {
		return valorFinal;
	}

	public void setValorFinal(String valorFinal) {
		this.valorFinal = valorFinal;
	}

	public String getQtdParcelas() {
		return qtdParcelas;
	}

	public void setQtdParcelas(String qtdParcelas) {
		this.qtdParcelas = qtdParcelas;
	}

	public String getValorParcela() {
		return valorParcela;
	}

	public void setValorParcela(String valorParcela) {
		this.valorParcela = valorParcela;
	}

	public String getTipoJuros() {
		return tipoJuros;
	}

	public void setTipoJuros(String tipoJuros) {
		this.tipoJuros = tipoJuros;
	}
	
	

}
