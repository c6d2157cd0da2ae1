/*
 * Describes one stock movement line as a plain bean, and AquisicaoDTO holds a list of these in
 * operacaoList. It records the item and stock group the line touches, whether it is an entrada,
 * the quantities before, during and after it, prices and costs, tax codes, tax category ids, and
 * base, rate and value pairs for ICMS and IPI. Nearly all numbers are strings and all ids are
 * Integer, and every accessor just stores or returns one field. No method computes, converts or
 * cross-checks anything, so the code that fills the object must keep the quantity, value and
 * converted-code fields consistent.
 */
package br.com.zalnolio.cronos.dto;

public class OperacaoEstoqueDTO {

    /**
     * Primitive, so an operation read before setEntrada is called counts as not entrada (false).
     */
    private boolean entrada;
    private Integer idItem;
    private String nomeItem;
    /**
     * Held apart from nomeItem; the class never fills one from the other.
     */
    private String nomeItemVinculado;
    /**
     * A product code kept as text next to the numeric idItem, and the two are not tied together
     * here.
     */
    private String codigoProdutoNfe;
    private String tipoItem;
    private String unidadeMedida;
    /**
     * The three quantities are separate unparsed strings, and nothing here derives
     * quantidadeEstoqueFinal from the initial amount and quantidadeOperacao, so whoever sets them
     * must keep them in step.
     */
    private String quantidadeOperacao;
    private String quantidadeEstoqueInicial;
    private String quantidadeEstoqueFinal;
    private String tipoEstoque;
    /**
     * The id and nomeGrupoEstoque are independent fields, so a change of group must update both;
     * note the lowercase e in idGrupoestoque, which the accessors repeat.
     */
    private Integer idGrupoestoque;
    private String nomeGrupoEstoque;
    /**
     * Prices, average cost, resale value and current stock are strings too, so callers must parse
     * them and choose their own rounding.
     */
    private String valorUnitario;
    private String valorTotal;
    private String estoqueAtual;
    private String mediaCusto;
    private String valorRevenda;
    /**
     * Tax and product codes are strings, so leading zeros and any formatting stay exactly as
     * given.
     */
    private String ncm;
    private String cfop;
    private String cest;
    private String cean;
    private String ceanTrib;
    private String indicadorProducaoEmEscalaRelevante;
    /**
     * The field name starts with capitals and its accessors are getCNPJFabricante and
     * setCNPJFabricante, so any code matching properties by name has to use that exact spelling.
     */
    private String CNPJFabricante;
    /**
     * Category ids are Integer and stay null until set, so an unset category differs from any
     * numeric id.
     */
    private Integer idCategoriaTributariaICMS;
    /**
     * CST and CSOSN for ICMS are two separate fields, and the class does not require that only one
     * of them be filled.
     */
    private String cstICMS;
    private String csosnICMS;
    private String cstIPI;
    private Integer idCategoriaTributariaPIS;
    private String cstPIS;
    private Integer idCategoriaTributariaCOFINS;
    private Integer idCategoriaTributariaCFOP;
    private String cstCOFINS;
    /**
     * A Boolean wrapper, so it has three states, true, false and null when never set; assigning
     * getNovo() straight to a boolean throws NullPointerException in the null case.
     */
    private Boolean novo;
    private String codigoTipoProduto;
    /**
     * The converted codes sit next to the originals (cstICMS, csosnICMS, cfop, and cstIPI for
     * cstIPIConvertido) rather than replacing them, and nothing here performs the conversion.
     */
    private String cstCsosnICMSConvertido;
    private String cfopConvertido;
    /**
     * Base, rate and value are separate strings for each tax, and valorICMS and valorIPI are not
     * computed from the base and rate here.
     */
    private String baseICMS;
    private String aliquotaICMS;
    private String valorICMS;
    private String baseIPI;
    private String aliquotaIPI;
    private String valorIPI;
    /**
     * Integer, so it reads as null until an index is set; nothing here checks it against any list
     * position.
     */
    private Integer indexNotaFiscal;
    private String cstIPIConvertido;

    public String getCstIPI() {
        return cstIPI;
    }

    public void setCstIPI(String cstIPI) {
        this.cstIPI = cstIPI;
    }

    public Integer getIndexNotaFiscal() {
        return indexNotaFiscal;
    }

    public void setIndexNotaFiscal(Integer indexNotaFiscal) {
        this.indexNotaFiscal = indexNotaFiscal;
    }

    public String getCstIPIConvertido() {
        return cstIPIConvertido;
    }

    public void setCstIPIConvertido(String cstIPIConvertido) {
        this.cstIPIConvertido = cstIPIConvertido;
    }

    public Integer getIdCategoriaTributariaCFOP() {
        return idCategoriaTributariaCFOP;
    }

    public void setIdCategoriaTributariaCFOP(Integer idCategoriaTributariaCFOP) {
        this.idCategoriaTributariaCFOP = idCategoriaTributariaCFOP;
    }

    public String getBaseICMS() {
        return baseICMS;
    }

    public void setBaseICMS(String baseICMS) {
        this.baseICMS = baseICMS;
    }

    public String getAliquotaICMS() {
        return aliquotaICMS;
    }

    public void setAliquotaICMS(String aliquotaICMS) {
        this.aliquotaICMS = aliquotaICMS;
    }

    public String getValorICMS() {
        return valorICMS;
    }

    public void setValorICMS(String valorICMS) {
        this.valorICMS = valorICMS;
    }

    public String getBaseIPI() {
        return baseIPI;
    }

    public void setBaseIPI(String baseIPI) {
        this.baseIPI = baseIPI;
    }

    public String getAliquotaIPI() {
        return aliquotaIPI;
    }

    public void setAliquotaIPI(String aliquotaIPI) {
        this.aliquotaIPI = aliquotaIPI;
    }

    public String getValorIPI() {
        return valorIPI;
    }

    public void setValorIPI(String valorIPI) {
        this.valorIPI = valorIPI;
    }

    public String getCodigoTipoProduto() {
        return codigoTipoProduto;
    }

    public void setCodigoTipoProduto(String codigoTipoProduto) {
        this.codigoTipoProduto = codigoTipoProduto;
    }

    public String getCstCsosnICMSConvertido() {
        return cstCsosnICMSConvertido;
    }

    public void setCstCsosnICMSConvertido(String cstCsosnICMSConvertido) {
        this.cstCsosnICMSConvertido = cstCsosnICMSConvertido;
    }

    public String getCfopConvertido() {
        return cfopConvertido;
    }

    public void setCfopConvertido(String cfopConvertido) {
        this.cfopConvertido = cfopConvertido;
    }

    public String getCodigoProdutoNfe() {
        return codigoProdutoNfe;
    }

    public void setCodigoProdutoNfe(String codigoProdutoNfe) {
        this.codigoProdutoNfe = codigoProdutoNfe;
    }

    public String getNomeItemVinculado() {
        return nomeItemVinculado;
    }

    public void setNomeItemVinculado(String nomeItemVinculado) {
        this.nomeItemVinculado = nomeItemVinculado;
    }

    public String getQuantidadeOperacao() {
        return quantidadeOperacao;
    }

    public void setQuantidadeOperacao(String quantidadeOperacao) {
        this.quantidadeOperacao = quantidadeOperacao;
    }

    public String getQuantidadeEstoqueInicial() {
        return quantidadeEstoqueInicial;
    }

    public void setQuantidadeEstoqueInicial(String quantidadeEstoqueInicial) {
        this.quantidadeEstoqueInicial = quantidadeEstoqueInicial;
    }

    public String getQuantidadeEstoqueFinal() {
        return quantidadeEstoqueFinal;
    }

    public void setQuantidadeEstoqueFinal(String quantidadeEstoqueFinal) {
        this.quantidadeEstoqueFinal = quantidadeEstoqueFinal;
    }

    public Integer getIdGrupoestoque() {
        return idGrupoestoque;
    }

    public void setIdGrupoestoque(Integer idGrupoestoque) {
        this.idGrupoestoque = idGrupoestoque;
    }

    public String getNomeGrupoEstoque() {
        return nomeGrupoEstoque;
    }

    public void setNomeGrupoEstoque(String nomeGrupoEstoque) {
        this.nomeGrupoEstoque = nomeGrupoEstoque;
    }

    public String getValorRevenda() {
        return valorRevenda;
    }

    public void setValorRevenda(String valorRevenda) {
        this.valorRevenda = valorRevenda;
    }

    public String getIndicadorProducaoEmEscalaRelevante() {
        return indicadorProducaoEmEscalaRelevante;
    }

    public void setIndicadorProducaoEmEscalaRelevante(String indicadorProducaoEmEscalaRelevante) {
        this.indicadorProducaoEmEscalaRelevante = indicadorProducaoEmEscalaRelevante;
    }

    public String getCNPJFabricante() {
        return CNPJFabricante;
    }

    public void setCNPJFabricante(String CNPJFabricante) {
        this.CNPJFabricante = CNPJFabricante;
    }

    public Boolean getNovo() {
        return novo;
    }

    public void setNovo(Boolean novo) {
        this.novo = novo;
    }

    public Integer getIdCategoriaTributariaICMS() {
        return idCategoriaTributariaICMS;
    }

    public void setIdCategoriaTributariaICMS(Integer idCategoriaTributariaICMS) {
        this.idCategoriaTributariaICMS = idCategoriaTributariaICMS;
    }

    public Integer getIdCategoriaTributariaPIS() {
        return idCategoriaTributariaPIS;
    }

    public void setIdCategoriaTributariaPIS(Integer idCategoriaTributariaPIS) {
        this.idCategoriaTributariaPIS = idCategoriaTributariaPIS;
    }

    public Integer getIdCategoriaTributariaCOFINS() {
        return idCategoriaTributariaCOFINS;
    }

    public void setIdCategoriaTributariaCOFINS(Integer idCategoriaTributariaCOFINS) {
        this.idCategoriaTributariaCOFINS = idCategoriaTributariaCOFINS;
    }

    public String getCstICMS() {
        return cstICMS;
    }

    public void setCstICMS(String cstICMS) {
        this.cstICMS = cstICMS;
    }

    public String getCsosnICMS() {
        return csosnICMS;
    }

    public void setCsosnICMS(String csosnICMS) {
        this.csosnICMS = csosnICMS;
    }

    public String getCstPIS() {
        return cstPIS;
    }

    public void setCstPIS(String cstPIS) {
        this.cstPIS = cstPIS;
    }

    public String getCstCOFINS() {
        return cstCOFINS;
    }

    public void setCstCOFINS(String cstCOFINS) {
        this.cstCOFINS = cstCOFINS;
    }

    public String getNcm() {
        return ncm;
    }

    public void setNcm(String ncm) {
        this.ncm = ncm;
    }

    public String getCfop() {
        return cfop;
    }

    public void setCfop(String cfop) {
        this.cfop = cfop;
    }

    public String getCest() {
        return cest;
    }

    public void setCest(String cest) {
        this.cest = cest;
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

    /**
     * The accessor is isEntrada, not getEntrada, because the field is a primitive boolean; getNovo
     * keeps the get prefix because novo is a Boolean wrapper.
     */
    public boolean isEntrada() {
        return entrada;
    }

    public void setEntrada(boolean entrada) {
        this.entrada = entrada;
    }

    public Integer getIdItem() {
        return idItem;
    }

    public void setIdItem(Integer idItem) {
        this.idItem = idItem;
    }

    public String getTipoEstoque() {
        return tipoEstoque;
    }

    public void setTipoEstoque(String tipoEstoque) {
        this.tipoEstoque = tipoEstoque;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public String getNomeItem() {
        return nomeItem;
    }

    public void setNomeItem(String nomeItem) {
        this.nomeItem = nomeItem;
    }

    public String getEstoqueAtual() {
        return estoqueAtual;
    }

    public void setEstoqueAtual(String estoqueAtual) {
        this.estoqueAtual = estoqueAtual;
    }

    public String getMediaCusto() {
        return mediaCusto;
    }

    public void setMediaCusto(String mediaCusto) {
        this.mediaCusto = mediaCusto;
    }

    /**
     * valorTotal is set on its own, apart from valorUnitario and quantidadeOperacao, and no
     * accessor derives one from the others.
     */
    public String getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(String valorTotal) {
        this.valorTotal = valorTotal;
    }

    public String getValorUnitario() {
        return valorUnitario;
    }

    public void setValorUnitario(String valorUnitario) {
        this.valorUnitario = valorUnitario;
    }

    /**
     * tipoItem and codigoTipoProduto are independent strings, and setting one leaves the other
     * untouched.
     */
    public String getTipoItem() {
        return tipoItem;
    }

    public void setTipoItem(String tipoItem) {
        this.tipoItem = tipoItem;
    }

}
