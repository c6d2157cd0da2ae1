/*
 * Holds one item on the issue screen as a plain bean. It groups the category ids, product codes,
 * display-formatted quantities and values, and one nested object each for ICMS, PIS, COFINS and
 * IPI. Quantity, unit value and freight each sit beside an Inicial twin. The class never copies
 * one into the other or compares them; both change only through their own setters.
 */
package br.com.zalnolio.cronos.dto;

/**
 * One item on the issue screen, values formatted for display. The *Inicial values keep what the item had
 * before the user edited it. idCategoriaItem and idCategoriaCFOP: -1 use the rules, -2 typed by hand.
 */
public class ItemEmissaoNotaFiscalDTO {

    /**
     * Boxed, null until set.
     */
    private Integer id;
    private Integer idCategoriaTributaria;
    /**
     * Both ids are boxed, so null is a third state besides -1, -2 and real ids. Comparing Integer
     * objects with == compares references. That happens to work for -1 and -2 because small values
     * are cached, but can fail for ids above 127, so use equals or intValue.
     */
    private Integer idCategoriaItem;
    private Integer idCategoriaCFOP;
    private String nome;
    private String unidadeMedida;
    private String ncm;
    private String cest;
    /**
     * The CFOP text is stored apart from idCategoriaCFOP. Setting one does not change the other.
     */
    private String cfop;
    /**
     * cean and ceanTrib are separate strings with no format check, and they may differ.
     */
    private String cean;
    private String ceanTrib;
    private String cnpjFabricante;
    /**
     * The indicator is text, with no set of allowed values enforced here.
     */
    private String indicadorProducaoEscalaRelevante;
    /**
     * Quantity kept as display text. Parsing it back to a number must handle the screen's
     * formatting.
     */
    private String quantidade;
    /**
     * Changes only through its own setter; setQuantidade does not touch it.
     */
    private String quantidadeInicial;
    private String valorUnitario;
    private String valorUnitarioInicial;
    /**
     * Freight per item as display text, paired with valorFreteInicial in the same way as quantity
     * and unit value.
     */
    private String valorFrete;
    private String valorFreteInicial;
    /**
     * Discount and other expenses have no Inicial twin, so no pre-edit value is kept for them.
     */
    private String valorDesconto;
    private String valorOutrasDespesas;
    /**
     * Both values are text. The percentage is not limited to any range here.
     */
    private String valorIPIDevolucao;
    private String percentualMercadoriaDevolvida;
    /**
     * Each tax block is a separate object held by reference, null until set. Code that reads icms,
     * pis, cofins or ipi must guard against null.
     */
    private ICMSEmissaoNotaFiscalDTO icms;
    private PISEmissaoNotaFiscalDTO pis;
    private COFINSEmissaoNotaFiscalDTO cofins;
    private IPIEmissaoNotaFiscalDTO ipi;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getIdCategoriaTributaria() {
        return idCategoriaTributaria;
    }

    public void setIdCategoriaTributaria(Integer idCategoriaTributaria) {
        this.idCategoriaTributaria = idCategoriaTributaria;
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

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public String getNcm() {
        return ncm;
    }

    public void setNcm(String ncm) {
        this.ncm = ncm;
    }

    public String getCest() {
        return cest;
    }

    public void setCest(String cest) {
        this.cest = cest;
    }

    public String getCfop() {
        return cfop;
    }

    public void setCfop(String cfop) {
        this.cfop = cfop;
    }

    public String getCean() {
        return cean;
    }

    public void setCean(String cean) {
        this.cean = cean;
    }

    public String getCeanTrib() {
        return ceanTrib;
    }

    public void setCeanTrib(String ceanTrib) {
        this.ceanTrib = ceanTrib;
    }

    public String getCnpjFabricante() {
        return cnpjFabricante;
    }

    public void setCnpjFabricante(String cnpjFabricante) {
        this.cnpjFabricante = cnpjFabricante;
    }

    public String getIndicadorProducaoEscalaRelevante() {
        return indicadorProducaoEscalaRelevante;
    }

    public void setIndicadorProducaoEscalaRelevante(String indicadorProducaoEscalaRelevante) {
        this.indicadorProducaoEscalaRelevante = indicadorProducaoEscalaRelevante;
    }

    public String getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(String quantidade) {
        this.quantidade = quantidade;
    }

    public String getQuantidadeInicial() {
        return quantidadeInicial;
    }

    public void setQuantidadeInicial(String quantidadeInicial) {
        this.quantidadeInicial = quantidadeInicial;
    }

    public String getValorUnitario() {
        return valorUnitario;
    }

    public void setValorUnitario(String valorUnitario) {
        this.valorUnitario = valorUnitario;
    }

    public String getValorUnitarioInicial() {
        return valorUnitarioInicial;
    }

    public void setValorUnitarioInicial(String valorUnitarioInicial) {
        this.valorUnitarioInicial = valorUnitarioInicial;
    }

    public String getValorFrete() {
        return valorFrete;
    }

    public void setValorFrete(String valorFrete) {
        this.valorFrete = valorFrete;
    }

    public String getValorFreteInicial() {
        return valorFreteInicial;
    }

    public void setValorFreteInicial(String valorFreteInicial) {
        this.valorFreteInicial = valorFreteInicial;
    }

    public String getValorDesconto() {
        return valorDesconto;
    }

    public void setValorDesconto(String valorDesconto) {
        this.valorDesconto = valorDesconto;
    }

    public String getValorOutrasDespesas() {
        return valorOutrasDespesas;
    }

    public void setValorOutrasDespesas(String valorOutrasDespesas) {
        this.valorOutrasDespesas = valorOutrasDespesas;
    }

    public String getValorIPIDevolucao() {
        return valorIPIDevolucao;
    }

    public void setValorIPIDevolucao(String valorIPIDevolucao) {
        this.valorIPIDevolucao = valorIPIDevolucao;
    }

    public String getPercentualMercadoriaDevolvida() {
        return percentualMercadoriaDevolvida;
    }

    public void setPercentualMercadoriaDevolvida(String percentualMercadoriaDevolvida) {
        this.percentualMercadoriaDevolvida = percentualMercadoriaDevolvida;
    }

    public ICMSEmissaoNotaFiscalDTO getIcms() {
        return icms;
    }

    public void setIcms(ICMSEmissaoNotaFiscalDTO icms) {
        this.icms = icms;
    }

    public PISEmissaoNotaFiscalDTO getPis() {
        return pis;
    }

    public void setPis(PISEmissaoNotaFiscalDTO pis) {
        this.pis = pis;
    }

    public COFINSEmissaoNotaFiscalDTO getCofins() {
        return cofins;
    }

    public void setCofins(COFINSEmissaoNotaFiscalDTO cofins) {
        this.cofins = cofins;
    }

    public IPIEmissaoNotaFiscalDTO getIpi() {
        return ipi;
    }

    public void setIpi(IPIEmissaoNotaFiscalDTO ipi) {
        this.ipi = ipi;
    }
}
