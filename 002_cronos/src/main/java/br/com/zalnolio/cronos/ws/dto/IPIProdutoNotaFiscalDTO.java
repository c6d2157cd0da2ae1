/*
 * Carries the IPI data of one nota fiscal product line, from legal framing and control-seal
 * details to base, rate and value, all as String fields with plain getters and setters and no
 * computation.
 */
package br.com.zalnolio.cronos.ws.dto;

@SuppressWarnings("all")
public class IPIProdutoNotaFiscalDTO {
    private String codigoEnquadramentoLegal;
    /**
     * Text as given; no check on digits, punctuation or length is done here.
     */
    private String cnpjProdutorMercadoria;
    private String codigoSeloControle;
    /**
     * A quantity kept as text, so any arithmetic needs parsing by the caller.
     */
    private String quantidadeSeloControle;
    private String CST;
    private String valorIPI;
    /**
     * Free text; nothing here chooses between aliquotaIPI and aliquotaIPIReais based on it.
     */
    private String tipoCalculo;
    private String valorBaseCalculoIPI;
    private String aliquotaIPI;
    private String aliquotaIPIReais;
    /**
     * Stored as text; nothing here derives it from other fields.
     */
    private String quantidadeTotalTributacao;

    /**
     * Boxed, so it is null until setId is called.
     */
    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getQuantidadeTotalTributacao() {
        return quantidadeTotalTributacao;
    }

    public void setQuantidadeTotalTributacao(String quantidadeTotalTributacao) {
        // Stores the quantity text unchanged; the class does not check it against the seal
        // quantity or any other field.
        this.quantidadeTotalTributacao = quantidadeTotalTributacao;
    }

    public String getCodigoEnquadramentoLegal() {
        return codigoEnquadramentoLegal;
    }

    public void setCodigoEnquadramentoLegal(String codigoEnquadramentoLegal) {
        this.codigoEnquadramentoLegal = codigoEnquadramentoLegal;
    }

    public String getCnpjProdutorMercadoria() {
        return cnpjProdutorMercadoria;
    }

    public void setCnpjProdutorMercadoria(String cnpjProdutorMercadoria) {
        this.cnpjProdutorMercadoria = cnpjProdutorMercadoria;
    }

    public String getCodigoSeloControle() {
        return codigoSeloControle;
    }

    public void setCodigoSeloControle(String codigoSeloControle) {
        this.codigoSeloControle = codigoSeloControle;
    }

    public String getQuantidadeSeloControle() {
        return quantidadeSeloControle;
    }

    public void setQuantidadeSeloControle(String quantidadeSeloControle) {
        this.quantidadeSeloControle = quantidadeSeloControle;
    }

    public String getCST() {
        return CST;
    }

    public void setCST(String CST) {
        this.CST = CST;
    }

    public String getValorIPI() {
        return valorIPI;
    }

    public void setValorIPI(String valorIPI) {
        this.valorIPI = valorIPI;
    }

    public String getTipoCalculo() {
        return tipoCalculo;
    }

    public void setTipoCalculo(String tipoCalculo) {
        this.tipoCalculo = tipoCalculo;
    }

    public String getValorBaseCalculoIPI() {
        return valorBaseCalculoIPI;
    }

    public void setValorBaseCalculoIPI(String valorBaseCalculoIPI) {
        this.valorBaseCalculoIPI = valorBaseCalculoIPI;
    }

    public String getAliquotaIPI() {
        return aliquotaIPI;
    }

    public void setAliquotaIPI(String aliquotaIPI) {
        this.aliquotaIPI = aliquotaIPI;
    }

    public String getAliquotaIPIReais() {
        return aliquotaIPIReais;
    }

    public void setAliquotaIPIReais(String aliquotaIPIReais) {
        this.aliquotaIPIReais = aliquotaIPIReais;
    }
}
