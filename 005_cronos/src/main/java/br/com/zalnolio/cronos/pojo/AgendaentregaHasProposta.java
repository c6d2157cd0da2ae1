/*
 * Maps one row of the agendaentrega_has_proposta table, which links an Agendaentrega to a Proposta
 * and records the Funcionario tied to that link. The row's identity is the embedded
 * AgendaentregaHasPropostaPK. Its two integer columns are the same columns that the agendaentrega
 * and proposta associations join on. Those associations are read-only, so the key decides what is
 * stored. The named queries select every row or filter by one key part, and equals and hashCode
 * both defer to the key.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "agendaentrega_has_proposta")
@XmlRootElement
@NamedQueries({
    // The filter queries navigate into the embedded key, so their parameters are bare integer ids
    // rather than entity instances.
    @NamedQuery(name = "AgendaentregaHasProposta.findAll", query = "SELECT a FROM AgendaentregaHasProposta a"),
    @NamedQuery(name = "AgendaentregaHasProposta.findByAgendaentregaId", query = "SELECT a FROM AgendaentregaHasProposta a WHERE a.agendaentregaHasPropostaPK.agendaentregaId = :agendaentregaId"),
    @NamedQuery(name = "AgendaentregaHasProposta.findByPropostaId", query = "SELECT a FROM AgendaentregaHasProposta a WHERE a.agendaentregaHasPropostaPK.propostaId = :propostaId")})
public class AgendaentregaHasProposta implements Serializable {
    private static final long serialVersionUID = 1L;
    // This key is the row's only identity, and no value is generated for it, so it must be set
    // before persisting.
    @EmbeddedId
    protected AgendaentregaHasPropostaPK agendaentregaHasPropostaPK;
    // This association shares the agendaentrega_id column with the embedded key. Because it is
    // neither insertable nor updatable, JPA writes that column only from the key, and setting this
    // object alone does not change the stored link.
    @JoinColumn(name = "agendaentrega_id", referencedColumnName = "id", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Agendaentrega agendaentrega;
    // Unlike the other two associations, this one is writable: funcionario_idPessoa is filled from
    // the referenced Funcionario's idPessoa. optional=false expects a Funcionario on every row.
    @JoinColumn(name = "funcionario_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne(optional = false)
    private Funcionario funcionarioidPessoa;
    // Same read-only arrangement as agendaentrega, here over proposta_id.
    @JoinColumn(name = "proposta_id", referencedColumnName = "id", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Proposta proposta;

    public AgendaentregaHasProposta() {
    }

    public AgendaentregaHasProposta(AgendaentregaHasPropostaPK agendaentregaHasPropostaPK) {
        this.agendaentregaHasPropostaPK = agendaentregaHasPropostaPK;
    }

    // Builds the key from the two ids; for example, (4, 9) gives agendaentregaId 4 and propostaId
    // 9. The associations stay null until they are set or loaded.
    public AgendaentregaHasProposta(int agendaentregaId, int propostaId) {
        this.agendaentregaHasPropostaPK = new AgendaentregaHasPropostaPK(agendaentregaId, propostaId);
    }

    public AgendaentregaHasPropostaPK getAgendaentregaHasPropostaPK() {
        return agendaentregaHasPropostaPK;
    }

    public void setAgendaentregaHasPropostaPK(AgendaentregaHasPropostaPK agendaentregaHasPropostaPK) {
        this.agendaentregaHasPropostaPK = agendaentregaHasPropostaPK;
    }

    public Agendaentrega getAgendaentrega() {
        return agendaentrega;
    }

    public void setAgendaentrega(Agendaentrega agendaentrega) {
        this.agendaentrega = agendaentrega;
    }

    public Funcionario getFuncionarioidPessoa() {
        return funcionarioidPessoa;
    }

    public void setFuncionarioidPessoa(Funcionario funcionarioidPessoa) {
        this.funcionarioidPessoa = funcionarioidPessoa;
    }

    public Proposta getProposta() {
        return proposta;
    }

    public void setProposta(Proposta proposta) {
        this.proposta = proposta;
    }

    @Override
    public int hashCode() {
        // Returns the key's hash, or 0 when the key is null, so that instances with equal keys
        // always hash alike, as equals requires.
        int hash = 0;
        hash += (agendaentregaHasPropostaPK != null ? agendaentregaHasPropostaPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof AgendaentregaHasProposta)) {
            return false;
        }
        AgendaentregaHasProposta other = (AgendaentregaHasProposta) object;
        // Instances are equal when both keys are null or the keys are equal; the associations and
        // the Funcionario are never compared.
        if ((this.agendaentregaHasPropostaPK == null && other.agendaentregaHasPropostaPK != null) || (this.agendaentregaHasPropostaPK != null && !this.agendaentregaHasPropostaPK.equals(other.agendaentregaHasPropostaPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.AgendaentregaHasProposta[ agendaentregaHasPropostaPK=" + agendaentregaHasPropostaPK + " ]";
    }
    
}
