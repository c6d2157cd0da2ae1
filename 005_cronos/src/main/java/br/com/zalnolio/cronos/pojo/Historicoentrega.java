/*
 * Maps each historicoentrega row to an object that records an action text, a responsible name up
 * to 200 characters and a required timestamp, tied to one Entrega. The join goes through
 * entrega_idEntrega against Entrega's idEntrega column rather than a plain id. Equality and
 * hashing rest only on the database-assigned id.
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
 * JPA entity for the "historicoentrega" table: one action taken on a delivery and who took it.
 */
@Entity
@Table(name = "historicoentrega")
@XmlRootElement
public class Historicoentrega implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null on a new instance; the database fills it on insert through IDENTITY generation.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    /**
     * Large text capped by validation at 65535 characters; may be null.
     */
    @Lob
    @Size(max = 65535)
    @Column(name = "acao")
    private String acao;
    /**
     * Plain text, not a link to another entity; validation allows at most 200 characters and null.
     */
    @Size(max = 200)
    @Column(name = "responsavel")
    private String responsavel;
    /**
     * Required by NotNull, so persisting without a timestamp fails validation.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "dataHora")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataHora;
    /**
     * The referenced column is idEntrega, so the value written is the Entrega's own key; optional
     * = false marks it as required.
     */
    @JoinColumn(name = "entrega_idEntrega", referencedColumnName = "idEntrega")
    @ManyToOne(optional = false)
    private Entrega entregaidEntrega;

    public Historicoentrega() {
    }

    /**
     * Key-only instance, useful for equality checks against rows already loaded.
     */
    public Historicoentrega(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAcao() {
        return acao;
    }

    public void setAcao(String acao) {
        this.acao = acao;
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

    public Entrega getEntregaidEntrega() {
        return entregaidEntrega;
    }

    public void setEntregaidEntrega(Entrega entregaidEntrega) {
        this.entregaidEntrega = entregaidEntrega;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Returns the id's own value, such as 17 for id 17, or 0 while id is null.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Historicoentrega)) {
            return false;
        }
        Historicoentrega other = (Historicoentrega) object;
        // Compares ids with Integer.equals, so ids 17 and 17 match regardless of acao or dataHora.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Includes only the id, so printing never touches the linked Entrega.
        return "br.com.zalnolio.cronos.pojo.Historicoentrega[ id=" + id + " ]";
    }

}
