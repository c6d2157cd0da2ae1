/*
 * Maps one row of the categoriatributariaicms table to a JPA entity, with Bean Validation limits
 * on its text fields and JAXB support for XML output. Callers look rows up through the named
 * queries, each of which filters on one column by equality. The entity owns a many-to-many link to
 * Impostoitem, stored in the icmsimpostoitem join table. It is the inverse side of a one-to-many
 * link to Regracategoriatributariaicms, and all entity operations cascade to those rules. Identity
 * for equals and hashCode comes from the generated id alone.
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
@Table(name = "categoriatributariaicms")
@XmlRootElement
@NamedQueries({
    // There is no ORDER BY, so the order of the returned list is whatever the database yields.
    @NamedQuery(name = "Categoriatributariaicms.findAll", query = "SELECT c FROM Categoriatributariaicms c")
    , @NamedQuery(name = "Categoriatributariaicms.findById", query = "SELECT c FROM Categoriatributariaicms c WHERE c.id = :id")
    , @NamedQuery(name = "Categoriatributariaicms.findByNome", query = "SELECT c FROM Categoriatributariaicms c WHERE c.nome = :nome")
    , @NamedQuery(name = "Categoriatributariaicms.findByCst", query = "SELECT c FROM Categoriatributariaicms c WHERE c.cst = :cst")
    , @NamedQuery(name = "Categoriatributariaicms.findByCsosn", query = "SELECT c FROM Categoriatributariaicms c WHERE c.csosn = :csosn")
    , @NamedQuery(name = "Categoriatributariaicms.findByOrigem", query = "SELECT c FROM Categoriatributariaicms c WHERE c.origem = :origem")
    , @NamedQuery(name = "Categoriatributariaicms.findByAdicionaFrete", query = "SELECT c FROM Categoriatributariaicms c WHERE c.adicionaFrete = :adicionaFrete")
    , @NamedQuery(name = "Categoriatributariaicms.findByAdicionaSeguro", query = "SELECT c FROM Categoriatributariaicms c WHERE c.adicionaSeguro = :adicionaSeguro")
    , @NamedQuery(name = "Categoriatributariaicms.findByAdicionaOutrasDespesas", query = "SELECT c FROM Categoriatributariaicms c WHERE c.adicionaOutrasDespesas = :adicionaOutrasDespesas")
    , @NamedQuery(name = "Categoriatributariaicms.findByAdicionaIPI", query = "SELECT c FROM Categoriatributariaicms c WHERE c.adicionaIPI = :adicionaIPI")
    , @NamedQuery(name = "Categoriatributariaicms.findByModalidadeBaseCalculoICMS", query = "SELECT c FROM Categoriatributariaicms c WHERE c.modalidadeBaseCalculoICMS = :modalidadeBaseCalculoICMS")
    , @NamedQuery(name = "Categoriatributariaicms.findByAliquotaICMS", query = "SELECT c FROM Categoriatributariaicms c WHERE c.aliquotaICMS = :aliquotaICMS")
    , @NamedQuery(name = "Categoriatributariaicms.findByMotivoDesoneracao", query = "SELECT c FROM Categoriatributariaicms c WHERE c.motivoDesoneracao = :motivoDesoneracao")
    , @NamedQuery(name = "Categoriatributariaicms.findByPercentualReducaoBaseCalculoICMS", query = "SELECT c FROM Categoriatributariaicms c WHERE c.percentualReducaoBaseCalculoICMS = :percentualReducaoBaseCalculoICMS")
    , @NamedQuery(name = "Categoriatributariaicms.findByPercentualDiferimento", query = "SELECT c FROM Categoriatributariaicms c WHERE c.percentualDiferimento = :percentualDiferimento")
    , @NamedQuery(name = "Categoriatributariaicms.findByModalidadeBaseCalculoICMSST", query = "SELECT c FROM Categoriatributariaicms c WHERE c.modalidadeBaseCalculoICMSST = :modalidadeBaseCalculoICMSST")
    , @NamedQuery(name = "Categoriatributariaicms.findByAliquotaICMSST", query = "SELECT c FROM Categoriatributariaicms c WHERE c.aliquotaICMSST = :aliquotaICMSST")
    , @NamedQuery(name = "Categoriatributariaicms.findByPercentualMargemValorAdicionadoICMSST", query = "SELECT c FROM Categoriatributariaicms c WHERE c.percentualMargemValorAdicionadoICMSST = :percentualMargemValorAdicionadoICMSST")
    , @NamedQuery(name = "Categoriatributariaicms.findByPercentualReducaoBaseCalculoICMSST", query = "SELECT c FROM Categoriatributariaicms c WHERE c.percentualReducaoBaseCalculoICMSST = :percentualReducaoBaseCalculoICMSST")
    , @NamedQuery(name = "Categoriatributariaicms.findByCodigoRegimeTributario", query = "SELECT c FROM Categoriatributariaicms c WHERE c.codigoRegimeTributario = :codigoRegimeTributario")
    , @NamedQuery(name = "Categoriatributariaicms.findByPadrao", query = "SELECT c FROM Categoriatributariaicms c WHERE c.padrao = :padrao")
    , @NamedQuery(name = "Categoriatributariaicms.findByInformacoesComplementares", query = "SELECT c FROM Categoriatributariaicms c WHERE c.informacoesComplementares = :informacoesComplementares")})
public class Categoriatributariaicms implements Serializable {

    // Fixed serialization version for Serializable, so serialized instances stay readable while
    // this value is unchanged.
    private static final long serialVersionUID = 1L;
    // With IDENTITY the database assigns the key on insert. A new instance keeps a null id until
    // the provider writes the row and reads the key back.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    // Required and limited to 1 to 100 characters. @NotNull and @Size are checked by Bean
    // Validation before writes; optional = false is a hint to the persistence provider.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 100)
    @Column(name = "nome")
    private String nome;
    // Optional, at most 2 characters. Its column name is uppercase, unlike most columns here,
    // which the named queries do not depend on because they use the field name.
    @Size(max = 2)
    @Column(name = "CST")
    private String cst;
    // Optional, at most 3 characters, mapped to an uppercase column name.
    @Size(max = 3)
    @Column(name = "CSOSN")
    private String csosn;
    // Required, 1 to 2 characters, so an empty string fails validation just like null.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 2)
    @Column(name = "origem")
    private String origem;
    // This flag and the other primitive booleans can never be null, so @NotNull on them always
    // passes. An instance from the no-argument constructor starts with false.
    @Basic(optional = false)
    @NotNull
    @Column(name = "adicionaFrete")
    private boolean adicionaFrete;
    @Basic(optional = false)
    @NotNull
    @Column(name = "adicionaSeguro")
    private boolean adicionaSeguro;
    @Basic(optional = false)
    @NotNull
    @Column(name = "adicionaOutrasDespesas")
    private boolean adicionaOutrasDespesas;
    @Basic(optional = false)
    @NotNull
    @Column(name = "adicionaIPI")
    private boolean adicionaIPI;
    // Optional code of at most 2 characters; null when not set.
    @Size(max = 2)
    @Column(name = "modalidadeBaseCalculoICMS")
    private String modalidadeBaseCalculoICMS;
    // No precision or scale is given in @Column, so the stored scale follows the column
    // definition. A value with more decimals than the column allows may be rounded or rejected by
    // the database.
    @Column(name = "aliquotaICMS")
    private BigDecimal aliquotaICMS;
    @Size(max = 2)
    @Column(name = "motivoDesoneracao")
    private String motivoDesoneracao;
    // Optional percentage. A null here and a zero are different values, both for storage and for
    // the findBy query.
    @Column(name = "percentualReducaoBaseCalculoICMS")
    private BigDecimal percentualReducaoBaseCalculoICMS;
    @Column(name = "percentualDiferimento")
    private BigDecimal percentualDiferimento;
    @Size(max = 2)
    @Column(name = "modalidadeBaseCalculoICMSST")
    private String modalidadeBaseCalculoICMSST;
    @Column(name = "aliquotaICMSST")
    private BigDecimal aliquotaICMSST;
    @Column(name = "percentualMargemValorAdicionadoICMSST")
    private BigDecimal percentualMargemValorAdicionadoICMSST;
    @Column(name = "percentualReducaoBaseCalculoICMSST")
    private BigDecimal percentualReducaoBaseCalculoICMSST;
    // Required, 1 to 2 characters, like origem.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 2)
    @Column(name = "codigoRegimeTributario")
    private String codigoRegimeTributario;
    // Plain flag. Nothing in this class stops several rows from having padrao set to true.
    @Basic(optional = false)
    @NotNull
    @Column(name = "padrao")
    private boolean padrao;
    // Optional free text of at most 500 characters; longer text fails validation before it reaches
    // the column.
    @Size(max = 500)
    @Column(name = "informacoesComplementares")
    private String informacoesComplementares;
    // This is the owning side, so only changes to this list write or delete rows in
    // icmsimpostoitem. categoriatributariaicms_id points at this entity's id and impostoitem_id at
    // the item's id. No cascade is set, so the listed items must already exist in the database.
    @JoinTable(name = "icmsimpostoitem", joinColumns = {
        @JoinColumn(name = "categoriatributariaicms_id", referencedColumnName = "id")}, inverseJoinColumns = {
        @JoinColumn(name = "impostoitem_id", referencedColumnName = "id")})
    @ManyToMany
    private List<Impostoitem> impostoitemList;
    // mappedBy makes the rule's categoriatributariaicms field the one that stores the link. Adding
    // a rule to this list without setting that field does not link it. CascadeType.ALL persists,
    // merges, refreshes and removes the rules together with this category. Dropping a rule from
    // the list does not delete it, because orphanRemoval is not set.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "categoriatributariaicms")
    private List<Regracategoriatributariaicms> regracategoriatributariaicmsList;

    // The no-argument constructor is required by JPA and JAXB to build instances before filling
    // the fields.
    public Categoriatributariaicms() {
    }

    // Sets only the key, leaving nome, origem and codigoRegimeTributario null. Such an instance
    // fails validation if persisted, but it is enough for equals and hashCode comparisons.
    public Categoriatributariaicms(Integer id) {
        this.id = id;
    }

    // Sets every column declared non-optional. The optional columns and both lists stay null until
    // set.
    public Categoriatributariaicms(Integer id, String nome, String origem, boolean adicionaFrete, boolean adicionaSeguro, boolean adicionaOutrasDespesas, boolean adicionaIPI, String codigoRegimeTributario, boolean padrao) {
        this.id = id;
        this.nome = nome;
        this.origem = origem;
        this.adicionaFrete = adicionaFrete;
        this.adicionaSeguro = adicionaSeguro;
        this.adicionaOutrasDespesas = adicionaOutrasDespesas;
        this.adicionaIPI = adicionaIPI;
        this.codigoRegimeTributario = codigoRegimeTributario;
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

    public String getCst() {
        return cst;
    }

    public void setCst(String cst) {
        this.cst = cst;
    }

    public String getCsosn() {
        return csosn;
    }

    public void setCsosn(String csosn) {
        this.csosn = csosn;
    }

    public String getOrigem() {
        return origem;
    }

    public void setOrigem(String origem) {
        this.origem = origem;
    }

    // The accessor uses the get prefix rather than is for a boolean. Code that locates this
    // property by name, such as JAXB or expression languages, sees it through this pair.
    public boolean getAdicionaFrete() {
        return adicionaFrete;
    }

    public void setAdicionaFrete(boolean adicionaFrete) {
        this.adicionaFrete = adicionaFrete;
    }

    public boolean getAdicionaSeguro() {
        return adicionaSeguro;
    }

    public void setAdicionaSeguro(boolean adicionaSeguro) {
        this.adicionaSeguro = adicionaSeguro;
    }

    public boolean getAdicionaOutrasDespesas() {
        return adicionaOutrasDespesas;
    }

    public void setAdicionaOutrasDespesas(boolean adicionaOutrasDespesas) {
        this.adicionaOutrasDespesas = adicionaOutrasDespesas;
    }

    public boolean getAdicionaIPI() {
        return adicionaIPI;
    }

    public void setAdicionaIPI(boolean adicionaIPI) {
        this.adicionaIPI = adicionaIPI;
    }

    public String getModalidadeBaseCalculoICMS() {
        return modalidadeBaseCalculoICMS;
    }

    public void setModalidadeBaseCalculoICMS(String modalidadeBaseCalculoICMS) {
        this.modalidadeBaseCalculoICMS = modalidadeBaseCalculoICMS;
    }

    public BigDecimal getAliquotaICMS() {
        return aliquotaICMS;
    }

    public void setAliquotaICMS(BigDecimal aliquotaICMS) {
        this.aliquotaICMS = aliquotaICMS;
    }

    public String getMotivoDesoneracao() {
        return motivoDesoneracao;
    }

    public void setMotivoDesoneracao(String motivoDesoneracao) {
        this.motivoDesoneracao = motivoDesoneracao;
    }

    public BigDecimal getPercentualReducaoBaseCalculoICMS() {
        return percentualReducaoBaseCalculoICMS;
    }

    public void setPercentualReducaoBaseCalculoICMS(BigDecimal percentualReducaoBaseCalculoICMS) {
        this.percentualReducaoBaseCalculoICMS = percentualReducaoBaseCalculoICMS;
    }

    public BigDecimal getPercentualDiferimento() {
        return percentualDiferimento;
    }

    public void setPercentualDiferimento(BigDecimal percentualDiferimento) {
        this.percentualDiferimento = percentualDiferimento;
    }

    public String getModalidadeBaseCalculoICMSST() {
        return modalidadeBaseCalculoICMSST;
    }

    public void setModalidadeBaseCalculoICMSST(String modalidadeBaseCalculoICMSST) {
        this.modalidadeBaseCalculoICMSST = modalidadeBaseCalculoICMSST;
    }

    public BigDecimal getAliquotaICMSST() {
        return aliquotaICMSST;
    }

    public void setAliquotaICMSST(BigDecimal aliquotaICMSST) {
        this.aliquotaICMSST = aliquotaICMSST;
    }

    public BigDecimal getPercentualMargemValorAdicionadoICMSST() {
        return percentualMargemValorAdicionadoICMSST;
    }

    public void setPercentualMargemValorAdicionadoICMSST(BigDecimal percentualMargemValorAdicionadoICMSST) {
        this.percentualMargemValorAdicionadoICMSST = percentualMargemValorAdicionadoICMSST;
    }

    public BigDecimal getPercentualReducaoBaseCalculoICMSST() {
        return percentualReducaoBaseCalculoICMSST;
    }

    public void setPercentualReducaoBaseCalculoICMSST(BigDecimal percentualReducaoBaseCalculoICMSST) {
        this.percentualReducaoBaseCalculoICMSST = percentualReducaoBaseCalculoICMSST;
    }

    public String getCodigoRegimeTributario() {
        return codigoRegimeTributario;
    }

    public void setCodigoRegimeTributario(String codigoRegimeTributario) {
        this.codigoRegimeTributario = codigoRegimeTributario;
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

    // @XmlTransient leaves the items out of XML output, so marshalling a category does not walk
    // the association. The list is null on a new instance until it is set or loaded.
    @XmlTransient
    public List<Impostoitem> getImpostoitemList() {
        return impostoitemList;
    }

    public void setImpostoitemList(List<Impostoitem> impostoitemList) {
        this.impostoitemList = impostoitemList;
    }

    // Kept out of XML because each rule refers back to this category through its
    // categoriatributariaicms field, which would lead marshalling in a loop.
    @XmlTransient
    public List<Regracategoriatributariaicms> getRegracategoriatributariaicmsList() {
        return regracategoriatributariaicmsList;
    }

    public void setRegracategoriatributariaicmsList(List<Regracategoriatributariaicms> regracategoriatributariaicmsList) {
        this.regracategoriatributariaicmsList = regracategoriatributariaicmsList;
    }

    @Override
    public int hashCode() {
        // The hash depends only on id. A null id gives 0 and id 7 gives 7, so a new instance's
        // hash changes from 0 to its key once the insert assigns one.
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Categoriatributariaicms)) {
            // A null argument also ends here, since instanceof is false for null. Subclass
            // instances, such as provider proxies, pass this check.
            return false;
        }
        Categoriatributariaicms other = (Categoriatributariaicms) object;
        // With ids 5 and 5 the result is true. With 5 and null, or null and 5, it is false. Fields
        // other than id play no part.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the class name and key, for example
        // "br.com.zalnolio.cronos.pojo.Categoriatributariaicms[ id=12 ]", or "id=null" before an
        // insert.
        return "br.com.zalnolio.cronos.pojo.Categoriatributariaicms[ id=" + id + " ]";
    }
    
}
