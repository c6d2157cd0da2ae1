/*
 * Holds the two-column composite key of Materiaprimadoproduto as an embeddable value, mapping
 * produtoproduzido_idItem and materiaprima_idItem. Hashing and equality are computed from both
 * ints.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.validation.constraints.NotNull;

@Embeddable
public class MateriaprimadoprodutoPK implements Serializable {
    /**
     * Primitive int, so a key made with the no-arg constructor reads as 0 rather than null.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "produtoproduzido_idItem")
    private int produtoproduzidoidItem;
    @Basic(optional = false)
    @NotNull
    @Column(name = "materiaprima_idItem")
    private int materiaprimaidItem;

    public MateriaprimadoprodutoPK() {
    }

    public MateriaprimadoprodutoPK(int produtoproduzidoidItem, int materiaprimaidItem) {
        this.produtoproduzidoidItem = produtoproduzidoidItem;
        this.materiaprimaidItem = materiaprimaidItem;
    }

    public int getProdutoproduzidoidItem() {
        return produtoproduzidoidItem;
    }

    public void setProdutoproduzidoidItem(int produtoproduzidoidItem) {
        this.produtoproduzidoidItem = produtoproduzidoidItem;
    }

    public int getMateriaprimaidItem() {
        return materiaprimaidItem;
    }

    public void setMateriaprimaidItem(int materiaprimaidItem) {
        this.materiaprimaidItem = materiaprimaidItem;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Summing ignores order: keys (3, 9) and (9, 3) both hash to 12, and equals below tells
        // them apart. Large ids wrap on overflow, which a hash tolerates.
        hash += produtoproduzidoidItem;
        hash += materiaprimaidItem;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof MateriaprimadoprodutoPK)) {
            return false;
        }
        MateriaprimadoprodutoPK other = (MateriaprimadoprodutoPK) object;
        // Fields are compared position by position, so (3, 9) does not equal (9, 3); two keys
        // built with the no-arg constructor are both (0, 0) and equal.
        if (this.produtoproduzidoidItem != other.produtoproduzidoidItem) {
            return false;
        }
        if (this.materiaprimaidItem != other.materiaprimaidItem) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.MateriaprimadoprodutoPK[ produtoproduzidoidItem=" + produtoproduzidoidItem + ", materiaprimaidItem=" + materiaprimaidItem + " ]";
    }
    
}
