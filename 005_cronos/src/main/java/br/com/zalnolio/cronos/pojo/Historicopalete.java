/*
 * Maps each historicopalete row to an object that records a pallet count, an entrada flag, a
 * reason text and a required timestamp, always linked to one Cliente and one Funcionario. It may
 * also point to the Carregamento or the Transacao that caused it, through one-to-one columns this
 * entity owns. Equality and hashing use only the generated id.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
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
 * JPA entity for the "historicopalete" table: one movement of a client's pallet balance.
 */
@Entity
@Table(name = "historicopalete")
@XmlRootElement
public class Historicopalete implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null until the row is inserted; IDENTITY lets the database pick the value.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    /**
     * A primitive int, so a new instance starts at 0 instead of null, and NotNull can never fail
     * on it.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "quantidade")
    private int quantidade;
    /**
     * Also primitive, defaulting to false on a new instance; the count and this flag are stored in
     * separate columns.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "entrada")
    private boolean entrada;
    /**
     * Free reason text up to 65535 characters by validation; null accepted.
     */
    @Lob
    @Size(max = 65535)
    @Column(name = "motivo")
    private String motivo;
    /**
     * NotNull means the timestamp must be set before persisting.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "dataHora")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataHora;
    /**
     * Required client, joined on the Cliente's idPessoa column; optional = false marks it as
     * mandatory.
     */
    @JoinColumn(name = "cliente_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne(optional = false)
    private Cliente clienteidPessoa;
    /**
     * Required employee, joined on the Funcionario's idPessoa column.
     */
    @JoinColumn(name = "funcionario_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne(optional = false)
    private Funcionario funcionarioidPessoa;
    // Optional links to the loading or the payment that moved the pallets (inverse sides in
    // Carregamento.historicopalete and Transacao.historicopalete).
    @JoinColumn(name = "carregamento_idCarregamento", referencedColumnName = "idCarregamento")
    @OneToOne
    private Carregamento carregamentoidCarregamento;
    /**
     * unique = true on this join column means a schema built from the mapping allows each
     * Transacao to appear in at most one row; the carregamento column carries no such constraint.
     */
    @JoinColumn(name = "transacao_idTransacao", referencedColumnName = "idTransacao", unique = true)
    @OneToOne
    private Transacao transacaoidTransacao;

    public Historicopalete() {
    }

    /**
     * Key-only instance for equality checks.
     */
    public Historicopalete(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(int quantidade) {
        this.quantidade = quantidade;
    }

    /**
     * Follows the get prefix rather than is for a boolean, and returns false when the flag was
     * never set.
     */
    public boolean getEntrada() {
        return entrada;
    }

    public void setEntrada(boolean entrada) {
        this.entrada = entrada;
    }

    public String getMotivo() {
        return motivo;
    }

    public void setMotivo(String motivo) {
        this.motivo = motivo;
    }

    public Date getDataHora() {
        return dataHora;
    }

    public void setDataHora(Date dataHora) {
        this.dataHora = dataHora;
    }

    public Cliente getClienteidPessoa() {
        return clienteidPessoa;
    }

    public void setClienteidPessoa(Cliente clienteidPessoa) {
        this.clienteidPessoa = clienteidPessoa;
    }

    public Funcionario getFuncionarioidPessoa() {
        return funcionarioidPessoa;
    }

    public void setFuncionarioidPessoa(Funcionario funcionarioidPessoa) {
        this.funcionarioidPessoa = funcionarioidPessoa;
    }

    public Carregamento getCarregamentoidCarregamento() {
        return carregamentoidCarregamento;
    }

    public void setCarregamentoidCarregamento(Carregamento carregamentoidCarregamento) {
        this.carregamentoidCarregamento = carregamentoidCarregamento;
    }

    public Transacao getTransacaoidTransacao() {
        return transacaoidTransacao;
    }

    public void setTransacaoidTransacao(Transacao transacaoidTransacao) {
        this.transacaoidTransacao = transacaoidTransacao;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The id value or 0; for example id 8 hashes to 8.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Historicopalete)) {
            return false;
        }
        Historicopalete other = (Historicopalete) object;
        // Equal exactly when the ids match as Integers; quantidade and entrada play no part.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the id, so neither Cliente, Funcionario, Carregamento nor Transacao is read
        // when printing.
        return "br.com.zalnolio.cronos.pojo.Historicopalete[ id=" + id + " ]";
    }

}
