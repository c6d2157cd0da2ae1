/*
 * Mutable holder built up by setters and read back by getters, with one private field and one
 * get/set pair for each value and no other logic, so nothing is validated, defaulted, parsed or
 * copied on the way in or out. It ties together other holders from this package: an
 * EmitenteNotaFiscalDTO, a DestinatarioNotaFiscalDTO, a PagamentoNotaFiscalDTO, a
 * TransporteNotaFiscalDTO, and lists of ProdutoNotaFiscalDTO and ReferenciaNotaFiscalDTO entries.
 * A caller therefore assembles the whole object graph piece by piece, and a reader walks it
 * through the getters. No call order is required. Any reference field never set reads null, while
 * the booleans read false and the int reads 0.
 */
package br.com.zalnolio.cronos.ws.dto;

import java.util.List;

public class NotaFiscalDTO 
{
	/**
	 * A primitive boolean, so an instance where it was never set reads false. Unlike the Integer
	 * ids, it has no null state that could mark a value as not given.
	 */
	private boolean editarTributacaoICMS;
	private Integer idNotaFiscalSoftware;
	private Integer idEmpresa;
	private EmitenteNotaFiscalDTO emitente;
	private DestinatarioNotaFiscalDTO destinatario;
	private PagamentoNotaFiscalDTO pagamento;
	private TransporteNotaFiscalDTO transporte;
	/**
	 * tipoEmissao and the other String fields are stored exactly as passed, so any text is
	 * accepted, including an empty string or null.
	 */
	private String tipoEmissao;
	private String tipoOperacao;
	private String tipoImpressaoDanfe;
	private String indicadorPresenca;
	private String destinoOperacao;
	private String informacoesComplementares;
	private String naturezaOperacao;
	private String justificativaContingencia;
	/**
	 * The list reference is stored and handed back as is, not copied. Adding to the list returned
	 * by getProdutoList changes this object's products, and a null list stays null.
	 */
	private List<ProdutoNotaFiscalDTO> produtoList;
	/**
	 * idNota and idNotaFiscalSoftware are separate Integers, both null until set, and nothing here
	 * links one to the other.
	 */
	private Integer idNota;
	private String motivoCancelamento;
	private String CNPJEmitenteCancelamento;
	private String versao;
	
	/**
	 * Reads dataEmissao, which is declared further down among the later fields; Java lets a method
	 * use a field wherever that field is declared in the class body.
	 */
	public String getDataEmissao() {
		return dataEmissao;
	}
	public void setDataEmissao(String dataEmissao) {
		this.dataEmissao = dataEmissao;
	}
	public String getXml() {
		return xml;
	}
	public void setXml(String xml) {
		this.xml = xml;
	}
	public String getJustificativaContingencia() {
		return justificativaContingencia;
	}
	public void setJustificativaContingencia(String justificativaContingencia) {
		this.justificativaContingencia = justificativaContingencia;
	}
	public String getTipoEmissao() {
		return tipoEmissao;
	}
	public void setTipoEmissao(String tipoEmissao) {
		this.tipoEmissao = tipoEmissao;
	}
	public Integer getIdNotaFiscalSoftware() {
		return idNotaFiscalSoftware;
	}
	public void setIdNotaFiscalSoftware(Integer idNotaFiscalSoftware) {
		this.idNotaFiscalSoftware = idNotaFiscalSoftware;
	}
	/**
	 * A second block of fields placed after some accessors. Because none of them has an
	 * initializer, where they sit has no effect on how an instance is set up.
	 */
	private String estado;
	private String tipo;
	/**
	 * The strings are kept as given; this class checks no entry's format and does not drop
	 * duplicates.
	 */
	private List<String> autXMLCNPJOuCPFList;
	/**
	 * realizarCalculoCreditoSimplesNacional, faturamentoUltimos12Meses and numeroAnexoCalculo are
	 * set independently. Nothing here ties the flag to the other two values.
	 */
	private boolean realizarCalculoCreditoSimplesNacional;
	private String faturamentoUltimos12Meses;
	/**
	 * An int, so when it is unset it reads 0 and cannot be told apart from an explicit 0.
	 */
	private int numeroAnexoCalculo;
	/**
	 * Held as unparsed text; this class never checks that it is well-formed JSON.
	 */
	private String informacoesExtrasJSON;
	private List<ReferenciaNotaFiscalDTO> listaReferencia;
	private String finalidadeEmissao;
	private String chave;
	private String xml;
	private String dataEmissao;
	
	public String getChave() {
		return chave;
	}
	public void setChave(String chave) {
		this.chave = chave;
	}
	public boolean isEditarTributacaoICMS() {
		return editarTributacaoICMS;
	}
	public void setEditarTributacaoICMS(boolean editarTributacaoICMS) {
		this.editarTributacaoICMS = editarTributacaoICMS;
	}
	public String getFinalidadeEmissao() {
		return finalidadeEmissao;
	}
	public void setFinalidadeEmissao(String finalidadeEmissao) {
		this.finalidadeEmissao = finalidadeEmissao;
	}
	public List<ReferenciaNotaFiscalDTO> getListaReferencia() {
		return listaReferencia;
	}
	public void setListaReferencia(List<ReferenciaNotaFiscalDTO> listaReferencia) {
		this.listaReferencia = listaReferencia;
	}
	public String getNaturezaOperacao() {
		return naturezaOperacao;
	}
	public void setNaturezaOperacao(String naturezaOperacao) {
		this.naturezaOperacao = naturezaOperacao;
	}
	public String getInformacoesExtrasJSON() {
		return informacoesExtrasJSON;
	}
	public void setInformacoesExtrasJSON(String informacoesExtrasJSON) {
		this.informacoesExtrasJSON = informacoesExtrasJSON;
	}
	public int getNumeroAnexoCalculo() {
		return numeroAnexoCalculo;
	}
	public void setNumeroAnexoCalculo(int numeroAnexoCalculo) {
		this.numeroAnexoCalculo = numeroAnexoCalculo;
	}
	public String getFaturamentoUltimos12Meses() {
		return faturamentoUltimos12Meses;
	}
	public void setFaturamentoUltimos12Meses(String faturamentoUltimos12Meses) {
		this.faturamentoUltimos12Meses = faturamentoUltimos12Meses;
	}
	public boolean isRealizarCalculoCreditoSimplesNacional() {
		return realizarCalculoCreditoSimplesNacional;
	}
	public void setRealizarCalculoCreditoSimplesNacional(boolean realizarCalculoCreditoSimplesNacional) {
		this.realizarCalculoCreditoSimplesNacional = realizarCalculoCreditoSimplesNacional;
	}
	public PagamentoNotaFiscalDTO getPagamento() {
		return pagamento;
	}
	public void setPagamento(PagamentoNotaFiscalDTO pagamento) {
		this.pagamento = pagamento;
	}
	public TransporteNotaFiscalDTO getTransporte() {
		return transporte;
	}
	public void setTransporte(TransporteNotaFiscalDTO transporte) {
		this.transporte = transporte;
	}
	public List<String> getAutXMLCNPJOuCPFList() {
		return autXMLCNPJOuCPFList;
	}
	public void setAutXMLCNPJOuCPFList(List<String> autXMLCNPJOuCPFList) {
		this.autXMLCNPJOuCPFList = autXMLCNPJOuCPFList;
	}
	public String getTipoOperacao() {
		return tipoOperacao;
	}
	public void setTipoOperacao(String tipoOperacao) {
		this.tipoOperacao = tipoOperacao;
	}
	public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	public String getVersao() {
		return versao;
	}
	public void setVersao(String versao) {
		this.versao = versao;
	}
	public String getEstado() {
		return estado;
	}
	public void setEstado(String estado) {
		this.estado = estado;
	}
	public Integer getIdNota() {
		return idNota;
	}
	public void setIdNota(Integer idNota) {
		this.idNota = idNota;
	}
	public String getMotivoCancelamento() {
		return motivoCancelamento;
	}
	public void setMotivoCancelamento(String motivoCancelamento) {
		this.motivoCancelamento = motivoCancelamento;
	}
	public String getCNPJEmitenteCancelamento() {
		return CNPJEmitenteCancelamento;
	}
	/**
	 * The setter assigns the capitalised field without this. because the parameter,
	 * cNPJEmitenteCancelamento, differs from the field name by case, so the parameter does not
	 * shadow the field.
	 */
	public void setCNPJEmitenteCancelamento(String cNPJEmitenteCancelamento) {
		CNPJEmitenteCancelamento = cNPJEmitenteCancelamento;
	}
	
	public String getInformacoesComplementares() {
		return informacoesComplementares;
	}
	public void setInformacoesComplementares(String informacoesComplementares) {
		this.informacoesComplementares = informacoesComplementares;
	}
	public String getDestinoOperacao() {
		return destinoOperacao;
	}
	public void setDestinoOperacao(String destinoOperacao) {
		this.destinoOperacao = destinoOperacao;
	}
	public List<ProdutoNotaFiscalDTO> getProdutoList() {
		return produtoList;
	}
	public void setProdutoList(List<ProdutoNotaFiscalDTO> produtoList) {
		this.produtoList = produtoList;
	}
	public DestinatarioNotaFiscalDTO getDestinatario() {
		return destinatario;
	}
	public void setDestinatario(DestinatarioNotaFiscalDTO destinatario) {
		this.destinatario = destinatario;
	}
	public String getIndicadorPresenca() {
		return indicadorPresenca;
	}
	public void setIndicadorPresenca(String indicadorPresenca) {
		this.indicadorPresenca = indicadorPresenca;
	}
	public String getTipoImpressaoDanfe() {
		return tipoImpressaoDanfe;
	}
	public void setTipoImpressaoDanfe(String tipoImpressaoDanfe) {
		this.tipoImpressaoDanfe = tipoImpressaoDanfe;
	}
	public EmitenteNotaFiscalDTO getEmitente() {
		return emitente;
	}
	public void setEmitente(EmitenteNotaFiscalDTO emitente) {
		this.emitente = emitente;
	}
	public Integer getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(Integer idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
}
