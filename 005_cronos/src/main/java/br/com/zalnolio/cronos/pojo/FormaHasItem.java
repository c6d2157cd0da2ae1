/*
 * Maps the forma_has_item join table, pairing a Forma with an Item and storing a cycle quantity
 * and a group number for that pair. Its key is the embedded FormaHasItemPK, which holds the two
 * foreign-key ids. The forma and item references read the same columns but never write them, so
 * the stored link follows the embedded key. Equality and hashing delegate entirely to that key.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "forma_has_item")
@XmlRootElement
@NamedQueries({
    // Queries on the key columns navigate through the embedded formaHasItemPK path rather than
    // through the forma or item associations.
    @NamedQuery(name = "FormaHasItem.findAll", query = "SELECT f FROM FormaHasItem f"),
    @NamedQuery(name = "FormaHasItem.findByFormaId", query = "SELECT f FROM FormaHasItem f WHERE f.formaHasItemPK.formaId = :formaId"),
    @NamedQuery(name = "FormaHasItem.findByItemidItem", query = "SELECT f FROM FormaHasItem f WHERE f.formaHasItemPK.itemidItem = :itemidItem"),
    @NamedQuery(name = "FormaHasItem.findByQuantidadeCiclo", query = "SELECT f FROM FormaHasItem f WHERE f.quantidadeCiclo = :quantidadeCiclo"),
    @NamedQuery(name = "FormaHasItem.findByGrupo", query = "SELECT f FROM FormaHasItem f WHERE f.grupo = :grupo")})
public class FormaHasItem implements Serializable {
    private static final long serialVersionUID = 1L;
    @EmbeddedId
    protected FormaHasItemPK formaHasItemPK;
    @Basic(optional = false)
    @NotNull
    @Column(name = "quantidadeCiclo")
    private BigDecimal quantidadeCiclo;
    @Basic(optional = false)
    @NotNull
    @Column(name = "grupo")
    private int grupo;
    // Because insertable and updatable are false, these columns are written only from
    // formaHasItemPK. Calling setForma or setItem alone leaves the stored ids unchanged, so keep
    // the key and the references in agreement when building a row.
    @JoinColumn(name = "forma_id", referencedColumnName = "id", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Forma forma;
    @JoinColumn(name = "item_idItem", referencedColumnName = "idItem", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Item item;

    public FormaHasItem() {
    }

    public FormaHasItem(FormaHasItemPK formaHasItemPK) {
        this.formaHasItemPK = formaHasItemPK;
    }

    public FormaHasItem(FormaHasItemPK formaHasItemPK, BigDecimal quantidadeCiclo, int grupo) {
        this.formaHasItemPK = formaHasItemPK;
        this.quantidadeCiclo = quantidadeCiclo;
        this.grupo = grupo;
    }

    // Builds the composite key from the two raw ids, for example 4 and 9, leaving the quantity
    // null, the group 0 and both references unset.
    public FormaHasItem(int formaId, int itemidItem) {
        this.formaHasItemPK = new FormaHasItemPK(formaId, itemidItem);
    }

    public FormaHasItemPK getFormaHasItemPK() {
        return formaHasItemPK;
    }

    public void setFormaHasItemPK(FormaHasItemPK formaHasItemPK) {
        this.formaHasItemPK = formaHasItemPK;
    }

    public BigDecimal getQuantidadeCiclo() {
        return quantidadeCiclo;
    }

    public void setQuantidadeCiclo(BigDecimal quantidadeCiclo) {
        this.quantidadeCiclo = quantidadeCiclo;
    }

    public int getGrupo() {
        return grupo;
    }

    public void setGrupo(int grupo) {
        this.grupo = grupo;
    }

    public Forma getForma() {
        return forma;
    }

    public void setForma(Forma forma) {
        this.forma = forma;
    }

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    @Override
    public int hashCode() {
        // Delegates to the key, so two rows with equal key ids share a hash, and a row with no key
        // hashes to 0.
        int hash = 0;
        hash += (formaHasItemPK != null ? formaHasItemPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof FormaHasItem)) {
            return false;
        }
        FormaHasItem other = (FormaHasItem) object;
        // Two rows without a key compare equal. Otherwise FormaHasItemPK.equals decides by
        // comparing both ids, never quantity or group.
        if ((this.formaHasItemPK == null && other.formaHasItemPK != null) || (this.formaHasItemPK != null && !this.formaHasItemPK.equals(other.formaHasItemPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.FormaHasItem[ formaHasItemPK=" + formaHasItemPK + " ]";
    }
    
}
