/*
 * Maps one row of pessoajuridica to a bean that JPA and JAXB fill and read through plain getters
 * and setters. The row shares its key with a Pessoa. pessoaidPessoa holds the key value and is the
 * only field that writes the Pessoa_idPessoa column. The pessoa field maps the same column
 * read-only, to load the linked Pessoa. A caller saving a new row must set pessoaidPessoa to the
 * id of a Pessoa that is already saved; setting only pessoa leaves the key null, which @NotNull
 * forbids. hashCode, equals and toString use pessoaidPessoa alone.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JPA entity for table pessoajuridica, keyed by the Pessoa_idPessoa it shares with its Pessoa.
 */
@Entity
@Table(name = "pessoajuridica")
@XmlRootElement
public class Pessoajuridica implements Serializable {

    private static final long serialVersionUID = 1L;
    // A plain column, not the key; nothing generates it.
    @Basic(optional = false)
    @Column(name = "idPessoaJuridica")
    private int idPessoaJuridica;
    // The key, copied by hand from the saved Pessoa (setPessoaidPessoa).
    @Id
    @Basic(optional = false)
    @NotNull
    @Column(name = "Pessoa_idPessoa")
    private Integer pessoaidPessoa;
    /**
     * The size limits are checked by bean validation, and values are not trimmed: a 151-character
     * razaoSocial is rejected, not cut.
     */
    @Size(max = 150)
    @Column(name = "razaoSocial")
    private String razaoSocial;
    @Size(max = 150)
    @Column(name = "nomeFantasia")
    private String nomeFantasia;
    /**
     * cnpj and ie are stored as text of up to 20 characters, exactly as the setter receives them,
     * with any dots or slashes included.
     */
    @Size(max = 20)
    @Column(name = "cnpj")
    private String cnpj;
    @Size(max = 20)
    @Column(name = "ie")
    private String ie;
    // Read-only: pessoaidPessoa writes the column.
    @JoinColumn(name = "Pessoa_idPessoa", referencedColumnName = "idPessoa", insertable = false, updatable = false)
    @OneToOne(optional = false)
    private Pessoa pessoa;

    public Pessoajuridica() {
    }

    /**
     * Holds only the key; every other field keeps its default, so idPessoaJuridica is 0 and the
     * strings are null.
     */
    public Pessoajuridica(Integer pessoaidPessoa) {
        this.pessoaidPessoa = pessoaidPessoa;
    }

    public int getIdPessoaJuridica() {
        return idPessoaJuridica;
    }

    /**
     * idPessoaJuridica is a primitive int, so an unset value reads as 0, not null.
     */
    public void setIdPessoaJuridica(int idPessoaJuridica) {
        this.idPessoaJuridica = idPessoaJuridica;
    }

    public Integer getPessoaidPessoa() {
        return pessoaidPessoa;
    }

    /**
     * This value is written to Pessoa_idPessoa on insert. hashCode depends on it, so set it before
     * putting the bean in a hash-based set.
     */
    public void setPessoaidPessoa(Integer pessoaidPessoa) {
        this.pessoaidPessoa = pessoaidPessoa;
    }

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public void setRazaoSocial(String razaoSocial) {
        this.razaoSocial = razaoSocial;
    }

    public String getNomeFantasia() {
        return nomeFantasia;
    }

    public void setNomeFantasia(String nomeFantasia) {
        this.nomeFantasia = nomeFantasia;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getIe() {
        return ie;
    }

    public void setIe(String ie) {
        this.ie = ie;
    }

    public Pessoa getPessoa() {
        return pessoa;
    }

    /**
     * This only changes the object graph in memory. The stored link comes from pessoaidPessoa,
     * because this join column is neither insertable nor updatable.
     */
    public void setPessoa(Pessoa pessoa) {
        this.pessoa = pessoa;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is the key's hash, or 0 while the key is null; for example, key 42 gives 42.
        hash += (pessoaidPessoa != null ? pessoaidPessoa.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Pessoajuridica)) {
            return false;
        }
        Pessoajuridica other = (Pessoajuridica) object;
        // Returns false when this key is null and the other key is not, or when this key is set
        // and differs from the other. Keys 7 and 7 therefore match whatever cnpj or razaoSocial
        // hold.
        if ((this.pessoaidPessoa == null && other.pessoaidPessoa != null) || (this.pessoaidPessoa != null && !this.pessoaidPessoa.equals(other.pessoaidPessoa))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the key, as in "br.com.zalnolio.cronos.pojo.Pessoajuridica[
        // pessoaidPessoa=42 ]".
        return "br.com.zalnolio.cronos.pojo.Pessoajuridica[ pessoaidPessoa=" + pessoaidPessoa + " ]";
    }

}
