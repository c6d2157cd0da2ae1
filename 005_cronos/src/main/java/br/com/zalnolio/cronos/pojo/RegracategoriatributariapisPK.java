/*
 * Composite key for the PIS join row, pairing a categoriatributariapis id with a
 * regracategoriatributaria id in two int columns. Both ids take part in equals and hashCode. So
 * separately built keys with equal values identify the same row and behave alike as hash keys.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.validation.constraints.NotNull;

@Embeddable
public class RegracategoriatributariapisPK implements Serializable {

    @Basic(optional = false)
    @NotNull
    @Column(name = "categoriatributariapis_id")
    private int categoriatributariapisId;
    @Basic(optional = false)
    @NotNull
    @Column(name = "regracategoriatributaria_id")
    private int regracategoriatributariaId;

    public RegracategoriatributariapisPK() {
    }

    /**
     * Sets both parts at once. The no-argument form leaves them at zero for the persistence
     * provider to fill.
     */
    public RegracategoriatributariapisPK(int categoriatributariapisId, int regracategoriatributariaId) {
        this.categoriatributariapisId = categoriatributariapisId;
        this.regracategoriatributariaId = regracategoriatributariaId;
    }

    public int getCategoriatributariapisId() {
        return categoriatributariapisId;
    }

    public void setCategoriatributariapisId(int categoriatributariapisId) {
        this.categoriatributariapisId = categoriatributariapisId;
    }

    public int getRegracategoriatributariaId() {
        return regracategoriatributariaId;
    }

    public void setRegracategoriatributariaId(int regracategoriatributariaId) {
        this.regracategoriatributariaId = regracategoriatributariaId;
    }

    @Override
    public int hashCode() {
        // Adds the two ids, so (2, 3) and (3, 2) share hash 5. The field-by-field equals below
        // keeps them distinct.
        int hash = 0;
        hash += (int) categoriatributariapisId;
        hash += (int) regracategoriatributariaId;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // Filters out null and other types before the two ids are compared one after the other.
        if (!(object instanceof RegracategoriatributariapisPK)) {
            return false;
        }
        RegracategoriatributariapisPK other = (RegracategoriatributariapisPK) object;
        if (this.categoriatributariapisId != other.categoriatributariapisId) {
            return false;
        }
        if (this.regracategoriatributariaId != other.regracategoriatributariaId) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.RegracategoriatributariapisPK[ categoriatributariapisId=" + categoriatributariapisId + ", regracategoriatributariaId=" + regracategoriatributariaId + " ]";
    }
    
}
