/*
 * A JPA entity for the categoriatributariacofins table, holding a COFINS tax category. It has a
 * name, a calculation type, an optional value and rate as BigDecimal, a CST code of at most three
 * characters, a default flag and optional extra text. It joins to Impostoitem many-to-many through
 * cofinsimpostoitem, a table this side declares. It also holds a one-to-many list of
 * Regracategoriatributariacofins, mapped by each rule's categoriatributariacofins field, with
 * every operation cascaded. Named queries give equality lookups on each column, and equals,
 * hashCode and toString rest on the id alone.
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
@Table(name = "categoriatributariacofins")
@XmlRootElement
@NamedQueries({
    // Each query compares one mapped field by equality against a parameter of the same name;
    // findByInformacoesComplementares matches the whole text, not part of it.
    @NamedQuery(name = "Categoriatributariacofins.findAll", query = "SELECT c FROM Categoriatributariacofins c"),
    @NamedQuery(name = "Categoriatributariacofins.findById", query = "SELECT c FROM Categoriatributariacofins c WHERE c.id = :id"),
    @NamedQuery(name = "Categoriatributariacofins.findByNome", query = "SELECT c FROM Categoriatributariacofins c WHERE c.nome = :nome"),
    @NamedQuery(name = "Categoriatributariacofins.findByTipoCalculo", query = "SELECT c FROM Categoriatributariacofins c WHERE c.tipoCalculo = :tipoCalculo"),
    @NamedQuery(name = "Categoriatributariacofins.findByValorCOFINS", query = "SELECT c FROM Categoriatributariacofins c WHERE c.valorCOFINS = :valorCOFINS"),
    @NamedQuery(name = "Categoriatributariacofins.findByAliquotaCOFINS", query = "SELECT c FROM Categoriatributariacofins c WHERE c.aliquotaCOFINS = :aliquotaCOFINS"),
    @NamedQuery(name = "Categoriatributariacofins.findByCst", query = "SELECT c FROM Categoriatributariacofins c WHERE c.cst = :cst"),
    @NamedQuery(name = "Categoriatributariacofins.findByPadrao", query = "SELECT c FROM Categoriatributariacofins c WHERE c.padrao = :padrao"),
    @NamedQuery(name = "Categoriatributariacofins.findByInformacoesComplementares", query = "SELECT c FROM Categoriatributariacofins c WHERE c.informacoesComplementares = :informacoesComplementares")})
public class Categoriatributariacofins implements Serializable {
    private static final long serialVersionUID = 1L;
    // The database assigns the id on insert (IDENTITY), so it stays null on a new instance until
    // persist and flush.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    // Validation needs a non-null name of 1 to 100 characters.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 100)
    @Column(name = "nome")
    private String nome;
    // The calculation type is free text of 1 to 50 characters; this class checks no set of allowed
    // values.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 50)
    @Column(name = "tipoCalculo")
    private String tipoCalculo;
    // Neither valorCOFINS nor aliquotaCOFINS is marked NotNull or non-optional, so either may be
    // null; this class does not choose between them.
    @Column(name = "valorCOFINS")
    private BigDecimal valorCOFINS;
    @Column(name = "aliquotaCOFINS")
    private BigDecimal aliquotaCOFINS;
    // The CST is kept as a String of 1 to 3 characters, so a code such as "01" keeps its leading
    // zero.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 3)
    @Column(name = "cst")
    private String cst;
    // As a primitive, padrao is false unless it is set through the full constructor or setPadrao.
    @Basic(optional = false)
    @NotNull
    @Column(name = "padrao")
    private boolean padrao;
    // The extra text may be null or empty, and is capped at 500 characters.
    @Size(max = 500)
    @Column(name = "informacoesComplementares")
    private String informacoesComplementares;
    // This side declares the join table: categoriatributariacofins_id references this row's id and
    // impostoitem_id references an Impostoitem's id.
    @JoinTable(name = "cofinsimpostoitem", joinColumns = {
        @JoinColumn(name = "categoriatributariacofins_id", referencedColumnName = "id")}, inverseJoinColumns = {
        @JoinColumn(name = "impostoitem_id", referencedColumnName = "id")})
    @ManyToMany
    private List<Impostoitem> impostoitemList;
    // With CascadeType.ALL, persist, merge, remove and refresh on a category are applied to each
    // rule in this list. Because the mapping uses mappedBy, the foreign key is written from each
    // rule's categoriatributariacofins field, so adding a rule here without setting that field
    // does not store the link.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "categoriatributariacofins")
    private List<Regracategoriatributariacofins> regracategoriatributariacofinsList;

    public Categoriatributariacofins() {
    }

    public Categoriatributariacofins(Integer id) {
        this.id = id;
    }

    // This constructor fills exactly the columns marked non-optional besides the key; value, rate,
    // extra text and both lists stay null.
    public Categoriatributariacofins(Integer id, String nome, String tipoCalculo, String cst, boolean padrao) {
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

    public BigDecimal getValorCOFINS() {
        return valorCOFINS;
    }

    public void setValorCOFINS(BigDecimal valorCOFINS) {
        this.valorCOFINS = valorCOFINS;
    }

    public BigDecimal getAliquotaCOFINS() {
        return aliquotaCOFINS;
    }

    public void setAliquotaCOFINS(BigDecimal aliquotaCOFINS) {
        this.aliquotaCOFINS = aliquotaCOFINS;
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

    // XmlTransient leaves the tax item list out of the XML form.
    @XmlTransient
    public List<Impostoitem> getImpostoitemList() {
        return impostoitemList;
    }

    public void setImpostoitemList(List<Impostoitem> impostoitemList) {
        this.impostoitemList = impostoitemList;
    }

    // The rule list is also left out of XML, so a category serializes without its rules.
    @XmlTransient
    public List<Regracategoriatributariacofins> getRegracategoriatributariacofinsList() {
        return regracategoriatributariacofinsList;
    }

    public void setRegracategoriatributariacofinsList(List<Regracategoriatributariacofins> regracategoriatributariacofinsList) {
        this.regracategoriatributariacofinsList = regracategoriatributariacofinsList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Categoriatributariacofins)) {
            return false;
        }
        Categoriatributariacofins other = (Categoriatributariacofins) object;
        // This compares ids only, so categories with ids 4 and 4 are equal even when their names
        // or rates differ, and ids 4 and 9 are not.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Only the class name and id appear in the string, so categories that share an id print
        // the same.
        return "br.com.zalnolio.cronos.pojo.Categoriatributariacofins[ id=" + id + " ]";
    }
    
}
