/*
 * JPA entity for one row of table conta, with Bean Validation limits on its text and balance
 * columns. The database assigns the key on insert. The account links to an owning company and to
 * the transactions posted to it. Equality and hashing use only idConta, so instances loaded
 * separately for the same row match in sets and maps.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Conta bancária ou caixa onde as transações são lançadas. O saldo é mantido pela camada de
 * transações (TransacaoJPA) a cada pagamento; apikey é o token da conta na API de boletos e fica
 * nulo nas contas que não emitem boletos.
 */
@Entity
@Table(name = "conta")
@XmlRootElement
public class Conta implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY means the database numbers the row on insert, so idConta is null on a new Conta
     * until it is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idConta")
    private Integer idConta;
    /**
     * Both null and a zero-length name fail validation; the limit is 100 characters.
     */
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 100)
    @Column(name = "nome")
    private String nome;
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 45)
    @Column(name = "tipo")
    private String tipo;
    /**
     * A primitive boolean starts as false, so a new Conta is inactive until setAtivo(true) is
     * called.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "ativo")
    private boolean ativo;
    /**
     * Bank details are optional; conta, agencia, banco and numeroBanco may stay null.
     */
    @Size(max = 45)
    @Column(name = "conta")
    private String conta;
    @Size(max = 45)
    @Column(name = "agencia")
    private String agencia;
    @Size(max = 100)
    @Column(name = "banco")
    private String banco;
    @Size(max = 10)
    @Column(name = "numeroBanco")
    private String numeroBanco;
    @Size(max = 200)
    @Column(name = "apikey")
    private String apikey;
    /**
     * There is no default, so saldo is null on a new Conta and must be set before persisting or
     * validation fails.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "saldo")
    private BigDecimal saldo;
    // Empresa dona da conta (lado dono da ligação de Empresacontratante.contaList); pode ficar nula.
    @JoinColumn(name = "empresaIdPessoa", referencedColumnName = "Pessoa_idPessoa")
    @ManyToOne
    private Empresacontratante empresaIdPessoa;
    // Transacao.idConta é obrigatório, por isso as transações acompanham a conta (CascadeType.ALL).
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "idConta")
    private List<Transacao> transacaoList;

    /**
     * JPA needs the no-argument constructor to build instances when loading rows.
     */
    public Conta() {
    }

    /**
     * Builds an instance carrying only the key; every other field stays null or false.
     */
    public Conta(Integer idConta) {
        this.idConta = idConta;
    }

    public Integer getIdConta() {
        return idConta;
    }

    public void setIdConta(Integer idConta) {
        this.idConta = idConta;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public boolean getAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    public String getConta() {
        return conta;
    }

    public void setConta(String conta) {
        this.conta = conta;
    }

    public String getAgencia() {
        return agencia;
    }

    public void setAgencia(String agencia) {
        this.agencia = agencia;
    }

    public String getBanco() {
        return banco;
    }

    public void setBanco(String banco) {
        this.banco = banco;
    }

    public String getNumeroBanco() {
        return numeroBanco;
    }

    public void setNumeroBanco(String numeroBanco) {
        this.numeroBanco = numeroBanco;
    }

    public String getApikey() {
        return apikey;
    }

    public void setApikey(String apikey) {
        this.apikey = apikey;
    }

    public BigDecimal getSaldo() {
        return saldo;
    }

    /**
     * Assigns the value as given; this class does no arithmetic or checks on the balance.
     */
    public void setSaldo(BigDecimal saldo) {
        this.saldo = saldo;
    }

    public Empresacontratante getEmpresaIdPessoa() {
        return empresaIdPessoa;
    }

    public void setEmpresaIdPessoa(Empresacontratante empresaIdPessoa) {
        this.empresaIdPessoa = empresaIdPessoa;
    }

    /**
     * Keeps the transaction list out of XML output, so marshalling a Conta does not pull in every
     * Transacao.
     */
    @XmlTransient
    public List<Transacao> getTransacaoList() {
        return transacaoList;
    }

    public void setTransacaoList(List<Transacao> transacaoList) {
        this.transacaoList = transacaoList;
    }

    /**
     * Integer.hashCode returns the value itself, so the hash equals the id: idConta 42 gives 42,
     * and a null id gives 0.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idConta != null ? idConta.hashCode() : 0);
        return hash;
    }

    /**
     * Compares by idConta alone and ignores every other field; for example two Conta objects with
     * id 7 but different saldo are equal.
     */
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Conta)) {
            return false;
        }
        Conta other = (Conta) object;
        if ((this.idConta == null && other.idConta != null) || (this.idConta != null && !this.idConta.equals(other.idConta))) {
            return false;
        }
        return true;
    }

    /**
     * Gives the full class name and key, for example "br.com.zalnolio.cronos.pojo.Conta[ idConta=7
     * ]".
     */
    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Conta[ idConta=" + idConta + " ]";
    }

}
