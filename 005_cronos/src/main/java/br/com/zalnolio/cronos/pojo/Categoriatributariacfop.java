/*
 * Maps the categoriatributariacfop table to a JPA entity holding a required name, CFOP code and
 * default flag, plus optional supplementary text. It owns the many-to-many cfopimpostoitem join to
 * Impostoitem and, with full cascade, the list of Regracategoriatributariacfop rows that point at
 * it. Identity rests on the generated id used by hashCode, equals and toString.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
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
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Categoria tributária de CFOP aplicada aos itens da nota fiscal. Uma categoria padrão sem regras
 * vale para todos os casos; as regras ficam em Regracategoriatributariacfop.
 */
@Entity
@Table(name = "categoriatributariacfop")
@XmlRootElement
public class Categoriatributariacfop implements Serializable {

    private static final long serialVersionUID = 1L;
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
    /**
     * The CFOP code is stored as text of 1 to 10 characters, so its format is not checked here.
     */
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 10)
    @Column(name = "cfop")
    private String cfop;
    /**
     * Primitive boolean, so a new category starts as non-default until padrao is set.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "padrao")
    private boolean padrao;
    /**
     * Supplementary text is optional and capped at 500 characters by Bean Validation.
     */
    @Size(max = 500)
    @Column(name = "informacoesComplementares")
    private String informacoesComplementares;
    // Lado dono da tabela cfopimpostoitem, que ItemNotaFiscalService também altera por SQL nativo.
    @JoinTable(name = "cfopimpostoitem", joinColumns = {
        @JoinColumn(name = "categoriatributariacfop_id", referencedColumnName = "id")}, inverseJoinColumns = {
        @JoinColumn(name = "impostoitem_id", referencedColumnName = "id")})
    @ManyToMany
    private List<Impostoitem> impostoitemList;
    /**
     * Cascade ALL: persisting, merging or removing the category does the same to its rules, so
     * deleting a category through the EntityManager also deletes every rule that points at it.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "categoriatributariacfop")
    private List<Regracategoriatributariacfop> regracategoriatributariacfopList;

    public Categoriatributariacfop() {
    }

    /**
     * Sets only the id; name, CFOP and the other required fields stay unset.
     */
    public Categoriatributariacfop(Integer id) {
        this.id = id;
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

    public String getCfop() {
        return cfop;
    }

    public void setCfop(String cfop) {
        this.cfop = cfop;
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

    /**
     * This side owns the join table, so replacing or clearing this list changes the
     * cfopimpostoitem rows on flush; no cascade applies, so each Impostoitem must already be
     * saved; JAXB skips the list.
     */
    @XmlTransient
    public List<Impostoitem> getImpostoitemList() {
        return impostoitemList;
    }

    public void setImpostoitemList(List<Impostoitem> impostoitemList) {
        this.impostoitemList = impostoitemList;
    }

    /**
     * Hidden from JAXB like the tax list, so marshalled categories omit their rules.
     */
    @XmlTransient
    public List<Regracategoriatributariacfop> getRegracategoriatributariacfopList() {
        return regracategoriatributariacfopList;
    }

    public void setRegracategoriatributariacfopList(List<Regracategoriatributariacfop> regracategoriatributariacfopList) {
        this.regracategoriatributariacfopList = regracategoriatributariacfopList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash equals the id value, or 0 for a null id.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Categoriatributariacfop)) {
            return false;
        }
        Categoriatributariacfop other = (Categoriatributariacfop) object;
        // Equality is by id alone, so two categories sharing a CFOP but with ids 1 and 2 differ.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Categoriatributariacfop[ id=" + id + " ]";
    }

}
