/*
 * Carries one loading for a sale between the service layer and the screens. It holds the employee
 * assigned, the delivery address as id and text, the customer name, the freight and total weight
 * as display text, the volume count and its item lines.
 */
package br.com.zalnolio.cronos.dto;

import java.util.ArrayList;
import java.util.List;

public class CarregamentoDTO {
	private int idCarregamento;
	/**
	 * Freight, and total weight below, are kept as formatted text rather than numbers, so any
	 * arithmetic must parse them first.
	 */
	private String valorFrete;
	private int idFuncionario;
	private String nomeFuncionario;
	/**
	 * False until set.
	 */
	private boolean salvo;
	private String textoEndereco;
	/**
	 * The int ids start at 0 when never set; they have no null state.
	 */
	private int idEndereco;
	private String nomeCliente;
	private String pesoTotal;
	private int idVenda;
	private int volumes;
	public int getIdVenda() {
		return idVenda;
	}

	public void setIdVenda(int idVenda) {
		this.idVenda = idVenda;
	}

	public int getVolumes() {
		return volumes;
	}

	public void setVolumes(int volumes) {
		this.volumes = volumes;
	}

	public String getPesoTotal() {
		return pesoTotal;
	}

	public void setPesoTotal(String pesoTotal) {
		this.pesoTotal = pesoTotal;
	}

	/**
	 * Starts as an empty list, so getItens returns a list ready for adding unless setItens has
	 * replaced it with null.
	 */
	private List<ItemCarregamentoDTO> itens = new ArrayList<ItemCarregamentoDTO>();



	public String getNomeCliente() {
		return nomeCliente;
	}

	public void setNomeCliente(String nomeCliente) {
		this.nomeCliente = nomeCliente;
	}



	public String getValorFrete() {
		return valorFrete;
	}

	public void setValorFrete(String valorFrete) {
		this.valorFrete = valorFrete;
	}

	public String getTextoEndereco() {
		return textoEndereco;
	}

	public void setTextoEndereco(String textoEndereco) {
		this.textoEndereco = textoEndereco;
	}

	public int getIdEndereco() {
		return idEndereco;
	}

	public void setIdEndereco(int idEndereco) {
		this.idEndereco = idEndereco;
	}

	public int getIdCarregamento() {
		return idCarregamento;
	}

	public void setIdCarregamento(int idCarregamento) {
		this.idCarregamento = idCarregamento;
	}

	public boolean isSalvo() {
		return salvo;
	}

	public void setSalvo(boolean salvo) {
		this.salvo = salvo;
	}

	public int getIdFuncionario() {
		return idFuncionario;
	}

	public void setIdFuncionario(int idFuncionario) {
		this.idFuncionario = idFuncionario;
	}

	public String getNomeFuncionario() {
		return nomeFuncionario;
	}

	public void setNomeFuncionario(String nomeFuncionario) {
		this.nomeFuncionario = nomeFuncionario;
	}

	/**
	 * Returns the held list itself, so items added through it change this DTO.
	 */
	public List<ItemCarregamentoDTO> getItens() {
		return itens;
	}

	public void setItens(List<ItemCarregamentoDTO> itens) {
		this.itens = itens;
	}
	
}
