/*
 * Maps one row of pessoafisica to a bean holding a natural person's name, documents, sex and birth
 * date, keyed by the id of the Pessoa it extends. The key is assigned by hand, not generated. The
 * same column also backs a read-only link to the Pessoa, so writing the key is what joins the two
 * rows. Hashing, equality and the text form rest on that key alone.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JPA entity for table pessoafisica, keyed by the Pessoa_idPessoa it shares with its Pessoa
 * (native SQL joins pessoafisica.Pessoa_idPessoa).
 */
@Entity
@Table(name = "pessoafisica")
@XmlRootElement
public class Pessoafisica implements Serializable {

    private static final long serialVersionUID = 1L;
    // A plain column, not the key; nothing generates it.
    @Basic(optional = false)
    @Column(name = "idPessoaFisica")
    private int idPessoaFisica;
    // The key, copied by hand from the saved Pessoa (setPessoaidPessoa).
    @Id
    @Basic(optional = false)
    @NotNull
    @Column(name = "Pessoa_idPessoa")
    private Integer pessoaidPessoa;
    /**
     * Optional, at most 150 characters.
     */
    @Size(max = 150)
    @Column(name = "nome")
    private String nome;
    /**
     * cpf, rg and sexo are each capped at 20 characters and kept as text, so no format or digit
     * check happens here.
     */
    @Size(max = 20)
    @Column(name = "cpf")
    private String cpf;
    @Size(max = 20)
    @Column(name = "rg")
    private String rg;
    @Size(max = 20)
    @Column(name = "sexo")
    private String sexo;
    /**
     * Day only: the time of day is not stored.
     */
    @Column(name = "dataNascimento")
    @Temporal(TemporalType.DATE)
    private Date dataNascimento;
    // Read-only: pessoaidPessoa writes the column.
    @JoinColumn(name = "Pessoa_idPessoa", referencedColumnName = "idPessoa", insertable = false, updatable = false)
    @OneToOne(optional = false)
    private Pessoa pessoa;

    public Pessoafisica() {
    }

    /**
     * Sets only the key. The pessoa link stays null until it is loaded or set.
     */
    public Pessoafisica(Integer pessoaidPessoa) {
        this.pessoaidPessoa = pessoaidPessoa;
    }

    /**
     * A primitive int, so an instance never given a value writes 0 to the column.
     */
    public int getIdPessoaFisica() {
        return idPessoaFisica;
    }

    public void setIdPessoaFisica(int idPessoaFisica) {
        this.idPessoaFisica = idPessoaFisica;
    }

    public Integer getPessoaidPessoa() {
        return pessoaidPessoa;
    }

    /**
     * The Pessoa's idPessoa is generated on insert. So persist and flush the Pessoa first, then
     * copy its id here before persisting this record. hashCode and equals both change once this is
     * set.
     */
    public void setPessoaidPessoa(Integer pessoaidPessoa) {
        this.pessoaidPessoa = pessoaidPessoa;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getRg() {
        return rg;
    }

    public void setRg(String rg) {
        this.rg = rg;
    }

    public String getSexo() {
        return sexo;
    }

    public void setSexo(String sexo) {
        this.sexo = sexo;
    }

    public Date getDataNascimento() {
        return dataNascimento;
    }

    public void setDataNascimento(Date dataNascimento) {
        this.dataNascimento = dataNascimento;
    }

    public Pessoa getPessoa() {
        return pessoa;
    }

    /**
     * Sets only the object link. Because the join column is read-only, nothing is written from it,
     * so keep it pointing at the Pessoa whose id is in pessoaidPessoa.
     */
    public void setPessoa(Pessoa pessoa) {
        this.pessoa = pessoa;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Key's hash, or 0 before the key is copied in. Key 40 gives 40.
        hash += (pessoaidPessoa != null ? pessoaidPessoa.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Pessoafisica)) {
            return false;
        }
        Pessoafisica other = (Pessoafisica) object;
        // Equal exactly when both records share the same Pessoa key, for example 40, whatever
        // their names or documents.
        if ((this.pessoaidPessoa == null && other.pessoaidPessoa != null) || (this.pessoaidPessoa != null && !this.pessoaidPessoa.equals(other.pessoaidPessoa))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Pessoafisica[ pessoaidPessoa=" + pessoaidPessoa + " ]";
    }

}
