/*
 * JPA mapping of one production slot row. The database generates id; data holds only the day,
 * while dataCadastro holds a full timestamp. The slot points at an optional machine and mould and
 * has two inverse collections: the proposal product links cascade every operation, while the
 * production list does not. equals and hashCode use id alone.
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
 * JPA entity for the "agendaproducao" table: a production slot of a machine (and mould) on a day.
 */
@Entity
@Table(name = "agendaproducao")
@XmlRootElement
public class Agendaproducao implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY generation: id stays null until the insert returns the generated key.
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
     * Nullable TIMESTAMP, kept separately from data and never filled in by this class.
     */
    @Column(name = "dataCadastro")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataCadastro;
    /**
     * Plain nullable Integer column with no relation mapping; its value is stored as given.
     */
    @Column(name = "grupoForma")
    private Integer grupoForma;
    /**
     * Both ManyToOne links use the default optional setting, so formaId and maquinaidMaquina may
     * each be null.
     */
    @JoinColumn(name = "forma_id", referencedColumnName = "id")
    @ManyToOne
    private Forma formaId;
    @JoinColumn(name = "maquina_idMaquina", referencedColumnName = "idMaquina")
    @ManyToOne
    private Maquina maquinaidMaquina;
    /**
     * Owned by the link entity through its agendaproducao field. Cascade ALL means removing this
     * slot removes its link rows too. A link added here is saved only if it also points back to
     * this slot.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "agendaproducao")
    private List<AgendaproducaoHasPropostaHasProduto> agendaproducaoHasPropostaHasProdutoList;
    /**
     * No cascade: persisting or removing the slot does not touch its Producao rows, and the
     * foreign key lives on Producao.agendaproducaoId.
     */
    @OneToMany(mappedBy = "agendaproducaoId")
    private List<Producao> producaoList;

    public Agendaproducao() {
    }

    public Agendaproducao(Integer id) {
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

    public Date getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(Date dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    public Integer getGrupoForma() {
        return grupoForma;
    }

    public void setGrupoForma(Integer grupoForma) {
        this.grupoForma = grupoForma;
    }

    public Forma getFormaId() {
        return formaId;
    }

    public void setFormaId(Forma formaId) {
        this.formaId = formaId;
    }

    public Maquina getMaquinaidMaquina() {
        return maquinaidMaquina;
    }

    public void setMaquinaidMaquina(Maquina maquinaidMaquina) {
        this.maquinaidMaquina = maquinaidMaquina;
    }

    @XmlTransient
    public List<AgendaproducaoHasPropostaHasProduto> getAgendaproducaoHasPropostaHasProdutoList() {
        return agendaproducaoHasPropostaHasProdutoList;
    }

    public void setAgendaproducaoHasPropostaHasProdutoList(List<AgendaproducaoHasPropostaHasProduto> agendaproducaoHasPropostaHasProdutoList) {
        this.agendaproducaoHasPropostaHasProdutoList = agendaproducaoHasPropostaHasProdutoList;
    }

    @XmlTransient
    public List<Producao> getProducaoList() {
        return producaoList;
    }

    public void setProducaoList(List<Producao> producaoList) {
        this.producaoList = producaoList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Agendaproducao)) {
            return false;
        }
        Agendaproducao other = (Agendaproducao) object;
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Agendaproducao[ id=" + id + " ]";
    }

}
