/*
 * Maps each impostoitem row to an object that ties an optional Categoriatributariaitem to five
 * lists of tax categories and to the items that use this setup. Every list here is the inverse
 * side of a mapping, so the rows that connect them live in the categories' join tables or in
 * Item.impostoitemId. Changes must therefore be made on the owning side to reach the database.
 * Equality and hashing use only the generated id.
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
import javax.persistence.JoinColumn;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * JPA entity for the "impostoitem" table: the tax setup of items, grouping the CFOP, ICMS, IPI,
 * PIS and COFINS categories that apply to them.
 */
@Entity
@Table(name = "impostoitem")
@XmlRootElement
public class Impostoitem implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Assigned by the database on insert through IDENTITY; null until then.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    /**
     * Plain ManyToOne without optional = false, so an impostoitem row may exist with no category
     * item, and the join column can be null.
     */
    @JoinColumn(name = "categoriatributariaitem_id", referencedColumnName = "id")
    @ManyToOne
    private Categoriatributariaitem categoriatributariaitemId;
    // Inverse sides: each category owns its join table (cfopimpostoitem, icmsimpostoitem,
    // ipiimpostoitem, pisimpostoitem, cofinsimpostoitem), which services also change by native SQL.
    @ManyToMany(mappedBy = "impostoitemList")
    private List<Categoriatributariacfop> categoriatributariacfopList;
    /**
     * Adding a Categoriatributariaicms here alone writes nothing: with mappedBy, only the
     * category's impostoitemList drives the join table, so both sides must be updated to keep
     * memory and database in step.
     */
    @ManyToMany(mappedBy = "impostoitemList")
    private List<Categoriatributariaicms> categoriatributariaicmsList;
    /**
     * Same rule as the ICMS list: change Categoriatributariaipi.impostoitemList to persist a link.
     */
    @ManyToMany(mappedBy = "impostoitemList")
    private List<Categoriatributariaipi> categoriatributariaipiList;
    /**
     * The PIS categories own this link through their impostoitemList.
     */
    @ManyToMany(mappedBy = "impostoitemList")
    private List<Categoriatributariapis> categoriatributariapisList;
    /**
     * The COFINS categories own this link through their impostoitemList.
     */
    @ManyToMany(mappedBy = "impostoitemList")
    private List<Categoriatributariacofins> categoriatributariacofinsList;
    /**
     * The foreign key lives in Item.impostoitemId (column impostoitem_id); setting that field on
     * an Item is what links it, not adding the Item to this list.
     */
    @OneToMany(mappedBy = "impostoitemId")
    private List<Item> itemList;

    public Impostoitem() {
    }

    /**
     * Key-only instance for equality checks.
     */
    public Impostoitem(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Categoriatributariaitem getCategoriatributariaitemId() {
        return categoriatributariaitemId;
    }

    public void setCategoriatributariaitemId(Categoriatributariaitem categoriatributariaitemId) {
        this.categoriatributariaitemId = categoriatributariaitemId;
    }

    /**
     * XmlTransient keeps JAXB from writing these lists. Item.getImpostoitemId has no such mark, so
     * an Item serializes its Impostoitem; without this one, writing itemList would lead back to
     * the Items and loop.
     */
    @XmlTransient
    public List<Categoriatributariacfop> getCategoriatributariacfopList() {
        return categoriatributariacfopList;
    }

    public void setCategoriatributariacfopList(List<Categoriatributariacfop> categoriatributariacfopList) {
        this.categoriatributariacfopList = categoriatributariacfopList;
    }

    /**
     * Same XmlTransient rule as the CFOP list: the ICMS categories are not written to XML.
     */
    @XmlTransient
    public List<Categoriatributariaicms> getCategoriatributariaicmsList() {
        return categoriatributariaicmsList;
    }

    public void setCategoriatributariaicmsList(List<Categoriatributariaicms> categoriatributariaicmsList) {
        this.categoriatributariaicmsList = categoriatributariaicmsList;
    }

    /**
     * Excluded from XML output, like the other category lists.
     */
    @XmlTransient
    public List<Categoriatributariaipi> getCategoriatributariaipiList() {
        return categoriatributariaipiList;
    }

    public void setCategoriatributariaipiList(List<Categoriatributariaipi> categoriatributariaipiList) {
        this.categoriatributariaipiList = categoriatributariaipiList;
    }

    /**
     * Left out of XML output by XmlTransient.
     */
    @XmlTransient
    public List<Categoriatributariapis> getCategoriatributariapisList() {
        return categoriatributariapisList;
    }

    public void setCategoriatributariapisList(List<Categoriatributariapis> categoriatributariapisList) {
        this.categoriatributariapisList = categoriatributariapisList;
    }

    /**
     * Left out of XML output by XmlTransient.
     */
    @XmlTransient
    public List<Categoriatributariacofins> getCategoriatributariacofinsList() {
        return categoriatributariacofinsList;
    }

    public void setCategoriatributariacofinsList(List<Categoriatributariacofins> categoriatributariacofinsList) {
        this.categoriatributariacofinsList = categoriatributariacofinsList;
    }

    /**
     * Cutting this list from XML stops the cycle Item to Impostoitem to itemList to Item.
     */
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
        // The id value or 0; for example id 3 hashes to 3.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Impostoitem)) {
            return false;
        }
        Impostoitem other = (Impostoitem) object;
        // Only ids are compared, so equal ids mean equal objects whatever their lists contain.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the id, so none of the six lists is loaded when printing.
        return "br.com.zalnolio.cronos.pojo.Impostoitem[ id=" + id + " ]";
    }

}
