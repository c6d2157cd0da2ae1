/*
 * Holds one lot for display; its dates, stock and quantity are all text and only the id is
 * numeric, which is 0 until set.
 */
package br.com.zalnolio.cronos.dto;

public class LoteDTO {
	private int idLote;
	private String dataProducao;
	private String estoque;
	private String dataLote;
	private String quantidade;

	public String getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(String quantidade) {
		this.quantidade = quantidade;
	}

	public String getDataLote() {
		return dataLote;
	}

	public void setDataLote(String dataLote) {
		this.dataLote = dataLote;
	}

	public int getIdLote() {
		return idLote;
	}

	public void setIdLote(int idLote) {
		this.idLote = idLote;
	}

	public String getDataProducao() {
		return dataProducao;
	}

	public void setDataProducao(String dataProducao) {
		this.dataProducao = dataProducao;
	}

	public String getEstoque() {
		return estoque;
	}

	public void setEstoque(String estoque) {
		this.estoque = estoque;
	}

}
