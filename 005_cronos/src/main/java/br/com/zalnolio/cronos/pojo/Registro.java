/*
 * Maps one entry of registro: a generated id, a required timestamp, a kind, a free-text
 * description, and the Usuario it belongs to, plus the login text in usuario. The Usuario link and
 * the usuario string are separate fields, each set on its own, and nothing here keeps them in
 * step. Equality and hashing use idRegistro alone, so entries can be told apart only after the
 * database assigns ids.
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
 * JPA entity for table registro, the audit log written by LogService: who (the user and a copy
 * of the login), when, what kind and what was done.
 */
@Entity
@Table(name = "registro")
@XmlRootElement
public class Registro implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The database assigns this on insert (IDENTITY), so it is null before the row is saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idRegistro")
    private Integer idRegistro;
    // The login at the time of the entry.
    @Size(max = 100)
    @Column(name = "usuario")
    private String usuario;
    /**
     * dataHora is required, and TIMESTAMP keeps the time of day as well as the date.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "dataHora")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataHora;
    /**
     * tipo is free text of up to 100 characters and is not checked against any list here.
     */
    @Size(max = 100)
    @Column(name = "tipo")
    private String tipo;
    /**
     * descricao is a large text column, but bean validation still caps it at 65535 characters, so
     * a longer description fails validation rather than being cut.
     */
    @Lob
    @Size(max = 65535)
    @Column(name = "descricao")
    private String descricao;
    /**
     * The link to the Usuario is required (optional = false) and joins on the Usuario's
     * Pessoa_idPessoa column.
     */
    @JoinColumn(name = "Pessoa_idPessoa", referencedColumnName = "Pessoa_idPessoa")
    @ManyToOne(optional = false)
    private Usuario pessoaidPessoa;

    public Registro() {
    }

    public Registro(Integer idRegistro) {
        this.idRegistro = idRegistro;
    }

    public Integer getIdRegistro() {
        return idRegistro;
    }

    public void setIdRegistro(Integer idRegistro) {
        this.idRegistro = idRegistro;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public Date getDataHora() {
        return dataHora;
    }

    /**
     * The setter stores the Date reference it is given, not a copy, so later changes to that Date
     * object show up here.
     */
    public void setDataHora(Date dataHora) {
        this.dataHora = dataHora;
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

    public Usuario getPessoaidPessoa() {
        return pessoaidPessoa;
    }

    public void setPessoaidPessoa(Usuario pessoaidPessoa) {
        this.pessoaidPessoa = pessoaidPessoa;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // For example, id 15 hashes to 15, and a null id hashes to 0.
        hash += (idRegistro != null ? idRegistro.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Registro)) {
            return false;
        }
        Registro other = (Registro) object;
        if ((this.idRegistro == null && other.idRegistro != null) || (this.idRegistro != null && !this.idRegistro.equals(other.idRegistro))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Registro[ idRegistro=" + idRegistro + " ]";
    }

}
