/*
 * Maps one row of telefone: a phone entry with a description, a ddd and the number itself, tied
 * through pessoa_idPessoa to the Pessoa it belongs to. The key is generated by the database, and
 * equality and hashing use only that key.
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
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JPA entity for table telefone, a phone number of a person.
 */
@Entity
@Table(name = "telefone")
@XmlRootElement
public class Telefone implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null until the database assigns it on insert; both equals and hashCode read it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idTelefone")
    private Integer idTelefone;
    @Size(max = 100)
    @Column(name = "descricao")
    private String descricao;
    @Size(max = 5)
    @Column(name = "ddd")
    private String ddd;
    @Size(max = 20)
    @Column(name = "telefone")
    private String telefone;
    /**
     * This side writes the foreign key, which references Pessoa's idPessoa column; the association
     * is declared non-optional, so each phone must be given its Pessoa before it is persisted.
     */
    @JoinColumn(name = "pessoa_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne(optional = false)
    private Pessoa pessoaidPessoa;

    public Telefone() {
    }

    public Telefone(Integer idTelefone) {
        this.idTelefone = idTelefone;
    }

    public Integer getIdTelefone() {
        return idTelefone;
    }

    public void setIdTelefone(Integer idTelefone) {
        this.idTelefone = idTelefone;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getDdd() {
        return ddd;
    }

    public void setDdd(String ddd) {
        this.ddd = ddd;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public Pessoa getPessoaidPessoa() {
        return pessoaidPessoa;
    }

    public void setPessoaidPessoa(Pessoa pessoaidPessoa) {
        this.pessoaidPessoa = pessoaidPessoa;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idTelefone != null ? idTelefone.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Telefone)) {
            return false;
        }
        Telefone other = (Telefone) object;
        // Two phones are equal exactly when their idTelefone values are equal, whatever their
        // numbers or owners.
        if ((this.idTelefone == null && other.idTelefone != null) || (this.idTelefone != null && !this.idTelefone.equals(other.idTelefone))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the key, for example ...Telefone[ idTelefone=3 ], so it never touches
        // pessoaidPessoa.
        return "br.com.zalnolio.cronos.pojo.Telefone[ idTelefone=" + idTelefone + " ]";
    }

}
