/*
 * An embeddable pair of int ids, idItem and idMaquina, that serves as the id of
 * Itemquemaquinaproduz. Equality and hashing compare the pair by value.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.validation.constraints.NotNull;

@Embeddable
public class ItemquemaquinaproduzPK implements Serializable {
    @Basic(optional = false)
    @NotNull
    @Column(name = "idItem")
    private int idItem;
    @Basic(optional = false)
    @NotNull
    @Column(name = "idMaquina")
    private int idMaquina;

    /**
     * JPA needs this constructor to instantiate the embeddable, and both ids start at 0.
     */
    public ItemquemaquinaproduzPK() {
    }

    public ItemquemaquinaproduzPK(int idItem, int idMaquina) {
        this.idItem = idItem;
        this.idMaquina = idMaquina;
    }

    public int getIdItem() {
        return idItem;
    }

    public void setIdItem(int idItem) {
        this.idItem = idItem;
    }

    public int getIdMaquina() {
        return idMaquina;
    }

    public void setIdMaquina(int idMaquina) {
        this.idMaquina = idMaquina;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Adding the two ids means swapped pairs collide: (3, 7) and (7, 3) both hash to 10, while
        // equals still tells them apart.
        hash += (int) idItem;
        hash += (int) idMaquina;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof ItemquemaquinaproduzPK)) {
            return false;
        }
        ItemquemaquinaproduzPK other = (ItemquemaquinaproduzPK) object;
        // The fields are compared one by one as primitives. A key made by the no-argument
        // constructor equals any other unset key, since both read (0, 0).
        if (this.idItem != other.idItem) {
            return false;
        }
        if (this.idMaquina != other.idMaquina) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.ItemquemaquinaproduzPK[ idItem=" + idItem + ", idMaquina=" + idMaquina + " ]";
    }
    
}
