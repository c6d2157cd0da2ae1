/*
 * Maps the caixafuncionario table to a JPA entity holding a required opening timestamp, a closing
 * timestamp and a checker that may stay null, a conferido flag and a free-text remark. It links
 * twice to Funcionario through two separate foreign-key columns, one for the till's owner and one
 * for whoever checked it. Identity rests on the database-generated id, which hashCode, equals and
 * toString read.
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
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JPA entity for the "caixafuncionario" table: an employee's till, from opening to closing and
 * its check by another employee.
 */
@Entity
@Table(name = "caixafuncionario")
@XmlRootElement
public class Caixafuncionario implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    /**
     * Opening time is required and keeps the time of day; the closing time has no NotNull, so a
     * till still open leaves it null.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "dataHoraAbertura")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataHoraAbertura;
    @Column(name = "dataHoraFechamento")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataHoraFechamento;
    /**
     * Primitive boolean, so a new instance starts with conferido false.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "conferido")
    private boolean conferido;
    @Lob
    @Size(max = 65535)
    @Column(name = "observacao")
    private String observacao;
    /**
     * The owner link is mandatory and must be set before persisting.
     */
    @JoinColumn(name = "funcionario_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne(optional = false)
    private Funcionario funcionarioidPessoa;
    /**
     * The checker link is optional and points at the same Funcionario table through its own
     * column, so the mapping lets owner and checker be the same or different people.
     */
    @JoinColumn(name = "funcionario_conferiu_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne
    private Funcionario funcionarioconferiuidPessoa;

    public Caixafuncionario() {
    }

    /**
     * Sets only the id; the opening time and owner, both required, remain null.
     */
    public Caixafuncionario(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Date getDataHoraAbertura() {
        return dataHoraAbertura;
    }

    public void setDataHoraAbertura(Date dataHoraAbertura) {
        this.dataHoraAbertura = dataHoraAbertura;
    }

    public Date getDataHoraFechamento() {
        return dataHoraFechamento;
    }

    public void setDataHoraFechamento(Date dataHoraFechamento) {
        this.dataHoraFechamento = dataHoraFechamento;
    }

    public boolean getConferido() {
        return conferido;
    }

    public void setConferido(boolean conferido) {
        this.conferido = conferido;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public Funcionario getFuncionarioidPessoa() {
        return funcionarioidPessoa;
    }

    public void setFuncionarioidPessoa(Funcionario funcionarioidPessoa) {
        this.funcionarioidPessoa = funcionarioidPessoa;
    }

    public Funcionario getFuncionarioconferiuidPessoa() {
        return funcionarioconferiuidPessoa;
    }

    public void setFuncionarioconferiuidPessoa(Funcionario funcionarioconferiuidPessoa) {
        this.funcionarioconferiuidPessoa = funcionarioconferiuidPessoa;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash equals the id's value, so id 3 gives 3 and null gives 0.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Caixafuncionario)) {
            return false;
        }
        Caixafuncionario other = (Caixafuncionario) object;
        // Equality follows the id alone, so two tills with null ids are equal.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Caixafuncionario[ id=" + id + " ]";
    }

}
