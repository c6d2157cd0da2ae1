/*
 * Maps almoxarifado rows, each tied one-to-one to an Item and keyed by that item's id,
 * item_idItem, not by idAlmoxarifado. The Item association reads the same column but is read-only,
 * so itemidItem is what gets written. The entity also exposes the Itemalugado rows that point at
 * it, and JPA operations on it cascade to them. Named queries filter by each scalar column, and
 * equals and hashCode use itemidItem alone.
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
@Table(name = "almoxarifado")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Almoxarifado.findAll", query = "SELECT a FROM Almoxarifado a"),
    @NamedQuery(name = "Almoxarifado.findByIdAlmoxarifado", query = "SELECT a FROM Almoxarifado a WHERE a.idAlmoxarifado = :idAlmoxarifado"),
    @NamedQuery(name = "Almoxarifado.findByItemidItem", query = "SELECT a FROM Almoxarifado a WHERE a.itemidItem = :itemidItem"),
    @NamedQuery(name = "Almoxarifado.findByTempoValidade", query = "SELECT a FROM Almoxarifado a WHERE a.tempoValidade = :tempoValidade"),
    @NamedQuery(name = "Almoxarifado.findByDescartavel", query = "SELECT a FROM Almoxarifado a WHERE a.descartavel = :descartavel")})
public class Almoxarifado implements Serializable {
    private static final long serialVersionUID = 1L;
    // idAlmoxarifado is an ordinary mapped column, not the id. Nothing generates it, so callers
    // set it, and 0 is stored if it is never set.
    @Basic(optional = false)
    @Column(name = "idAlmoxarifado")
    private int idAlmoxarifado;
    // Serves both as the primary key and, through the item association, as the foreign key to
    // Item.idItem. Its Integer type lets an unsaved instance hold null.
    @Id
    @Basic(optional = false)
    @NotNull
    @Column(name = "item_idItem")
    private Integer itemidItem;
    // This column is nullable, and the Integer type lets null mean no value, unlike descartavel,
    // which is primitive and defaults to false.
    @Column(name = "tempoValidade")
    private Integer tempoValidade;
    @Basic(optional = false)
    @NotNull
    @Column(name = "descartavel")
    private boolean descartavel;
    // Itemalugado owns the foreign key through its almoxarifado field, so adding to this list
    // without setting that field writes nothing. CascadeType.ALL carries persist, merge, remove,
    // refresh and detach to every Itemalugado in the list, so removing an Almoxarifado removes
    // them too.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "almoxarifado")
    private List<Itemalugado> itemalugadoList;
    // This association is read-only over the same column as the @Id, so assigning a different Item
    // does not re-key the row.
    @JoinColumn(name = "item_idItem", referencedColumnName = "idItem", insertable = false, updatable = false)
    @OneToOne(optional = false)
    private Item item;

    public Almoxarifado() {
    }

    // Sets only the key; idAlmoxarifado stays 0 and descartavel stays false.
    public Almoxarifado(Integer itemidItem) {
        this.itemidItem = itemidItem;
    }

    public Almoxarifado(Integer itemidItem, int idAlmoxarifado, boolean descartavel) {
        this.itemidItem = itemidItem;
        this.idAlmoxarifado = idAlmoxarifado;
        this.descartavel = descartavel;
    }

    public int getIdAlmoxarifado() {
        return idAlmoxarifado;
    }

    public void setIdAlmoxarifado(int idAlmoxarifado) {
        this.idAlmoxarifado = idAlmoxarifado;
    }

    public Integer getItemidItem() {
        return itemidItem;
    }

    public void setItemidItem(Integer itemidItem) {
        this.itemidItem = itemidItem;
    }

    public Integer getTempoValidade() {
        return tempoValidade;
    }

    public void setTempoValidade(Integer tempoValidade) {
        this.tempoValidade = tempoValidade;
    }

    public boolean getDescartavel() {
        return descartavel;
    }

    public void setDescartavel(boolean descartavel) {
        this.descartavel = descartavel;
    }

    // Leaves the list out of XML output, so marshalling an Almoxarifado does not walk into
    // Itemalugado rows that refer back to it.
    @XmlTransient
    public List<Itemalugado> getItemalugadoList() {
        return itemalugadoList;
    }

    public void setItemalugadoList(List<Itemalugado> itemalugadoList) {
        this.itemalugadoList = itemalugadoList;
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
        // An Integer hashes to its own value, so a key of 15 gives 15, and a null key gives 0.
        hash += (itemidItem != null ? itemidItem.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Almoxarifado)) {
            return false;
        }
        Almoxarifado other = (Almoxarifado) object;
        // Equality holds when both keys are null or the keys hold the same number, so two unsaved
        // instances without a key compare equal.
        if ((this.itemidItem == null && other.itemidItem != null) || (this.itemidItem != null && !this.itemidItem.equals(other.itemidItem))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Almoxarifado[ itemidItem=" + itemidItem + " ]";
    }
    
}
