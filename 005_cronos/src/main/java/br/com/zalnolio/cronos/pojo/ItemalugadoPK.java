/*
 * Embeddable composite key for Itemalugado, made of two int column values: idAluguel and
 * almoxarifado_idItem. Both fields are primitives, so a key built with the no-argument constructor
 * reads as (0, 0) rather than null. Equality and hashing use both values.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.validation.constraints.NotNull;

@Embeddable
public class ItemalugadoPK implements Serializable {

    @Basic(optional = false)
    @NotNull
    @Column(name = "idAluguel")
    private int idAluguel;
    @Basic(optional = false)
    @NotNull
    @Column(name = "almoxarifado_idItem")
    private int almoxarifadoidItem;

    public ItemalugadoPK() {
    }

    public ItemalugadoPK(int idAluguel, int almoxarifadoidItem) {
        this.idAluguel = idAluguel;
        this.almoxarifadoidItem = almoxarifadoidItem;
    }

    public int getIdAluguel() {
        return idAluguel;
    }

    public void setIdAluguel(int idAluguel) {
        this.idAluguel = idAluguel;
    }

    public int getAlmoxarifadoidItem() {
        return almoxarifadoidItem;
    }

    public void setAlmoxarifadoidItem(int almoxarifadoidItem) {
        this.almoxarifadoidItem = almoxarifadoidItem;
    }

    /**
     * Adds the two ids, and int overflow wraps. For example, (3, 7) and (7, 3) both hash to 10,
     * while equals still tells them apart.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (int) idAluguel;
        hash += (int) almoxarifadoidItem;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof ItemalugadoPK)) {
            return false;
        }
        ItemalugadoPK other = (ItemalugadoPK) object;
        // Both parts must match by value, so keys built separately from the same pair, e.g. (5,
        // 12), are equal.
        if (this.idAluguel != other.idAluguel) {
            return false;
        }
        if (this.almoxarifadoidItem != other.almoxarifadoidItem) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.ItemalugadoPK[ idAluguel=" + idAluguel + ", almoxarifadoidItem=" + almoxarifadoidItem + " ]";
    }
    
}
