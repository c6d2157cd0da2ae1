/*
 * Holds the two int columns, proposta_id and produto_idItem, that together identify a
 * PropostaHasProduto row. It compares and hashes by value, which a JPA embedded key needs.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.validation.constraints.NotNull;

/**
 * Entidade que trata da PK da entidade PropostaHasProduto
 *
 */
@Embeddable
public class PropostaHasProdutoPK implements Serializable {

    /**
     * Because the field is a primitive, an unset id reads as 0 rather than null.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "proposta_id")
    private int propostaId;
    @Basic(optional = false)
    @NotNull
    @Column(name = "produto_idItem")
    private int produtoidItem;

    public PropostaHasProdutoPK() {
    }

    public PropostaHasProdutoPK(int propostaId, int produtoidItem) {
        this.propostaId = propostaId;
        this.produtoidItem = produtoidItem;
    }

    public int getPropostaId() {
        return propostaId;
    }

    public void setPropostaId(int propostaId) {
        this.propostaId = propostaId;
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
        // The hash is the sum of the two ids, so (12, 40) and (40, 12) both give 52 while equals
        // still tells them apart. Sums beyond Integer.MAX_VALUE wrap around.
        hash += (int) propostaId;
        hash += (int) produtoidItem;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof PropostaHasProdutoPK)) {
            return false;
        }
        PropostaHasProdutoPK other = (PropostaHasProdutoPK) object;
        // Both ids must match. No null checks are needed because both fields are primitives.
        if (this.propostaId != other.propostaId) {
            return false;
        }
        if (this.produtoidItem != other.produtoidItem) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.PropostaHasProdutoPK[ propostaId=" + propostaId + ", produtoidItem=" + produtoidItem + " ]";
    }

}
