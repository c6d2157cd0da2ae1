/*
 * Maps a row of itemquemaquinaproduz that links an Item to a Maquina, with a required
 * qtdIdealProducao and custoAdicional for that pair. The embedded ItemquemaquinaproduzPK supplies
 * the idItem and idMaquina columns, which the two read-only @ManyToOne joins reuse to load the
 * related objects. Its Etapadoitemquemaquinaproduz children are owned from their side through the
 * itemquemaquinaproduz field, and the cascade passes every operation on this row on to them.
 * Identity, hashing and equality rest only on the embedded key.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "itemquemaquinaproduz")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Itemquemaquinaproduz.findAll", query = "SELECT i FROM Itemquemaquinaproduz i"),
    @NamedQuery(name = "Itemquemaquinaproduz.findByIdItem", query = "SELECT i FROM Itemquemaquinaproduz i WHERE i.itemquemaquinaproduzPK.idItem = :idItem"),
    @NamedQuery(name = "Itemquemaquinaproduz.findByIdMaquina", query = "SELECT i FROM Itemquemaquinaproduz i WHERE i.itemquemaquinaproduzPK.idMaquina = :idMaquina"),
    @NamedQuery(name = "Itemquemaquinaproduz.findByQtdIdealProducao", query = "SELECT i FROM Itemquemaquinaproduz i WHERE i.qtdIdealProducao = :qtdIdealProducao"),
    @NamedQuery(name = "Itemquemaquinaproduz.findByCustoAdicional", query = "SELECT i FROM Itemquemaquinaproduz i WHERE i.custoAdicional = :custoAdicional")})
public class Itemquemaquinaproduz implements Serializable {
    private static final long serialVersionUID = 1L;
    // Set this key before persisting: the row has no generated id, so the key alone names it.
    @EmbeddedId
    protected ItemquemaquinaproduzPK itemquemaquinaproduzPK;
    @Basic(optional = false)
    @NotNull
    @Column(name = "qtdIdealProducao")
    private BigDecimal qtdIdealProducao;
    @Basic(optional = false)
    @NotNull
    @Column(name = "custoAdicional")
    private BigDecimal custoAdicional;
    // This list is the inverse side, because the join column lives on Etapadoitemquemaquinaproduz.
    // Adding an element here does not link it unless its itemquemaquinaproduz field is also set.
    // CascadeType.ALL passes persist, merge, remove, refresh and detach on this row to every
    // element.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "itemquemaquinaproduz")
    private List<Etapadoitemquemaquinaproduz> etapadoitemquemaquinaproduzList;
    // This is a read-only mapping over idItem: the stored value comes from the key, so calling
    // setItem alone does not change which item a row refers to. The same holds for maquina and
    // idMaquina.
    @JoinColumn(name = "idItem", referencedColumnName = "idItem", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Item item;
    @JoinColumn(name = "idMaquina", referencedColumnName = "idMaquina", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Maquina maquina;

    public Itemquemaquinaproduz() {
    }

    public Itemquemaquinaproduz(ItemquemaquinaproduzPK itemquemaquinaproduzPK) {
        this.itemquemaquinaproduzPK = itemquemaquinaproduzPK;
    }

    public Itemquemaquinaproduz(ItemquemaquinaproduzPK itemquemaquinaproduzPK, BigDecimal qtdIdealProducao, BigDecimal custoAdicional) {
        this.itemquemaquinaproduzPK = itemquemaquinaproduzPK;
        this.qtdIdealProducao = qtdIdealProducao;
        this.custoAdicional = custoAdicional;
    }

    // Only builds the key. qtdIdealProducao and custoAdicional stay null and must be set before a
    // validated persist.
    public Itemquemaquinaproduz(int idItem, int idMaquina) {
        this.itemquemaquinaproduzPK = new ItemquemaquinaproduzPK(idItem, idMaquina);
    }

    public ItemquemaquinaproduzPK getItemquemaquinaproduzPK() {
        return itemquemaquinaproduzPK;
    }

    public void setItemquemaquinaproduzPK(ItemquemaquinaproduzPK itemquemaquinaproduzPK) {
        this.itemquemaquinaproduzPK = itemquemaquinaproduzPK;
    }

    public BigDecimal getQtdIdealProducao() {
        return qtdIdealProducao;
    }

    public void setQtdIdealProducao(BigDecimal qtdIdealProducao) {
        this.qtdIdealProducao = qtdIdealProducao;
    }

    public BigDecimal getCustoAdicional() {
        return custoAdicional;
    }

    public void setCustoAdicional(BigDecimal custoAdicional) {
        this.custoAdicional = custoAdicional;
    }

    // Leaves the child list out of JAXB XML output, while the getter still returns it to Java
    // callers.
    @XmlTransient
    public List<Etapadoitemquemaquinaproduz> getEtapadoitemquemaquinaproduzList() {
        return etapadoitemquemaquinaproduzList;
    }

    public void setEtapadoitemquemaquinaproduzList(List<Etapadoitemquemaquinaproduz> etapadoitemquemaquinaproduzList) {
        this.etapadoitemquemaquinaproduzList = etapadoitemquemaquinaproduzList;
    }

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public Maquina getMaquina() {
        return maquina;
    }

    public void setMaquina(Maquina maquina) {
        this.maquina = maquina;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Equal to the key's hash, or 0 with no key: for example, key (3, 7) gives 10.
        hash += (itemquemaquinaproduzPK != null ? itemquemaquinaproduzPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Itemquemaquinaproduz)) {
            return false;
        }
        Itemquemaquinaproduz other = (Itemquemaquinaproduz) object;
        if ((this.itemquemaquinaproduzPK == null && other.itemquemaquinaproduzPK != null) || (this.itemquemaquinaproduzPK != null && !this.itemquemaquinaproduzPK.equals(other.itemquemaquinaproduzPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Embeds the key's own toString, giving for example ...Itemquemaquinaproduz[
        // itemquemaquinaproduzPK=br.com.zalnolio.cronos.pojo.ItemquemaquinaproduzPK[ idItem=3,
        // idMaquina=7 ] ].
        return "br.com.zalnolio.cronos.pojo.Itemquemaquinaproduz[ itemquemaquinaproduzPK=" + itemquemaquinaproduzPK + " ]";
    }
    
}
