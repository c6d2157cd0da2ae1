/*
 * Composite key for the IPI join row, made of a categoriatributariaipi id and a
 * regracategoriatributaria id stored in two int columns. Equality requires both ids to match, and
 * the hash is built from both. This keeps keys with the same values interchangeable in lookups and
 * collections.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.validation.constraints.NotNull;

@Embeddable
public class RegracategoriatributariaipiPK implements Serializable {

    @Basic(optional = false)
    @NotNull
    @Column(name = "categoriatributariaipi_id")
    private int categoriatributariaipiId;
    @Basic(optional = false)
    @NotNull
    @Column(name = "regracategoriatributaria_id")
    private int regracategoriatributariaId;

    public RegracategoriatributariaipiPK() {
    }

    /**
     * Assigns both ids together; with the no-argument constructor both start at zero until set.
     */
    public RegracategoriatributariaipiPK(int categoriatributariaipiId, int regracategoriatributariaId) {
        this.categoriatributariaipiId = categoriatributariaipiId;
        this.regracategoriatributariaId = regracategoriatributariaId;
    }

    public int getCategoriatributariaipiId() {
        return categoriatributariaipiId;
    }

    public void setCategoriatributariaipiId(int categoriatributariaipiId) {
        this.categoriatributariaipiId = categoriatributariaipiId;
    }

    public int getRegracategoriatributariaId() {
        return regracategoriatributariaId;
    }

    public void setRegracategoriatributariaId(int regracategoriatributariaId) {
        this.regracategoriatributariaId = regracategoriatributariaId;
    }

    @Override
    public int hashCode() {
        // Summing the ids makes pairs with the same total collide, for example (1, 6) and (6, 1)
        // both give 7. equals still separates them by comparing each field.
        int hash = 0;
        hash += (int) categoriatributariaipiId;
        hash += (int) regracategoriatributariaId;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // Null and foreign types fail here, so the casts and field reads below only run on a real
        // key.
        if (!(object instanceof RegracategoriatributariaipiPK)) {
            return false;
        }
        RegracategoriatributariaipiPK other = (RegracategoriatributariaipiPK) object;
        if (this.categoriatributariaipiId != other.categoriatributariaipiId) {
            return false;
        }
        if (this.regracategoriatributariaId != other.regracategoriatributariaId) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.RegracategoriatributariaipiPK[ categoriatributariaipiId=" + categoriatributariaipiId + ", regracategoriatributariaId=" + regracategoriatributariaId + " ]";
    }
    
}
