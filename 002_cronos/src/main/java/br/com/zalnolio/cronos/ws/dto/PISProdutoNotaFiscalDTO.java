/*
 * Holds seven String values and an Integer id, each behind a get/set pair, and
 * ProdutoNotaFiscalDTO reaches it through its PIS field. Rate, base and value are stored side by
 * side, and nothing here works one out from the others or from tipoCalculo.
 */
package br.com.zalnolio.cronos.ws.dto;

public class PISProdutoNotaFiscalDTO 
{
	private String CST;
	private String aliquotaPIS;
	private String baseCalculoPIS;
	private String valorPIS;
	private String quantidadeVendida;
	private String aliquotaPISReais;
	private String tipoCalculo;
	/**
	 * The id is an Integer, so it reads null until set, and nothing in this class assigns it.
	 */
	private Integer id;

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getTipoCalculo() {
		return tipoCalculo;
	}
	public void setTipoCalculo(String tipoCalculo) {
		this.tipoCalculo = tipoCalculo;
	}
	public String getQuantidadeVendida() {
		return quantidadeVendida;
	}
	public void setQuantidadeVendida(String quantidadeVendida) {
		this.quantidadeVendida = quantidadeVendida;
	}
	public String getAliquotaPISReais() {
		return aliquotaPISReais;
	}
	public void setAliquotaPISReais(String aliquotaPISReais) {
		this.aliquotaPISReais = aliquotaPISReais;
	}
	public String getValorPIS() {
		return valorPIS;
	}
	public void setValorPIS(String valorPIS) {
		this.valorPIS = valorPIS;
	}
	public String getCST() {
		return CST;
	}
	/**
	 * CST is assigned without this. because the parameter is spelled cST, which differs from the
	 * field by case, so the field is not shadowed.
	 */
	public void setCST(String cST) {
		CST = cST;
	}
	
	public String getAliquotaPIS() {
		return aliquotaPIS;
	}
	public void setAliquotaPIS(String aliquotaPIS) {
		this.aliquotaPIS = aliquotaPIS;
	}
	public String getBaseCalculoPIS() {
		return baseCalculoPIS;
	}
	public void setBaseCalculoPIS(String baseCalculoPIS) {
		this.baseCalculoPIS = baseCalculoPIS;
	}	
	
	
}
