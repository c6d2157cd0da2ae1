/*
 * Maps the materiaprimadoproduto table, which links a Produto row to a Materiaprima row and stores
 * a required decimal qtdUtilizada for that pair. A row is identified by an embedded
 * MateriaprimadoprodutoPK holding both item ids. The materiaprima and produto associations are
 * read over the same two columns but never write them, so the key alone decides which rows are
 * linked. Each Materiaprima reaches these rows through a cascading list mapped by the materiaprima
 * field, and equality and hashing delegate to the key.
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
@Table(name = "materiaprimadoproduto")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Materiaprimadoproduto.findAll", query = "SELECT m FROM Materiaprimadoproduto m"),
    @NamedQuery(name = "Materiaprimadoproduto.findByProdutoproduzidoidItem", query = "SELECT m FROM Materiaprimadoproduto m WHERE m.materiaprimadoprodutoPK.produtoproduzidoidItem = :produtoproduzidoidItem"),
    @NamedQuery(name = "Materiaprimadoproduto.findByMateriaprimaidItem", query = "SELECT m FROM Materiaprimadoproduto m WHERE m.materiaprimadoprodutoPK.materiaprimaidItem = :materiaprimaidItem"),
    @NamedQuery(name = "Materiaprimadoproduto.findByQtdUtilizada", query = "SELECT m FROM Materiaprimadoproduto m WHERE m.qtdUtilizada = :qtdUtilizada")})
public class Materiaprimadoproduto implements Serializable {
   private static final long serialVersionUID = 1L;
    // Composite key; its two ints are the only values written to produtoproduzido_idItem and
    // materiaprima_idItem, so it has to be set before persisting.
    @EmbeddedId
    protected MateriaprimadoprodutoPK materiaprimadoprodutoPK;
    // BigDecimal keeps the stored decimal exact; @NotNull makes bean validation reject a row with
    // no value here.
    @Basic(optional = false)
    @NotNull
    @Column(name = "qtdUtilizada")
    private BigDecimal qtdUtilizada;
    // Read-only view of the linked Materiaprima, matched on its item_idItem key; changing this
    // field does not relink the row, only materiaprimaidItem in the key does. Materiaprima's
    // mappedBy names this field.
    @JoinColumn(name = "materiaprima_idItem", referencedColumnName = "item_idItem", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Materiaprima materiaprima;
    // Likewise read-only, joining produtoproduzido_idItem to the item_idItem column of Produto.
    @JoinColumn(name = "produtoproduzido_idItem", referencedColumnName = "item_idItem", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Produto produto;

    public Materiaprimadoproduto() {
    }

    public Materiaprimadoproduto(MateriaprimadoprodutoPK materiaprimadoprodutoPK) {
        this.materiaprimadoprodutoPK = materiaprimadoprodutoPK;
    }

    public Materiaprimadoproduto(MateriaprimadoprodutoPK materiaprimadoprodutoPK, BigDecimal qtdUtilizada) {
        this.materiaprimadoprodutoPK = materiaprimadoprodutoPK;
        this.qtdUtilizada = qtdUtilizada;
    }

    // Argument order follows the key: produtoproduzidoidItem first, then materiaprimaidItem, so
    // new Materiaprimadoproduto(3, 9) builds key (3, 9).
    public Materiaprimadoproduto(int produtoproduzidoidItem, int materiaprimaidItem) {
        this.materiaprimadoprodutoPK = new MateriaprimadoprodutoPK(produtoproduzidoidItem, materiaprimaidItem);
    }

    public MateriaprimadoprodutoPK getMateriaprimadoprodutoPK() {
        return materiaprimadoprodutoPK;
    }

    public void setMateriaprimadoprodutoPK(MateriaprimadoprodutoPK materiaprimadoprodutoPK) {
        this.materiaprimadoprodutoPK = materiaprimadoprodutoPK;
    }

    public BigDecimal getQtdUtilizada() {
        return qtdUtilizada;
    }

    public void setQtdUtilizada(BigDecimal qtdUtilizada) {
        this.qtdUtilizada = qtdUtilizada;
    }

    public Materiaprima getMateriaprima() {
        return materiaprima;
    }

    public void setMateriaprima(Materiaprima materiaprima) {
        this.materiaprima = materiaprima;
    }

    public Produto getProduto() {
        return produto;
    }

    public void setProduto(Produto produto) {
        this.produto = produto;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // A null key hashes to 0.
        hash += (materiaprimadoprodutoPK != null ? materiaprimadoprodutoPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Materiaprimadoproduto)) {
            return false;
        }
        Materiaprimadoproduto other = (Materiaprimadoproduto) object;
        // Equality is the key's: two rows with key (3, 9) are equal whatever their qtdUtilizada or
        // associations, and two rows with null keys are equal.
        if ((this.materiaprimadoprodutoPK == null && other.materiaprimadoprodutoPK != null) || (this.materiaprimadoprodutoPK != null && !this.materiaprimadoprodutoPK.equals(other.materiaprimadoprodutoPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Materiaprimadoproduto[ materiaprimadoprodutoPK=" + materiaprimadoprodutoPK + " ]";
    }
    
}
