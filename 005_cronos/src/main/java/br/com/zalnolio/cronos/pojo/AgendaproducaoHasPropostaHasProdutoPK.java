/*
 * Composite primary key embedded in AgendaproducaoHasPropostaHasProduto, holding three int
 * columns. The last two columns also form the join to PropostaHasProduto in the owning entity.
 * Equality compares all three fields, and the hash sums them.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.validation.constraints.NotNull;

@Embeddable
public class AgendaproducaoHasPropostaHasProdutoPK implements Serializable {
    /**
     * As primitive ints, unset parts read 0 rather than null.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "agendaproducao_id")
    private int agendaproducaoId;
    @Basic(optional = false)
    @NotNull
    @Column(name = "proposta_id")
    private int propostaId;
    /**
     * Mapped to produto_idItem, the same column the owning entity uses as the second half of its
     * PropostaHasProduto join.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "produto_idItem")
    private int produtoidItem;

    public AgendaproducaoHasPropostaHasProdutoPK() {
    }

    public AgendaproducaoHasPropostaHasProdutoPK(int agendaproducaoId, int propostaId, int produtoidItem) {
        this.agendaproducaoId = agendaproducaoId;
        this.propostaId = propostaId;
        this.produtoidItem = produtoidItem;
    }

    public int getAgendaproducaoId() {
        return agendaproducaoId;
    }

    public void setAgendaproducaoId(int agendaproducaoId) {
        this.agendaproducaoId = agendaproducaoId;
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
        // Hashing adds the three ids: (1, 2, 3) and (3, 2, 1) both give 6, and equals separates
        // them. int addition wraps on overflow instead of failing, which a hash tolerates.
        hash += (int) agendaproducaoId;
        hash += (int) propostaId;
        hash += (int) produtoidItem;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof AgendaproducaoHasPropostaHasProdutoPK)) {
            return false;
        }
        AgendaproducaoHasPropostaHasProdutoPK other = (AgendaproducaoHasPropostaHasProdutoPK) object;
        // Every one of the three parts must match for the keys to be equal.
        if (this.agendaproducaoId != other.agendaproducaoId) {
            return false;
        }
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
        return "br.com.zalnolio.cronos.pojo.AgendaproducaoHasPropostaHasProdutoPK[ agendaproducaoId=" + agendaproducaoId + ", propostaId=" + propostaId + ", produtoidItem=" + produtoidItem + " ]";
    }
    
}
