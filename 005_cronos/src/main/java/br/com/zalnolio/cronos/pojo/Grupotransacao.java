/*
 * Maps one row of grupotransacao as a JPA entity whose key the database generates. It holds a
 * required title and a many-to-many Transacao list that this side owns through the
 * grupotransacao_has_transacao join table. Named queries find groups by key or exact title, and
 * equality and hashing use only the generated key. JAXB marshals the id and title but not the
 * transaction list.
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
@Table(name = "grupotransacao")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Grupotransacao.findAll", query = "SELECT g FROM Grupotransacao g"),
    @NamedQuery(name = "Grupotransacao.findByIdGrupoTransacao", query = "SELECT g FROM Grupotransacao g WHERE g.idGrupoTransacao = :idGrupoTransacao"),
    @NamedQuery(name = "Grupotransacao.findByTitulo", query = "SELECT g FROM Grupotransacao g WHERE g.titulo = :titulo")})
public class Grupotransacao implements Serializable {
    private static final long serialVersionUID = 1L;
    // IDENTITY leaves the id null until the insert runs. Until then hashCode is 0 and the instance
    // equals any other unsaved one; afterwards the hash becomes the generated id.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idGrupoTransacao")
    private Integer idGrupoTransacao;
    // Required, and 1 to 100 characters long when Bean Validation runs.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 100)
    @Column(name = "titulo")
    private String titulo;
    // Owning side: the list contents, written on flush, decide the join rows pairing
    // idGrupoTransacao with idTransacao. With no cascade, each Transacao in the list must already
    // be persistent.
    @JoinTable(name = "grupotransacao_has_transacao", joinColumns = {
        @JoinColumn(name = "idGrupoTransacao", referencedColumnName = "idGrupoTransacao")}, inverseJoinColumns = {
        @JoinColumn(name = "idTransacao", referencedColumnName = "idTransacao")})
    @ManyToMany
    private List<Transacao> transacaoList;

    public Grupotransacao() {
    }

    // Key-only constructor, e.g. to stand for an existing row; titulo stays null.
    public Grupotransacao(Integer idGrupoTransacao) {
        this.idGrupoTransacao = idGrupoTransacao;
    }

    public Grupotransacao(Integer idGrupoTransacao, String titulo) {
        this.idGrupoTransacao = idGrupoTransacao;
        this.titulo = titulo;
    }

    public Integer getIdGrupoTransacao() {
        return idGrupoTransacao;
    }

    public void setIdGrupoTransacao(Integer idGrupoTransacao) {
        this.idGrupoTransacao = idGrupoTransacao;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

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
        // The key's hash, or 0 while the key is still null.
        hash += (idGrupoTransacao != null ? idGrupoTransacao.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Grupotransacao)) {
            return false;
        }
        Grupotransacao other = (Grupotransacao) object;
        // Negates the mismatch test, so equal keys or two null keys give true; e.g. 3 vs 3 is
        // true, 3 vs null is false and null vs null is true.
        return !((this.idGrupoTransacao == null && other.idGrupoTransacao != null) || (this.idGrupoTransacao != null && !this.idGrupoTransacao.equals(other.idGrupoTransacao)));
    }

    @Override
    public String toString() {
        // Identifies the entity by key only, e.g. "br.com.zalnolio.cronos.pojo.Grupotransacao[
        // idGrupoTransacao=3 ]".
        return "br.com.zalnolio.cronos.pojo.Grupotransacao[ idGrupoTransacao=" + idGrupoTransacao + " ]";
    }

}
