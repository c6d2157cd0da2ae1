/*
 * An embedded key made of two ints, categoriatributariacfop_id and regracategoriatributaria_id,
 * compared by value so that Regracategoriatributariacfop rows are identified by their pair of ids.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.validation.constraints.NotNull;

/**
 * Entidade que trata da PK da entidade Regracategoriatributariacfop
 *
 */
@Embeddable
public class RegracategoriatributariacfopPK implements Serializable {

    /**
     * These are primitive ints, so a key from the no-arg constructor holds 0 in both fields rather
     * than null.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "categoriatributariacfop_id")
    private int categoriatributariacfopId;
    @Basic(optional = false)
    @NotNull
    @Column(name = "regracategoriatributaria_id")
    private int regracategoriatributariaId;

    public RegracategoriatributariacfopPK() {
    }

    /**
     * The argument order is category id first and rule id second, the same order as the entity's
     * (int, int) constructor.
     */
    public RegracategoriatributariacfopPK(int categoriatributariacfopId, int regracategoriatributariaId) {
        this.categoriatributariacfopId = categoriatributariacfopId;
        this.regracategoriatributariaId = regracategoriatributariaId;
    }

    public int getCategoriatributariacfopId() {
        return categoriatributariacfopId;
    }

    public void setCategoriatributariacfopId(int categoriatributariacfopId) {
        this.categoriatributariacfopId = categoriatributariacfopId;
    }

    public int getRegracategoriatributariaId() {
        return regracategoriatributariaId;
    }

    public void setRegracategoriatributariaId(int regracategoriatributariaId) {
        this.regracategoriatributariaId = regracategoriatributariaId;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Adds both ids, so (3, 9) and (9, 3) share hash 12 but are unequal under equals. Sums
        // past Integer.MAX_VALUE wrap around.
        hash += (int) categoriatributariacfopId;
        hash += (int) regracategoriatributariaId;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof RegracategoriatributariacfopPK)) {
            return false;
        }
        RegracategoriatributariacfopPK other = (RegracategoriatributariacfopPK) object;
        // Both fields must match exactly, and the order of the two checks does not change the
        // result.
        if (this.categoriatributariacfopId != other.categoriatributariacfopId) {
            return false;
        }
        if (this.regracategoriatributariaId != other.regracategoriatributariaId) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Example output: br.com.zalnolio.cronos.pojo.RegracategoriatributariacfopPK[
        // categoriatributariacfopId=3, regracategoriatributariaId=9 ].
        return "br.com.zalnolio.cronos.pojo.RegracategoriatributariacfopPK[ categoriatributariacfopId=" + categoriatributariacfopId + ", regracategoriatributariaId=" + regracategoriatributariaId + " ]";
    }

}
