/*
 * JPA entity mapped to table itemadquiridosped, with three required string codes, six optional
 * BigDecimal amounts, one optional string code, an optional integer index and a required
 * one-to-one link to an Itemadquirido row. Each named query either selects all rows or filters by
 * equality on one column, and callers bind a parameter named after that field. The database
 * generates the key on insert, so id stays null until the row is saved. hashCode and equals rest
 * on that id alone, so the other columns never affect identity.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "itemadquiridosped")
@XmlRootElement
@NamedQueries({
    // Every filter compares with =, so BigDecimal lookups such as findByBaseICMS match on numeric
    // value, and under SQL equality a null parameter matches no rows.
    @NamedQuery(name = "Itemadquiridosped.findAll", query = "SELECT i FROM Itemadquiridosped i")
    , @NamedQuery(name = "Itemadquiridosped.findById", query = "SELECT i FROM Itemadquiridosped i WHERE i.id = :id")
    , @NamedQuery(name = "Itemadquiridosped.findByCfopConvertido", query = "SELECT i FROM Itemadquiridosped i WHERE i.cfopConvertido = :cfopConvertido")
    , @NamedQuery(name = "Itemadquiridosped.findByCstCsosnICMSConvertido", query = "SELECT i FROM Itemadquiridosped i WHERE i.cstCsosnICMSConvertido = :cstCsosnICMSConvertido")
    , @NamedQuery(name = "Itemadquiridosped.findByCodigoOriginalNota", query = "SELECT i FROM Itemadquiridosped i WHERE i.codigoOriginalNota = :codigoOriginalNota")
    , @NamedQuery(name = "Itemadquiridosped.findByBaseICMS", query = "SELECT i FROM Itemadquiridosped i WHERE i.baseICMS = :baseICMS")
    , @NamedQuery(name = "Itemadquiridosped.findByAliquotaICMS", query = "SELECT i FROM Itemadquiridosped i WHERE i.aliquotaICMS = :aliquotaICMS")
    , @NamedQuery(name = "Itemadquiridosped.findByValorICMS", query = "SELECT i FROM Itemadquiridosped i WHERE i.valorICMS = :valorICMS")
    , @NamedQuery(name = "Itemadquiridosped.findByBaseIPI", query = "SELECT i FROM Itemadquiridosped i WHERE i.baseIPI = :baseIPI")
    , @NamedQuery(name = "Itemadquiridosped.findByAliquotaIPI", query = "SELECT i FROM Itemadquiridosped i WHERE i.aliquotaIPI = :aliquotaIPI")
    , @NamedQuery(name = "Itemadquiridosped.findByValorIPI", query = "SELECT i FROM Itemadquiridosped i WHERE i.valorIPI = :valorIPI")
    , @NamedQuery(name = "Itemadquiridosped.findByCstIPIConvertido", query = "SELECT i FROM Itemadquiridosped i WHERE i.cstIPIConvertido = :cstIPIConvertido")
    , @NamedQuery(name = "Itemadquiridosped.findByIndexOriginal", query = "SELECT i FROM Itemadquiridosped i WHERE i.indexOriginal = :indexOriginal")})
public class Itemadquiridosped implements Serializable {
    private static final long serialVersionUID = 1L;
    // IDENTITY generation means the database assigns this value on insert, so a new instance reads
    // null here until it is persisted and flushed.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    // Bean Validation rejects null and requires 1 to 45 characters, and optional=false also tells
    // the persistence provider the column is non-null.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 45)
    @Column(name = "cfopConvertido")
    private String cfopConvertido;
    // Same rule as cfopConvertido, but capped at 5 characters.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 5)
    @Column(name = "cstCsosnICMSConvertido")
    private String cstCsosnICMSConvertido;
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 45)
    @Column(name = "codigoOriginalNota")
    private String codigoOriginalNota;
    // The six BigDecimal amounts carry no constraints and may stay null; no precision or scale is
    // declared on them here.
    @Column(name = "baseICMS")
    private BigDecimal baseICMS;
    @Column(name = "aliquotaICMS")
    private BigDecimal aliquotaICMS;
    @Column(name = "valorICMS")
    private BigDecimal valorICMS;
    @Column(name = "baseIPI")
    private BigDecimal baseIPI;
    @Column(name = "aliquotaIPI")
    private BigDecimal aliquotaIPI;
    @Column(name = "valorIPI")
    private BigDecimal valorIPI;
    // Unlike the other code fields this one may be null, but when set it must not exceed 5
    // characters.
    @Size(max = 5)
    @Column(name = "cstIPIConvertido")
    private String cstIPIConvertido;
    @Column(name = "indexOriginal")
    private Integer indexOriginal;
    // Required one-to-one link whose foreign key column idItemAdquirido in this table points at
    // the idItemAdquirido column of the linked entity's table; optional=false means a row cannot
    // be saved while this is null.
    @JoinColumn(name = "idItemAdquirido", referencedColumnName = "idItemAdquirido")
    @OneToOne(optional = false)
    private Itemadquirido idItemAdquirido;

    public Itemadquiridosped() {
    }

    public Itemadquiridosped(Integer id) {
        this.id = id;
    }

    // Sets the three required strings but leaves idItemAdquirido null, so setIdItemAdquirido must
    // be called before persisting.
    public Itemadquiridosped(Integer id, String cfopConvertido, String cstCsosnICMSConvertido, String codigoOriginalNota) {
        this.id = id;
        this.cfopConvertido = cfopConvertido;
        this.cstCsosnICMSConvertido = cstCsosnICMSConvertido;
        this.codigoOriginalNota = codigoOriginalNota;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCfopConvertido() {
        return cfopConvertido;
    }

    public void setCfopConvertido(String cfopConvertido) {
        this.cfopConvertido = cfopConvertido;
    }

    public String getCstCsosnICMSConvertido() {
        return cstCsosnICMSConvertido;
    }

    public void setCstCsosnICMSConvertido(String cstCsosnICMSConvertido) {
        this.cstCsosnICMSConvertido = cstCsosnICMSConvertido;
    }

    public String getCodigoOriginalNota() {
        return codigoOriginalNota;
    }

    public void setCodigoOriginalNota(String codigoOriginalNota) {
        this.codigoOriginalNota = codigoOriginalNota;
    }

    public BigDecimal getBaseICMS() {
        return baseICMS;
    }

    public void setBaseICMS(BigDecimal baseICMS) {
        this.baseICMS = baseICMS;
    }

    public BigDecimal getAliquotaICMS() {
        return aliquotaICMS;
    }

    public void setAliquotaICMS(BigDecimal aliquotaICMS) {
        this.aliquotaICMS = aliquotaICMS;
    }

    public BigDecimal getValorICMS() {
        return valorICMS;
    }

    public void setValorICMS(BigDecimal valorICMS) {
        this.valorICMS = valorICMS;
    }

    public BigDecimal getBaseIPI() {
        return baseIPI;
    }

    public void setBaseIPI(BigDecimal baseIPI) {
        this.baseIPI = baseIPI;
    }

    public BigDecimal getAliquotaIPI() {
        return aliquotaIPI;
    }

    public void setAliquotaIPI(BigDecimal aliquotaIPI) {
        this.aliquotaIPI = aliquotaIPI;
    }

    public BigDecimal getValorIPI() {
        return valorIPI;
    }

    public void setValorIPI(BigDecimal valorIPI) {
        this.valorIPI = valorIPI;
    }

    public String getCstIPIConvertido() {
        return cstIPIConvertido;
    }

    public void setCstIPIConvertido(String cstIPIConvertido) {
        this.cstIPIConvertido = cstIPIConvertido;
    }

    public Integer getIndexOriginal() {
        return indexOriginal;
    }

    public void setIndexOriginal(Integer indexOriginal) {
        this.indexOriginal = indexOriginal;
    }

    public Itemadquirido getIdItemAdquirido() {
        return idItemAdquirido;
    }

    public void setIdItemAdquirido(Itemadquirido idItemAdquirido) {
        this.idItemAdquirido = idItemAdquirido;
    }

    // An unsaved instance hashes to 0; after insert the hash becomes id.hashCode(), which for an
    // Integer is the value itself, e.g. 42 for id 42.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Itemadquiridosped)) {
            return false;
        }
        Itemadquiridosped other = (Itemadquiridosped) object;
        // A null id equals only another null id, and non-null ids compare with Integer.equals, so
        // two instances with id 42 are equal whatever their other fields hold.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the fully qualified class name and the id, e.g.
        // br.com.zalnolio.cronos.pojo.Itemadquiridosped[ id=42 ]; no other field appears.
        return "br.com.zalnolio.cronos.pojo.Itemadquiridosped[ id=" + id + " ]";
    }
    
}
