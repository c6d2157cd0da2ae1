/*
 * Maps each historicovenda row to an object that records a short event type, a long description, a
 * responsible login and a required timestamp for one Venda. Its key column is idHistoricovenda
 * rather than id, and equals, hashCode and toString all use that key. The Venda link is mandatory
 * and goes through the idVenda column.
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
 * JPA entity for the "historicovenda" table: one event in the life of a sale and the login of
 * the user who caused it.
 */
@Entity
@Table(name = "historicovenda")
@XmlRootElement
public class Historicovenda implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Generated by the database on insert; stays null on a new instance until then.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idHistoricovenda")
    private Integer idHistoricovenda;
    /**
     * Validation limits the type to 45 characters; null is allowed.
     */
    @Size(max = 45)
    @Column(name = "tipo")
    private String tipo;
    /**
     * Large text capped at 65535 characters by validation.
     */
    @Lob
    @Size(max = 65535)
    @Column(name = "descricao")
    private String descricao;
    /**
     * Validation caps it at 100 characters, less than the 200 used by
     * Historicoentrega.responsavel.
     */
    @Size(max = 100)
    @Column(name = "responsavel")
    private String responsavel;
    /**
     * NotNull: a missing timestamp stops the insert at validation time.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "dataHora")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataHora;
    /**
     * Although named like a key, the field holds the whole Venda; the idVenda column stores its
     * key, and optional = false makes it required.
     */
    @JoinColumn(name = "idVenda", referencedColumnName = "idVenda")
    @ManyToOne(optional = false)
    private Venda idVenda;

    public Historicovenda() {
    }

    /**
     * Key-only instance, enough for equality comparisons.
     */
    public Historicovenda(Integer idHistoricovenda) {
        this.idHistoricovenda = idHistoricovenda;
    }

    public Integer getIdHistoricovenda() {
        return idHistoricovenda;
    }

    public void setIdHistoricovenda(Integer idHistoricovenda) {
        this.idHistoricovenda = idHistoricovenda;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getResponsavel() {
        return responsavel;
    }

    public void setResponsavel(String responsavel) {
        this.responsavel = responsavel;
    }

    public Date getDataHora() {
        return dataHora;
    }

    public void setDataHora(Date dataHora) {
        this.dataHora = dataHora;
    }

    public Venda getIdVenda() {
        return idVenda;
    }

    public void setIdVenda(Venda idVenda) {
        this.idVenda = idVenda;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Yields the key's own value, for example 31 for key 31, or 0 when unset.
        hash += (idHistoricovenda != null ? idHistoricovenda.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Historicovenda)) {
            return false;
        }
        Historicovenda other = (Historicovenda) object;
        // Only idHistoricovenda is compared, so two objects with key 31 are equal even with
        // different tipo values.
        if ((this.idHistoricovenda == null && other.idHistoricovenda != null) || (this.idHistoricovenda != null && !this.idHistoricovenda.equals(other.idHistoricovenda))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints the key, for example "...Historicovenda[ idHistoricovenda=31 ]".
        return "br.com.zalnolio.cronos.pojo.Historicovenda[ idHistoricovenda=" + idHistoricovenda + " ]";
    }

}
