/*
 * Maps one row of etapadoitemquemaquinaproduz as a JPA entity keyed by the three-int
 * EtapadoitemquemaquinaproduzPK, with one extra column, ordem. Two many-to-one references reuse
 * the key columns. Etapaproducao joins on idEtapaproducao, and Itemquemaquinaproduz joins on the
 * pair idItem and idMaquina. Neither reference writes its columns, so the key decides what is
 * stored. Named JPQL queries filter on a single key part or on ordem, and identity checks depend
 * on the key alone.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "etapadoitemquemaquinaproduz")
@XmlRootElement
@NamedQueries({
    // Each query compares one field with a named parameter; the key-part queries read through the
    // etapadoitemquemaquinaproduzPK path.
    @NamedQuery(name = "Etapadoitemquemaquinaproduz.findAll", query = "SELECT e FROM Etapadoitemquemaquinaproduz e"),
    @NamedQuery(name = "Etapadoitemquemaquinaproduz.findByIdItem", query = "SELECT e FROM Etapadoitemquemaquinaproduz e WHERE e.etapadoitemquemaquinaproduzPK.idItem = :idItem"),
    @NamedQuery(name = "Etapadoitemquemaquinaproduz.findByIdMaquina", query = "SELECT e FROM Etapadoitemquemaquinaproduz e WHERE e.etapadoitemquemaquinaproduzPK.idMaquina = :idMaquina"),
    @NamedQuery(name = "Etapadoitemquemaquinaproduz.findByIdEtapaproducao", query = "SELECT e FROM Etapadoitemquemaquinaproduz e WHERE e.etapadoitemquemaquinaproduzPK.idEtapaproducao = :idEtapaproducao"),
    @NamedQuery(name = "Etapadoitemquemaquinaproduz.findByOrdem", query = "SELECT e FROM Etapadoitemquemaquinaproduz e WHERE e.ordem = :ordem")})
public class Etapadoitemquemaquinaproduz implements Serializable {

    private static final long serialVersionUID = 1L;
    @EmbeddedId
    protected EtapadoitemquemaquinaproduzPK etapadoitemquemaquinaproduzPK;
    // Required column; as a primitive it is 0 unless the two-argument constructor or setOrdem
    // assigns it.
    @Basic(optional = false)
    @NotNull
    @Column(name = "ordem")
    private int ordem;
    // Read-only over the key's idEtapaproducao column; setting this reference does not change the
    // stored id.
    @JoinColumn(name = "idEtapaproducao", referencedColumnName = "idEtapaproducao", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Etapaproducao etapaproducao;
    // Both join columns are needed because Itemquemaquinaproduz is referenced through the pair
    // idItem and idMaquina; each is read-only, so the stored values come from the embedded key.
    @JoinColumns({
        @JoinColumn(name = "idItem", referencedColumnName = "idItem", insertable = false, updatable = false),
        @JoinColumn(name = "idMaquina", referencedColumnName = "idMaquina", insertable = false, updatable = false)})
    @ManyToOne(optional = false)
    private Itemquemaquinaproduz itemquemaquinaproduz;

    // No-argument constructor for the persistence provider; key and references start null, ordem
    // 0.
    public Etapadoitemquemaquinaproduz() {
    }

    // Sets only the key; ordem stays 0 until assigned.
    public Etapadoitemquemaquinaproduz(EtapadoitemquemaquinaproduzPK etapadoitemquemaquinaproduzPK) {
        this.etapadoitemquemaquinaproduzPK = etapadoitemquemaquinaproduzPK;
    }

    public Etapadoitemquemaquinaproduz(EtapadoitemquemaquinaproduzPK etapadoitemquemaquinaproduzPK, int ordem) {
        this.etapadoitemquemaquinaproduzPK = etapadoitemquemaquinaproduzPK;
        this.ordem = ordem;
    }

    // Argument order item, machine, stage matches EtapadoitemquemaquinaproduzPK's constructor;
    // mixing it up would silently build another key.
    public Etapadoitemquemaquinaproduz(int idItem, int idMaquina, int idEtapaproducao) {
        this.etapadoitemquemaquinaproduzPK = new EtapadoitemquemaquinaproduzPK(idItem, idMaquina, idEtapaproducao);
    }

    public EtapadoitemquemaquinaproduzPK getEtapadoitemquemaquinaproduzPK() {
        return etapadoitemquemaquinaproduzPK;
    }

    // Replacing the key changes equals and hashCode, so an instance already stored in a hash-based
    // collection can no longer be found there.
    public void setEtapadoitemquemaquinaproduzPK(EtapadoitemquemaquinaproduzPK etapadoitemquemaquinaproduzPK) {
        this.etapadoitemquemaquinaproduzPK = etapadoitemquemaquinaproduzPK;
    }

    public int getOrdem() {
        return ordem;
    }

    public void setOrdem(int ordem) {
        this.ordem = ordem;
    }

    public Etapaproducao getEtapaproducao() {
        return etapaproducao;
    }

    public void setEtapaproducao(Etapaproducao etapaproducao) {
        this.etapaproducao = etapaproducao;
    }

    public Itemquemaquinaproduz getItemquemaquinaproduz() {
        return itemquemaquinaproduz;
    }

    // Updates only the in-memory link; to store a different item or machine, change idItem and
    // idMaquina in the key as well.
    public void setItemquemaquinaproduz(Itemquemaquinaproduz itemquemaquinaproduz) {
        this.itemquemaquinaproduz = itemquemaquinaproduz;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // A null key contributes 0, matching equals, where two null keys count as equal.
        hash += (etapadoitemquemaquinaproduzPK != null ? etapadoitemquemaquinaproduzPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Etapadoitemquemaquinaproduz)) {
            return false;
        }
        Etapadoitemquemaquinaproduz other = (Etapadoitemquemaquinaproduz) object;
        // Trace: both keys null gives true; only this key null gives false; otherwise the answer
        // comes from the key's field-by-field equals.
        if ((this.etapadoitemquemaquinaproduzPK == null && other.etapadoitemquemaquinaproduzPK != null) || (this.etapadoitemquemaquinaproduzPK != null && !this.etapadoitemquemaquinaproduzPK.equals(other.etapadoitemquemaquinaproduzPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Output shows the key only, not ordem or the references.
        return "br.com.zalnolio.cronos.pojo.Etapadoitemquemaquinaproduz[ etapadoitemquemaquinaproduzPK=" + etapadoitemquemaquinaproduzPK + " ]";
    }
    
}
