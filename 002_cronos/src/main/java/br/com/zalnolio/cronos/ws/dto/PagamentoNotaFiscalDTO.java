/*
 * Groups a String indicator and a String troco value with two lists, one of
 * CondicaoPagamentoNotaFiscalDTO and one of DuplicataNotaFiscalDTO entries, behind get/set pairs.
 * NotaFiscalDTO reaches this object through its pagamento field.
 */
package br.com.zalnolio.cronos.ws.dto;

import java.util.List;

public class PagamentoNotaFiscalDTO 
{
	private String indicadorPagamento;
	/**
	 * Both lists are kept by reference, so changes made through a getter's result alter this
	 * object. No size or emptiness rule is enforced.
	 */
	private List<CondicaoPagamentoNotaFiscalDTO> condicaoPagamentoList;
	private String valorTroco;
	private List<DuplicataNotaFiscalDTO> duplicataList;
	
	public List<DuplicataNotaFiscalDTO> getDuplicataList() {
		return duplicataList;
	}
	public void setDuplicataList(List<DuplicataNotaFiscalDTO> duplicataList) {
		this.duplicataList = duplicataList;
	}
	public String getIndicadorPagamento() {
		return indicadorPagamento;
	}
	public void setIndicadorPagamento(String indicadorPagamento) {
		this.indicadorPagamento = indicadorPagamento;
	}
	public List<CondicaoPagamentoNotaFiscalDTO> getCondicaoPagamentoList() {
		return condicaoPagamentoList;
	}
	public void setCondicaoPagamentoList(List<CondicaoPagamentoNotaFiscalDTO> condicaoPagamentoList) {
		this.condicaoPagamentoList = condicaoPagamentoList;
	}
	public String getValorTroco() {
		return valorTroco;
	}
	public void setValorTroco(String valorTroco) {
		this.valorTroco = valorTroco;
	}
}
