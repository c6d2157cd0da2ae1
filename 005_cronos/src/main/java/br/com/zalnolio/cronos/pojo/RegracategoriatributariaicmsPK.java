/*
 * Composite key for the ICMS join row, pairing a categoriatributariaicms id with a
 * regracategoriatributaria id as two int columns embedded in the entity. Hashing and equality are
 * derived from both ids together. That lets the persistence layer and hash-based collections treat
 * keys with equal values as the same row.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.validation.constraints.NotNull;

@Embeddable
public class RegracategoriatributariaicmsPK implements Serializable {

    @Basic(optional = false)
    @NotNull
    @Column(name = "categoriatributariaicms_id")
    private int categoriatributariaicmsId;
    @Basic(optional = false)
    @NotNull
    @Column(name = "regracategoriatributaria_id")
    private int regracategoriatributariaId;

    public RegracategoriatributariaicmsPK() {
    }

    /**
     * Fills both parts in one step. The no-argument form exists for the persistence provider and
     * starts both ids at zero.
     */
    public RegracategoriatributariaicmsPK(int categoriatributariaicmsId, int regracategoriatributariaId) {
        this.categoriatributariaicmsId = categoriatributariaicmsId;
        this.regracategoriatributariaId = regracategoriatributariaId;
    }

    public int getCategoriatributariaicmsId() {
        return categoriatributariaicmsId;
    }

    public void setCategoriatributariaicmsId(int categoriatributariaicmsId) {
        this.categoriatributariaicmsId = categoriatributariaicmsId;
    }

    public int getRegracategoriatributariaId() {
        return regracategoriatributariaId;
    }

    public void setRegracategoriatributariaId(int regracategoriatributariaId) {
        this.regracategoriatributariaId = regracategoriatributariaId;
    }

    @Override
    public int hashCode() {
        // The hash is the plain sum of the ids, so (4, 5) and (5, 4) both give 9. Only equals
        // separates them.
        int hash = 0;
        hash += (int) categoriatributariaicmsId;
        hash += (int) regracategoriatributariaId;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // Rejects null and objects of any other type before comparing the two ids in turn.
        if (!(object instanceof RegracategoriatributariaicmsPK)) {
            return false;
        }
        RegracategoriatributariaicmsPK other = (RegracategoriatributariaicmsPK) object;
        if (this.categoriatributariaicmsId != other.categoriatributariaicmsId) {
            return false;
        }
        if (this.regracategoriatributariaId != other.regracategoriatributariaId) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.RegracategoriatributariaicmsPK[ categoriatributariaicmsId=" + categoriatributariaicmsId + ", regracategoriatributariaId=" + regracategoriatributariaId + " ]";
    }
    
}
