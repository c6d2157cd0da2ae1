/*
 * Join entity for table regracategoriatributariaicms, identified by an embedded two-int key; each
 * row ties a Categoriatributariaicms to a Regracategoriatributaria and may point at a Pessoa. The
 * key columns are written through the embedded id, while the two matching many-to-one fields read
 * those same columns back as related objects. hashCode and equals look only at the embedded key,
 * so an instance built from ids matches a loaded one with the same ids. The named queries return
 * every row or filter on one key part.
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
@Table(name = "regracategoriatributariaicms")
@XmlRootElement
@NamedQueries({
    // Key parts are reached through the embedded id path, such as
    // r.regracategoriatributariaicmsPK.categoriatributariaicmsId. Renaming the key field or its
    // members means updating these query strings too.
    @NamedQuery(name = "Regracategoriatributariaicms.findAll", query = "SELECT r FROM Regracategoriatributariaicms r"),
    @NamedQuery(name = "Regracategoriatributariaicms.findByCategoriatributariaicmsId", query = "SELECT r FROM Regracategoriatributariaicms r WHERE r.regracategoriatributariaicmsPK.categoriatributariaicmsId = :categoriatributariaicmsId"),
    @NamedQuery(name = "Regracategoriatributariaicms.findByRegracategoriatributariaId", query = "SELECT r FROM Regracategoriatributariaicms r WHERE r.regracategoriatributariaicmsPK.regracategoriatributariaId = :regracategoriatributariaId")})
public class Regracategoriatributariaicms implements Serializable {
    private static final long serialVersionUID = 1L;
    // Holds the two ids that make up the primary key. No generator is declared, so callers must
    // set it before persisting, and equality depends on it.
    @EmbeddedId
    protected RegracategoriatributariaicmsPK regracategoriatributariaicmsPK;
    // Shares the categoriatributariaicms_id column with the key but is neither inserted nor
    // updated. Pointing this field at another category does not change the stored id; the key must
    // be changed as well.
    @JoinColumn(name = "categoriatributariaicms_id", referencedColumnName = "id", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Categoriatributariaicms categoriatributariaicms;
    // Read-only view of the key's regracategoriatributaria_id column, so changing the stored rule
    // also requires changing the key.
    @JoinColumn(name = "regracategoriatributaria_id", referencedColumnName = "id", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Regracategoriatributaria regracategoriatributaria;
    // The only association written from this entity; with the default optional setting the
    // pessoa_idPessoa column may be left null.
    @JoinColumn(name = "pessoa_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne
    private Pessoa pessoaidPessoa;

    public Regracategoriatributariaicms() {
    }

    public Regracategoriatributariaicms(RegracategoriatributariaicmsPK regracategoriatributariaicmsPK) {
        this.regracategoriatributariaicmsPK = regracategoriatributariaicmsPK;
    }

    // Builds the key from raw ids; for example (3, 7) gives categoriatributariaicmsId 3 and
    // regracategoriatributariaId 7, while the associations stay null until set or loaded.
    public Regracategoriatributariaicms(int categoriatributariaicmsId, int regracategoriatributariaId) {
        this.regracategoriatributariaicmsPK = new RegracategoriatributariaicmsPK(categoriatributariaicmsId, regracategoriatributariaId);
    }

    public RegracategoriatributariaicmsPK getRegracategoriatributariaicmsPK() {
        return regracategoriatributariaicmsPK;
    }

    public void setRegracategoriatributariaicmsPK(RegracategoriatributariaicmsPK regracategoriatributariaicmsPK) {
        this.regracategoriatributariaicmsPK = regracategoriatributariaicmsPK;
    }

    public Categoriatributariaicms getCategoriatributariaicms() {
        return categoriatributariaicms;
    }

    public void setCategoriatributariaicms(Categoriatributariaicms categoriatributariaicms) {
        this.categoriatributariaicms = categoriatributariaicms;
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
        // An entity with no key yet hashes to 0; otherwise the result is the key's sum of its two
        // ids.
        hash += (regracategoriatributariaicmsPK != null ? regracategoriatributariaicmsPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Regracategoriatributariaicms)) {
            return false;
        }
        Regracategoriatributariaicms other = (Regracategoriatributariaicms) object;
        // If both keys are null the result is true, and if only this key is null it is false.
        // Otherwise the check falls to the key's equals, which returns false when the other key is
        // null.
        if ((this.regracategoriatributariaicmsPK == null && other.regracategoriatributariaicmsPK != null) || (this.regracategoriatributariaicmsPK != null && !this.regracategoriatributariaicmsPK.equals(other.regracategoriatributariaicmsPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Regracategoriatributariaicms[ regracategoriatributariaicmsPK=" + regracategoriatributariaicmsPK + " ]";
    }
    
}
