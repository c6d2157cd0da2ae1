/*
 * Join entity for table regracategoriatributariapis, identified by an embedded two-int key linking
 * a Categoriatributariapis to a Regracategoriatributaria, with an optional Pessoa. The stored key
 * columns come from the embedded id; the matching many-to-one fields only read those columns back
 * as objects. hashCode and equals use the key alone, so entities built from ids and loaded ones
 * with equal ids compare equal. The named queries return all rows or those matching one key part.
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
@Table(name = "regracategoriatributariapis")
@XmlRootElement
@NamedQueries({
    // Filters go through the embedded id path, such as
    // r.regracategoriatributariapisPK.categoriatributariapisId, so these strings must follow any
    // rename of the key field or its members.
    @NamedQuery(name = "Regracategoriatributariapis.findAll", query = "SELECT r FROM Regracategoriatributariapis r"),
    @NamedQuery(name = "Regracategoriatributariapis.findByCategoriatributariapisId", query = "SELECT r FROM Regracategoriatributariapis r WHERE r.regracategoriatributariapisPK.categoriatributariapisId = :categoriatributariapisId"),
    @NamedQuery(name = "Regracategoriatributariapis.findByRegracategoriatributariaId", query = "SELECT r FROM Regracategoriatributariapis r WHERE r.regracategoriatributariapisPK.regracategoriatributariaId = :regracategoriatributariaId")})
public class Regracategoriatributariapis implements Serializable {
    private static final long serialVersionUID = 1L;
    // Holds the primary key and has no generator, so set it before persisting; identity checks
    // depend on it.
    @EmbeddedId
    protected RegracategoriatributariapisPK regracategoriatributariapisPK;
    // Mapped to the key's categoriatributariapis_id column but excluded from inserts and updates.
    // The stored id changes only when the key changes.
    @JoinColumn(name = "categoriatributariapis_id", referencedColumnName = "id", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Categoriatributariapis categoriatributariapis;
    // Read-only view of regracategoriatributaria_id; setting it alone does not alter the stored
    // key.
    @JoinColumn(name = "regracategoriatributaria_id", referencedColumnName = "id", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Regracategoriatributaria regracategoriatributaria;
    // Writable and, with the default optional setting, allowed to stay null in pessoa_idPessoa.
    @JoinColumn(name = "pessoa_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne
    private Pessoa pessoaidPessoa;

    public Regracategoriatributariapis() {
    }

    public Regracategoriatributariapis(RegracategoriatributariapisPK regracategoriatributariapisPK) {
        this.regracategoriatributariapisPK = regracategoriatributariapisPK;
    }

    // Creates the key from raw ids; for example (5, 1) sets categoriatributariapisId 5 and
    // regracategoriatributariaId 1, and the related objects remain null.
    public Regracategoriatributariapis(int categoriatributariapisId, int regracategoriatributariaId) {
        this.regracategoriatributariapisPK = new RegracategoriatributariapisPK(categoriatributariapisId, regracategoriatributariaId);
    }

    public RegracategoriatributariapisPK getRegracategoriatributariapisPK() {
        return regracategoriatributariapisPK;
    }

    public void setRegracategoriatributariapisPK(RegracategoriatributariapisPK regracategoriatributariapisPK) {
        this.regracategoriatributariapisPK = regracategoriatributariapisPK;
    }

    public Categoriatributariapis getCategoriatributariapis() {
        return categoriatributariapis;
    }

    public void setCategoriatributariapis(Categoriatributariapis categoriatributariapis) {
        this.categoriatributariapis = categoriatributariapis;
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
        // Yields 0 for an entity whose key is unset, otherwise the key's sum of its ids.
        hash += (regracategoriatributariapisPK != null ? regracategoriatributariapisPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Regracategoriatributariapis)) {
            return false;
        }
        Regracategoriatributariapis other = (Regracategoriatributariapis) object;
        // Null keys on both sides count as equal, and a null key on only one side counts as
        // unequal. When this key is set, the result comes from the key's field-by-field equals.
        if ((this.regracategoriatributariapisPK == null && other.regracategoriatributariapisPK != null) || (this.regracategoriatributariapisPK != null && !this.regracategoriatributariapisPK.equals(other.regracategoriatributariapisPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Regracategoriatributariapis[ regracategoriatributariapisPK=" + regracategoriatributariapisPK + " ]";
    }
    
}
