/*
 * Holds the two integer columns that together identify a forma_has_item row, embedded as the key
 * of FormaHasItem. JPA needs the no-argument constructor to build it when loading.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.validation.constraints.NotNull;

@Embeddable
public class FormaHasItemPK implements Serializable {
    @Basic(optional = false)
    @NotNull
    @Column(name = "forma_id")
    private int formaId;
    @Basic(optional = false)
    @NotNull
    @Column(name = "item_idItem")
    private int itemidItem;

    public FormaHasItemPK() {
    }

    public FormaHasItemPK(int formaId, int itemidItem) {
        this.formaId = formaId;
        this.itemidItem = itemidItem;
    }

    public int getFormaId() {
        return formaId;
    }

    public void setFormaId(int formaId) {
        this.formaId = formaId;
    }

    public int getItemidItem() {
        return itemidItem;
    }

    public void setItemidItem(int itemidItem) {
        this.itemidItem = itemidItem;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Sums the two ids, so (2, 5) and (5, 2) both hash to 7, and equals still tells them
        // apart. A sum past the int range wraps without error.
        hash += (int) formaId;
        hash += (int) itemidItem;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof FormaHasItemPK)) {
            return false;
        }
        FormaHasItemPK other = (FormaHasItemPK) object;
        // Compared field by field, so a key is equal only when both the forma id and the item id
        // match.
        if (this.formaId != other.formaId) {
            return false;
        }
        if (this.itemidItem != other.itemidItem) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.FormaHasItemPK[ formaId=" + formaId + ", itemidItem=" + itemidItem + " ]";
    }
    
}
