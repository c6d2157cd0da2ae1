/*
 * Maps the cheque table to a JPA entity for one cheque: issuer and bank details held as short
 * optional strings, its amount, the date written on it, when it was registered, its status and an
 * optional return reason. Each cheque must belong to a Transacao through a required many-to-one
 * link, and several cheques may share one transaction. Identity rests on the generated idCheque,
 * which hashCode, equals and toString read.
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
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Cheque recebido como pagamento de uma transação. status guarda o nome de um
 * EnumFinanceiro.EnumStatusCheque (a compensar, depositado, compensado ou devolvido).
 */
@Entity
@Table(name = "cheque")
@XmlRootElement
public class Cheque implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY leaves idCheque null until the database assigns it on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idCheque")
    private Integer idCheque;
    /**
     * The issuer and bank fields are optional strings capped at 200, 100 or 45 characters; account
     * and cheque numbers are text, so leading zeros survive.
     */
    @Size(max = 200)
    @Column(name = "nome")
    private String nome;
    @Size(max = 100)
    @Column(name = "banco")
    private String banco;
    @Size(max = 45)
    @Column(name = "agencia")
    private String agencia;
    @Size(max = 45)
    @Column(name = "conta")
    private String conta;
    @Size(max = 45)
    @Column(name = "numeroCheque")
    private String numeroCheque;
    @Size(max = 100)
    @Column(name = "praca")
    private String praca;
    /**
     * Document number and person type are free text of at most 45 characters each; nothing here
     * checks that one matches the other.
     */
    @Size(max = 45)
    @Column(name = "cpfCnpj")
    private String cpfCnpj;
    @Size(max = 45)
    @Column(name = "tipoPessoa")
    private String tipoPessoa;
    /**
     * Amount is required and kept as BigDecimal, so cents are stored without binary rounding.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "valor")
    private BigDecimal valor;
    /**
     * The date written on the cheque is optional and mapped as DATE, dropping the time of day,
     * while dataCadastro below keeps a full timestamp and is required.
     */
    @Column(name = "dataCheque")
    @Temporal(TemporalType.DATE)
    private Date dataCheque;
    @Basic(optional = false)
    @NotNull
    @Column(name = "dataCadastro")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataCadastro;
    /**
     * Status must be 1 to 45 characters, so an empty string fails validation as well as null.
     */
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 45)
    @Column(name = "status")
    private String status;
    /**
     * Return reason is optional large text, validated to at most 65535 characters.
     */
    @Lob
    @Size(max = 65535)
    @Column(name = "motivoDevolucao")
    private String motivoDevolucao;
    /**
     * The transaction link is mandatory and must be set before persisting; with no cascade, the
     * Transacao must already be saved.
     */
    @JoinColumn(name = "idTransacao", referencedColumnName = "idTransacao")
    @ManyToOne(optional = false)
    private Transacao idTransacao;

    public Cheque() {
    }

    /**
     * Sets only the id; amount, registration date, status and transaction, all required, stay
     * unset.
     */
    public Cheque(Integer idCheque) {
        this.idCheque = idCheque;
    }

    public Integer getIdCheque() {
        return idCheque;
    }

    public void setIdCheque(Integer idCheque) {
        this.idCheque = idCheque;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getBanco() {
        return banco;
    }

    public void setBanco(String banco) {
        this.banco = banco;
    }

    public String getAgencia() {
        return agencia;
    }

    public void setAgencia(String agencia) {
        this.agencia = agencia;
    }

    public String getConta() {
        return conta;
    }

    public void setConta(String conta) {
        this.conta = conta;
    }

    public String getNumeroCheque() {
        return numeroCheque;
    }

    public void setNumeroCheque(String numeroCheque) {
        this.numeroCheque = numeroCheque;
    }

    public String getPraca() {
        return praca;
    }

    public void setPraca(String praca) {
        this.praca = praca;
    }

    public String getCpfCnpj() {
        return cpfCnpj;
    }

    public void setCpfCnpj(String cpfCnpj) {
        this.cpfCnpj = cpfCnpj;
    }

    public String getTipoPessoa() {
        return tipoPessoa;
    }

    public void setTipoPessoa(String tipoPessoa) {
        this.tipoPessoa = tipoPessoa;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public Date getDataCheque() {
        return dataCheque;
    }

    public void setDataCheque(Date dataCheque) {
        this.dataCheque = dataCheque;
    }

    public Date getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(Date dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMotivoDevolucao() {
        return motivoDevolucao;
    }

    public void setMotivoDevolucao(String motivoDevolucao) {
        this.motivoDevolucao = motivoDevolucao;
    }

    public Transacao getIdTransacao() {
        return idTransacao;
    }

    public void setIdTransacao(Transacao idTransacao) {
        this.idTransacao = idTransacao;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is the id value, so idCheque 40 gives 40, or 0 before insert.
        hash += (idCheque != null ? idCheque.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Cheque)) {
            return false;
        }
        Cheque other = (Cheque) object;
        // Two cheques with the same id are equal even if their amounts differ, and two unsaved
        // cheques are equal too.
        if ((this.idCheque == null && other.idCheque != null) || (this.idCheque != null && !this.idCheque.equals(other.idCheque))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Cheque[ idCheque=" + idCheque + " ]";
    }

}
