/*
 * Maps one row of agendaproducao_has_proposta_has_produto, which links an Agendaproducao to a
 * PropostaHasProduto row and stores a quantidade, a dataReserva timestamp and a status text. The
 * identity is a three-int embedded key. Its first part is the agendaproducao_id column, and its
 * other two parts are the proposta_id and produto_idItem columns that the PropostaHasProduto
 * association joins on. Both associations are read-only, so the key alone decides which rows are
 * linked. Named queries filter by each key part and each scalar column, and equals and hashCode
 * use only the key.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "agendaproducao_has_proposta_has_produto")
@XmlRootElement
@NamedQueries({
    // Queries on key parts take bare ints. findByDataReserva matches the full stored timestamp,
    // time of day included, not just the calendar day.
    @NamedQuery(name = "AgendaproducaoHasPropostaHasProduto.findAll", query = "SELECT a FROM AgendaproducaoHasPropostaHasProduto a"),
    @NamedQuery(name = "AgendaproducaoHasPropostaHasProduto.findByAgendaproducaoId", query = "SELECT a FROM AgendaproducaoHasPropostaHasProduto a WHERE a.agendaproducaoHasPropostaHasProdutoPK.agendaproducaoId = :agendaproducaoId"),
    @NamedQuery(name = "AgendaproducaoHasPropostaHasProduto.findByPropostaId", query = "SELECT a FROM AgendaproducaoHasPropostaHasProduto a WHERE a.agendaproducaoHasPropostaHasProdutoPK.propostaId = :propostaId"),
    @NamedQuery(name = "AgendaproducaoHasPropostaHasProduto.findByProdutoidItem", query = "SELECT a FROM AgendaproducaoHasPropostaHasProduto a WHERE a.agendaproducaoHasPropostaHasProdutoPK.produtoidItem = :produtoidItem"),
    @NamedQuery(name = "AgendaproducaoHasPropostaHasProduto.findByQuantidade", query = "SELECT a FROM AgendaproducaoHasPropostaHasProduto a WHERE a.quantidade = :quantidade"),
    @NamedQuery(name = "AgendaproducaoHasPropostaHasProduto.findByDataReserva", query = "SELECT a FROM AgendaproducaoHasPropostaHasProduto a WHERE a.dataReserva = :dataReserva"),
    @NamedQuery(name = "AgendaproducaoHasPropostaHasProduto.findByStatus", query = "SELECT a FROM AgendaproducaoHasPropostaHasProduto a WHERE a.status = :status")})
public class AgendaproducaoHasPropostaHasProduto implements Serializable {
    private static final long serialVersionUID = 1L;
    // This key is the row's only identity and is never generated, so callers must build it before
    // persisting.
    @EmbeddedId
    protected AgendaproducaoHasPropostaHasProdutoPK agendaproducaoHasPropostaHasProdutoPK;
    // Bean Validation rejects a null quantidade; precision and scale are left to the database
    // column.
    @Basic(optional = false)
    @NotNull
    @Column(name = "quantidade")
    private BigDecimal quantidade;
    // TIMESTAMP mapping keeps both the date and the time of day of the Date.
    @Basic(optional = false)
    @NotNull
    @Column(name = "dataReserva")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataReserva;
    // Validation rejects null, the empty string, and anything over 45 characters; for example, ""
    // fails min=1 and a 46-character text fails max=45.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 45)
    @Column(name = "status")
    private String status;
    // This association shares agendaproducao_id with the key and is read-only, so changing the
    // linked Agendaproducao means changing the key.
    @JoinColumn(name = "agendaproducao_id", referencedColumnName = "id", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Agendaproducao agendaproducao;
    // The two join columns reference PropostaHasProduto's own proposta_id and produto_idItem, and
    // both are also parts of this key. The key's (propostaId, produtoidItem) pair therefore
    // selects the PropostaHasProduto, and that pair must name an existing row.
    @JoinColumns({
        @JoinColumn(name = "proposta_id", referencedColumnName = "proposta_id", insertable = false, updatable = false),
        @JoinColumn(name = "produto_idItem", referencedColumnName = "produto_idItem", insertable = false, updatable = false)})
    @ManyToOne(optional = false)
    private PropostaHasProduto propostaHasProduto;

    public AgendaproducaoHasPropostaHasProduto() {
    }

    public AgendaproducaoHasPropostaHasProduto(AgendaproducaoHasPropostaHasProdutoPK agendaproducaoHasPropostaHasProdutoPK) {
        this.agendaproducaoHasPropostaHasProdutoPK = agendaproducaoHasPropostaHasProdutoPK;
    }

    // Supplies every column declared not null, so only the associations remain unset.
    public AgendaproducaoHasPropostaHasProduto(AgendaproducaoHasPropostaHasProdutoPK agendaproducaoHasPropostaHasProdutoPK, BigDecimal quantidade, Date dataReserva, String status) {
        this.agendaproducaoHasPropostaHasProdutoPK = agendaproducaoHasPropostaHasProdutoPK;
        this.quantidade = quantidade;
        this.dataReserva = dataReserva;
        this.status = status;
    }

    // Builds the key from three ids but leaves quantidade, dataReserva and status null. Validation
    // rejects the entity until those three are set.
    public AgendaproducaoHasPropostaHasProduto(int agendaproducaoId, int propostaId, int produtoidItem) {
        this.agendaproducaoHasPropostaHasProdutoPK = new AgendaproducaoHasPropostaHasProdutoPK(agendaproducaoId, propostaId, produtoidItem);
    }

    public AgendaproducaoHasPropostaHasProdutoPK getAgendaproducaoHasPropostaHasProdutoPK() {
        return agendaproducaoHasPropostaHasProdutoPK;
    }

    public void setAgendaproducaoHasPropostaHasProdutoPK(AgendaproducaoHasPropostaHasProdutoPK agendaproducaoHasPropostaHasProdutoPK) {
        this.agendaproducaoHasPropostaHasProdutoPK = agendaproducaoHasPropostaHasProdutoPK;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public Date getDataReserva() {
        return dataReserva;
    }

    public void setDataReserva(Date dataReserva) {
        this.dataReserva = dataReserva;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Agendaproducao getAgendaproducao() {
        return agendaproducao;
    }

    public void setAgendaproducao(Agendaproducao agendaproducao) {
        this.agendaproducao = agendaproducao;
    }

    public PropostaHasProduto getPropostaHasProduto() {
        return propostaHasProduto;
    }

    public void setPropostaHasProduto(PropostaHasProduto propostaHasProduto) {
        this.propostaHasProduto = propostaHasProduto;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Returns the key's hash, or 0 for a null key, which keeps it consistent with equals.
        hash += (agendaproducaoHasPropostaHasProdutoPK != null ? agendaproducaoHasPropostaHasProdutoPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof AgendaproducaoHasPropostaHasProduto)) {
            return false;
        }
        AgendaproducaoHasPropostaHasProduto other = (AgendaproducaoHasPropostaHasProduto) object;
        // Only the key is compared, so two instances that differ only in quantidade or status are
        // equal.
        if ((this.agendaproducaoHasPropostaHasProdutoPK == null && other.agendaproducaoHasPropostaHasProdutoPK != null) || (this.agendaproducaoHasPropostaHasProdutoPK != null && !this.agendaproducaoHasPropostaHasProdutoPK.equals(other.agendaproducaoHasPropostaHasProdutoPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.AgendaproducaoHasPropostaHasProduto[ agendaproducaoHasPropostaHasProdutoPK=" + agendaproducaoHasPropostaHasProdutoPK + " ]";
    }
    
}
