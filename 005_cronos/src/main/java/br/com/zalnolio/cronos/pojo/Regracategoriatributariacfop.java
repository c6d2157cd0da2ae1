/*
 * Maps a row of table regracategoriatributariacfop, which pairs one Regracategoriatributaria with
 * one Categoriatributariacfop and may also point to a Pessoa. The ids in the embedded
 * RegracategoriatributariacfopPK are what get written to the two join columns, and the two
 * required relations are read back from them. Named queries select all rows or filter on one part
 * of the key. equals and hashCode follow the key only.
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
 * Entidade que representa a associação de regras de categoria tributária com CFOP
 *
 */
@Entity
@Table(name = "regracategoriatributariacfop")
@XmlRootElement
@NamedQueries({
    // The two filtering queries take int parameters that reach the key fields by path, so a row
    // can be found from either side of the pairing.
    @NamedQuery(name = "Regracategoriatributariacfop.findAll", query = "SELECT r FROM Regracategoriatributariacfop r"),
    @NamedQuery(name = "Regracategoriatributariacfop.findByCategoriatributariacfopId", query = "SELECT r FROM Regracategoriatributariacfop r WHERE r.regracategoriatributariacfopPK.categoriatributariacfopId = :categoriatributariacfopId"),
    @NamedQuery(name = "Regracategoriatributariacfop.findByRegracategoriatributariaId", query = "SELECT r FROM Regracategoriatributariacfop r WHERE r.regracategoriatributariacfopPK.regracategoriatributariaId = :regracategoriatributariaId")})
public class Regracategoriatributariacfop implements Serializable {

    private static final long serialVersionUID = 1L;
    // Supplies categoriatributariacfop_id and regracategoriatributaria_id on insert, because the
    // matching join columns below are neither insertable nor updatable.
    @EmbeddedId
    protected RegracategoriatributariacfopPK regracategoriatributariacfopPK;
    // This relation is loaded from the key column. Assigning another Categoriatributariacfop here
    // leaves the stored id unchanged; the key must change instead.
    @JoinColumn(name = "categoriatributariacfop_id", referencedColumnName = "id", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Categoriatributariacfop categoriatributariacfop;
    // Same arrangement as above: the rule id comes from the key, and this field only reflects it.
    @JoinColumn(name = "regracategoriatributaria_id", referencedColumnName = "id", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Regracategoriatributaria regracategoriatributaria;
    // Unlike the two relations above, this one writes its own column. pessoa_idPessoa comes from
    // this field and may be null, since optional is left at its default.
    @JoinColumn(name = "pessoa_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne
    private Pessoa pessoaidPessoa;

    public Regracategoriatributariacfop() {
    }

    public Regracategoriatributariacfop(RegracategoriatributariacfopPK regracategoriatributariacfopPK) {
        this.regracategoriatributariacfopPK = regracategoriatributariacfopPK;
    }

    // Key from raw ids, for example (3, 9) means Categoriatributariacfop 3 and
    // Regracategoriatributaria 9. All three relations stay null.
    public Regracategoriatributariacfop(int categoriatributariacfopId, int regracategoriatributariaId) {
        this.regracategoriatributariacfopPK = new RegracategoriatributariacfopPK(categoriatributariacfopId, regracategoriatributariaId);
    }

    public RegracategoriatributariacfopPK getRegracategoriatributariacfopPK() {
        return regracategoriatributariacfopPK;
    }

    public void setRegracategoriatributariacfopPK(RegracategoriatributariacfopPK regracategoriatributariacfopPK) {
        this.regracategoriatributariacfopPK = regracategoriatributariacfopPK;
    }

    public Categoriatributariacfop getCategoriatributariacfop() {
        return categoriatributariacfop;
    }

    public void setCategoriatributariacfop(Categoriatributariacfop categoriatributariacfop) {
        this.categoriatributariacfop = categoriatributariacfop;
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
        // A null key hashes to 0; otherwise the key's sum of ids is used.
        hash += (regracategoriatributariacfopPK != null ? regracategoriatributariacfopPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Regracategoriatributariacfop)) {
            return false;
        }
        Regracategoriatributariacfop other = (Regracategoriatributariacfop) object;
        // Equal when both keys are null or both keys match. The Pessoa link and the relations are
        // never compared.
        if ((this.regracategoriatributariacfopPK == null && other.regracategoriatributariacfopPK != null) || (this.regracategoriatributariacfopPK != null && !this.regracategoriatributariacfopPK.equals(other.regracategoriatributariacfopPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Regracategoriatributariacfop[ regracategoriatributariacfopPK=" + regracategoriatributariacfopPK + " ]";
    }

}
