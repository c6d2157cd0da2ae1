/*
 * Holds the two integer ids that together identify one product-to-customer-type row, embedded as
 * the key of ProdutoHasTipocliente. Both are primitives, so they default to 0 when not set, and
 * equality compares both values.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.validation.constraints.NotNull;

/**
 * JPA requires a composite key to be Serializable, and the equals and hashCode below let the
 * provider match keys by value.
 */
@Embeddable
public class ProdutoHasTipoclientePK implements Serializable {
    @Basic(optional = false)
    @NotNull
    @Column(name = "tipocliente_idTipocliente")
    private int tipoclienteidTipocliente;
    @Basic(optional = false)
    @NotNull
    @Column(name = "produto_idItem")
    private int produtoidItem;

    /**
     * No-argument constructor that JPA uses when it rebuilds the key from a row.
     */
    public ProdutoHasTipoclientePK() {
    }

    public ProdutoHasTipoclientePK(int tipoclienteidTipocliente, int produtoidItem) {
        this.tipoclienteidTipocliente = tipoclienteidTipocliente;
        this.produtoidItem = produtoidItem;
    }

    public int getTipoclienteidTipocliente() {
        return tipoclienteidTipocliente;
    }

    public void setTipoclienteidTipocliente(int tipoclienteidTipocliente) {
        this.tipoclienteidTipocliente = tipoclienteidTipocliente;
    }

    public int getProdutoidItem() {
        return produtoidItem;
    }

    public void setProdutoidItem(int produtoidItem) {
        this.produtoidItem = produtoidItem;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is the sum of both ids, so customer type 3 with product 5 gives 8; equal keys
        // always give equal sums, as equals requires.
        hash += (int) tipoclienteidTipocliente;
        hash += (int) produtoidItem;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof ProdutoHasTipoclientePK)) {
            return false;
        }
        ProdutoHasTipoclientePK other = (ProdutoHasTipoclientePK) object;
        if (this.tipoclienteidTipocliente != other.tipoclienteidTipocliente) {
            return false;
        }
        // Reached only when the customer type ids already match, so the key is equal only when
        // both ids agree.
        if (this.produtoidItem != other.produtoidItem) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.ProdutoHasTipoclientePK[ tipoclienteidTipocliente=" + tipoclienteidTipocliente + ", produtoidItem=" + produtoidItem + " ]";
    }
    
}
