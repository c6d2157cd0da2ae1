/*
 * Maps each instance to one row. The database assigns id on insert, data keeps only the calendar
 * day, and the vehicle link is a nullable foreign key. Proposal links hang off the slot as
 * separate join entities. equals and hashCode rest on id alone.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * JPA entity for the "agendaentrega" table: a delivery slot of a vehicle on a day.
 */
@Entity
@Table(name = "agendaentrega")
@XmlRootElement
public class Agendaentrega implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * GenerationType.IDENTITY leaves id null until the row is inserted and the database supplies
     * the value.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    @Basic(optional = false)
    @NotNull
    @Column(name = "data")
    @Temporal(TemporalType.DATE)
    private Date data;
    /**
     * Default optional ManyToOne, so a slot may have no vehicle and the foreign key column then
     * holds null.
     */
    @JoinColumn(name = "veiculo_idVeiculo", referencedColumnName = "idVeiculo")
    @ManyToOne
    private Veiculo veiculoidVeiculo;
    /**
     * mappedBy makes AgendaentregaHasProposta own the foreign key, so a link added only to this
     * list is not written unless it also points back here. Cascade ALL carries persist, merge and
     * remove of the slot to its links.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "agendaentrega")
    private List<AgendaentregaHasProposta> agendaentregaHasPropostaList;

    public Agendaentrega() {
    }

    public Agendaentrega(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public Veiculo getVeiculoidVeiculo() {
        return veiculoidVeiculo;
    }

    public void setVeiculoidVeiculo(Veiculo veiculoidVeiculo) {
        this.veiculoidVeiculo = veiculoidVeiculo;
    }

    @XmlTransient
    public List<AgendaentregaHasProposta> getAgendaentregaHasPropostaList() {
        return agendaentregaHasPropostaList;
    }

    public void setAgendaentregaHasPropostaList(List<AgendaentregaHasProposta> agendaentregaHasPropostaList) {
        this.agendaentregaHasPropostaList = agendaentregaHasPropostaList;
    }

    @Override
    public int hashCode() {
        // Uses the id only: null gives 0, otherwise the Integer hash, which is the id value
        // itself, so id 42 hashes to 42.
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Agendaentrega)) {
            return false;
        }
        Agendaentrega other = (Agendaentrega) object;
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Agendaentrega[ id=" + id + " ]";
    }

}
