/*
 * JPA entity for table itemdocarregamento. It records three required BigDecimal amounts for one
 * Item within one Carregamento and holds a list of ItemdocarregamentoHasLoteitem rows. The
 * database assigns the id on insert. The list is the inverse side of a relation whose foreign key
 * lives in ItemdocarregamentoHasLoteitem, and every persistence operation on this entity cascades
 * to the list's entries. Named queries filter by id or by equality on one numeric column, and
 * identity methods use the id alone.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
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
@Table(name = "itemdocarregamento")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Itemdocarregamento.findAll", query = "SELECT i FROM Itemdocarregamento i")
    , @NamedQuery(name = "Itemdocarregamento.findByIdItemdoCarregamento", query = "SELECT i FROM Itemdocarregamento i WHERE i.idItemdoCarregamento = :idItemdoCarregamento")
    , @NamedQuery(name = "Itemdocarregamento.findByQuantidadeCarregada", query = "SELECT i FROM Itemdocarregamento i WHERE i.quantidadeCarregada = :quantidadeCarregada")
    , @NamedQuery(name = "Itemdocarregamento.findByPesoTotal", query = "SELECT i FROM Itemdocarregamento i WHERE i.pesoTotal = :pesoTotal")
    , @NamedQuery(name = "Itemdocarregamento.findByQuantidadeReservadaUsada", query = "SELECT i FROM Itemdocarregamento i WHERE i.quantidadeReservadaUsada = :quantidadeReservadaUsada")})
public class Itemdocarregamento implements Serializable {
    private static final long serialVersionUID = 1L;
    // Null until the database assigns it on insert through IDENTITY generation.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idItemdoCarregamento")
    private Integer idItemdoCarregamento;
    // All three BigDecimal amounts are required, and a null in any of them fails Bean Validation
    // before the insert. No scale is declared, so findByQuantidadeCarregada and similar queries
    // match on numeric equality with the bound value.
    @Basic(optional = false)
    @NotNull
    @Column(name = "quantidadeCarregada")
    private BigDecimal quantidadeCarregada;
    @Basic(optional = false)
    @NotNull
    @Column(name = "pesoTotal")
    private BigDecimal pesoTotal;
    @Basic(optional = false)
    @NotNull
    @Column(name = "quantidadeReservadaUsada")
    private BigDecimal quantidadeReservadaUsada;
    // mappedBy makes the itemdocarregamento field of ItemdocarregamentoHasLoteitem the owning
    // side. Adding an entry to this list writes no link unless that field is set too.
    // CascadeType.ALL carries persist, merge, remove, refresh and detach on this entity to every
    // entry in the list.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "itemdocarregamento")
    private List<ItemdocarregamentoHasLoteitem> itemdocarregamentoHasLoteitemList;
    // Required many-to-one link that holds the whole Carregamento object; the column
    // idCarregamento stores its idCarregamento value.
    @JoinColumn(name = "idCarregamento", referencedColumnName = "idCarregamento")
    @ManyToOne(optional = false)
    private Carregamento idCarregamento;
    // Required link to Item, stored in column item_idItem and matched against Item's idItem
    // column.
    @JoinColumn(name = "item_idItem", referencedColumnName = "idItem")
    @ManyToOne(optional = false)
    private Item itemidItem;

    public Itemdocarregamento() {
    }

    public Itemdocarregamento(Integer idItemdoCarregamento) {
        this.idItemdoCarregamento = idItemdoCarregamento;
    }

    // Sets the id and the three required amounts but neither required link, so setIdCarregamento
    // and setItemidItem must be called before persisting.
    public Itemdocarregamento(Integer idItemdoCarregamento, BigDecimal quantidadeCarregada, BigDecimal pesoTotal, BigDecimal quantidadeReservadaUsada) {
        this.idItemdoCarregamento = idItemdoCarregamento;
        this.quantidadeCarregada = quantidadeCarregada;
        this.pesoTotal = pesoTotal;
        this.quantidadeReservadaUsada = quantidadeReservadaUsada;
    }

    public Integer getIdItemdoCarregamento() {
        return idItemdoCarregamento;
    }

    public void setIdItemdoCarregamento(Integer idItemdoCarregamento) {
        this.idItemdoCarregamento = idItemdoCarregamento;
    }

    public BigDecimal getQuantidadeCarregada() {
        return quantidadeCarregada;
    }

    public void setQuantidadeCarregada(BigDecimal quantidadeCarregada) {
        this.quantidadeCarregada = quantidadeCarregada;
    }

    public BigDecimal getPesoTotal() {
        return pesoTotal;
    }

    public void setPesoTotal(BigDecimal pesoTotal) {
        this.pesoTotal = pesoTotal;
    }

    public BigDecimal getQuantidadeReservadaUsada() {
        return quantidadeReservadaUsada;
    }

    public void setQuantidadeReservadaUsada(BigDecimal quantidadeReservadaUsada) {
        this.quantidadeReservadaUsada = quantidadeReservadaUsada;
    }

    // @XmlTransient keeps this list out of JAXB XML output, while the setter still lets callers
    // replace it.
    @XmlTransient
    public List<ItemdocarregamentoHasLoteitem> getItemdocarregamentoHasLoteitemList() {
        return itemdocarregamentoHasLoteitemList;
    }

    public void setItemdocarregamentoHasLoteitemList(List<ItemdocarregamentoHasLoteitem> itemdocarregamentoHasLoteitemList) {
        this.itemdocarregamentoHasLoteitemList = itemdocarregamentoHasLoteitemList;
    }

    public Carregamento getIdCarregamento() {
        return idCarregamento;
    }

    public void setIdCarregamento(Carregamento idCarregamento) {
        this.idCarregamento = idCarregamento;
    }

    public Item getItemidItem() {
        return itemidItem;
    }

    public void setItemidItem(Item itemidItem) {
        this.itemidItem = itemidItem;
    }

    // An unsaved instance hashes to 0; after insert the hash equals the Integer id's hash, which
    // is the id value itself.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idItemdoCarregamento != null ? idItemdoCarregamento.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Itemdocarregamento)) {
            return false;
        }
        Itemdocarregamento other = (Itemdocarregamento) object;
        // A null id equals only another null id; otherwise ids compare with Integer.equals, so
        // amounts and links never affect equality.
        if ((this.idItemdoCarregamento == null && other.idItemdoCarregamento != null) || (this.idItemdoCarregamento != null && !this.idItemdoCarregamento.equals(other.idItemdoCarregamento))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Itemdocarregamento[ idItemdoCarregamento=" + idItemdoCarregamento + " ]";
    }
    
}
