/*
 * Bean for a quote or sale: client, id, freight address, quote and validity dates, delivery
 * distance, item, header and payment lists, several BigDecimal money amounts, notes, a sale flag
 * and a guarantor name. None of the totals is computed or cross-checked here. Each holds exactly
 * what its setter was given, so the caller fills them consistently. All lists, dates and amounts
 * start as null; only idOrcamento (0) and venda (false) have primitive defaults.
 */
package br.com.zalnolio.cronos.impressao.dto;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class OrcamentoDTO {

	private String nomeCliente;
	private int idOrcamento;
	private String enderecoFrete;
	/**
	 * Both dates are mutable java.util.Date references stored as passed.
	 */
	private Date dataOrcamento;
	private Date dataValidade;
	/**
	 * Boxed Double, so an unknown distance can stay null. Unboxing it when null throws
	 * NullPointerException.
	 */
	private Double distanciaEntrega;
	private List<ItemOrcamentoDTO> listaItens;
	private List<CabecalhoDTO> listaCabecalho;
	private List<PagamentoDTO> listaPagamento;
	/**
	 * Money values use BigDecimal, which avoids the binary rounding a double would add to amounts
	 * such as 0.10.
	 */
	private BigDecimal valorTotalItens;
	private BigDecimal valorFrete;
	private BigDecimal valorTotalOrcamento;
	private BigDecimal valorTotalPagamento;
	/**
	 * Cash and instalment-term amounts are kept separately from valorTotalOrcamento, and nothing
	 * here relates them.
	 */
	private BigDecimal valorAVista;
    private BigDecimal valorAPrazo;
	private String observacoes;
	/**
	 * Primitive boolean, false until set, so an unset object reads as "not a sale".
	 */
	private boolean venda;
	private String avalista;
	
	
	
	public String getAvalista() {
		return avalista;
	}

	public void setAvalista(String avalista) {
		this.avalista = avalista;
	}

	public Date getDataValidade() {
		return dataValidade;
	}

	public void setDataValidade(Date dataValidade) {
		this.dataValidade = dataValidade;
	}

	public Double getDistanciaEntrega() {
		return distanciaEntrega;
	}

	public void setDistanciaEntrega(Double distanciaEntrega) {
		this.distanciaEntrega = distanciaEntrega;
	}

	public BigDecimal getValorAVista() {
		return valorAVista;
	}

	public void setValorAVista(BigDecimal valorAVista) {
		this.valorAVista = valorAVista;
	}

	public BigDecimal getValorAPrazo() {
		return valorAPrazo;
	}

	public void setValorAPrazo(BigDecimal valorAPrazo) {
		this.valorAPrazo = valorAPrazo;
	}

	public boolean isVenda() {
		return venda;
	}

	public void setVenda(boolean venda) {
		this.venda = venda;
	}

	public BigDecimal getValorTotalPagamento() {
		return valorTotalPagamento;
	}

	public void setValorTotalPagamento(BigDecimal valorTotalPagamento) {
		this.valorTotalPagamento = valorTotalPagamento;
	}

	public List<PagamentoDTO> getListaPagamento() {
		return listaPagamento;
	}

	public void setListaPagamento(List<PagamentoDTO> listaPagamento) {
		// Stores the caller's list reference. An unset list stays null rather than empty.
		this.listaPagamento = listaPagamento;
	}

	public String getObservacoes() {
		return observacoes;
	}

	public void setObservacoes(String observacoes) {
		this.observacoes = observacoes;
	}

	public BigDecimal getValorTotalOrcamento() {
		return valorTotalOrcamento;
	}

	public void setValorTotalOrcamento(BigDecimal valorTotalOrcamento) {
		this.valorTotalOrcamento = valorTotalOrcamento;
	}

	public BigDecimal getValorFrete() {
		return valorFrete;
	}

	public void setValorFrete(BigDecimal valorFrete) {
		this.valorFrete = valorFrete;
	}

	public BigDecimal getValorTotalItens() {
		return valorTotalItens;
	}

	public void setValorTotalItens(BigDecimal valorTotalItens) {
		this.valorTotalItens = valorTotalItens;
	}

	public Date getDataOrcamento() {
		return dataOrcamento;
	}

	public void setDataOrcamento(Date dataOrcamento) {
		this.dataOrcamento = dataOrcamento;
	}

	public String getEnderecoFrete() {
		return enderecoFrete;
	}

	public void setEnderecoFrete(String enderecoFrete) {
		this.enderecoFrete = enderecoFrete;
	}

	public List<CabecalhoDTO> getListaCabecalho() {
		return listaCabecalho;
	}

	public void setListaCabecalho(List<CabecalhoDTO> listaCabecalho) {
		this.listaCabecalho = listaCabecalho;
	}

	public String getNomeCliente() {
		return nomeCliente;
	}

	public void setNomeCliente(String nomeCliente) {
		this.nomeCliente = nomeCliente;
	}

	public int getIdOrcamento() {
		return idOrcamento;
	}

	public void setIdOrcamento(int idOrcamento) {
		this.idOrcamento = idOrcamento;
	}

	public List<ItemOrcamentoDTO> getListaItens() {
		return listaItens;
	}

	/**
	 * Same reference semantics as the other list setters: the caller's list is kept, not copied.
	 */
	public void setListaItens(List<ItemOrcamentoDTO> listaItens) {
		this.listaItens = listaItens;
	}

	

}
