/*
 * Bean for a batch label: item name and id, starting quantity, production date, batch id, unit of
 * measure, a volume count and a header list. Values are stored and returned unchanged through the
 * getters and setters.
 */
package br.com.zalnolio.cronos.impressao.dto;

import java.util.Date;
import java.util.List;

public class LoteDTO {

	private String nomeItem;
	private double quantidadeInicial;
	private int idItem;
	/**
	 * A java.util.Date, unlike the String dates in LaudoDTO. The setter stores the caller's
	 * mutable object, so changes made to it afterwards show through here.
	 */
	private Date dataProducao;
	/**
	 * The batch id is a String, while the item id is a primitive int that defaults to 0.
	 */
	private String idLote;
	private String unidadeMedidaItem;
	
	
	private List<CabecalhoDTO> cabecalhoList;

	/**
	 * The volume count is kept as text, not as a number.
	 */
	private String qtdVolume;

	public String getQtdVolume() {
		return qtdVolume;
	}

	public void setQtdVolume(String qtdVolume) {
		this.qtdVolume = qtdVolume;
	}

	public String getUnidadeMedidaItem() {
		return unidadeMedidaItem;
	}

	public void setUnidadeMedidaItem(String unidadeMedidaItem) {
		this.unidadeMedidaItem = unidadeMedidaItem;
	}

	public List<CabecalhoDTO> getCabecalhoList() {
		return cabecalhoList;
	}

	public void setCabecalhoList(List<CabecalhoDTO> cabecalhoList) {
		this.cabecalhoList = cabecalhoList;
	}

	public String getIdLote() {
		return idLote;
	}

	public void setIdLote(String idLote) {
		this.idLote = idLote;
	}

	public String getNomeItem() {
		return nomeItem;
	}

	public void setNomeItem(String nomeItem) {
		this.nomeItem = nomeItem;
	}

	public double getQuantidadeInicial() {
		return quantidadeInicial;
	}

	public void setQuantidadeInicial(double quantidadeInicial) {
		this.quantidadeInicial = quantidadeInicial;
	}

	public int getIdItem() {
		return idItem;
	}

	public void setIdItem(int idItem) {
		this.idItem = idItem;
	}

	public Date getDataProducao() {
		return dataProducao;
	}

	public void setDataProducao(Date dataProducao) {
		this.dataProducao = dataProducao;
	}

}
