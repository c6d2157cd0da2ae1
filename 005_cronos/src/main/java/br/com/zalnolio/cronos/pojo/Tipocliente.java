/*
 * Maps one row of tipocliente: a named client category with an optional system name and two
 * required flags, padrao and ativo. It is the inverse side of two links. Clients point to it
 * through their idTipocliente field. ProdutoHasTipocliente rows point to it through tipocliente,
 * and every operation on the type cascades to those rows. Equality and hashing rest only on the
 * generated key.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * JPA entity for table tipocliente, a client profile with its own price table. nomeSistema marks
 * the types the code looks up by name ("VAREJO"); padrao ones cannot be deleted.
 */
@Entity
@Table(name = "tipocliente")
@XmlRootElement
public class Tipocliente implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idTipocliente")
    private Integer idTipocliente;
    /**
     * Required and non-empty: null, "" and anything longer than 100 characters fail validation.
     */
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 100)
    @Column(name = "nome")
    private String nome;
    @Size(max = 45)
    @Column(name = "nomeSistema")
    private String nomeSistema;
    @Basic(optional = false)
    @NotNull
    @Column(name = "padrao")
    private boolean padrao;
    @Basic(optional = false)
    @NotNull
    @Column(name = "ativo")
    private boolean ativo;
    /**
     * Inverse side without cascade: clients are saved and removed on their own, and adding to this
     * list writes nothing, because the column is set from each Cliente's idTipocliente.
     */
    @OneToMany(mappedBy = "idTipocliente")
    private List<Cliente> clienteList;
    /**
     * Cascade ALL carries persist, merge and remove to these rows, so deleting a type also deletes
     * its product entries; each row must still reference this type through its own tipocliente
     * field.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "tipocliente")
    private List<ProdutoHasTipocliente> produtoHasTipoclienteList;

    public Tipocliente() {
    }

    public Tipocliente(Integer idTipocliente) {
        this.idTipocliente = idTipocliente;
    }

    public Integer getIdTipocliente() {
        return idTipocliente;
    }

    public void setIdTipocliente(Integer idTipocliente) {
        this.idTipocliente = idTipocliente;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getNomeSistema() {
        return nomeSistema;
    }

    public void setNomeSistema(String nomeSistema) {
        this.nomeSistema = nomeSistema;
    }

    public boolean getPadrao() {
        return padrao;
    }

    public void setPadrao(boolean padrao) {
        this.padrao = padrao;
    }

    public boolean getAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    /**
     * Hidden from JAXB, so marshalling a type does not pull in every client.
     */
    @XmlTransient
    public List<Cliente> getClienteList() {
        return clienteList;
    }

    public void setClienteList(List<Cliente> clienteList) {
        this.clienteList = clienteList;
    }

    @XmlTransient
    public List<ProdutoHasTipocliente> getProdutoHasTipoclienteList() {
        return produtoHasTipoclienteList;
    }

    public void setProdutoHasTipoclienteList(List<ProdutoHasTipocliente> produtoHasTipoclienteList) {
        this.produtoHasTipoclienteList = produtoHasTipoclienteList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idTipocliente != null ? idTipocliente.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Tipocliente)) {
            return false;
        }
        Tipocliente other = (Tipocliente) object;
        if ((this.idTipocliente == null && other.idTipocliente != null) || (this.idTipocliente != null && !this.idTipocliente.equals(other.idTipocliente))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Tipocliente[ idTipocliente=" + idTipocliente + " ]";
    }

}
