/*
 * Maps a row of table regracategoriatributariacofins, which pairs one Regracategoriatributaria
 * with one Categoriatributariacofins and may also reference a Pessoa. The embedded
 * RegracategoriatributariacofinsPK holds the two ids that are written to the join columns, and the
 * two required relations are loaded from those same columns. Named queries list every row or
 * filter on one key part. Identity through equals and hashCode comes from the key alone.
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

/**
 * Entidade que representa a associação de regras de categoria tributária com COFINS
 *
 */
@Entity
@Table(name = "regracategoriatributariacofins")
@XmlRootElement
@NamedQueries({
    // The filtering queries address the embedded key fields by path and expect int parameters.
    @NamedQuery(name = "Regracategoriatributariacofins.findAll", query = "SELECT r FROM Regracategoriatributariacofins r"),
    @NamedQuery(name = "Regracategoriatributariacofins.findByCategoriatributariacofinsId", query = "SELECT r FROM Regracategoriatributariacofins r WHERE r.regracategoriatributariacofinsPK.categoriatributariacofinsId = :categoriatributariacofinsId"),
    @NamedQuery(name = "Regracategoriatributariacofins.findByRegracategoriatributariaId", query = "SELECT r FROM Regracategoriatributariacofins r WHERE r.regracategoriatributariacofinsPK.regracategoriatributariaId = :regracategoriatributariaId")})
public class Regracategoriatributariacofins implements Serializable {

    private static final long serialVersionUID = 1L;
    // The key is the only writer of categoriatributariacofins_id and regracategoriatributaria_id,
    // because both join columns below are insertable = false and updatable = false.
    @EmbeddedId
    protected RegracategoriatributariacofinsPK regracategoriatributariacofinsPK;
    // This relation is read from the key column, and optional = false marks it as required.
    // Pointing it at a different Categoriatributariacofins does not move the row; the key must
    // change for that.
    @JoinColumn(name = "categoriatributariacofins_id", referencedColumnName = "id", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Categoriatributariacofins categoriatributariacofins;
    // The rule relation follows the same rule: the stored id comes from the key.
    @JoinColumn(name = "regracategoriatributaria_id", referencedColumnName = "id", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Regracategoriatributaria regracategoriatributaria;
    // This relation owns pessoa_idPessoa. It is written from this field and left null when no
    // Pessoa is set.
    @JoinColumn(name = "pessoa_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne
    private Pessoa pessoaidPessoa;

    public Regracategoriatributariacofins() {
    }

    public Regracategoriatributariacofins(RegracategoriatributariacofinsPK regracategoriatributariacofinsPK) {
        this.regracategoriatributariacofinsPK = regracategoriatributariacofinsPK;
    }

    // Builds the key from raw ids, for example (5, 9) names Categoriatributariacofins 5 and
    // Regracategoriatributaria 9. The relations stay null until loaded or set.
    public Regracategoriatributariacofins(int categoriatributariacofinsId, int regracategoriatributariaId) {
        this.regracategoriatributariacofinsPK = new RegracategoriatributariacofinsPK(categoriatributariacofinsId, regracategoriatributariaId);
    }

    public RegracategoriatributariacofinsPK getRegracategoriatributariacofinsPK() {
        return regracategoriatributariacofinsPK;
    }

    public void setRegracategoriatributariacofinsPK(RegracategoriatributariacofinsPK regracategoriatributariacofinsPK) {
        this.regracategoriatributariacofinsPK = regracategoriatributariacofinsPK;
    }

    public Categoriatributariacofins getCategoriatributariacofins() {
        return categoriatributariacofins;
    }

    public void setCategoriatributariacofins(Categoriatributariacofins categoriatributariacofins) {
        this.categoriatributariacofins = categoriatributariacofins;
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
        // Delegates to the key, whose hash is the sum of its ids, and uses 0 when the key is null.
        hash += (regracategoriatributariacofinsPK != null ? regracategoriatributariacofinsPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Regracategoriatributariacofins)) {
            return false;
        }
        Regracategoriatributariacofins other = (Regracategoriatributariacofins) object;
        // Returns false when only this key is null or when the keys differ. Two entities with null
        // keys compare equal, and pessoaidPessoa is not part of the comparison.
        if ((this.regracategoriatributariacofinsPK == null && other.regracategoriatributariacofinsPK != null) || (this.regracategoriatributariacofinsPK != null && !this.regracategoriatributariacofinsPK.equals(other.regracategoriatributariacofinsPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints the class name followed by the key's own toString, which lists both ids.
        return "br.com.zalnolio.cronos.pojo.Regracategoriatributariacofins[ regracategoriatributariacofinsPK=" + regracategoriatributariacofinsPK + " ]";
    }

}
