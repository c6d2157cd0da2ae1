/*
 * Holds one company's printable details as plain Strings: logo path, name, slogan, e-mail,
 * address, site, CNPJ, two phone numbers and a combined postal-code/city/state line. There is no
 * validation or formatting. Every field starts as null and keeps whatever its setter was given.
 * ImpressaoBaseDTO references it as a list of such entries.
 */
package br.com.zalnolio.cronos.impressao.dto;

public class EmpresaImpressaoDTO {
	
	/**
	 * A path stored as text. Nothing here checks that the file exists or loads it.
	 */
	private String caminhoLogomarcaEmpresa; 
	private String nomeEmpresa;
	private String sloganEmpresa;
	private String emailEmpresa;
	private String enderecoEmpresa;
	private String siteEmpresa;
	private String cnpjEmpresa;
	/**
	 * The two phone numbers are independent fields. Either may be left null when only one is
	 * known.
	 */
	private String telefone1Empresa;
	private String telefone2Empresa;
	/**
	 * A single already-combined String. Callers must join postal code, city and state themselves
	 * before setting it.
	 */
	private String cepCidadeEstadoEmpresa;
	
	public String getCaminhoLogomarcaEmpresa() {
		return caminhoLogomarcaEmpresa;
	}
	public void setCaminhoLogomarcaEmpresa(String caminhoLogomarcaEmpresa) {
		this.caminhoLogomarcaEmpresa = caminhoLogomarcaEmpresa;
	}
	public String getNomeEmpresa() {
		return nomeEmpresa;
	}
	public void setNomeEmpresa(String nomeEmpresa) {
		this.nomeEmpresa = nomeEmpresa;
	}
	public String getSloganEmpresa() {
		return sloganEmpresa;
	}
	public void setSloganEmpresa(String sloganEmpresa) {
		this.sloganEmpresa = sloganEmpresa;
	}
	public String getEmailEmpresa() {
		return emailEmpresa;
	}
	public void setEmailEmpresa(String emailEmpresa) {
		this.emailEmpresa = emailEmpresa;
	}
	public String getEnderecoEmpresa() {
		return enderecoEmpresa;
	}
	public void setEnderecoEmpresa(String enderecoEmpresa) {
		this.enderecoEmpresa = enderecoEmpresa;
	}
	public String getSiteEmpresa() {
		return siteEmpresa;
	}
	public void setSiteEmpresa(String siteEmpresa) {
		this.siteEmpresa = siteEmpresa;
	}
	public String getCnpjEmpresa() {
		return cnpjEmpresa;
	}
	public void setCnpjEmpresa(String cnpjEmpresa) {
		this.cnpjEmpresa = cnpjEmpresa;
	}
	public String getTelefone1Empresa() {
		return telefone1Empresa;
	}
	public void setTelefone1Empresa(String telefone1Empresa) {
		this.telefone1Empresa = telefone1Empresa;
	}
	public String getTelefone2Empresa() {
		return telefone2Empresa;
	}
	public void setTelefone2Empresa(String telefone2Empresa) {
		this.telefone2Empresa = telefone2Empresa;
	}
	public String getCepCidadeEstadoEmpresa() {
		return cepCidadeEstadoEmpresa;
	}
	public void setCepCidadeEstadoEmpresa(String cepCidadeEstadoEmpresa) {
		this.cepCidadeEstadoEmpresa = cepCidadeEstadoEmpresa;
	} 
	
	

}
