/*
 * JPA mapping of one withdrawal row, identified by a database-generated idAluguel. It records when
 * and by which employee items were taken, plus an active flag and a free text note. It owns its
 * list of withdrawn items through cascading. equals and hashCode use idAluguel alone.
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
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * JPA entity for the "aluguel" table: a withdrawal of warehouse items by an employee.
 */
@Entity
@Table(name = "aluguel")
@XmlRootElement
public class Aluguel implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idAluguel")
    private Integer idAluguel;
    /**
     * Nullable TIMESTAMP, so both the date and the time of the withdrawal are kept when set.
     */
    @Column(name = "dataRetirada")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataRetirada;
    @Lob
    @Size(max = 65535)
    @Column(name = "observacao")
    private String observacao;
    /**
     * Primitive boolean, so a new Aluguel starts as false until setAtivo is called; the getter is
     * named getAtivo rather than isAtivo.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "ativo")
    private boolean ativo;
    /**
     * optional = false: the employee must be set before the row is persisted.
     */
    @JoinColumn(name = "funcionario_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne(optional = false)
    private Funcionario funcionarioidPessoa;
    /**
     * mappedBy makes Itemalugado own the foreign key; cascade ALL carries persist, merge and
     * remove of the withdrawal to each item in this list.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "aluguel")
    private List<Itemalugado> itemalugadoList;

    public Aluguel() {
    }

    public Aluguel(Integer idAluguel) {
        this.idAluguel = idAluguel;
    }

    public Integer getIdAluguel() {
        return idAluguel;
    }

    public void setIdAluguel(Integer idAluguel) {
        this.idAluguel = idAluguel;
    }

    public Date getDataRetirada() {
        return dataRetirada;
    }

    public void setDataRetirada(Date dataRetirada) {
        this.dataRetirada = dataRetirada;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public boolean getAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    public Funcionario getFuncionarioidPessoa() {
        return funcionarioidPessoa;
    }

    public void setFuncionarioidPessoa(Funcionario funcionarioidPessoa) {
        this.funcionarioidPessoa = funcionarioidPessoa;
    }

    @XmlTransient
    public List<Itemalugado> getItemalugadoList() {
        return itemalugadoList;
    }

    public void setItemalugadoList(List<Itemalugado> itemalugadoList) {
        this.itemalugadoList = itemalugadoList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // 0 for an unsaved instance, else the id value; for idAluguel 7 the hash is 7.
        hash += (idAluguel != null ? idAluguel.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Aluguel)) {
            return false;
        }
        Aluguel other = (Aluguel) object;
        if ((this.idAluguel == null && other.idAluguel != null) || (this.idAluguel != null && !this.idAluguel.equals(other.idAluguel))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Aluguel[ idAluguel=" + idAluguel + " ]";
    }

}
