/*
 * Holds the two int columns that together identify an ItemdocarregamentoHasLoteitem row, and is
 * embedded in that entity as its id. Value equality over both ints lets the provider and
 * hash-based collections treat two instances with the same ids as the same key.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.validation.constraints.NotNull;

@Embeddable
public class ItemdocarregamentoHasLoteitemPK implements Serializable {
    @Basic(optional = false)
    @NotNull
    @Column(name = "itemdocarregamento_idItemdoCarregamento")
    private int itemdocarregamentoidItemdoCarregamento;
    @Basic(optional = false)
    @NotNull
    @Column(name = "loteitem_idLoteItem")
    private int loteitemidLoteItem;

    /**
     * JPA needs this no-argument constructor to instantiate the embeddable. Both ids then start at
     * 0.
     */
    public ItemdocarregamentoHasLoteitemPK() {
    }

    public ItemdocarregamentoHasLoteitemPK(int itemdocarregamentoidItemdoCarregamento, int loteitemidLoteItem) {
        this.itemdocarregamentoidItemdoCarregamento = itemdocarregamentoidItemdoCarregamento;
        this.loteitemidLoteItem = loteitemidLoteItem;
    }

    public int getItemdocarregamentoidItemdoCarregamento() {
        return itemdocarregamentoidItemdoCarregamento;
    }

    public void setItemdocarregamentoidItemdoCarregamento(int itemdocarregamentoidItemdoCarregamento) {
        this.itemdocarregamentoidItemdoCarregamento = itemdocarregamentoidItemdoCarregamento;
    }

    public int getLoteitemidLoteItem() {
        return loteitemidLoteItem;
    }

    public void setLoteitemidLoteItem(int loteitemidLoteItem) {
        this.loteitemidLoteItem = loteitemidLoteItem;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Sums the two ids, so distinct keys can share a hash: (1, 2) and (2, 1) both give 3, and
        // only equals tells them apart. Very large ids wrap around on int overflow.
        hash += (int) itemdocarregamentoidItemdoCarregamento;
        hash += (int) loteitemidLoteItem;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof ItemdocarregamentoHasLoteitemPK)) {
            return false;
        }
        ItemdocarregamentoHasLoteitemPK other = (ItemdocarregamentoHasLoteitemPK) object;
        // Both ids must match. Because they are primitives there is no null case, and an unset key
        // compares as (0, 0).
        if (this.itemdocarregamentoidItemdoCarregamento != other.itemdocarregamentoidItemdoCarregamento) {
            return false;
        }
        if (this.loteitemidLoteItem != other.loteitemidLoteItem) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.ItemdocarregamentoHasLoteitemPK[ itemdocarregamentoidItemdoCarregamento=" + itemdocarregamentoidItemdoCarregamento + ", loteitemidLoteItem=" + loteitemidLoteItem + " ]";
    }
    
}
