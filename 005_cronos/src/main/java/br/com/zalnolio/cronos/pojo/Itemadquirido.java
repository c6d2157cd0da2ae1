/*
 * JPA entity mapped to table itemadquirido and exposed as a JAXB root element; each row records
 * quantidade, valorUnitario, valorTotal and an optional medida. It must reference one Aquisicao
 * and one Item, may reference a Grupoestoque, and is referenced one-to-one by an Itemadquiridosped
 * that owns that foreign key. Named queries select by single columns, and equality rests only on
 * the database-generated id.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.math.BigDecimal;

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
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "itemadquirido")
@XmlRootElement
@NamedQueries({
    // Every query compares one column for equality; the BigDecimal ones depend on how the database
    // compares numeric values of differing scale.
    @NamedQuery(name = "Itemadquirido.findAll", query = "SELECT i FROM Itemadquirido i"),
    @NamedQuery(name = "Itemadquirido.findByIdItemAdquirido", query = "SELECT i FROM Itemadquirido i WHERE i.idItemAdquirido = :idItemAdquirido"),
    @NamedQuery(name = "Itemadquirido.findByQuantidade", query = "SELECT i FROM Itemadquirido i WHERE i.quantidade = :quantidade"),
    @NamedQuery(name = "Itemadquirido.findByValorUnitario", query = "SELECT i FROM Itemadquirido i WHERE i.valorUnitario = :valorUnitario"),
    @NamedQuery(name = "Itemadquirido.findByValorTotal", query = "SELECT i FROM Itemadquirido i WHERE i.valorTotal = :valorTotal"),
    @NamedQuery(name = "Itemadquirido.findByMedida", query = "SELECT i FROM Itemadquirido i WHERE i.medida = :medida")})
public class Itemadquirido implements Serializable {
    private static final long serialVersionUID = 1L;
    // Assigned by an identity column on insert, so new instances carry null here until persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idItemAdquirido")
    private Integer idItemAdquirido;
    // quantidade, valorUnitario and valorTotal are all non-nullable and rejected by bean
    // validation when null.
    @Basic(optional = false)
    @NotNull
    @Column(name = "quantidade")
    private BigDecimal quantidade;
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorUnitario")
    private BigDecimal valorUnitario;
    // Nothing in this class derives valorTotal from the other two, so for quantidade 3 and
    // valorUnitario 2.50 the caller must set 7.50 itself.
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorTotal")
    private BigDecimal valorTotal;
    // medida is the only nullable numeric column.
    @Column(name = "medida")
    private BigDecimal medida;
    // Inverse one-to-one: the link is stored from Itemadquiridosped's idItemAdquirido field, and
    // CascadeType.ALL means persisting or removing this item does the same to the linked record.
    @OneToOne(cascade = CascadeType.ALL, mappedBy = "idItemAdquirido")
    private Itemadquiridosped itemadquiridosped;
    // optional = false makes the provider treat idAquisicao as required, and the same holds for
    // idItem below.
    @JoinColumn(name = "idAquisicao", referencedColumnName = "idAquisicao")
    @ManyToOne(optional = false)
    private Aquisicao idAquisicao;
    @JoinColumn(name = "idItem", referencedColumnName = "idItem")
    @ManyToOne(optional = false)
    private Item idItem;
    // This reference may be null.
    @JoinColumn(name = "idGrupoestoque", referencedColumnName = "idGrupoestoque")
    @ManyToOne
    private Grupoestoque idGrupoestoque;

    public Itemadquirido() {
    }

    public Itemadquirido(Integer idItemAdquirido) {
        this.idItemAdquirido = idItemAdquirido;
    }

    // The three numeric columns are set here, but the required idAquisicao and idItem
    // relationships still need their setters before persisting.
    public Itemadquirido(Integer idItemAdquirido, BigDecimal quantidade, BigDecimal valorUnitario, BigDecimal valorTotal) {
        this.idItemAdquirido = idItemAdquirido;
        this.quantidade = quantidade;
        this.valorUnitario = valorUnitario;
        this.valorTotal = valorTotal;
    }

    public Integer getIdItemAdquirido() {
        return idItemAdquirido;
    }

    public void setIdItemAdquirido(Integer idItemAdquirido) {
        this.idItemAdquirido = idItemAdquirido;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public BigDecimal getValorUnitario() {
        return valorUnitario;
    }

    public void setValorUnitario(BigDecimal valorUnitario) {
        this.valorUnitario = valorUnitario;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }

    public BigDecimal getMedida() {
        return medida;
    }

    public void setMedida(BigDecimal medida) {
        this.medida = medida;
    }

    public Itemadquiridosped getItemadquiridosped() {
        return itemadquiridosped;
    }

    public void setItemadquiridosped(Itemadquiridosped itemadquiridosped) {
        this.itemadquiridosped = itemadquiridosped;
    }

    public Aquisicao getIdAquisicao() {
        return idAquisicao;
    }

    public void setIdAquisicao(Aquisicao idAquisicao) {
        this.idAquisicao = idAquisicao;
    }

    public Item getIdItem() {
        return idItem;
    }

    public void setIdItem(Item idItem) {
        this.idItem = idItem;
    }

    public Grupoestoque getIdGrupoestoque() {
        return idGrupoestoque;
    }

    public void setIdGrupoestoque(Grupoestoque idGrupoestoque) {
        this.idGrupoestoque = idGrupoestoque;
    }

    // The hash equals the id's hash, so 0 before persist and, for example, 12 for id 12.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idItemAdquirido != null ? idItemAdquirido.hashCode() : 0);
        return hash;
    }

    // Instances with null ids are equal to each other; otherwise the ids are compared with
    // Integer.equals.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Itemadquirido)) {
            return false;
        }
        Itemadquirido other = (Itemadquirido) object;
        if ((this.idItemAdquirido == null && other.idItemAdquirido != null) || (this.idItemAdquirido != null && !this.idItemAdquirido.equals(other.idItemAdquirido))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Only the id appears in the text, not the quantities or values.
        return "br.com.zalnolio.cronos.pojo.Itemadquirido[ idItemAdquirido=" + idItemAdquirido + " ]";
    }
    
}
