/*
 * Composite primary key embedded in AgendaentregaHasProposta, holding the agendaentrega_id and
 * proposta_id columns as plain ints. It is compared field by field, which lets JPA and hash-based
 * collections identify a link row by its two ids.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.validation.constraints.NotNull;

@Embeddable
public class AgendaentregaHasPropostaPK implements Serializable {
    /**
     * Because the field is a primitive int, an unset key part reads 0 rather than null.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "agendaentrega_id")
    private int agendaentregaId;
    @Basic(optional = false)
    @NotNull
    @Column(name = "proposta_id")
    private int propostaId;

    public AgendaentregaHasPropostaPK() {
    }

    public AgendaentregaHasPropostaPK(int agendaentregaId, int propostaId) {
        this.agendaentregaId = agendaentregaId;
        this.propostaId = propostaId;
    }

    public int getAgendaentregaId() {
        return agendaentregaId;
    }

    public void setAgendaentregaId(int agendaentregaId) {
        this.agendaentregaId = agendaentregaId;
    }

    public int getPropostaId() {
        return propostaId;
    }

    public void setPropostaId(int propostaId) {
        this.propostaId = propostaId;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is the sum of both ids: (3, 7) and (7, 3) both hash to 10, yet equals still
        // tells them apart, since a hash only has to agree for equal keys.
        hash += (int) agendaentregaId;
        hash += (int) propostaId;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof AgendaentregaHasPropostaPK)) {
            return false;
        }
        AgendaentregaHasPropostaPK other = (AgendaentregaHasPropostaPK) object;
        // Both parts must match for the keys to be equal.
        if (this.agendaentregaId != other.agendaentregaId) {
            return false;
        }
        if (this.propostaId != other.propostaId) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.AgendaentregaHasPropostaPK[ agendaentregaId=" + agendaentregaId + ", propostaId=" + propostaId + " ]";
    }
    
}
