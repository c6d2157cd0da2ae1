/*
 * Composite key for a row pairing a categoriatributariacofins id with a regracategoriatributaria
 * id, stored as two int columns and meant to be embedded in an owning entity. Both equals and
 * hashCode use exactly these two ids. So two keys built separately from the same pair are
 * interchangeable, whether used as hash-map keys or when matching persisted rows.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.validation.constraints.NotNull;

@Embeddable
public class RegracategoriatributariacofinsPK implements Serializable {

    @Basic(optional = false)
    @NotNull
    @Column(name = "categoriatributariacofins_id")
    private int categoriatributariacofinsId;
    @Basic(optional = false)
    @NotNull
    @Column(name = "regracategoriatributaria_id")
    private int regracategoriatributariaId;

    public RegracategoriatributariacofinsPK() {
    }

    /**
     * Sets both key parts at once. The no-argument constructor leaves both at zero until the
     * setters run.
     */
    public RegracategoriatributariacofinsPK(int categoriatributariacofinsId, int regracategoriatributariaId) {
        this.categoriatributariacofinsId = categoriatributariacofinsId;
        this.regracategoriatributariaId = regracategoriatributariaId;
    }

    public int getCategoriatributariacofinsId() {
        return categoriatributariacofinsId;
    }

    public void setCategoriatributariacofinsId(int categoriatributariacofinsId) {
        this.categoriatributariacofinsId = categoriatributariacofinsId;
    }

    public int getRegracategoriatributariaId() {
        return regracategoriatributariaId;
    }

    public void setRegracategoriatributariaId(int regracategoriatributariaId) {
        this.regracategoriatributariaId = regracategoriatributariaId;
    }

    @Override
    public int hashCode() {
        // Adds the two ids, so swapped pairs such as (1, 2) and (2, 1) both hash to 3. The sum
        // wraps on int overflow, and equals still tells such pairs apart.
        int hash = 0;
        hash += (int) categoriatributariacofinsId;
        hash += (int) regracategoriatributariaId;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // A null argument fails this instanceof test, so null is rejected before any field is
        // read.
        if (!(object instanceof RegracategoriatributariacofinsPK)) {
            return false;
        }
        RegracategoriatributariacofinsPK other = (RegracategoriatributariacofinsPK) object;
        if (this.categoriatributariacofinsId != other.categoriatributariacofinsId) {
            return false;
        }
        if (this.regracategoriatributariaId != other.regracategoriatributariaId) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.RegracategoriatributariacofinsPK[ categoriatributariacofinsId=" + categoriatributariacofinsId + ", regracategoriatributariaId=" + regracategoriatributariaId + " ]";
    }
    
}
