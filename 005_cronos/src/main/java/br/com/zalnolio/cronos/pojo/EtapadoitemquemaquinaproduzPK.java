/*
 * Holds the three-int composite key embedded in Etapadoitemquemaquinaproduz, mapped to the idItem,
 * idMaquina and idEtapaproducao columns. equals requires all three to match, and hashCode is their
 * plain sum.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.validation.constraints.NotNull;

@Embeddable
public class EtapadoitemquemaquinaproduzPK implements Serializable {
    @Basic(optional = false)
    @NotNull
    @Column(name = "idItem")
    private int idItem;
    @Basic(optional = false)
    @NotNull
    @Column(name = "idMaquina")
    private int idMaquina;
    @Basic(optional = false)
    @NotNull
    @Column(name = "idEtapaproducao")
    private int idEtapaproducao;

    /**
     * All three ids start at 0 until the persistence provider or the setters assign them.
     */
    public EtapadoitemquemaquinaproduzPK() {
    }

    public EtapadoitemquemaquinaproduzPK(int idItem, int idMaquina, int idEtapaproducao) {
        this.idItem = idItem;
        this.idMaquina = idMaquina;
        this.idEtapaproducao = idEtapaproducao;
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

    public int getIdEtapaproducao() {
        return idEtapaproducao;
    }

    public void setIdEtapaproducao(int idEtapaproducao) {
        this.idEtapaproducao = idEtapaproducao;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Example: (1, 2, 3) sums to 6, as do (3, 2, 1) and (2, 2, 2); equals still separates them
        // by comparing each field. An overflowing sum wraps, which only alters the hash value.
        hash += (int) idItem;
        hash += (int) idMaquina;
        hash += (int) idEtapaproducao;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // A null argument fails the instanceof test, so equals(null) is false.
        if (!(object instanceof EtapadoitemquemaquinaproduzPK)) {
            return false;
        }
        EtapadoitemquemaquinaproduzPK other = (EtapadoitemquemaquinaproduzPK) object;
        // Fields are compared in item, machine, stage order, and the first mismatch returns false.
        if (this.idItem != other.idItem) {
            return false;
        }
        if (this.idMaquina != other.idMaquina) {
            return false;
        }
        if (this.idEtapaproducao != other.idEtapaproducao) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Lists the ids in the same item, machine, stage order the constructor takes.
        return "br.com.zalnolio.cronos.pojo.EtapadoitemquemaquinaproduzPK[ idItem=" + idItem + ", idMaquina=" + idMaquina + ", idEtapaproducao=" + idEtapaproducao + " ]";
    }
    
}
