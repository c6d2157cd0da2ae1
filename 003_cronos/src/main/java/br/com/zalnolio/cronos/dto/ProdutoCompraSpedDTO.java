/*
 * Holds one purchased item with a converted quantity, converted and original product codes, a
 * converted CFOP and ICMS situation code, and the ICMS and IPI base, rate and amount. The class
 * only stores these values; it performs no conversion itself, and nothing links the converted
 * fields to their originals.
 */
package br.com.zalnolio.cronos.dto;

import java.math.BigDecimal;

/**
 * One purchased item of a purchase in the SPED file, with its converted codes and taxes.
 */
public class ProdutoCompraSpedDTO {

    /**
     * Only the converted quantity is kept; the original quantity is not stored here, so it cannot
     * be recovered from this object.
     */
    private BigDecimal quantidadeConvertida;
    private String unidadeMedida;
    /**
     * The converted and original product codes sit side by side and are set independently;
     * changing one leaves the other as it was.
     */
    private String codigoProdutoConvertido;
    private String codigoProdutoOriginal;
    private String tipoProduto;
    private String cfopConvertido;
    private String cstCsosnICMSConvertido;
    /**
     * ICMS base, rate and amount are three stored values; valorICMS is not computed from baseICMS
     * times aliquotaICMS, and the class does not check that they agree.
     */
    private BigDecimal baseICMS;
    private BigDecimal aliquotaICMS;
    private BigDecimal valorICMS;
    /**
     * The same holds for IPI: each of the three BigDecimal values is null until set and keeps
     * whatever scale the caller supplied.
     */
    private BigDecimal baseIPI;
    private BigDecimal aliquotaIPI;
    private BigDecimal valorIPI;

    public BigDecimal getQuantidadeConvertida() {
        return quantidadeConvertida;
    }

    public void setQuantidadeConvertida(BigDecimal quantidadeConvertida) {
        this.quantidadeConvertida = quantidadeConvertida;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public String getCodigoProdutoConvertido() {
        return codigoProdutoConvertido;
    }

    public void setCodigoProdutoConvertido(String codigoProdutoConvertido) {
        this.codigoProdutoConvertido = codigoProdutoConvertido;
    }

    public String getCodigoProdutoOriginal() {
        return codigoProdutoOriginal;
    }

    public void setCodigoProdutoOriginal(String codigoProdutoOriginal) {
        this.codigoProdutoOriginal = codigoProdutoOriginal;
    }

    public String getTipoProduto() {
        return tipoProduto;
    }

    public void setTipoProduto(String tipoProduto) {
        this.tipoProduto = tipoProduto;
    }

    public String getCfopConvertido() {
        return cfopConvertido;
    }

    public void setCfopConvertido(String cfopConvertido) {
        this.cfopConvertido = cfopConvertido;
    }

    public String getCstCsosnICMSConvertido() {
        return cstCsosnICMSConvertido;
    }

    public void setCstCsosnICMSConvertido(String cstCsosnICMSConvertido) {
        this.cstCsosnICMSConvertido = cstCsosnICMSConvertido;
    }

    public BigDecimal getBaseICMS() {
        return baseICMS;
    }

    public void setBaseICMS(BigDecimal baseICMS) {
        this.baseICMS = baseICMS;
    }

    public BigDecimal getAliquotaICMS() {
        return aliquotaICMS;
    }

    public void setAliquotaICMS(BigDecimal aliquotaICMS) {
        this.aliquotaICMS = aliquotaICMS;
    }

    public BigDecimal getValorICMS() {
        return valorICMS;
    }

    public void setValorICMS(BigDecimal valorICMS) {
        this.valorICMS = valorICMS;
    }

    public BigDecimal getBaseIPI() {
        return baseIPI;
    }

    public void setBaseIPI(BigDecimal baseIPI) {
        this.baseIPI = baseIPI;
    }

    public BigDecimal getAliquotaIPI() {
        return aliquotaIPI;
    }

    public void setAliquotaIPI(BigDecimal aliquotaIPI) {
        this.aliquotaIPI = aliquotaIPI;
    }

    public BigDecimal getValorIPI() {
        return valorIPI;
    }

    public void setValorIPI(BigDecimal valorIPI) {
        this.valorIPI = valorIPI;
    }
}
