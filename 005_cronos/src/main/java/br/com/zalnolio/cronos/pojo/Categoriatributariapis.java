/*
 * JPA entity and JAXB root for a PIS tax category row in categoriatributariapis. A row is required
 * to have a name, a calculation type, a cst code of 1–3 characters and the padrao flag, while
 * valorPIS and aliquotaPIS are optional decimals. The entity owns a many-to-many link to
 * Impostoitem through the pisimpostoitem join table. It also parents Regracategoriatributariapis
 * rows with every cascade type. equals, hashCode and toString use only the database-generated id.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "categoriatributariapis")
@XmlRootElement
@NamedQueries({
    // Each named query matches one field exactly with "=". The decimal lookups compare values in
    // the database, and a null parameter finds nothing.
    @NamedQuery(name = "Categoriatributariapis.findAll", query = "SELECT c FROM Categoriatributariapis c"),
    @NamedQuery(name = "Categoriatributariapis.findById", query = "SELECT c FROM Categoriatributariapis c WHERE c.id = :id"),
    @NamedQuery(name = "Categoriatributariapis.findByNome", query = "SELECT c FROM Categoriatributariapis c WHERE c.nome = :nome"),
    @NamedQuery(name = "Categoriatributariapis.findByTipoCalculo", query = "SELECT c FROM Categoriatributariapis c WHERE c.tipoCalculo = :tipoCalculo"),
    @NamedQuery(name = "Categoriatributariapis.findByValorPIS", query = "SELECT c FROM Categoriatributariapis c WHERE c.valorPIS = :valorPIS"),
    @NamedQuery(name = "Categoriatributariapis.findByAliquotaPIS", query = "SELECT c FROM Categoriatributariapis c WHERE c.aliquotaPIS = :aliquotaPIS"),
    @NamedQuery(name = "Categoriatributariapis.findByCst", query = "SELECT c FROM Categoriatributariapis c WHERE c.cst = :cst"),
    @NamedQuery(name = "Categoriatributariapis.findByPadrao", query = "SELECT c FROM Categoriatributariapis c WHERE c.padrao = :padrao"),
    @NamedQuery(name = "Categoriatributariapis.findByInformacoesComplementares", query = "SELECT c FROM Categoriatributariapis c WHERE c.informacoesComplementares = :informacoesComplementares")})
public class Categoriatributariapis implements Serializable {
    // Fixed value so that serialized instances remain compatible across builds of this class.
    private static final long serialVersionUID = 1L;
    // Identity column set by the database on insert, so it is null for new instances until they
    // are flushed.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 100)
    @Column(name = "nome")
    private String nome;
    // Required and limited to 1–50 characters.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 50)
    @Column(name = "tipoCalculo")
    private String tipoCalculo;
    // Both decimals are nullable and unvalidated. BigDecimal keeps exact decimal digits rather
    // than binary floating-point approximations.
    @Column(name = "valorPIS")
    private BigDecimal valorPIS;
    @Column(name = "aliquotaPIS")
    private BigDecimal aliquotaPIS;
    // Required and limited to 1–3 characters, so "" and a four-character code are rejected.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 3)
    @Column(name = "cst")
    private String cst;
    // Primitive, so it defaults to false and cannot hold null.
    @Basic(optional = false)
    @NotNull
    @Column(name = "padrao")
    private boolean padrao;
    @Size(max = 500)
    @Column(name = "informacoesComplementares")
    private String informacoesComplementares;
    // Owning side of the link: each pair in this list becomes a pisimpostoitem row holding
    // categoriatributariapis_id and impostoitem_id, and removing an element deletes that row on
    // flush.
    @JoinTable(name = "pisimpostoitem", joinColumns = {
        @JoinColumn(name = "categoriatributariapis_id", referencedColumnName = "id")}, inverseJoinColumns = {
        @JoinColumn(name = "impostoitem_id", referencedColumnName = "id")})
    @ManyToMany
    private List<Impostoitem> impostoitemList;
    // Cascade ALL carries persist, merge, remove, refresh and detach through to the rules, so
    // removing this category also removes its rules. Each rule's categoriatributariapis field owns
    // the foreign key.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "categoriatributariapis")
    private List<Regracategoriatributariapis> regracategoriatributariapisList;

    public Categoriatributariapis() {
    }

    // Key-only instance, useful as a reference to a row that already exists.
    public Categoriatributariapis(Integer id) {
        this.id = id;
    }

    // Covers the id and every column the mapping marks as required, leaving both decimals and the
    // description null.
    public Categoriatributariapis(Integer id, String nome, String tipoCalculo, String cst, boolean padrao) {
        this.id = id;
        this.nome = nome;
        this.tipoCalculo = tipoCalculo;
        this.cst = cst;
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

    public String getTipoCalculo() {
        return tipoCalculo;
    }

    public void setTipoCalculo(String tipoCalculo) {
        this.tipoCalculo = tipoCalculo;
    }

    public BigDecimal getValorPIS() {
        return valorPIS;
    }

    public void setValorPIS(BigDecimal valorPIS) {
        this.valorPIS = valorPIS;
    }

    public BigDecimal getAliquotaPIS() {
        return aliquotaPIS;
    }

    public void setAliquotaPIS(BigDecimal aliquotaPIS) {
        this.aliquotaPIS = aliquotaPIS;
    }

    public String getCst() {
        return cst;
    }

    public void setCst(String cst) {
        this.cst = cst;
    }

    public boolean getPadrao() {
        return padrao;
    }

    public void setPadrao(boolean padrao) {
        this.padrao = padrao;
    }

    public String getInformacoesComplementares() {
        return informacoesComplementares;
    }

    public void setInformacoesComplementares(String informacoesComplementares) {
        this.informacoesComplementares = informacoesComplementares;
    }

    // Excluded from XML so that marshalling does not descend into the linked Impostoitem rows.
    @XmlTransient
    public List<Impostoitem> getImpostoitemList() {
        return impostoitemList;
    }

    public void setImpostoitemList(List<Impostoitem> impostoitemList) {
        this.impostoitemList = impostoitemList;
    }

    // Also excluded from XML, which keeps the child rules out of this entity's serialized form.
    @XmlTransient
    public List<Regracategoriatributariapis> getRegracategoriatributariapisList() {
        return regracategoriatributariapisList;
    }

    public void setRegracategoriatributariapisList(List<Regracategoriatributariapis> regracategoriatributariapisList) {
        this.regracategoriatributariapisList = regracategoriatributariapisList;
    }

    @Override
    public int hashCode() {
        // The id is the only input, so an id of 12 hashes to 12 and all unsaved instances hash to
        // 0.
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    // Returns false for null or for any object that is not a Categoriatributariapis. Instances
    // with null ids on both sides compare equal.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Categoriatributariapis)) {
            return false;
        }
        Categoriatributariapis other = (Categoriatributariapis) object;
        // Two cases fail: this id is null while the other is not, or the ids differ in value. For
        // example, 4 against 9 returns false.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the class name and id, for example "…Categoriatributariapis[ id=3 ]", so no
        // field values appear in logs.
        return "br.com.zalnolio.cronos.pojo.Categoriatributariapis[ id=" + id + " ]";
    }
    
}
