/*
 * Maps each historicocaixafuncionario row to an object with a required timestamp, free text and a
 * required link to a Caixafuncionario through the caixafuncionario_id column. The database assigns
 * the key on insert, and equals and hashCode look at that key alone, so the same row loaded twice
 * matches itself whatever its other fields hold.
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
 * JPA entity for the "historicocaixafuncionario" table: one event of an employee's till.
 */
@Entity
@Table(name = "historicocaixafuncionario")
@XmlRootElement
public class Historicocaixafuncionario implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY generation leaves id null on a new instance until the provider inserts the row and
     * reads back the key the database produced.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    /**
     * NotNull makes bean validation reject the entity before insert when dataHora is missing;
     * TIMESTAMP keeps both the date and the time of day.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "dataHora")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataHora;
    /**
     * Stored as a large text column, capped by validation at 65535 characters; null is accepted.
     */
    @Lob
    @Size(max = 65535)
    @Column(name = "descricao")
    private String descricao;
    /**
     * optional = false tells the provider a Caixafuncionario must always be set; the column holds
     * that row's id.
     */
    @JoinColumn(name = "caixafuncionario_id", referencedColumnName = "id")
    @ManyToOne(optional = false)
    private Caixafuncionario caixafuncionarioId;

    public Historicocaixafuncionario() {
    }

    /**
     * Builds an instance that carries only its key, which is enough for equality checks against
     * loaded rows.
     */
    public Historicocaixafuncionario(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Date getDataHora() {
        return dataHora;
    }

    public void setDataHora(Date dataHora) {
        this.dataHora = dataHora;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public Caixafuncionario getCaixafuncionarioId() {
        return caixafuncionarioId;
    }

    public void setCaixafuncionarioId(Caixafuncionario caixafuncionarioId) {
        this.caixafuncionarioId = caixafuncionarioId;
    }

    @Override
    public int hashCode() {
        // Integer.hashCode is the value itself, so id 42 yields 42 and a null id yields 0.
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Historicocaixafuncionario)) {
            return false;
        }
        Historicocaixafuncionario other = (Historicocaixafuncionario) object;
        // Only ids are compared: two instances with id 5 are equal even when their descriptions
        // differ.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the class and id, for example "...Historicocaixafuncionario[ id=5 ]", so the
        // linked Caixafuncionario is not read.
        return "br.com.zalnolio.cronos.pojo.Historicocaixafuncionario[ id=" + id + " ]";
    }

}
