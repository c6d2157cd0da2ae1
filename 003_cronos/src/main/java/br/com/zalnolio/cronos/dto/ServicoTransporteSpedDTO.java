/*
 * Holds one service line of a transport document: an id, name, note text, CFOP and CST codes, the
 * line value, and its ICMS rate, base, amount and base reduction. Instances sit in the servicos
 * list of TransporteSpedDTO, which keeps them by reference.
 */
package br.com.zalnolio.cronos.dto;

import java.math.BigDecimal;

/**
 * One service line of a transport document in the SPED file.
 */
public class ServicoTransporteSpedDTO {

    /**
     * Boxed Integer, null until set.
     */
    private Integer id;
    private String nome;
    private String observacao;
    /**
     * cfop and cst are free text; nothing checks their length or digits.
     */
    private String cfop;
    private String cst;
    /**
     * valor and the four ICMS fields are independent: valorICMS is not derived from valorBaseICMS
     * and aliquotaICMS, nor valorBaseICMS from valor minus valorReducaoBaseICMS, so a caller must
     * set each one.
     */
    private BigDecimal valor;
    private BigDecimal aliquotaICMS;
    private BigDecimal valorBaseICMS;
    private BigDecimal valorICMS;
    private BigDecimal valorReducaoBaseICMS;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public String getCfop() {
        return cfop;
    }

    public void setCfop(String cfop) {
        this.cfop = cfop;
    }

    public String getCst() {
        return cst;
    }

    public void setCst(String cst) {
        this.cst = cst;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public BigDecimal getAliquotaICMS() {
        return aliquotaICMS;
    }

    public void setAliquotaICMS(BigDecimal aliquotaICMS) {
        this.aliquotaICMS = aliquotaICMS;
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

    public BigDecimal getValorReducaoBaseICMS() {
        return valorReducaoBaseICMS;
    }

    public void setValorReducaoBaseICMS(BigDecimal valorReducaoBaseICMS) {
        this.valorReducaoBaseICMS = valorReducaoBaseICMS;
    }
}
