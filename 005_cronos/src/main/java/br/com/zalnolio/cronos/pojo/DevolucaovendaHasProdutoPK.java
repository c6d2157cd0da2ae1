/*
 * Composite key value for DevolucaovendaHasProduto, holding the two int foreign-key columns that
 * together identify a line. Equality compares both ints and hashing adds them, so the key can
 * serve as the JPA identity and work in hash-based collections.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.validation.constraints.NotNull;

@Embeddable
public class DevolucaovendaHasProdutoPK implements Serializable {

    /**
     * As primitives, both parts start at 0, so the no-argument constructor yields the key (0, 0)
     * until the setters run.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "devolucaovenda_idDevolucaoVenda")
    private int devolucaovendaidDevolucaoVenda;
    @Basic(optional = false)
    @NotNull
    @Column(name = "produto_idItem")
    private int produtoidItem;

    public DevolucaovendaHasProdutoPK() {
    }

    public DevolucaovendaHasProdutoPK(int devolucaovendaidDevolucaoVenda, int produtoidItem) {
        this.devolucaovendaidDevolucaoVenda = devolucaovendaidDevolucaoVenda;
        this.produtoidItem = produtoidItem;
    }

    public int getDevolucaovendaidDevolucaoVenda() {
        return devolucaovendaidDevolucaoVenda;
    }

    public void setDevolucaovendaidDevolucaoVenda(int devolucaovendaidDevolucaoVenda) {
        this.devolucaovendaidDevolucaoVenda = devolucaovendaidDevolucaoVenda;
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
        // Plain sum of the two ids: (3, 5) and (5, 3) both hash to 8, and equals then tells them
        // apart; very large ids wrap around under int overflow without raising an error.
        hash += (int) devolucaovendaidDevolucaoVenda;
        hash += (int) produtoidItem;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof DevolucaovendaHasProdutoPK)) {
            return false;
        }
        DevolucaovendaHasProdutoPK other = (DevolucaovendaHasProdutoPK) object;
        // Both parts must match, and with primitives there is no null case to handle.
        if (this.devolucaovendaidDevolucaoVenda != other.devolucaovendaidDevolucaoVenda) {
            return false;
        }
        if (this.produtoidItem != other.produtoidItem) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.DevolucaovendaHasProdutoPK[ devolucaovendaidDevolucaoVenda=" + devolucaovendaidDevolucaoVenda + ", produtoidItem=" + produtoidItem + " ]";
    }
    
}
