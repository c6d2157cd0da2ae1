/*
 * JPA entity for table fornecedor. Its key is the idPessoa of the Pessoa it extends, so the
 * supplier row shares its identity with that person. It also links to a category and a company,
 * which are both optional, and it owns lists of acquisitions and service invoices that cascade
 * with it. Equality and hashing use idPessoa, not idFornecedor.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * JPA entity for table fornecedor, keyed by the idPessoa it shares with its Pessoa, like Cliente.
 */
@Entity
@Table(name = "fornecedor")
@XmlRootElement
public class Fornecedor implements Serializable {

    private static final long serialVersionUID = 1L;
    // A plain column, not the key.
    @Basic(optional = false)
    @Column(name = "idFornecedor")
    private int idFornecedor;
    /**
     * Not generated, so the caller must set the id of an existing Pessoa before persisting; for
     * example, new Fornecedor(15) for Pessoa 15.
     */
    @Id
    @Basic(optional = false)
    @NotNull
    @Column(name = "idPessoa")
    private Integer idPessoa;
    // Read-only: idPessoa writes the column.
    @JoinColumn(name = "idPessoa", referencedColumnName = "idPessoa", insertable = false, updatable = false)
    @OneToOne(optional = false)
    private Pessoa pessoa;
    /**
     * Optional supplier category joined on idCategoriafornecedor.
     */
    @JoinColumn(name = "idCategoriafornecedor", referencedColumnName = "idCategoriafornecedor")
    @ManyToOne
    private Categoriafornecedor idCategoriafornecedor;
    // Set only where an EmpresaEstoqueInterface splits suppliers by company.
    @JoinColumn(name = "empresaIdPessoa", referencedColumnName = "Pessoa_idPessoa")
    @ManyToOne
    private Empresacontratante empresaIdPessoa;
    /**
     * Aquisicao owns the link through fornecedoridPessoa; with CascadeType.ALL, removing a
     * Fornecedor also removes the acquisitions held in this list.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "fornecedoridPessoa")
    private List<Aquisicao> aquisicaoList;
    /**
     * Service invoices follow the supplier in the same way through their fornecedoridPessoa field.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "fornecedoridPessoa")
    private List<Notafiscalservico> notafiscalservicoList;

    /**
     * No-argument constructor required by JPA.
     */
    public Fornecedor() {
    }

    /**
     * Builds a supplier keyed by the given Pessoa id; idFornecedor stays 0 until set.
     */
    public Fornecedor(Integer idPessoa) {
        this.idPessoa = idPessoa;
    }

    public int getIdFornecedor() {
        return idFornecedor;
    }

    public void setIdFornecedor(int idFornecedor) {
        this.idFornecedor = idFornecedor;
    }

    public Integer getIdPessoa() {
        return idPessoa;
    }

    public void setIdPessoa(Integer idPessoa) {
        this.idPessoa = idPessoa;
    }

    public Pessoa getPessoa() {
        return pessoa;
    }

    public void setPessoa(Pessoa pessoa) {
        this.pessoa = pessoa;
    }

    public Categoriafornecedor getIdCategoriafornecedor() {
        return idCategoriafornecedor;
    }

    public void setIdCategoriafornecedor(Categoriafornecedor idCategoriafornecedor) {
        this.idCategoriafornecedor = idCategoriafornecedor;
    }

    public Empresacontratante getEmpresaIdPessoa() {
        return empresaIdPessoa;
    }

    public void setEmpresaIdPessoa(Empresacontratante empresaIdPessoa) {
        this.empresaIdPessoa = empresaIdPessoa;
    }

    @XmlTransient
    public List<Aquisicao> getAquisicaoList() {
        return aquisicaoList;
    }

    public void setAquisicaoList(List<Aquisicao> aquisicaoList) {
        this.aquisicaoList = aquisicaoList;
    }

    @XmlTransient
    public List<Notafiscalservico> getNotafiscalservicoList() {
        return notafiscalservicoList;
    }

    public void setNotafiscalservicoList(List<Notafiscalservico> notafiscalservicoList) {
        this.notafiscalservicoList = notafiscalservicoList;
    }

    /**
     * Hash is the idPessoa value, or 0 when it is null.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idPessoa != null ? idPessoa.hashCode() : 0);
        return hash;
    }

    /**
     * Compares only idPessoa, so two suppliers for Pessoa 15 are equal even if their idFornecedor
     * values differ.
     */
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Fornecedor)) {
            return false;
        }
        Fornecedor other = (Fornecedor) object;
        if ((this.idPessoa == null && other.idPessoa != null) || (this.idPessoa != null && !this.idPessoa.equals(other.idPessoa))) {
            return false;
        }
        return true;
    }

    /**
     * Prints the class name and Pessoa key, e.g. "br.com.zalnolio.cronos.pojo.Fornecedor[
     * idPessoa=15 ]".
     */
    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Fornecedor[ idPessoa=" + idPessoa + " ]";
    }

}
