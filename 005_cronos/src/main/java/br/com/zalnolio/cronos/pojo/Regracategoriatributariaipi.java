/*
 * Join entity for table regracategoriatributariaipi, keyed by an embedded pair of ints. Each row
 * links a Categoriatributariaipi, a Regracategoriatributaria and a required Pessoa. The category
 * and rule references reuse the key's columns read-only, so the stored ids come from the embedded
 * key alone. Identity for hashing and equality comes only from that key. Named queries list all
 * rows or filter by either key part.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "regracategoriatributariaipi")
@XmlRootElement
@NamedQueries({
    // The filters navigate into the embedded id, for example
    // r.regracategoriatributariaipiPK.regracategoriatributariaId. Renaming the key field or its
    // members breaks these strings.
    @NamedQuery(name = "Regracategoriatributariaipi.findAll", query = "SELECT r FROM Regracategoriatributariaipi r"),
    @NamedQuery(name = "Regracategoriatributariaipi.findByCategoriatributariaipiId", query = "SELECT r FROM Regracategoriatributariaipi r WHERE r.regracategoriatributariaipiPK.categoriatributariaipiId = :categoriatributariaipiId"),
    @NamedQuery(name = "Regracategoriatributariaipi.findByRegracategoriatributariaId", query = "SELECT r FROM Regracategoriatributariaipi r WHERE r.regracategoriatributariaipiPK.regracategoriatributariaId = :regracategoriatributariaId")})
public class Regracategoriatributariaipi implements Serializable {
    private static final long serialVersionUID = 1L;
    // Primary key value with no generator declared, so it must be assigned before persisting;
    // equals and hashCode rely on it.
    @EmbeddedId
    protected RegracategoriatributariaipiPK regracategoriatributariaipiPK;
    // Reads the same categoriatributariaipi_id column as the key but is excluded from inserts and
    // updates. Changing this reference without changing the key leaves the stored id unchanged.
    @JoinColumn(name = "categoriatributariaipi_id", referencedColumnName = "id", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Categoriatributariaipi categoriatributariaipi;
    // Read-only mapping of the key's regracategoriatributaria_id column; keep it consistent with
    // the key by hand.
    @JoinColumn(name = "regracategoriatributaria_id", referencedColumnName = "id", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Regracategoriatributaria regracategoriatributaria;
    // Writable association declared non-optional, so unlike the key-based references its column is
    // filled from this field and a Pessoa is expected on every row.
    @JoinColumn(name = "pessoa_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne(optional = false)
    private Pessoa pessoaidPessoa;

    public Regracategoriatributariaipi() {
    }

    public Regracategoriatributariaipi(RegracategoriatributariaipiPK regracategoriatributariaipiPK) {
        this.regracategoriatributariaipiPK = regracategoriatributariaipiPK;
    }

    // Wraps two raw ids in a new key; for example (2, 9) yields categoriatributariaipiId 2 and
    // regracategoriatributariaId 9, with every association left null.
    public Regracategoriatributariaipi(int categoriatributariaipiId, int regracategoriatributariaId) {
        this.regracategoriatributariaipiPK = new RegracategoriatributariaipiPK(categoriatributariaipiId, regracategoriatributariaId);
    }

    public RegracategoriatributariaipiPK getRegracategoriatributariaipiPK() {
        return regracategoriatributariaipiPK;
    }

    public void setRegracategoriatributariaipiPK(RegracategoriatributariaipiPK regracategoriatributariaipiPK) {
        this.regracategoriatributariaipiPK = regracategoriatributariaipiPK;
    }

    public Categoriatributariaipi getCategoriatributariaipi() {
        return categoriatributariaipi;
    }

    public void setCategoriatributariaipi(Categoriatributariaipi categoriatributariaipi) {
        this.categoriatributariaipi = categoriatributariaipi;
    }

    public Regracategoriatributaria getRegracategoriatributaria() {
        return regracategoriatributaria;
    }

    public void setRegracategoriatributaria(Regracategoriatributaria regracategoriatributaria) {
        this.regracategoriatributaria = regracategoriatributaria;
    }

    public Pessoa getPessoaidPessoa() {
        return pessoaidPessoa;
    }

    public void setPessoaidPessoa(Pessoa pessoaidPessoa) {
        this.pessoaidPessoa = pessoaidPessoa;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Gives 0 while the key is unset, else the key's own hash, which is the sum of its ids.
        hash += (regracategoriatributariaipiPK != null ? regracategoriatributariaipiPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Regracategoriatributariaipi)) {
            return false;
        }
        Regracategoriatributariaipi other = (Regracategoriatributariaipi) object;
        // Two entities with null keys compare equal, and a null key never equals a set one. When
        // this key is set, the result is whatever the key's equals returns, and that is false for
        // a null other key.
        if ((this.regracategoriatributariaipiPK == null && other.regracategoriatributariaipiPK != null) || (this.regracategoriatributariaipiPK != null && !this.regracategoriatributariaipiPK.equals(other.regracategoriatributariaipiPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Regracategoriatributariaipi[ regracategoriatributariaipiPK=" + regracategoriatributariaipiPK + " ]";
    }
    
}
