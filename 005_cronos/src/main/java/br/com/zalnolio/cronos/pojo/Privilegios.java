/*
 * Maps one row of privilegios: a generated id, the privilege text in nome, and the owning Usuario.
 * Many rows may point at one Usuario. The link is written through Pessoa_idPessoa, which
 * references the Usuario's own Pessoa_idPessoa key. Equality and hashing use only the generated
 * id.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JPA entity for table privilegios: one allowed API path (or the administrator/system marker)
 * of a user, in nome.
 */
@Entity
@Table(name = "privilegios")
@XmlRootElement
public class Privilegios implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * With IDENTITY the database assigns the value on insert, so a new bean has a null id until it
     * is persisted and flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idPrivilegios")
    private Integer idPrivilegios;
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 255)
    @Column(name = "nome")
    private String nome;
    /**
     * Because optional = false, every privilege must name a Usuario. The join uses the Usuario's
     * Pessoa_idPessoa column as the referenced key.
     */
    @JoinColumn(name = "Pessoa_idPessoa", referencedColumnName = "Pessoa_idPessoa")
    @ManyToOne(optional = false)
    private Usuario pessoaidPessoa;

    public Privilegios() {
    }

    public Privilegios(Integer idPrivilegios) {
        this.idPrivilegios = idPrivilegios;
    }

    public Integer getIdPrivilegios() {
        return idPrivilegios;
    }

    public void setIdPrivilegios(Integer idPrivilegios) {
        this.idPrivilegios = idPrivilegios;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public Usuario getPessoaidPessoa() {
        return pessoaidPessoa;
    }

    public void setPessoaidPessoa(Usuario pessoaidPessoa) {
        this.pessoaidPessoa = pessoaidPessoa;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Every unsaved bean has a null id, so all unsaved beans hash to 0.
        hash += (idPrivilegios != null ? idPrivilegios.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Privilegios)) {
            return false;
        }
        Privilegios other = (Privilegios) object;
        // Only ids are compared, so two saved rows with the same id are equal even if their nome
        // values differ.
        if ((this.idPrivilegios == null && other.idPrivilegios != null) || (this.idPrivilegios != null && !this.idPrivilegios.equals(other.idPrivilegios))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Privilegios[ idPrivilegios=" + idPrivilegios + " ]";
    }

}
