/*
 * Holds one entry of NotaFiscalDTO's produtoList: String values, a few Integer ids, and four
 * nested holders, ICMS, PIS, COFINS and IPI, each reached through its own get/set pair. Nothing is
 * computed here, so valorTotal is whatever the caller set and is never checked against quantidade
 * times valorUnitario. The nested holders start out null, so a reader has to set or test them
 * before calling into them, or a NullPointerException follows.
 */
package br.com.zalnolio.cronos.ws.dto;

public class ProdutoNotaFiscalDTO 
{
	/**
	 * The index is an Integer that stays null until set. Nothing here derives it from the item's
	 * position in produtoList, so two items may carry the same index, or none at all.
	 */
	private Integer index;	
	private String codigo;
	private String descricao;
	private String desconto;
	private String valorFrete;
	private String valorOutrasDespesas;
	private String CEAN;
	private String NCM;
	private String CEST;
	private String CFOP;
	private String CEANTrib;
	private String cBenef;
	private String unidade;
	/**
	 * Quantity and the other numeric-looking values are text, so their decimal format and scale
	 * are whatever the caller supplies. No arithmetic or rounding takes place in this class.
	 */
	private String quantidade; 
	private String valorUnitario;
	private String valorTotal;
	private String indicadorProducaoEmEscalaRelevante;
	private String CNPJFabricante;	
	/**
	 * The upper-case fields ICMS, PIS, COFINS and IPI are assigned in their setters without this.
	 * because each parameter differs from its field by case, for example iPI against IPI.
	 */
	private ICMSProdutoNotaFiscalDTO ICMS;
	private PISProdutoNotaFiscalDTO PIS;
	private COFINSProdutoNotaFiscalDTO COFINS;
	private IPIProdutoNotaFiscalDTO IPI;
	/**
	 * idCategoriaTributaria, idCategoriaItem and idCategoriaCFOP are independent Integers. Setting
	 * the CFOP text fills neither idCategoriaCFOP nor any other id, and the reverse holds too.
	 */
	private Integer idCategoriaTributaria;
	private String valorIPIDevolucao;
	private String percentualMercadoriaDevolvida;
	private Integer idCategoriaItem;
	private Integer idCategoriaCFOP;

	
	public Integer getIndex() {
		return index;
	}
	public void setIndex(Integer index) {
		this.index = index;
	}
	public Integer getIdCategoriaItem() {
		return idCategoriaItem;
	}
	public void setIdCategoriaItem(Integer idCategoriaItem) {
		this.idCategoriaItem = idCategoriaItem;
	}
	public Integer getIdCategoriaCFOP() {
		return idCategoriaCFOP;
	}
	public void setIdCategoriaCFOP(Integer idCategoriaCFOP) {
		this.idCategoriaCFOP = idCategoriaCFOP;
	}
	public String getPercentualMercadoriaDevolvida() {
		return percentualMercadoriaDevolvida;
	}
	public void setPercentualMercadoriaDevolvida(String percentualMercadoriaDevolvida) {
		this.percentualMercadoriaDevolvida = percentualMercadoriaDevolvida;
	}
	public String getValorIPIDevolucao() {
		return valorIPIDevolucao;
	}
	public void setValorIPIDevolucao(String valorIPIDevolucao) {
		this.valorIPIDevolucao = valorIPIDevolucao;
	}
	public IPIProdutoNotaFiscalDTO getIPI() {
		return IPI;
	}
	public void setIPI(IPIProdutoNotaFiscalDTO iPI) {
		IPI = iPI;
	}
	public Integer getIdCategoriaTributaria() {
		return idCategoriaTributaria;
	}
	public void setIdCategoriaTributaria(Integer idCategoriaTributaria) {
		this.idCategoriaTributaria = idCategoriaTributaria;
	}
	public String getValorOutrasDespesas() {
		return valorOutrasDespesas;
	}
	public void setValorOutrasDespesas(String valorOutrasDespesas) {
		this.valorOutrasDespesas = valorOutrasDespesas;
	}
	/**
	 * The accessor names keep the lowercase c, as in getcBenef. Under the JavaBeans naming rule
	 * that gives a property named cBenef, while renaming the method to getCBenef would make the
	 * property CBenef.
	 */
	public String getcBenef() {
		return cBenef;
	}
	public void setcBenef(String cBenef) {
		this.cBenef = cBenef;
	}
	public String getValorFrete() {
		return valorFrete;
	}
	public void setValorFrete(String valorFrete) {
		this.valorFrete = valorFrete;
	}
	public String getDesconto() {
		return desconto;
	}
	public void setDesconto(String desconto) {
		this.desconto = desconto;
	}
	public COFINSProdutoNotaFiscalDTO getCOFINS() {
		return COFINS;
	}
	public void setCOFINS(COFINSProdutoNotaFiscalDTO cOFINS) {
		COFINS = cOFINS;
	}
	public PISProdutoNotaFiscalDTO getPIS() {
		return PIS;
	}
	public void setPIS(PISProdutoNotaFiscalDTO pIS) {
		PIS = pIS;
	}
	public ICMSProdutoNotaFiscalDTO getICMS() {
		return ICMS;
	}
	public void setICMS(ICMSProdutoNotaFiscalDTO iCMS) {
		ICMS = iCMS;
	}
	public String getIndicadorProducaoEmEscalaRelevante() {
		return indicadorProducaoEmEscalaRelevante;
	}
	public void setIndicadorProducaoEmEscalaRelevante(String indicadorProducaoEmEscalaRelevante) {
		this.indicadorProducaoEmEscalaRelevante = indicadorProducaoEmEscalaRelevante;
	}
	/**
	 * Because the name after get starts with two capitals, the JavaBeans rule keeps the property
	 * name as CNPJFabricante instead of lowercasing its first letter.
	 */
	public String getCNPJFabricante() {
		return CNPJFabricante;
	}
	public void setCNPJFabricante(String cNPJFabricante) {
		CNPJFabricante = cNPJFabricante;
	}
	
	public String getQuantidade() {
		return quantidade;
	}
	public void setQuantidade(String quantidade) {
		this.quantidade = quantidade;
	}
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	public String getCEAN() {
		return CEAN;
	}
	public void setCEAN(String cEAN) {
		CEAN = cEAN;
	}
	public String getNCM() {
		return NCM;
	}
	public void setNCM(String nCM) {
		NCM = nCM;
	}
	public String getCEST() {
		return CEST;
	}
	public void setCEST(String cEST) {
		CEST = cEST;
	}
	public String getCFOP() {
		return CFOP;
	}
	public void setCFOP(String cFOP) {
		CFOP = cFOP;
	}
	public String getCEANTrib() {
		return CEANTrib;
	}
	public void setCEANTrib(String cEANTrib) {
		CEANTrib = cEANTrib;
	}
	public String getUnidade() {
		return unidade;
	}
	public void setUnidade(String unidade) {
		this.unidade = unidade;
	}
	public String getValorUnitario() {
		return valorUnitario;
	}
	public void setValorUnitario(String valorUnitario) {
		this.valorUnitario = valorUnitario;
	}
	public String getValorTotal() {
		return valorTotal;
	}
	public void setValorTotal(String valorTotal) {
		this.valorTotal = valorTotal;
	}
	public String getCodigo() {
		return codigo;
	}
	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}
}
