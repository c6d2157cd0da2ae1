/*
 * Maps one row of notafiscalservico to a bean that holds the invoice number and dates, the service
 * text and code, a set of monetary amounts, and links to a supplier and to an optional payment
 * record. Nothing here computes any amount: each BigDecimal is stored and returned just as a
 * caller sets it. The generated key alone drives hashing, equality and the text form.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Nota fiscal de serviço (NFS-e) recebida de um fornecedor, lançada para o SPED.
 */
@Entity
@Table(name = "notafiscalservico")
@XmlRootElement
public class Notafiscalservico implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Generated by the database on insert, so it stays null on a new instance until flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    /**
     * Required: a null number, an empty one or one over 45 characters fails validation. Kept as
     * text, so leading zeros and separators are stored as given.
     */
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 45)
    @Column(name = "numero")
    private String numero;
    /**
     * TemporalType.DATE stores only the day, so the time of day held by the Date is not kept.
     * Required.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "dataEmissao")
    @Temporal(TemporalType.DATE)
    private Date dataEmissao;
    /**
     * Optional service date, also stored as a day only.
     */
    @Column(name = "dataServico")
    @Temporal(TemporalType.DATE)
    private Date dataServico;
    /**
     * TIMESTAMP keeps both date and time. Nothing in this class fills it, so a caller must set it
     * before validation, or the not-null check fails.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "dataCadastro")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataCadastro;
    /**
     * Large text column, capped at 65535 characters by validation. Null is allowed.
     */
    @Lob
    @Size(max = 65535)
    @Column(name = "descricaoServico")
    private String descricaoServico;
    /**
     * Optional, at most 45 characters. tipoPagamento below follows the same limit and is free
     * text, so no fixed set of values is enforced here.
     */
    @Size(max = 45)
    @Column(name = "codigoServico")
    private String codigoServico;
    @Size(max = 45)
    @Column(name = "tipoPagamento")
    private String tipoPagamento;
    /**
     * The amounts map to nullable decimal columns. Without a precision or scale, a schema
     * generated from these mappings uses the provider's defaults for them.
     */
    @Column(name = "valorServico")
    private BigDecimal valorServico;
    @Column(name = "valorDeducoes")
    private BigDecimal valorDeducoes;
    @Column(name = "valorDescontoInco")
    private BigDecimal valorDescontoInco;
    @Column(name = "valorBaseCalculo")
    private BigDecimal valorBaseCalculo;
    /**
     * Only the rate declares its size. A generated column holds 19 digits, 4 of them after the
     * point, so a value such as 12345.6789 fits.
     */
    @Column(name = "aliquota", precision = 19, scale = 4)
    private BigDecimal aliquota;
    /**
     * Each tax amount is optional and stored exactly as set. No total or net value is derived from
     * them here.
     */
    @Column(name = "iss")
    private BigDecimal iss;
    @Column(name = "inss")
    private BigDecimal inss;
    @Column(name = "ir")
    private BigDecimal ir;
    @Column(name = "csll")
    private BigDecimal csll;
    @Column(name = "cofins")
    private BigDecimal cofins;
    @Column(name = "pis")
    private BigDecimal pis;
    @Column(name = "valorDescontosDiversos")
    private BigDecimal valorDescontosDiversos;
    @Column(name = "valorLiquido")
    private BigDecimal valorLiquido;
    /**
     * Owning side of the supplier link: fornecedor_idPessoa holds the supplier's idPessoa.
     * optional=false makes a supplier mandatory on save, and with no cascade the supplier must
     * already be persisted or managed.
     */
    @JoinColumn(name = "fornecedor_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne(optional = false)
    private Fornecedor fornecedoridPessoa;
    /**
     * Owning side of the one-to-one with Pagamentosped, whose notafiscalservico field is only the
     * inverse, so setting this field is what writes pagamentosped_id. Nullable. With no cascade, a
     * new payment must be persisted in the same unit of work or earlier.
     */
    @JoinColumn(name = "pagamentosped_id", referencedColumnName = "id")
    @OneToOne
    private Pagamentosped pagamentospedId;

    public Notafiscalservico() {
    }

    public Notafiscalservico(Integer id) {
        this.id = id;
    }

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

    public Date getDataEmissao() {
        return dataEmissao;
    }

    public void setDataEmissao(Date dataEmissao) {
        this.dataEmissao = dataEmissao;
    }

    public Date getDataServico() {
        return dataServico;
    }

    public void setDataServico(Date dataServico) {
        this.dataServico = dataServico;
    }

    public Date getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(Date dataCadastro) {
        this.dataCadastro = dataCadastro;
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

    public String getTipoPagamento() {
        return tipoPagamento;
    }

    public void setTipoPagamento(String tipoPagamento) {
        this.tipoPagamento = tipoPagamento;
    }

    public BigDecimal getValorServico() {
        return valorServico;
    }

    public void setValorServico(BigDecimal valorServico) {
        this.valorServico = valorServico;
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

    public BigDecimal getValorBaseCalculo() {
        return valorBaseCalculo;
    }

    public void setValorBaseCalculo(BigDecimal valorBaseCalculo) {
        this.valorBaseCalculo = valorBaseCalculo;
    }

    public BigDecimal getAliquota() {
        return aliquota;
    }

    public void setAliquota(BigDecimal aliquota) {
        this.aliquota = aliquota;
    }

    public BigDecimal getIss() {
        return iss;
    }

    public void setIss(BigDecimal iss) {
        this.iss = iss;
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

    public BigDecimal getCsll() {
        return csll;
    }

    public void setCsll(BigDecimal csll) {
        this.csll = csll;
    }

    public BigDecimal getCofins() {
        return cofins;
    }

    public void setCofins(BigDecimal cofins) {
        this.cofins = cofins;
    }

    public BigDecimal getPis() {
        return pis;
    }

    public void setPis(BigDecimal pis) {
        this.pis = pis;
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

    public Fornecedor getFornecedoridPessoa() {
        return fornecedoridPessoa;
    }

    public void setFornecedoridPessoa(Fornecedor fornecedoridPessoa) {
        this.fornecedoridPessoa = fornecedoridPessoa;
    }

    public Pagamentosped getPagamentospedId() {
        return pagamentospedId;
    }

    public void setPagamentospedId(Pagamentosped pagamentospedId) {
        this.pagamentospedId = pagamentospedId;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Key's hash, or 0 while id is null. An id of 30 hashes to 30.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Notafiscalservico)) {
            return false;
        }
        Notafiscalservico other = (Notafiscalservico) object;
        // Equality compares only the ids, so two notas with id 9 are equal even when their numbers
        // or amounts differ.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints the class name and id, for example br.com.zalnolio.cronos.pojo.Notafiscalservico[
        // id=9 ].
        return "br.com.zalnolio.cronos.pojo.Notafiscalservico[ id=" + id + " ]";
    }

}
