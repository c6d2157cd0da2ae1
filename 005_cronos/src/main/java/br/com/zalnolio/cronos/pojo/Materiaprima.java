/*
 * Maps one row of the materiaprima table as a JPA entity that can also be bound to XML. Its
 * primary key is the item_idItem column, which also serves as the join column to Item, so each row
 * is tied one-to-one to an Item and keyed by that item's id. The row holds a cascading list of the
 * Materiaprimadoproduto rows that point back to it, and equality and hashing go by the key alone.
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
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "materiaprima")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Materiaprima.findAll", query = "SELECT m FROM Materiaprima m"),
    @NamedQuery(name = "Materiaprima.findByIdMateriaprima", query = "SELECT m FROM Materiaprima m WHERE m.idMateriaprima = :idMateriaprima"),
    @NamedQuery(name = "Materiaprima.findByItemidItem", query = "SELECT m FROM Materiaprima m WHERE m.itemidItem = :itemidItem")})
public class Materiaprima implements Serializable {
    private static final long serialVersionUID = 1L;
    // A required column outside the key; its value plays no part in equals or hashCode.
    @Basic(optional = false)
    @Column(name = "idMateriaprima")
    private int idMateriaprima;
    // The key column is written through this field, because the item association below maps the
    // same column read-only.
    @Id
    @Basic(optional = false)
    @NotNull
    @Column(name = "item_idItem")
    private Integer itemidItem;
    // Inverse side of Materiaprimadoproduto.materiaprima; with CascadeType.ALL, persisting,
    // merging or removing this entity carries through to every row in the list.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "materiaprima")
    private List<Materiaprimadoproduto> materiaprimadoprodutoList;
    // insertable and updatable are false because itemidItem already writes item_idItem; assigning
    // a different Item here does not change the stored key.
    @JoinColumn(name = "item_idItem", referencedColumnName = "idItem", insertable = false, updatable = false)
    @OneToOne(optional = false)
    private Item item;

    public Materiaprima() {
    }

    public Materiaprima(Integer itemidItem) {
        this.itemidItem = itemidItem;
    }

    public Materiaprima(Integer itemidItem, int idMateriaprima) {
        this.itemidItem = itemidItem;
        this.idMateriaprima = idMateriaprima;
    }

    public int getIdMateriaprima() {
        return idMateriaprima;
    }

    public void setIdMateriaprima(int idMateriaprima) {
        this.idMateriaprima = idMateriaprima;
    }

    public Integer getItemidItem() {
        return itemidItem;
    }

    public void setItemidItem(Integer itemidItem) {
        this.itemidItem = itemidItem;
    }

    // Left out of XML output, so marshalling a Materiaprima does not descend into link rows whose
    // materiaprima field refers back to it.
    @XmlTransient
    public List<Materiaprimadoproduto> getMateriaprimadoprodutoList() {
        return materiaprimadoprodutoList;
    }

    public void setMateriaprimadoprodutoList(List<Materiaprimadoproduto> materiaprimadoprodutoList) {
        this.materiaprimadoprodutoList = materiaprimadoprodutoList;
    }

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // A null key hashes to 0, so all instances without a key share one hash.
        hash += (itemidItem != null ? itemidItem.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Materiaprima)) {
            return false;
        }
        Materiaprima other = (Materiaprima) object;
        // Compares keys only: two instances with itemidItem 7 are equal even if idMateriaprima
        // differs, and two instances with null keys are also equal.
        if ((this.itemidItem == null && other.itemidItem != null) || (this.itemidItem != null && !this.itemidItem.equals(other.itemidItem))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Materiaprima[ itemidItem=" + itemidItem + " ]";
    }
    
}
