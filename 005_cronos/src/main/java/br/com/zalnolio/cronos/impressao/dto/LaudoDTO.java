/*
 * Bean for a test report on a product. It holds production and test dates, piece count, batch,
 * machine, maximum age, several resistance values, a final percentage and a label, all kept as
 * display Strings. It also holds an image reference and three lists. There is no calculation here.
 * Every value, including resistance and percentage, arrives already computed and formatted through
 * the setters.
 */
package br.com.zalnolio.cronos.impressao.dto;

import java.util.ArrayList;
import java.util.List;

public class LaudoDTO {

	private String produto;
	private String dataProducao;
	private String dataEnsaio;
	/**
	 * Boxed Integer, so an unset piece count stays null rather than 0. Unboxing it to int when
	 * null throws NullPointerException.
	 */
	private Integer numeroPecas;
	private String lote;
	private String maquina;
	private String idadeMaxima;
	/**
	 * Resistance figures are Strings, so no arithmetic or unit handling happens in this class.
	 */
	private String resistenciaArea;
	private String resistenciaMpaFinal;
	private String resistenciaMpa;
	private String pctFinal;
	private String labelResistencia;

	private String imagem;
	/**
	 * Unlike the two lists below, this header list is not initialized and reads null until set.
	 */
	private List<CabecalhoDTO> listaCabecalho;
	/**
	 * Both lists start empty, so callers can add to them through the getters without a null check.
	 * This holds only until a setter replaces them.
	 */
	private List<LaudoItensDTO> itemList = new ArrayList<LaudoItensDTO>();
	private List<LaudoRompimentoDTO> rompimentoList = new ArrayList<LaudoRompimentoDTO>();

	
	public String getLabelResistencia() {
		return labelResistencia;
	}

	public void setLabelResistencia(String labelResistencia) {
		this.labelResistencia = labelResistencia;
	}

	public String getImagem() {
		return imagem;
	}

	public void setImagem(String imagem) {
		this.imagem = imagem;
	}

	public String getResistenciaMpa() {
		return resistenciaMpa;
	}

	public void setResistenciaMpa(String resistenciaMpa) {
		this.resistenciaMpa = resistenciaMpa;
	}

	public String getLote() {
		return lote;
	}

	public void setLote(String lote) {
		this.lote = lote;
	}

	public String getMaquina() {
		return maquina;
	}

	public void setMaquina(String maquina) {
		this.maquina = maquina;
	}

	public String getIdadeMaxima() {
		return idadeMaxima;
	}

	public void setIdadeMaxima(String idadeMaxima) {
		this.idadeMaxima = idadeMaxima;
	}

	public String getResistenciaArea() {
		return resistenciaArea;
	}

	public void setResistenciaArea(String resistenciaArea) {
		this.resistenciaArea = resistenciaArea;
	}

	public String getResistenciaMpaFinal() {
		return resistenciaMpaFinal;
	}

	public void setResistenciaMpaFinal(String resistenciaMpaFinal) {
		this.resistenciaMpaFinal = resistenciaMpaFinal;
	}

	public String getPctFinal() {
		return pctFinal;
	}

	public void setPctFinal(String pctFinal) {
		this.pctFinal = pctFinal;
	}

	public List<LaudoItensDTO> getItemList() {
		return itemList;
	}

	/**
	 * Replaces the initial list with the caller's reference; passing null here makes getItemList
	 * return null.
	 */
	public void setItemList(List<LaudoItensDTO> itemList) {
		this.itemList = itemList;
	}

	public List<LaudoRompimentoDTO> getRompimentoList() {
		return rompimentoList;
	}

	public void setRompimentoList(List<LaudoRompimentoDTO> rompimentoList) {
		this.rompimentoList = rompimentoList;
	}

	public String getProduto() {
		return produto;
	}

	public void setProduto(String produto) {
		this.produto = produto;
	}

	public String getDataProducao() {
		return dataProducao;
	}

	public void setDataProducao(String dataProducao) {
		this.dataProducao = dataProducao;
	}

	public String getDataEnsaio() {
		return dataEnsaio;
	}

	public void setDataEnsaio(String dataEnsaio) {
		this.dataEnsaio = dataEnsaio;
	}

	public Integer getNumeroPecas() {
		return numeroPecas;
	}

	public void setNumeroPecas(Integer numeroPecas) {
		this.numeroPecas = numeroPecas;
	}

	public List<CabecalhoDTO> getListaCabecalho() {
		return listaCabecalho;
	}

	public void setListaCabecalho(List<CabecalhoDTO> listaCabecalho) {
		this.listaCabecalho = listaCabecalho;
	}
	
	

}
