/*
 * Holds the two-int composite key embedded in Etapadaproducao, mapped to the idProducao and
 * idEtapaproducao columns. equals compares both ints and hashCode adds them, so equal keys always
 * hash alike.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.validation.constraints.NotNull;

@Embeddable
public class EtapadaproducaoPK implements Serializable {
    @Basic(optional = false)
    @NotNull
    @Column(name = "idProducao")
    private int idProducao;
    @Basic(optional = false)
    @NotNull
    @Column(name = "idEtapaproducao")
    private int idEtapaproducao;

    /**
     * Leaves both ids at 0; used by the persistence provider before it fills the fields.
     */
    public EtapadaproducaoPK() {
    }

    public EtapadaproducaoPK(int idProducao, int idEtapaproducao) {
        this.idProducao = idProducao;
        this.idEtapaproducao = idEtapaproducao;
    }

    public int getIdProducao() {
        return idProducao;
    }

    public void setIdProducao(int idProducao) {
        this.idProducao = idProducao;
    }

    public int getIdEtapaproducao() {
        return idEtapaproducao;
    }

    public void setIdEtapaproducao(int idEtapaproducao) {
        this.idEtapaproducao = idEtapaproducao;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Example: (3, 5) hashes to 8, the same as (5, 3), but equals still tells them apart.
        // Large ids may overflow and wrap, which only changes the hash value.
        hash += (int) idProducao;
        hash += (int) idEtapaproducao;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // instanceof is false for null, so equals(null) returns false.
        if (!(object instanceof EtapadaproducaoPK)) {
            return false;
        }
        EtapadaproducaoPK other = (EtapadaproducaoPK) object;
        if (this.idProducao != other.idProducao) {
            return false;
        }
        if (this.idEtapaproducao != other.idEtapaproducao) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows both ids, in production-then-stage order.
        return "br.com.zalnolio.cronos.pojo.EtapadaproducaoPK[ idProducao=" + idProducao + ", idEtapaproducao=" + idEtapaproducao + " ]";
    }
    
}
