/*
 * JPA entity for one row of the categoriatributariaitem table, also exposed as a JAXB XML root
 * element. A row is required to carry a name, a code held in ncm and the padrao flag, while the
 * other columns are optional strings. Bean Validation annotations cap their lengths. The named
 * queries give an exact-match lookup for each column. The database assigns the identity column on
 * insert, and equals, hashCode and toString depend on that id alone. The link to Impostoitem is
 * owned by the Impostoitem side.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "categoriatributariaitem")
@XmlRootElement
@NamedQueries({
    // Each query compares one field with its parameter using "=", so matching is exact, and a null
    // parameter matches no rows under SQL null comparison.
    @NamedQuery(name = "Categoriatributariaitem.findAll", query = "SELECT c FROM Categoriatributariaitem c"),
    @NamedQuery(name = "Categoriatributariaitem.findById", query = "SELECT c FROM Categoriatributariaitem c WHERE c.id = :id"),
    @NamedQuery(name = "Categoriatributariaitem.findByNome", query = "SELECT c FROM Categoriatributariaitem c WHERE c.nome = :nome"),
    @NamedQuery(name = "Categoriatributariaitem.findByNcm", query = "SELECT c FROM Categoriatributariaitem c WHERE c.ncm = :ncm"),
    @NamedQuery(name = "Categoriatributariaitem.findByCean", query = "SELECT c FROM Categoriatributariaitem c WHERE c.cean = :cean"),
    @NamedQuery(name = "Categoriatributariaitem.findByCeanTrib", query = "SELECT c FROM Categoriatributariaitem c WHERE c.ceanTrib = :ceanTrib"),
    @NamedQuery(name = "Categoriatributariaitem.findByIndicadorProducaoEscalaRelevante", query = "SELECT c FROM Categoriatributariaitem c WHERE c.indicadorProducaoEscalaRelevante = :indicadorProducaoEscalaRelevante"),
    @NamedQuery(name = "Categoriatributariaitem.findByCest", query = "SELECT c FROM Categoriatributariaitem c WHERE c.cest = :cest"),
    @NamedQuery(name = "Categoriatributariaitem.findByPadrao", query = "SELECT c FROM Categoriatributariaitem c WHERE c.padrao = :padrao"),
    @NamedQuery(name = "Categoriatributariaitem.findByCnpjFabricante", query = "SELECT c FROM Categoriatributariaitem c WHERE c.cnpjFabricante = :cnpjFabricante"),
    @NamedQuery(name = "Categoriatributariaitem.findByInformacoesComplementares", query = "SELECT c FROM Categoriatributariaitem c WHERE c.informacoesComplementares = :informacoesComplementares")})
public class Categoriatributariaitem implements Serializable {
    // Kept fixed so that instances serialized earlier still deserialize; changing it makes those
    // streams fail with InvalidClassException.
    private static final long serialVersionUID = 1L;
    // Filled by the database identity column, so it stays null on a new instance until the entity
    // is persisted and flushed.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    // Required and limited to 1–100 characters, so an empty string fails validation just as null
    // does.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 100)
    @Column(name = "nome")
    private String nome;
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 45)
    @Column(name = "ncm")
    private String ncm;
    @Size(max = 45)
    @Column(name = "cean")
    private String cean;
    @Size(max = 45)
    @Column(name = "ceanTrib")
    private String ceanTrib;
    // Holds at most 2 characters, and null is allowed because the column is not marked required.
    @Size(max = 2)
    @Column(name = "indicadorProducaoEscalaRelevante")
    private String indicadorProducaoEscalaRelevante;
    @Size(max = 45)
    @Column(name = "cest")
    private String cest;
    // As a primitive it can never be null and starts as false on any new instance, whatever the
    // @NotNull says.
    @Basic(optional = false)
    @NotNull
    @Column(name = "padrao")
    private boolean padrao;
    @Size(max = 45)
    @Column(name = "cnpjFabricante")
    private String cnpjFabricante;
    @Size(max = 500)
    @Column(name = "informacoesComplementares")
    private String informacoesComplementares;
    // This is the inverse side: the categoriatributariaitemId field in Impostoitem owns the
    // foreign key, so adding to this list alone writes nothing to the database. The list stays
    // null until it is set or loaded.
    @OneToMany(mappedBy = "categoriatributariaitemId")
    private List<Impostoitem> impostoitemList;

    public Categoriatributariaitem() {
    }

    // Builds an instance that carries only a key, for example to point at a row that already
    // exists.
    public Categoriatributariaitem(Integer id) {
        this.id = id;
    }

    // Sets the id and the three columns the mapping marks as required.
    public Categoriatributariaitem(Integer id, String nome, String ncm, boolean padrao) {
        this.id = id;
        this.nome = nome;
        this.ncm = ncm;
        this.padrao = padrao;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getNcm() {
        return ncm;
    }

    public void setNcm(String ncm) {
        this.ncm = ncm;
    }

    public String getCean() {
        return cean;
    }

    public void setCean(String cean) {
        this.cean = cean;
    }

    public String getCeanTrib() {
        return ceanTrib;
    }

    public void setCeanTrib(String ceanTrib) {
        this.ceanTrib = ceanTrib;
    }

    public String getIndicadorProducaoEscalaRelevante() {
        return indicadorProducaoEscalaRelevante;
    }

    public void setIndicadorProducaoEscalaRelevante(String indicadorProducaoEscalaRelevante) {
        this.indicadorProducaoEscalaRelevante = indicadorProducaoEscalaRelevante;
    }

    public String getCest() {
        return cest;
    }

    public void setCest(String cest) {
        this.cest = cest;
    }

    public boolean getPadrao() {
        return padrao;
    }

    public void setPadrao(boolean padrao) {
        this.padrao = padrao;
    }

    public String getCnpjFabricante() {
        return cnpjFabricante;
    }

    public void setCnpjFabricante(String cnpjFabricante) {
        this.cnpjFabricante = cnpjFabricante;
    }

    public String getInformacoesComplementares() {
        return informacoesComplementares;
    }

    public void setInformacoesComplementares(String informacoesComplementares) {
        this.informacoesComplementares = informacoesComplementares;
    }

    // Left out of JAXB output, so the related Impostoitem rows are not pulled in when this item is
    // marshalled.
    @XmlTransient
    public List<Impostoitem> getImpostoitemList() {
        return impostoitemList;
    }

    public void setImpostoitemList(List<Impostoitem> impostoitemList) {
        this.impostoitemList = impostoitemList;
    }

    @Override
    public int hashCode() {
        // The hash depends on id only, so every unsaved instance hashes to 0, and an id of 7 gives
        // 7. The hash of an instance held in a HashSet changes once the id is assigned.
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    // Any non-Categoriatributariaitem, including null, fails the instanceof test and returns
    // false. Two instances whose ids are both null compare equal.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Categoriatributariaitem)) {
            return false;
        }
        Categoriatributariaitem other = (Categoriatributariaitem) object;
        // With ids 5 and 5 neither branch matches, so the result is true. With this.id null and
        // other.id 3 the first branch returns false.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints the fully qualified class name and the id, for example "…Categoriatributariaitem[
        // id=null ]" before persisting.
        return "br.com.zalnolio.cronos.pojo.Categoriatributariaitem[ id=" + id + " ]";
    }
    
}
