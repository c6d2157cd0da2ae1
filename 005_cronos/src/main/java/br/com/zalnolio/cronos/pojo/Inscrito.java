/*
 * Maps each inscrito row to an object with an email address, a uuid string, an active flag and an
 * optional Categoriainscrito. Equality, hashing and toString use only the idInscrito key, which
 * the database generates on insert.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JPA entity for table inscrito, a newsletter subscriber; uuid identifies it in public links.
 */
@Entity
@Table(name = "inscrito")
@XmlRootElement
public class Inscrito implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY generation: null until the row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idInscrito")
    private Integer idInscrito;
    /**
     * Validation caps the address at 255 characters and allows null; the format is not checked
     * here.
     */
    @Size(max = 255)
    @Column(name = "email")
    private String email;
    /**
     * At most 45 characters, which holds the 36-character text form of java.util.UUID; nothing
     * here sets it.
     */
    @Size(max = 45)
    @Column(name = "uuid")
    private String uuid;
    /**
     * A primitive, so a new subscriber starts inactive with false until setAtivo(true) is called.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "ativo")
    private boolean ativo;
    /**
     * No optional = false, so a subscriber may have no category and the idCategoriainscrito column
     * may be null.
     */
    @JoinColumn(name = "idCategoriainscrito", referencedColumnName = "idCategoriainscrito")
    @ManyToOne
    private Categoriainscrito idCategoriainscrito;

    public Inscrito() {
    }

    /**
     * Key-only instance for equality checks.
     */
    public Inscrito(Integer idInscrito) {
        this.idInscrito = idInscrito;
    }

    public Integer getIdInscrito() {
        return idInscrito;
    }

    public void setIdInscrito(Integer idInscrito) {
        this.idInscrito = idInscrito;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean getAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    public Categoriainscrito getIdCategoriainscrito() {
        return idCategoriainscrito;
    }

    public void setIdCategoriainscrito(Categoriainscrito idCategoriainscrito) {
        this.idCategoriainscrito = idCategoriainscrito;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Returns the key's value, such as 12 for key 12, or 0 while it is unset.
        hash += (idInscrito != null ? idInscrito.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Inscrito)) {
            return false;
        }
        Inscrito other = (Inscrito) object;
        // Compares only idInscrito; two objects with key 12 match even with different emails.
        if ((this.idInscrito == null && other.idInscrito != null) || (this.idInscrito != null && !this.idInscrito.equals(other.idInscrito))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the key, so neither the email nor the category shows in logs.
        return "br.com.zalnolio.cronos.pojo.Inscrito[ idInscrito=" + idInscrito + " ]";
    }

}
