/*
 * Maps the produto_has_tipocliente link table, which pairs one product with one customer type and
 * stores a value and a maximum discount for that pair. The row key is the embedded
 * ProdutoHasTipoclientePK holding both ids. The produto and tipocliente relations read those same
 * two columns without writing them, so the key object alone decides which pair a row belongs to.
 * Equality, hashing and toString all delegate to that key.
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
@Table(name = "produto_has_tipocliente")
@XmlRootElement
@NamedQueries({
    // Filters on either id go through the embedded path produtoHasTipoclientePK, because the ids
    // are not direct fields of this entity.
    @NamedQuery(name = "ProdutoHasTipocliente.findAll", query = "SELECT p FROM ProdutoHasTipocliente p"),
    @NamedQuery(name = "ProdutoHasTipocliente.findByTipoclienteidTipocliente", query = "SELECT p FROM ProdutoHasTipocliente p WHERE p.produtoHasTipoclientePK.tipoclienteidTipocliente = :tipoclienteidTipocliente"),
    @NamedQuery(name = "ProdutoHasTipocliente.findByProdutoidItem", query = "SELECT p FROM ProdutoHasTipocliente p WHERE p.produtoHasTipoclientePK.produtoidItem = :produtoidItem"),
    @NamedQuery(name = "ProdutoHasTipocliente.findByValor", query = "SELECT p FROM ProdutoHasTipocliente p WHERE p.valor = :valor"),
    @NamedQuery(name = "ProdutoHasTipocliente.findByDescontoMaximo", query = "SELECT p FROM ProdutoHasTipocliente p WHERE p.descontoMaximo = :descontoMaximo")})
public class ProdutoHasTipocliente implements Serializable {
    private static final long serialVersionUID = 1L;
    // Must be set before persisting, because the read-only join columns below cannot supply the
    // ids.
    @EmbeddedId
    protected ProdutoHasTipoclientePK produtoHasTipoclientePK;
    @Basic(optional = false)
    @NotNull
    @Column(name = "valor")
    private BigDecimal valor;
    // Stored as a float rather than a BigDecimal like valor, so values such as 0.1 are held
    // approximately; it defaults to 0 when not set.
    @Basic(optional = false)
    @NotNull
    @Column(name = "descontoMaximo")
    private float descontoMaximo;
    // References Produto through its item_idItem key; insert and update are off because the column
    // also belongs to the embedded key, so assigning a Produto here does not change the stored
    // product id.
    @JoinColumn(name = "produto_idItem", referencedColumnName = "item_idItem", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Produto produto;
    // The customer type works the same way: its id must also be placed in the key for the row to
    // be stored against it.
    @JoinColumn(name = "tipocliente_idTipocliente", referencedColumnName = "idTipocliente", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Tipocliente tipocliente;

    public ProdutoHasTipocliente() {
    }

    public ProdutoHasTipocliente(ProdutoHasTipoclientePK produtoHasTipoclientePK) {
        this.produtoHasTipoclientePK = produtoHasTipoclientePK;
    }

    public ProdutoHasTipocliente(ProdutoHasTipoclientePK produtoHasTipoclientePK, BigDecimal valor, float descontoMaximo) {
        this.produtoHasTipoclientePK = produtoHasTipoclientePK;
        this.valor = valor;
        this.descontoMaximo = descontoMaximo;
    }

    // The customer type id comes first and the product id second, the same order as the key
    // constructor; swapping the two ints still compiles but links the wrong pair.
    public ProdutoHasTipocliente(int tipoclienteidTipocliente, int produtoidItem) {
        this.produtoHasTipoclientePK = new ProdutoHasTipoclientePK(tipoclienteidTipocliente, produtoidItem);
    }

    public ProdutoHasTipoclientePK getProdutoHasTipoclientePK() {
        return produtoHasTipoclientePK;
    }

    public void setProdutoHasTipoclientePK(ProdutoHasTipoclientePK produtoHasTipoclientePK) {
        this.produtoHasTipoclientePK = produtoHasTipoclientePK;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public float getDescontoMaximo() {
        return descontoMaximo;
    }

    public void setDescontoMaximo(float descontoMaximo) {
        this.descontoMaximo = descontoMaximo;
    }

    public Produto getProduto() {
        return produto;
    }

    public void setProduto(Produto produto) {
        this.produto = produto;
    }

    public Tipocliente getTipocliente() {
        return tipocliente;
    }

    public void setTipocliente(Tipocliente tipocliente) {
        this.tipocliente = tipocliente;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Delegates to the key's hash, and an entity with no key yet hashes to 0.
        hash += (produtoHasTipoclientePK != null ? produtoHasTipoclientePK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof ProdutoHasTipocliente)) {
            return false;
        }
        ProdutoHasTipocliente other = (ProdutoHasTipocliente) object;
        // Compares by the key's equals, so two link rows for the same customer type and product
        // are equal even when their valor differs; two rows that both lack a key are also equal.
        if ((this.produtoHasTipoclientePK == null && other.produtoHasTipoclientePK != null) || (this.produtoHasTipoclientePK != null && !this.produtoHasTipoclientePK.equals(other.produtoHasTipoclientePK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.ProdutoHasTipocliente[ produtoHasTipoclientePK=" + produtoHasTipoclientePK + " ]";
    }
    
}
