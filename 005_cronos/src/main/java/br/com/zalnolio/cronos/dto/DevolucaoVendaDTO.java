/*
 * Presents one sale return with its date, employee, totals and note already turned into display
 * text, plus a list for its returned items. The conversion happens once, in the constructor:
 * DataCalendar formats the date and NumeroUtil formats money and quantity. After that, the setters
 * take text and store it as given, with no formatting.
 */
package br.com.zalnolio.cronos.dto;

import br.com.zalnolio.cronos.service.implementacoes.DataCalendar;
import br.com.zalnolio.cronos.util.NumeroUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DevolucaoVendaDTO {
	private Integer idDevolucaoVenda;
	private String dataHora; 
	private String nomeFuncionario; 
	private String valorTotalFinal;
	private String quantidadeTotal;
	private String observacao;
	private List<ItemDevolucaoVendaDTO> listaItem;
	
	/**
	 * This is the only constructor, so every instance needs all six values; observacao comes third
	 * and nomeFuncionario last, unlike the field order. The item list starts empty and is filled
	 * by callers.
	 */
	public DevolucaoVendaDTO(Integer idDevolucaoVenda, Date dataHora, String observacao,
			BigDecimal valorTotalFinal, BigDecimal quantidadeTotal, String nomeFuncionario) {
		this.idDevolucaoVenda = idDevolucaoVenda;
		// The date is formatted with the pattern dd/MM/yyyy hh:mm:ss before it is stored; the raw
		// Date is not kept.
		this.dataHora = new DataCalendar().formatarData(dataHora, "dd/MM/yyyy hh:mm:ss");
		this.nomeFuncionario = nomeFuncionario;
		// The total value gets money formatting, while the quantity gets plain number formatting.
		this.valorTotalFinal = NumeroUtil.converterNumeroEmDinheiroFormatado(valorTotalFinal);
		this.quantidadeTotal = NumeroUtil.converterNumeroEmTextoFormatado(quantidadeTotal);
		this.listaItem = new ArrayList<>();
		this.observacao = observacao;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public Integer getIdDevolucaoVenda() {
		return idDevolucaoVenda;
	}

	public void setIdDevolucaoVenda(Integer idDevolucaoVenda) {
		this.idDevolucaoVenda = idDevolucaoVenda;
	}

	public List<ItemDevolucaoVendaDTO> getListaItem() {
		return listaItem;
	}

	public void setListaItem(List<ItemDevolucaoVendaDTO> listaItem) {
		this.listaItem = listaItem;
	}

	public String getDataHora() {
		return dataHora;
	}

	public void setDataHora(String dataHora) {
		this.dataHora = dataHora;
	}

	public String getNomeFuncionario() {
		return nomeFuncionario;
	}

	public void setNomeFuncionario(String nomeFuncionario) {
		this.nomeFuncionario = nomeFuncionario;
	}

	public String getValorTotalFinal() {
		return valorTotalFinal;
	}

	public void setValorTotalFinal(String valorTotalFinal) {
		this.valorTotalFinal = valorTotalFinal;
	}

	public String getQuantidadeTotal() {
		return quantidadeTotal;
	}

	public void setQuantidadeTotal(String quantidadeTotal) {
		this.quantidadeTotal = quantidadeTotal;
	}
	
	

}
