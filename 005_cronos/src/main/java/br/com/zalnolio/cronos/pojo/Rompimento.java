/*
 * Maps one rompimento row: a test date, a load value, a record timestamp, the visivelLaudo flag,
 * and the Producao it belongs to. Many rows may point at one Producao through producao_idProducao,
 * and that link is required. Equality and hashing use only the generated id.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.math.BigDecimal;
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
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JPA entity for the "rompimento" table: one breaking test of a production's pieces.
 */
@Entity
@Table(name = "rompimento")
@XmlRootElement
public class Rompimento implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    /**
     * data is a DATE column, so only the day is kept; dataCadastro below keeps the time of day
     * too.
     */
    @Column(name = "data")
    @Temporal(TemporalType.DATE)
    private Date data;
    /**
     * carga holds up to 19 digits, 4 of them after the decimal point, as in 12345.6789. It is
     * optional, so null is allowed.
     */
    @Column(name = "carga", precision = 19, scale = 4)
    private BigDecimal carga;
    /**
     * dataCadastro is an optional TIMESTAMP, and nothing here sets it automatically.
     */
    @Column(name = "dataCadastro")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataCadastro;
    /**
     * visivelLaudo is a primitive boolean, so it is false on a new bean.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "visivelLaudo")
    private boolean visivelLaudo;
    /**
     * Because optional = false, a Rompimento must belong to a Producao, joined on the Producao's
     * idProducao.
     */
    @JoinColumn(name = "producao_idProducao", referencedColumnName = "idProducao")
    @ManyToOne(optional = false)
    private Producao producaoidProducao;

    public Rompimento() {
    }

    public Rompimento(Integer id) {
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

    public BigDecimal getCarga() {
        return carga;
    }

    /**
     * The setter keeps the BigDecimal as given; scale 4 applies only in the column definition.
     */
    public void setCarga(BigDecimal carga) {
        this.carga = carga;
    }

    public Date getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(Date dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    public boolean getVisivelLaudo() {
        return visivelLaudo;
    }

    public void setVisivelLaudo(boolean visivelLaudo) {
        this.visivelLaudo = visivelLaudo;
    }

    public Producao getProducaoidProducao() {
        return producaoidProducao;
    }

    public void setProducaoidProducao(Producao producaoidProducao) {
        this.producaoidProducao = producaoidProducao;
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
        if (!(object instanceof Rompimento)) {
            return false;
        }
        Rompimento other = (Rompimento) object;
        // Only ids are compared, so carga and data play no part in equality.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Rompimento[ id=" + id + " ]";
    }

}
