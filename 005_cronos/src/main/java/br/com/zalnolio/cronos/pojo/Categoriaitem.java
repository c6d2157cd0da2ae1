/*
 * Maps the categoriaitem table to a JPA entity for an item category that has a required name. Item
 * rows point to it through their idCategoriaitem field, and it exposes them as an inverse list.
 * Named queries find a category by id or by exact name, and equals and hashCode depend on the
 * generated id only.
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
@Table(name = "categoriaitem")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Categoriaitem.findAll", query = "SELECT c FROM Categoriaitem c"),
    @NamedQuery(name = "Categoriaitem.findByIdCategoriaitem", query = "SELECT c FROM Categoriaitem c WHERE c.idCategoriaitem = :idCategoriaitem"),
    @NamedQuery(name = "Categoriaitem.findByNome", query = "SELECT c FROM Categoriaitem c WHERE c.nome = :nome")})
public class Categoriaitem implements Serializable {
    private static final long serialVersionUID = 1L;
    // The database identity column supplies the value at insert, so it is null until then.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idCategoriaitem")
    private Integer idCategoriaitem;
    // Bean Validation requires 1 to 200 characters, so both null and an empty string fail.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 200)
    @Column(name = "nome")
    private String nome;
    // The inverse of Item.idCategoriaitem without cascade, so each Item must set its own category
    // to be linked.
    @OneToMany(mappedBy = "idCategoriaitem")
    private List<Item> itemList;

    public Categoriaitem() {
    }

    public Categoriaitem(Integer idCategoriaitem) {
        this.idCategoriaitem = idCategoriaitem;
    }

    public Categoriaitem(Integer idCategoriaitem, String nome) {
        this.idCategoriaitem = idCategoriaitem;
        this.nome = nome;
    }

    public Integer getIdCategoriaitem() {
        return idCategoriaitem;
    }

    public void setIdCategoriaitem(Integer idCategoriaitem) {
        this.idCategoriaitem = idCategoriaitem;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    // @XmlTransient keeps the item list out of JAXB XML for the category.
    @XmlTransient
    public List<Item> getItemList() {
        return itemList;
    }

    public void setItemList(List<Item> itemList) {
        this.itemList = itemList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Id 8 hashes to 8 and a null id to 0, the same value equals tests.
        hash += (idCategoriaitem != null ? idCategoriaitem.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Categoriaitem)) {
            return false;
        }
        Categoriaitem other = (Categoriaitem) object;
        // Returns false when exactly one id is null or the ids differ, e.g. 8 vs 9. Two null ids
        // fall through to true.
        if ((this.idCategoriaitem == null && other.idCategoriaitem != null) || (this.idCategoriaitem != null && !this.idCategoriaitem.equals(other.idCategoriaitem))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints the qualified class name and the id only.
        return "br.com.zalnolio.cronos.pojo.Categoriaitem[ idCategoriaitem=" + idCategoriaitem + " ]";
    }
    
}
