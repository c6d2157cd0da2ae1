/*
 * Maps the categoriafornecedor table to a JPA entity for a supplier category. It holds a required
 * display name and an optional nomeSistema. Fornecedor rows point to it through their
 * idCategoriafornecedor field, and it exposes them as an inverse list. Named queries look it up by
 * id, nome or nomeSistema, and equality uses the generated id only.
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
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "categoriafornecedor")
@XmlRootElement
@NamedQueries({
    // Queries such as findByNome match the exact stored value, with parameters named after the
    // column.
    @NamedQuery(name = "Categoriafornecedor.findAll", query = "SELECT c FROM Categoriafornecedor c"),
    @NamedQuery(name = "Categoriafornecedor.findByIdCategoriafornecedor", query = "SELECT c FROM Categoriafornecedor c WHERE c.idCategoriafornecedor = :idCategoriafornecedor"),
    @NamedQuery(name = "Categoriafornecedor.findByNome", query = "SELECT c FROM Categoriafornecedor c WHERE c.nome = :nome"),
    @NamedQuery(name = "Categoriafornecedor.findByNomeSistema", query = "SELECT c FROM Categoriafornecedor c WHERE c.nomeSistema = :nomeSistema")})
public class Categoriafornecedor implements Serializable {
    private static final long serialVersionUID = 1L;
    // Assigned by the database identity column on insert and null before then.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idCategoriafornecedor")
    private Integer idCategoriafornecedor;
    // @Size(min = 1) makes Bean Validation reject an empty string as well as null, and max caps
    // the name at 80 characters.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 80)
    @Column(name = "nome")
    private String nome;
    // Optional, because @Size lets null through; when present it may hold at most 45 characters.
    @Size(max = 45)
    @Column(name = "nomeSistema")
    private String nomeSistema;
    // The inverse side of Fornecedor.idCategoriafornecedor, so suppliers are linked by setting
    // their field, not by editing this list. No cascade is set.
    @OneToMany(mappedBy = "idCategoriafornecedor")
    private List<Fornecedor> fornecedorList;

    public Categoriafornecedor() {
    }

    public Categoriafornecedor(Integer idCategoriafornecedor) {
        this.idCategoriafornecedor = idCategoriafornecedor;
    }

    // Takes the two fields that must hold values for a persisted row.
    public Categoriafornecedor(Integer idCategoriafornecedor, String nome) {
        this.idCategoriafornecedor = idCategoriafornecedor;
        this.nome = nome;
    }

    public Integer getIdCategoriafornecedor() {
        return idCategoriafornecedor;
    }

    public void setIdCategoriafornecedor(Integer idCategoriafornecedor) {
        this.idCategoriafornecedor = idCategoriafornecedor;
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

    // @XmlTransient leaves the supplier list out of JAXB XML for this category.
    @XmlTransient
    public List<Fornecedor> getFornecedorList() {
        return fornecedorList;
    }

    public void setFornecedorList(List<Fornecedor> fornecedorList) {
        this.fornecedorList = fornecedorList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Hash comes from the id alone: id 5 gives 5 and null gives 0, in line with equals.
        hash += (idCategoriafornecedor != null ? idCategoriafornecedor.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Categoriafornecedor)) {
            return false;
        }
        Categoriafornecedor other = (Categoriafornecedor) object;
        // Differing ids, or one null and one set, give false. Id 5 vs 5 matches, and two null ids
        // reach true.
        if ((this.idCategoriafornecedor == null && other.idCategoriafornecedor != null) || (this.idCategoriafornecedor != null && !this.idCategoriafornecedor.equals(other.idCategoriafornecedor))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints the qualified class name and the id only.
        return "br.com.zalnolio.cronos.pojo.Categoriafornecedor[ idCategoriafornecedor=" + idCategoriafornecedor + " ]";
    }
    
}
