/*
 * Carries one utility-bill record for the SPED file as a flat set of mutable fields:
 * identification codes and dates as text, every amount as a BigDecimal, and the supplier as a
 * nested ParticipanteSpedDTO. Nothing here computes or validates anything; fields are filled and
 * read one by one through matching getters and setters. A new instance has every reference field
 * null and entrada false.
 */
package br.com.zalnolio.cronos.dto;

import java.math.BigDecimal;

/**
 * A utility bill (energy, water, gas, communication) for the SPED file; dates as dd/MM/yyyy text.
 */
public class ContaConsumoSpedDTO {

    /**
     * Integer, so it stays null until set, unlike a primitive, which would read 0.
     */
    private Integer id;
    /**
     * A primitive boolean that starts false. With no separate unset state, a record whose
     * direction was never set reads as not an entry.
     */
    private boolean entrada;
    /**
     * The model, situation, series and consumption codes are text, so any leading zeros stay as
     * given and no numeric conversion happens here.
     */
    private String codigoModelo;
    private String codigoSituacao;
    private String serie;
    private String subserie;
    private String codigoConsumo;
    private String numeroDocumento;
    /**
     * The three dates are separate strings; nothing here parses them or checks their order, such
     * as emission coming before entry.
     */
    private String dataEmissao;
    private String dataEntradaSaida;
    private String dataCadastro;
    /**
     * Amounts are BigDecimal and start null, not zero, so code that sums or prints them must
     * handle an unset value. Because BigDecimal is immutable, a value passed to a setter cannot be
     * changed afterwards through another reference.
     */
    private BigDecimal valorDocumento;
    private BigDecimal valorDesconto;
    private BigDecimal valorFornecidoConsumido;
    private BigDecimal valorServicoNaoTributadoICMS;
    private BigDecimal valorNomeTerceiros;
    private BigDecimal valorDespesaAcessoria;
    /**
     * Base and tax are separate fields for ICMS and for ICMS-ST; this class does not derive either
     * tax from its base.
     */
    private BigDecimal valorBaseICMS;
    private BigDecimal valorICMS;
    private BigDecimal valorBaseICMSST;
    private BigDecimal valorICMSST;
    /**
     * PIS and COFINS are held as amounts only, with no base or rate fields in this class.
     */
    private BigDecimal valorPIS;
    private BigDecimal valorCOFINS;
    /**
     * tipoLigacao, grupoTensao and tipoAssinante are independent text fields. Any of them may stay
     * null, and no setter requires one to be filled when another is.
     */
    private String tipoLigacao;
    private String grupoTensao;
    /**
     * The record's own access key and the referenced key are separate strings; nothing checks
     * their length or that they differ.
     */
    private String chaveDocumento;
    private String finalidade;
    private String chaveReferencia;
    /**
     * Stored beside valorBaseICMS and valorICMS but never combined with them here. For example, a
     * base of 100.00 with a rate of 18 does not by itself set valorICMS to 18.00.
     */
    private BigDecimal aliquotaICMS;
    private BigDecimal valorReducaoBaseICMS;
    private String tipoAssinante;
    /**
     * The supplier is held by reference and is null until set, so changes made to that
     * ParticipanteSpedDTO after setting it show through this record.
     */
    private ParticipanteSpedDTO fornecedor;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public boolean isEntrada() {
        return entrada;
    }

    public void setEntrada(boolean entrada) {
        this.entrada = entrada;
    }

    public String getCodigoModelo() {
        return codigoModelo;
    }

    public void setCodigoModelo(String codigoModelo) {
        this.codigoModelo = codigoModelo;
    }

    public String getCodigoSituacao() {
        return codigoSituacao;
    }

    public void setCodigoSituacao(String codigoSituacao) {
        this.codigoSituacao = codigoSituacao;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public String getSubserie() {
        return subserie;
    }

    public void setSubserie(String subserie) {
        this.subserie = subserie;
    }

    public String getCodigoConsumo() {
        return codigoConsumo;
    }

    public void setCodigoConsumo(String codigoConsumo) {
        this.codigoConsumo = codigoConsumo;
    }

    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    public void setNumeroDocumento(String numeroDocumento) {
        this.numeroDocumento = numeroDocumento;
    }

    public String getDataEmissao() {
        return dataEmissao;
    }

    public void setDataEmissao(String dataEmissao) {
        this.dataEmissao = dataEmissao;
    }

    public String getDataEntradaSaida() {
        return dataEntradaSaida;
    }

    public void setDataEntradaSaida(String dataEntradaSaida) {
        this.dataEntradaSaida = dataEntradaSaida;
    }

    public String getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(String dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    public BigDecimal getValorDocumento() {
        return valorDocumento;
    }

    /**
     * Stores the value as given, with no rounding or scale change, so a scale such as 2 or 4
     * decimals reaches whoever reads it.
     */
    public void setValorDocumento(BigDecimal valorDocumento) {
        this.valorDocumento = valorDocumento;
    }

    public BigDecimal getValorDesconto() {
        return valorDesconto;
    }

    public void setValorDesconto(BigDecimal valorDesconto) {
        this.valorDesconto = valorDesconto;
    }

    public BigDecimal getValorFornecidoConsumido() {
        return valorFornecidoConsumido;
    }

    public void setValorFornecidoConsumido(BigDecimal valorFornecidoConsumido) {
        this.valorFornecidoConsumido = valorFornecidoConsumido;
    }

    public BigDecimal getValorServicoNaoTributadoICMS() {
        return valorServicoNaoTributadoICMS;
    }

    public void setValorServicoNaoTributadoICMS(BigDecimal valorServicoNaoTributadoICMS) {
        this.valorServicoNaoTributadoICMS = valorServicoNaoTributadoICMS;
    }

    public BigDecimal getValorNomeTerceiros() {
        return valorNomeTerceiros;
    }

    public void setValorNomeTerceiros(BigDecimal valorNomeTerceiros) {
        this.valorNomeTerceiros = valorNomeTerceiros;
    }

    public BigDecimal getValorDespesaAcessoria() {
        return valorDespesaAcessoria;
    }

    public void setValorDespesaAcessoria(BigDecimal valorDespesaAcessoria) {
        this.valorDespesaAcessoria = valorDespesaAcessoria;
    }

    public BigDecimal getValorBaseICMS() {
        return valorBaseICMS;
    }

    public void setValorBaseICMS(BigDecimal valorBaseICMS) {
        this.valorBaseICMS = valorBaseICMS;
    }

    public BigDecimal getValorICMS() {
        return valorICMS;
    }

    public void setValorICMS(BigDecimal valorICMS) {
        this.valorICMS = valorICMS;
    }

    public BigDecimal getValorBaseICMSST() {
        return valorBaseICMSST;
    }

    public void setValorBaseICMSST(BigDecimal valorBaseICMSST) {
        this.valorBaseICMSST = valorBaseICMSST;
    }

    public BigDecimal getValorICMSST() {
        return valorICMSST;
    }

    public void setValorICMSST(BigDecimal valorICMSST) {
        this.valorICMSST = valorICMSST;
    }

    public BigDecimal getValorPIS() {
        return valorPIS;
    }

    public void setValorPIS(BigDecimal valorPIS) {
        this.valorPIS = valorPIS;
    }

    public BigDecimal getValorCOFINS() {
        return valorCOFINS;
    }

    public void setValorCOFINS(BigDecimal valorCOFINS) {
        this.valorCOFINS = valorCOFINS;
    }

    public String getTipoLigacao() {
        return tipoLigacao;
    }

    public void setTipoLigacao(String tipoLigacao) {
        this.tipoLigacao = tipoLigacao;
    }

    public String getGrupoTensao() {
        return grupoTensao;
    }

    public void setGrupoTensao(String grupoTensao) {
        this.grupoTensao = grupoTensao;
    }

    public String getChaveDocumento() {
        return chaveDocumento;
    }

    public void setChaveDocumento(String chaveDocumento) {
        this.chaveDocumento = chaveDocumento;
    }

    public String getFinalidade() {
        return finalidade;
    }

    public void setFinalidade(String finalidade) {
        this.finalidade = finalidade;
    }

    public String getChaveReferencia() {
        return chaveReferencia;
    }

    public void setChaveReferencia(String chaveReferencia) {
        this.chaveReferencia = chaveReferencia;
    }

    public BigDecimal getAliquotaICMS() {
        return aliquotaICMS;
    }

    public void setAliquotaICMS(BigDecimal aliquotaICMS) {
        this.aliquotaICMS = aliquotaICMS;
    }

    public BigDecimal getValorReducaoBaseICMS() {
        return valorReducaoBaseICMS;
    }

    public void setValorReducaoBaseICMS(BigDecimal valorReducaoBaseICMS) {
        this.valorReducaoBaseICMS = valorReducaoBaseICMS;
    }

    public String getTipoAssinante() {
        return tipoAssinante;
    }

    public void setTipoAssinante(String tipoAssinante) {
        this.tipoAssinante = tipoAssinante;
    }

    public ParticipanteSpedDTO getFornecedor() {
        return fornecedor;
    }

    public void setFornecedor(ParticipanteSpedDTO fornecedor) {
        this.fornecedor = fornecedor;
    }
}
