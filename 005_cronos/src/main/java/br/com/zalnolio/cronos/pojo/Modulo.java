/*
 * Maps one row of the modulo table to a bean holding a module code and the license row it belongs
 * to. Hashing, equality and the text form rest only on the generated key.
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
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JPA entity for table modulo, one licensed module code of a Licenca.
 */
@Entity
@Table(name = "modulo")
@XmlRootElement
public class Modulo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Assigned by the database on insert, so a new Modulo keeps a null key until the insert is
     * flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idModulo")
    private Integer idModulo;
    /**
     * May be null. Bean Validation rejects codes over 45 characters.
     */
    @Size(max = 45)
    @Column(name = "codigoModulo")
    private String codigoModulo;
    /**
     * Owning side of the link: this field writes licenca_idlicenca, which holds the referenced
     * license's idlicenca. optional=false requires a Licenca when the Modulo is saved. With no
     * cascade, that license must already be persisted or managed.
     */
    @JoinColumn(name = "licenca_idlicenca", referencedColumnName = "idlicenca")
    @ManyToOne(optional = false)
    private Licenca licencaIdlicenca;

    public Modulo() {
    }

    public Modulo(Integer idModulo) {
        this.idModulo = idModulo;
    }

    public Integer getIdModulo() {
        return idModulo;
    }

    public void setIdModulo(Integer idModulo) {
        this.idModulo = idModulo;
    }

    public String getCodigoModulo() {
        return codigoModulo;
    }

    public void setCodigoModulo(String codigoModulo) {
        this.codigoModulo = codigoModulo;
    }

    public Licenca getLicencaIdlicenca() {
        return licencaIdlicenca;
    }

    public void setLicencaIdlicenca(Licenca licencaIdlicenca) {
        this.licencaIdlicenca = licencaIdlicenca;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Key's hash, or 0 while the key is null. idModulo 4 gives 4.
        hash += (idModulo != null ? idModulo.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Modulo)) {
            return false;
        }
        Modulo other = (Modulo) object;
        // Two modules with the same key, say both 4, are equal whatever their code or license.
        if ((this.idModulo == null && other.idModulo != null) || (this.idModulo != null && !this.idModulo.equals(other.idModulo))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Modulo[ idModulo=" + idModulo + " ]";
    }

}
