/*
 * Maps one row of the itemdocarregamento_has_loteitem table, pairing an Itemdocarregamento with a
 * Loteitem and recording a required quantidade for that pair. The row's identity is the embedded
 * ItemdocarregamentoHasLoteitemPK, whose two int columns are the same columns that the two
 * @ManyToOne joins read, so the key decides what is stored, not the related objects. The named
 * queries look rows up by either key part or by quantidade, and equals and hashCode both depend
 * only on the key.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "itemdocarregamento_has_loteitem")
@XmlRootElement
@NamedQueries({
    // The key parts are reached through the embedded id path, so callers bind
    // :itemdocarregamentoidItemdoCarregamento or :loteitemidLoteItem as int values, not as entity
    // objects.
    @NamedQuery(name = "ItemdocarregamentoHasLoteitem.findAll", query = "SELECT i FROM ItemdocarregamentoHasLoteitem i"),
    @NamedQuery(name = "ItemdocarregamentoHasLoteitem.findByItemdocarregamentoidItemdoCarregamento", query = "SELECT i FROM ItemdocarregamentoHasLoteitem i WHERE i.itemdocarregamentoHasLoteitemPK.itemdocarregamentoidItemdoCarregamento = :itemdocarregamentoidItemdoCarregamento"),
    @NamedQuery(name = "ItemdocarregamentoHasLoteitem.findByLoteitemidLoteItem", query = "SELECT i FROM ItemdocarregamentoHasLoteitem i WHERE i.itemdocarregamentoHasLoteitemPK.loteitemidLoteItem = :loteitemidLoteItem"),
    @NamedQuery(name = "ItemdocarregamentoHasLoteitem.findByQuantidade", query = "SELECT i FROM ItemdocarregamentoHasLoteitem i WHERE i.quantidade = :quantidade")})
public class ItemdocarregamentoHasLoteitem implements Serializable {
    private static final long serialVersionUID = 1L;
    @EmbeddedId
    protected ItemdocarregamentoHasLoteitemPK itemdocarregamentoHasLoteitemPK;
    // Both the column mapping and Bean Validation require this value. The two constructors that
    // take only a key leave it null, so it must be set before the row is persisted.
    @Basic(optional = false)
    @NotNull
    @Column(name = "quantidade")
    private BigDecimal quantidade;
    // Both joins are insertable = false and updatable = false because the embedded key already
    // writes their columns. Calling setItemdocarregamento or setLoteitem changes only the
    // in-memory reference, so to point a row at another record you must change the key fields
    // instead.
    @JoinColumn(name = "itemdocarregamento_idItemdoCarregamento", referencedColumnName = "idItemdoCarregamento", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Itemdocarregamento itemdocarregamento;
    @JoinColumn(name = "loteitem_idLoteItem", referencedColumnName = "idLoteItem", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Loteitem loteitem;

    public ItemdocarregamentoHasLoteitem() {
    }

    public ItemdocarregamentoHasLoteitem(ItemdocarregamentoHasLoteitemPK itemdocarregamentoHasLoteitemPK) {
        this.itemdocarregamentoHasLoteitemPK = itemdocarregamentoHasLoteitemPK;
    }

    public ItemdocarregamentoHasLoteitem(ItemdocarregamentoHasLoteitemPK itemdocarregamentoHasLoteitemPK, BigDecimal quantidade) {
        this.itemdocarregamentoHasLoteitemPK = itemdocarregamentoHasLoteitemPK;
        this.quantidade = quantidade;
    }

    // Builds a fresh key from the two ids: for example, (5, 12) gives a key with
    // itemdocarregamento id 5 and loteitem id 12. The relationship fields stay null until the
    // provider loads them.
    public ItemdocarregamentoHasLoteitem(int itemdocarregamentoidItemdoCarregamento, int loteitemidLoteItem) {
        this.itemdocarregamentoHasLoteitemPK = new ItemdocarregamentoHasLoteitemPK(itemdocarregamentoidItemdoCarregamento, loteitemidLoteItem);
    }

    public ItemdocarregamentoHasLoteitemPK getItemdocarregamentoHasLoteitemPK() {
        return itemdocarregamentoHasLoteitemPK;
    }

    public void setItemdocarregamentoHasLoteitemPK(ItemdocarregamentoHasLoteitemPK itemdocarregamentoHasLoteitemPK) {
        this.itemdocarregamentoHasLoteitemPK = itemdocarregamentoHasLoteitemPK;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public Itemdocarregamento getItemdocarregamento() {
        return itemdocarregamento;
    }

    public void setItemdocarregamento(Itemdocarregamento itemdocarregamento) {
        this.itemdocarregamento = itemdocarregamento;
    }

    public Loteitem getLoteitem() {
        return loteitem;
    }

    public void setLoteitem(Loteitem loteitem) {
        this.loteitem = loteitem;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Delegates to the key's hash, or returns 0 when no key is set, which stays consistent
        // with equals because both look only at the key.
        hash += (itemdocarregamentoHasLoteitemPK != null ? itemdocarregamentoHasLoteitemPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof ItemdocarregamentoHasLoteitem)) {
            return false;
        }
        ItemdocarregamentoHasLoteitem other = (ItemdocarregamentoHasLoteitem) object;
        // Rows match when their keys are equal. When this key is null, the result is true only if
        // the other key is also null.
        if ((this.itemdocarregamentoHasLoteitemPK == null && other.itemdocarregamentoHasLoteitemPK != null) || (this.itemdocarregamentoHasLoteitemPK != null && !this.itemdocarregamentoHasLoteitemPK.equals(other.itemdocarregamentoHasLoteitemPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.ItemdocarregamentoHasLoteitem[ itemdocarregamentoHasLoteitemPK=" + itemdocarregamentoHasLoteitemPK + " ]";
    }
    
}
