/*
 * Maps table tagtransacao to a JPA entity that holds a database-generated id and a required nome.
 * It has named queries for all rows, for one id and for an exact nome. It also owns a many-to-many
 * link to Transacao through transacao_has_tagtransacao, which is hidden from XML output. Equality,
 * hashing and toString depend only on the id.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "tagtransacao")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Tagtransacao.findAll", query = "SELECT t FROM Tagtransacao t"),
    @NamedQuery(name = "Tagtransacao.findByIdTagTransacao", query = "SELECT t FROM Tagtransacao t WHERE t.idTagTransacao = :idTagTransacao"),
    @NamedQuery(name = "Tagtransacao.findByNome", query = "SELECT t FROM Tagtransacao t WHERE t.nome = :nome")})
public class Tagtransacao implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idTagTransacao")
    private Integer idTagTransacao;
    // Validation rejects a null or empty nome, or one over 100 characters. findByNome matches only
    // the exact stored value.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 100)
    @Column(name = "nome")
    private String nome;
    // With no mappedBy, this side writes the join table. tagtransacao_idTagTransacao holds this
    // entity's id, and transacao_idTransacao holds the linked Transacao's idTransacao. The list is
    // null on a new instance until it is set.
    @JoinTable(name = "transacao_has_tagtransacao", joinColumns = {
        @JoinColumn(name = "tagtransacao_idTagTransacao", referencedColumnName = "idTagTransacao")}, inverseJoinColumns = {
        @JoinColumn(name = "transacao_idTransacao", referencedColumnName = "idTransacao")})
    @ManyToMany
    private List<Transacao> transacaoList;

    public Tagtransacao() {
    }

    public Tagtransacao(Integer idTagTransacao) {
        this.idTagTransacao = idTagTransacao;
    }

    // Fills both columns but leaves transacaoList null.
    public Tagtransacao(Integer idTagTransacao, String nome) {
        this.idTagTransacao = idTagTransacao;
        this.nome = nome;
    }

    public Integer getIdTagTransacao() {
        return idTagTransacao;
    }

    public void setIdTagTransacao(Integer idTagTransacao) {
        this.idTagTransacao = idTagTransacao;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    // @XmlTransient keeps the Transacao list out of XML binding.
    @XmlTransient
    public List<Transacao> getTransacaoList() {
        return transacaoList;
    }

    public void setTransacaoList(List<Transacao> transacaoList) {
        this.transacaoList = transacaoList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Yields 0 while the id is null, so an instance's hash changes once the insert assigns its
        // id. For example, id 12 hashes to 12.
        hash += (idTagTransacao != null ? idTagTransacao.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tagtransacao)) {
            return false;
        }
        Tagtransacao other = (Tagtransacao) object;
        // Returns false only when exactly one id is null or the ids differ. Two instances whose
        // ids are both null reach return true.
        if ((this.idTagTransacao == null && other.idTagTransacao != null) || (this.idTagTransacao != null && !this.idTagTransacao.equals(other.idTagTransacao))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // For example, id 3 gives "br.com.zalnolio.cronos.pojo.Tagtransacao[ idTagTransacao=3 ]".
        // nome is not included.
        return "br.com.zalnolio.cronos.pojo.Tagtransacao[ idTagTransacao=" + idTagTransacao + " ]";
    }
    
}
