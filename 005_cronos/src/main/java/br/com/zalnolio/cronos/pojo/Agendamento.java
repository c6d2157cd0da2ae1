/*
 * JPA mapping of one appointment row. The database generates idAgendamento, dataHora keeps date
 * and time, and each row must reference one employee. equals and hashCode compare only
 * idAgendamento.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JPA entity for table agendamento, an appointment of an employee (Funcionario.agendamentoList).
 */
@Entity
@Table(name = "agendamento")
@XmlRootElement
public class Agendamento implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * With IDENTITY generation the id is null until insert. Since hashCode reads it, the hash code
     * is 0 before insert and the id value after.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idAgendamento")
    private Integer idAgendamento;
    /**
     * TIMESTAMP keeps the time of day as well as the date; the column is nullable, so an
     * appointment may be saved without one.
     */
    @Column(name = "dataHora")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataHora;
    /**
     * optional = false: every appointment needs its employee set before persist.
     */
    @JoinColumn(name = "funcionario_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne(optional = false)
    private Funcionario funcionarioidPessoa;

    public Agendamento() {
    }

    public Agendamento(Integer idAgendamento) {
        this.idAgendamento = idAgendamento;
    }

    public Integer getIdAgendamento() {
        return idAgendamento;
    }

    public void setIdAgendamento(Integer idAgendamento) {
        this.idAgendamento = idAgendamento;
    }

    public Date getDataHora() {
        return dataHora;
    }

    public void setDataHora(Date dataHora) {
        this.dataHora = dataHora;
    }

    public Funcionario getFuncionarioidPessoa() {
        return funcionarioidPessoa;
    }

    public void setFuncionarioidPessoa(Funcionario funcionarioidPessoa) {
        this.funcionarioidPessoa = funcionarioidPessoa;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idAgendamento != null ? idAgendamento.hashCode() : 0);
        return hash;
    }

    /**
     * Two appointments are equal when both ids are null or both hold the same value. A null
     * argument fails the instanceof test and gives false.
     */
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Agendamento)) {
            return false;
        }
        Agendamento other = (Agendamento) object;
        if ((this.idAgendamento == null && other.idAgendamento != null) || (this.idAgendamento != null && !this.idAgendamento.equals(other.idAgendamento))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Agendamento[ idAgendamento=" + idAgendamento + " ]";
    }

}
