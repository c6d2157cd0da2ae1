/*
 * Holds one service note's identification, text fields, tax amounts, supplier and payment list as
 * mutable fields that other code fills through the setters and reads back through the getters. No
 * accessor validates, converts or computes anything, so each getter returns exactly the value last
 * passed to its setter, or null if it was never set. The supplier and the payment list are kept by
 * reference, so a later change to those objects shows through this note. No amount here is derived
 * from another.
 */
package br.com.zalnolio.cronos.dto;

import java.math.BigDecimal;
import java.util.List;

/**
 * A service note (NFS-e) for the SPED file; dates as dd/MM/yyyy text.
 */
public class NFSeSpedDTO {

    /**
     * Boxed Integer, so an unset id reads as null rather than zero, and unboxing it into an int
     * then throws NullPointerException.
     */
    private Integer id;
    private String numero;
    /**
     * The three dates are plain strings; the class neither parses nor checks them, so any text a
     * caller passes is kept as is.
     */
    private String dataCadastro;
    private String dataEmissao;
    private String dataServico;
    /**
     * tipoPagamento and formaPagamento are two independent strings; setting one does not touch the
     * other.
     */
    private String tipoPagamento;
    private String descricaoServico;
    private String codigoServico;
    /**
     * The rate and the tax amounts are BigDecimal values with no fixed scale; BigDecimal.equals
     * treats 2.0 and 2.00 as different, while compareTo treats them as equal, so use compareTo
     * when checking values.
     */
    private BigDecimal aliquota;
    private BigDecimal cofins;
    private BigDecimal csll;
    private BigDecimal inss;
    private BigDecimal ir;
    private BigDecimal iss;
    private BigDecimal pis;
    /**
     * The totals are stored as given: valorLiquido is not recomputed from valorServico minus the
     * deductions or discounts, and valorBaseCalculo is not derived either, so a caller that
     * changes one amount must set the related ones itself.
     */
    private BigDecimal valorBaseCalculo;
    private BigDecimal valorDeducoes;
    private BigDecimal valorDescontoInco;
    private BigDecimal valorDescontosDiversos;
    private BigDecimal valorLiquido;
    private BigDecimal valorServico;
    /**
     * The setter keeps the caller's participant object, and nothing stops the same object being
     * set on several notes; a change to it then shows in each of them.
     */
    private ParticipanteSpedDTO fornecedor;
    private String formaPagamento;
    /**
     * Null until set; the setter keeps the caller's list itself, so adding to that list later also
     * adds to this note's payments.
     */
    private List<PagamentoSpedDTO> pagamentos;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(String dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    public String getDataEmissao() {
        return dataEmissao;
    }

    public void setDataEmissao(String dataEmissao) {
        this.dataEmissao = dataEmissao;
    }

    public String getDataServico() {
        return dataServico;
    }

    public void setDataServico(String dataServico) {
        this.dataServico = dataServico;
    }

    public String getTipoPagamento() {
        return tipoPagamento;
    }

    public void setTipoPagamento(String tipoPagamento) {
        this.tipoPagamento = tipoPagamento;
    }

    public String getDescricaoServico() {
        return descricaoServico;
    }

    public void setDescricaoServico(String descricaoServico) {
        this.descricaoServico = descricaoServico;
    }

    public String getCodigoServico() {
        return codigoServico;
    }

    public void setCodigoServico(String codigoServico) {
        this.codigoServico = codigoServico;
    }

    public BigDecimal getAliquota() {
        return aliquota;
    }

    public void setAliquota(BigDecimal aliquota) {
        this.aliquota = aliquota;
    }

    public BigDecimal getCofins() {
        return cofins;
    }

    public void setCofins(BigDecimal cofins) {
        this.cofins = cofins;
    }

    public BigDecimal getCsll() {
        return csll;
    }

    public void setCsll(BigDecimal csll) {
        this.csll = csll;
    }

    public BigDecimal getInss() {
        return inss;
    }

    public void setInss(BigDecimal inss) {
        this.inss = inss;
    }

    public BigDecimal getIr() {
        return ir;
    }

    public void setIr(BigDecimal ir) {
        this.ir = ir;
    }

    public BigDecimal getIss() {
        return iss;
    }

    public void setIss(BigDecimal iss) {
        this.iss = iss;
    }

    public BigDecimal getPis() {
        return pis;
    }

    public void setPis(BigDecimal pis) {
        this.pis = pis;
    }

    public BigDecimal getValorBaseCalculo() {
        return valorBaseCalculo;
    }

    public void setValorBaseCalculo(BigDecimal valorBaseCalculo) {
        this.valorBaseCalculo = valorBaseCalculo;
    }

    public BigDecimal getValorDeducoes() {
        return valorDeducoes;
    }

    public void setValorDeducoes(BigDecimal valorDeducoes) {
        this.valorDeducoes = valorDeducoes;
    }

    public BigDecimal getValorDescontoInco() {
        return valorDescontoInco;
    }

    public void setValorDescontoInco(BigDecimal valorDescontoInco) {
        this.valorDescontoInco = valorDescontoInco;
    }

    public BigDecimal getValorDescontosDiversos() {
        return valorDescontosDiversos;
    }

    public void setValorDescontosDiversos(BigDecimal valorDescontosDiversos) {
        this.valorDescontosDiversos = valorDescontosDiversos;
    }

    public BigDecimal getValorLiquido() {
        return valorLiquido;
    }

    public void setValorLiquido(BigDecimal valorLiquido) {
        this.valorLiquido = valorLiquido;
    }

    public BigDecimal getValorServico() {
        return valorServico;
    }

    public void setValorServico(BigDecimal valorServico) {
        this.valorServico = valorServico;
    }

    public ParticipanteSpedDTO getFornecedor() {
        return fornecedor;
    }

    public void setFornecedor(ParticipanteSpedDTO fornecedor) {
        this.fornecedor = fornecedor;
    }

    public String getFormaPagamento() {
        return formaPagamento;
    }

    public void setFormaPagamento(String formaPagamento) {
        this.formaPagamento = formaPagamento;
    }

    /**
     * Returns the live list, not a copy, so a caller that modifies it changes this note.
     */
    public List<PagamentoSpedDTO> getPagamentos() {
        return pagamentos;
    }

    public void setPagamentos(List<PagamentoSpedDTO> pagamentos) {
        this.pagamentos = pagamentos;
    }
}
