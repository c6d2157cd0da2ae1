/*
 * Maps one row of table rotinanotificacao to a JPA entity that can also be bound as an XML root
 * element. It has named JPQL lookups on each scalar column and a many-to-many link to Usuario
 * through the rotinadousuario join table. The database generates the id on insert, and bean
 * validation checks string lengths before persisting. Equality, hashing and toString depend only
 * on the id, so the hash code changes once the generated id is assigned.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.Lob;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "rotinanotificacao")
@XmlRootElement
@NamedQueries({
    // Each filtered query compares one field with = against a named parameter of the same name, so
    // lookups such as findByDescricao or findByCaminhoLink match only the exact full string.
    // findAll has no ORDER BY, so the row order is left to the database.
    @NamedQuery(name = "Rotinanotificacao.findAll", query = "SELECT r FROM Rotinanotificacao r"),
    @NamedQuery(name = "Rotinanotificacao.findByIdRotinanotificacao", query = "SELECT r FROM Rotinanotificacao r WHERE r.idRotinanotificacao = :idRotinanotificacao"),
    @NamedQuery(name = "Rotinanotificacao.findByTipoRotina", query = "SELECT r FROM Rotinanotificacao r WHERE r.tipoRotina = :tipoRotina"),
    @NamedQuery(name = "Rotinanotificacao.findByDataRotina", query = "SELECT r FROM Rotinanotificacao r WHERE r.dataRotina = :dataRotina"),
    @NamedQuery(name = "Rotinanotificacao.findByDescricao", query = "SELECT r FROM Rotinanotificacao r WHERE r.descricao = :descricao"),
    @NamedQuery(name = "Rotinanotificacao.findByCaminhoLink", query = "SELECT r FROM Rotinanotificacao r WHERE r.caminhoLink = :caminhoLink"),
    @NamedQuery(name = "Rotinanotificacao.findByGlobal", query = "SELECT r FROM Rotinanotificacao r WHERE r.global = :global"),
    @NamedQuery(name = "Rotinanotificacao.findByAtivo", query = "SELECT r FROM Rotinanotificacao r WHERE r.ativo = :ativo"),
    @NamedQuery(name = "Rotinanotificacao.findByRemetente", query = "SELECT r FROM Rotinanotificacao r WHERE r.remetente = :remetente")})
public class Rotinanotificacao implements Serializable {
    private static final long serialVersionUID = 1L;
    // With IDENTITY the id stays null on an instance built by the no-arg constructor until the
    // insert runs and the database assigns it.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idRotinanotificacao")
    private Integer idRotinanotificacao;
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 100)
    @Column(name = "tipoRotina")
    private String tipoRotina;
    @Basic(optional = false)
    @NotNull
    @Column(name = "dataRotina")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataRotina;
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 200)
    @Column(name = "descricao")
    private String descricao;
    // @Lob maps texto as a large text column, and validation rejects an empty string or one longer
    // than 65535 characters.
    @Basic(optional = false)
    @NotNull
    @Lob
    @Size(min = 1, max = 65535)
    @Column(name = "texto")
    private String texto;
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 200)
    @Column(name = "caminhoLink")
    private String caminhoLink;
    // global and ativo are primitives, so an instance from the no-arg constructor holds false for
    // both until they are set.
    @Basic(optional = false)
    @NotNull
    @Column(name = "global")
    private boolean global;
    @Basic(optional = false)
    @NotNull
    @Column(name = "ativo")
    private boolean ativo;
    // remetente is the only scalar column allowed to be null, and the full constructor does not
    // set it.
    @Size(max = 200)
    @Column(name = "remetente")
    private String remetente;
    // This is the owning side, since there is no mappedBy. Each rotinadousuario row pairs this
    // entity's idRotinanotificacao with idPessoa, which refers to the Pessoa_idPessoa column of
    // the Usuario table. The list is null on a new instance until it is set.
    @JoinTable(name = "rotinadousuario", joinColumns = {
        @JoinColumn(name = "idRotinanotificacao", referencedColumnName = "idRotinanotificacao")}, inverseJoinColumns = {
        @JoinColumn(name = "idPessoa", referencedColumnName = "Pessoa_idPessoa")})
    @ManyToMany
    private List<Usuario> usuarioList;

    public Rotinanotificacao() {
    }

    // Builds an instance carrying only the id, with every required column left null, so it fails
    // validation if it is persisted as is.
    public Rotinanotificacao(Integer idRotinanotificacao) {
        this.idRotinanotificacao = idRotinanotificacao;
    }

    // Fills every required column, but leaves remetente and usuarioList null.
    public Rotinanotificacao(Integer idRotinanotificacao, String tipoRotina, Date dataRotina, String descricao, String texto, String caminhoLink, boolean global, boolean ativo) {
        this.idRotinanotificacao = idRotinanotificacao;
        this.tipoRotina = tipoRotina;
        this.dataRotina = dataRotina;
        this.descricao = descricao;
        this.texto = texto;
        this.caminhoLink = caminhoLink;
        this.global = global;
        this.ativo = ativo;
    }

    public Integer getIdRotinanotificacao() {
        return idRotinanotificacao;
    }

    public void setIdRotinanotificacao(Integer idRotinanotificacao) {
        this.idRotinanotificacao = idRotinanotificacao;
    }

    public String getTipoRotina() {
        return tipoRotina;
    }

    public void setTipoRotina(String tipoRotina) {
        this.tipoRotina = tipoRotina;
    }

    public Date getDataRotina() {
        return dataRotina;
    }

    public void setDataRotina(Date dataRotina) {
        this.dataRotina = dataRotina;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public String getCaminhoLink() {
        return caminhoLink;
    }

    public void setCaminhoLink(String caminhoLink) {
        this.caminhoLink = caminhoLink;
    }

    public boolean getGlobal() {
        return global;
    }

    public void setGlobal(boolean global) {
        this.global = global;
    }

    public boolean getAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    public String getRemetente() {
        return remetente;
    }

    public void setRemetente(String remetente) {
        this.remetente = remetente;
    }

    // @XmlTransient leaves the user list out of XML binding, so serializing this entity does not
    // follow the many-to-many into Usuario.
    @XmlTransient
    public List<Usuario> getUsuarioList() {
        return usuarioList;
    }

    public void setUsuarioList(List<Usuario> usuarioList) {
        this.usuarioList = usuarioList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is the id's hash, or 0 while the id is null. For example, id 7 gives 7, because
        // an Integer hashes to its own value.
        hash += (idRotinanotificacao != null ? idRotinanotificacao.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Rotinanotificacao)) {
            return false;
        }
        Rotinanotificacao other = (Rotinanotificacao) object;
        // Returns false when exactly one id is null or when the ids differ. When both ids are
        // null, the check falls through to return true, so two unsaved instances compare equal.
        // Null or any other type has already been rejected by the instanceof test.
        if ((this.idRotinanotificacao == null && other.idRotinanotificacao != null) || (this.idRotinanotificacao != null && !this.idRotinanotificacao.equals(other.idRotinanotificacao))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the class name and the id, for example
        // "br.com.zalnolio.cronos.pojo.Rotinanotificacao[ idRotinanotificacao=5 ]". A null id
        // prints as "null".
        return "br.com.zalnolio.cronos.pojo.Rotinanotificacao[ idRotinanotificacao=" + idRotinanotificacao + " ]";
    }
    
}
