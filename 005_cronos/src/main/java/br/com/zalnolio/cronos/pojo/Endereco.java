/*
 * JPA entity for table endereco, an address that always belongs to one Pessoa and may be placed on
 * a delivery route. Every address field is an optional string with a length limit. The key comes
 * from the database on insert. Equality and hashing use idEndereco only.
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
 * JPA entity for table endereco, an address of a person.
 */
@Entity
@Table(name = "endereco")
@XmlRootElement
public class Endereco implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Database-generated key; null on a new Endereco until it is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idEndereco")
    private Integer idEndereco;
    /**
     * Optional label of up to 100 characters.
     */
    @Size(max = 100)
    @Column(name = "descricao")
    private String descricao;
    @Size(max = 255)
    @Column(name = "rua")
    private String rua;
    /**
     * The house number is text, so values with letters or symbols are kept as typed.
     */
    @Size(max = 45)
    @Column(name = "numero")
    private String numero;
    @Size(max = 255)
    @Column(name = "complemento")
    private String complemento;
    @Size(max = 100)
    @Column(name = "bairro")
    private String bairro;
    @Size(max = 100)
    @Column(name = "cidade")
    private String cidade;
    @Size(max = 45)
    @Column(name = "estado")
    private String estado;
    /**
     * Text up to 20 characters, so a CEP keeps any leading zeros and punctuation it was given.
     */
    @Size(max = 20)
    @Column(name = "cep")
    private String cep;
    // IBGE codes, used by the NF-e and SPED files.
    @Size(max = 20)
    @Column(name = "codigoMunicipio")
    private String codigoMunicipio;
    @Size(max = 20)
    @Column(name = "codigoEstado")
    private String codigoEstado;
    /**
     * optional = false means every address must point to a Pessoa through pessoa_idPessoa; a null
     * owner is not allowed.
     */
    @JoinColumn(name = "pessoa_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne(optional = false)
    private Pessoa pessoaidPessoa;
    /**
     * Nullable link to Rotaentrega; an address need not be on any route.
     */
    @JoinColumn(name = "rotaentrega_id", referencedColumnName = "id")
    @ManyToOne
    private Rotaentrega rotaentregaId;

    /**
     * No-argument constructor needed by JPA.
     */
    public Endereco() {
    }

    /**
     * Creates an address holding only its key; the owner must still be set before it can be saved.
     */
    public Endereco(Integer idEndereco) {
        this.idEndereco = idEndereco;
    }

    public Integer getIdEndereco() {
        return idEndereco;
    }

    public void setIdEndereco(Integer idEndereco) {
        this.idEndereco = idEndereco;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getRua() {
        return rua;
    }

    public void setRua(String rua) {
        this.rua = rua;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public String getCodigoMunicipio() {
        return codigoMunicipio;
    }

    public void setCodigoMunicipio(String codigoMunicipio) {
        this.codigoMunicipio = codigoMunicipio;
    }

    public String getCodigoEstado() {
        return codigoEstado;
    }

    public void setCodigoEstado(String codigoEstado) {
        this.codigoEstado = codigoEstado;
    }

    public Pessoa getPessoaidPessoa() {
        return pessoaidPessoa;
    }

    /**
     * Sets the owning side of the link; the value written to pessoa_idPessoa comes from this
     * field.
     */
    public void setPessoaidPessoa(Pessoa pessoaidPessoa) {
        this.pessoaidPessoa = pessoaidPessoa;
    }

    public Rotaentrega getRotaentregaId() {
        return rotaentregaId;
    }

    public void setRotaentregaId(Rotaentrega rotaentregaId) {
        this.rotaentregaId = rotaentregaId;
    }

    /**
     * Hash is the id value itself, or 0 when the id is null.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idEndereco != null ? idEndereco.hashCode() : 0);
        return hash;
    }

    /**
     * Two addresses are equal when their idEndereco values match, even if their text fields
     * differ.
     */
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Endereco)) {
            return false;
        }
        Endereco other = (Endereco) object;
        if ((this.idEndereco == null && other.idEndereco != null) || (this.idEndereco != null && !this.idEndereco.equals(other.idEndereco))) {
            return false;
        }
        return true;
    }

    /**
     * Prints the class name and key, e.g. "br.com.zalnolio.cronos.pojo.Endereco[ idEndereco=5 ]".
     */
    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Endereco[ idEndereco=" + idEndereco + " ]";
    }

}
