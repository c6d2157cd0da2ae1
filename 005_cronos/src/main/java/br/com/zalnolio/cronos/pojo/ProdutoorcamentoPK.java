/*
 * Embeddable composite key for Produtoorcamento, made of the int columns idOrcamento and
 * produtoidItem. equals and hashCode use both fields, so two keys match only when both ids are the
 * same.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.validation.constraints.NotNull;

@Embeddable
public class ProdutoorcamentoPK implements Serializable {

    @Basic(optional = false)
    @NotNull
    @Column(name = "idOrcamento")
    private int idOrcamento;
    @Basic(optional = false)
    @NotNull
    @Column(name = "produtoidItem")
    private int produtoidItem;

    /**
     * No-argument constructor for JPA; both ids start at 0.
     */
    public ProdutoorcamentoPK() {

    }

    public ProdutoorcamentoPK(int idOrcamento, int produtoidItem) {
        this.idOrcamento = idOrcamento;
        this.produtoidItem = produtoidItem;
    }

    public int getIdOrcamento() {
        return idOrcamento;
    }

    public void setIdOrcamento(int idOrcamento) {
        this.idOrcamento = idOrcamento;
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
        // The hash is the sum of the two ids. For example, (3,5) and (5,3) both give 8, but equals
        // still tells them apart. Large ids wrap around on int overflow, which a hash tolerates.
        hash += (int) idOrcamento;
        hash += (int) produtoidItem;
        return hash;
    }

    @Override
    public boolean equals(Object object) {

        if (!(object instanceof ProdutoorcamentoPK)) {
            return false;
        }
        ProdutoorcamentoPK other = (ProdutoorcamentoPK) object;
        // Both fields must match; checking stops at the first difference.
        if (this.idOrcamento != other.idOrcamento) {
            return false;
        }
        if (this.produtoidItem != other.produtoidItem) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.ProdutoorcamentoPK[ idOrcamento=" + idOrcamento + ", produtoidItem=" + produtoidItem + " ]";
    }

}
