/*
 * Plain bean holding a client name, a quote id, a freight address, item and header lists, a total
 * quantity, driver and vehicle details, a delivery id and a date-time. It has no logic of its own.
 * Each getter returns the field as stored and each setter overwrites it. Callers fill it through
 * the setters before handing it on.
 */
package br.com.zalnolio.cronos.impressao.dto;

import java.util.List;

public class ConfirmacaoCarregamentoDTO {

	private String nomeCliente;
	private int idOrcamento;
	private String enderecoFrete;
	/**
	 * Both lists start as null, not empty. The setters keep the caller's list reference, so later
	 * changes to that list show through here.
	 */
	private List<ItemOrcamentoDTO> listaItens;
	private List<CabecalhoDTO> listaCabecalho;
	/**
	 * A primitive double, so an unset total reads as 0.0 and cannot be told apart from a real
	 * zero.
	 */
	private double quantidadeTotal;
	private String nomeMotorista;
	private String cpfMotorista;
	private String telefoneMotorista;
	private String placaVeiculo;
	/**
	 * Primitive int, so it defaults to 0 until set.
	 */
	private int idEntrega;
	/**
	 * Held as a String, so any formatting of the date and time is done before it is set, not here.
	 */
	private String dataHora;

	public int getIdEntrega() {
		return idEntrega;
	}

	public void setIdEntrega(int idEntrega) {
		this.idEntrega = idEntrega;
	}

	public String getDataHora() {
		return dataHora;
	}

	public void setDataHora(String dataHora) {
		this.dataHora = dataHora;
	}

	public double getQuantidadeTotal() {
		return quantidadeTotal;
	}

	public String getCpfMotorista() {
		return cpfMotorista;
	}

	public void setCpfMotorista(String cpfMotorista) {
		this.cpfMotorista = cpfMotorista;
	}

	public String getTelefoneMotorista() {
		return telefoneMotorista;
	}

	public void setTelefoneMotorista(String telefoneMotorista) {
		this.telefoneMotorista = telefoneMotorista;
	}

	public String getPlacaVeiculo() {
		return placaVeiculo;
	}

	public void setPlacaVeiculo(String placaVeiculo) {
		this.placaVeiculo = placaVeiculo;
	}

	public void setQuantidadeTotal(double quantidadeTotal) {
		this.quantidadeTotal = quantidadeTotal;
	}

	public String getNomeMotorista() {
		return nomeMotorista;
	}

	public void setNomeMotorista(String nomeMotorista) {
		this.nomeMotorista = nomeMotorista;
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

	public void setListaItens(List<ItemOrcamentoDTO> listaItens) {
		this.listaItens = listaItens;
	}

}
