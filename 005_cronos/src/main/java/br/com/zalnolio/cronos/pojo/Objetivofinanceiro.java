/*
 * Maps one row of the objetivofinanceiro table to a JPA entity. The entity holds a period between
 * two timestamps, a target amount and an achieved amount, three boolean flags, and a required link
 * to a Categoriatransacao row. The named JPQL queries fetch every row, or the rows whose single
 * column exactly matches a bound value. Hashing and equality depend only on the generated key, so
 * instances created before persisting hash to 0 and compare equal to each other.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "objetivofinanceiro")
@XmlRootElement
@NamedQueries({
    // Each query binds one named parameter whose name matches the field, so callers must pass it
    // to setParameter under that exact name. The date queries compare full timestamps and match
    // only the exact instant, not the whole day.
    @NamedQuery(name = "Objetivofinanceiro.findAll", query = "SELECT o FROM Objetivofinanceiro o"),
    @NamedQuery(name = "Objetivofinanceiro.findByIdObjetivofinanceiro", query = "SELECT o FROM Objetivofinanceiro o WHERE o.idObjetivofinanceiro = :idObjetivofinanceiro"),
    @NamedQuery(name = "Objetivofinanceiro.findByDataInicial", query = "SELECT o FROM Objetivofinanceiro o WHERE o.dataInicial = :dataInicial"),
    @NamedQuery(name = "Objetivofinanceiro.findByDataFinal", query = "SELECT o FROM Objetivofinanceiro o WHERE o.dataFinal = :dataFinal"),
    @NamedQuery(name = "Objetivofinanceiro.findByValorObjetivo", query = "SELECT o FROM Objetivofinanceiro o WHERE o.valorObjetivo = :valorObjetivo"),
    @NamedQuery(name = "Objetivofinanceiro.findByValorAlcancado", query = "SELECT o FROM Objetivofinanceiro o WHERE o.valorAlcancado = :valorAlcancado"),
    @NamedQuery(name = "Objetivofinanceiro.findByMeta", query = "SELECT o FROM Objetivofinanceiro o WHERE o.meta = :meta"),
    @NamedQuery(name = "Objetivofinanceiro.findByAtivo", query = "SELECT o FROM Objetivofinanceiro o WHERE o.ativo = :ativo"),
    @NamedQuery(name = "Objetivofinanceiro.findByBloquearTransacao", query = "SELECT o FROM Objetivofinanceiro o WHERE o.bloquearTransacao = :bloquearTransacao")})
public class Objetivofinanceiro implements Serializable {

    // Kept fixed so that serialized instances stay readable while the field layout remains
    // compatible.
    private static final long serialVersionUID = 1L;
    // The database fills the key on insert (IDENTITY), so it is null on a new instance until the
    // entity is persisted and flushed.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idObjetivofinanceiro")
    private Integer idObjetivofinanceiro;
    // Stored with both date and time; @NotNull makes bean validation reject a persist or update
    // while this field is null.
    @Basic(optional = false)
    @NotNull
    @Column(name = "dataInicial")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataInicial;
    @Basic(optional = false)
    @NotNull
    @Column(name = "dataFinal")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataFinal;
    // Both amounts are BigDecimal so money keeps its exact decimal digits; no precision or scale
    // is declared here, so rounding follows the database column.
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorObjetivo")
    private BigDecimal valorObjetivo;
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorAlcancado")
    private BigDecimal valorAlcancado;
    @Basic(optional = false)
    @NotNull
    @Column(name = "meta")
    private boolean meta;
    @Basic(optional = false)
    @NotNull
    @Column(name = "ativo")
    private boolean ativo;
    @Basic(optional = false)
    @NotNull
    @Column(name = "bloquearTransacao")
    private boolean bloquearTransacao;
    // The join column idCategoriaTransacao holds the category's key, and optional = false makes
    // the relation mandatory when persisting.
    @JoinColumn(name = "idCategoriaTransacao", referencedColumnName = "idCategoriaTransacao")
    @ManyToOne(optional = false)
    private Categoriatransacao idCategoriaTransacao;

    public Objetivofinanceiro() {
    }

    // Sets only the key; the dates, amounts and category stay null, so persisting such an instance
    // unchanged would fail the @NotNull checks.
    public Objetivofinanceiro(Integer idObjetivofinanceiro) {
        this.idObjetivofinanceiro = idObjetivofinanceiro;
    }

    // Fills every column except the category link, which must still be set with
    // setIdCategoriaTransacao before the entity can be persisted.
    public Objetivofinanceiro(Integer idObjetivofinanceiro, Date dataInicial, Date dataFinal, BigDecimal valorObjetivo, BigDecimal valorAlcancado, boolean meta, boolean ativo, boolean bloquearTransacao) {
        this.idObjetivofinanceiro = idObjetivofinanceiro;
        this.dataInicial = dataInicial;
        this.dataFinal = dataFinal;
        this.valorObjetivo = valorObjetivo;
        this.valorAlcancado = valorAlcancado;
        this.meta = meta;
        this.ativo = ativo;
        this.bloquearTransacao = bloquearTransacao;
    }

    public Integer getIdObjetivofinanceiro() {
        return idObjetivofinanceiro;
    }

    public void setIdObjetivofinanceiro(Integer idObjetivofinanceiro) {
        this.idObjetivofinanceiro = idObjetivofinanceiro;
    }

    public Date getDataInicial() {
        return dataInicial;
    }

    public void setDataInicial(Date dataInicial) {
        this.dataInicial = dataInicial;
    }

    public Date getDataFinal() {
        return dataFinal;
    }

    public void setDataFinal(Date dataFinal) {
        this.dataFinal = dataFinal;
    }

    public BigDecimal getValorObjetivo() {
        return valorObjetivo;
    }

    public void setValorObjetivo(BigDecimal valorObjetivo) {
        this.valorObjetivo = valorObjetivo;
    }

    public BigDecimal getValorAlcancado() {
        return valorAlcancado;
    }

    public void setValorAlcancado(BigDecimal valorAlcancado) {
        this.valorAlcancado = valorAlcancado;
    }

    public boolean getMeta() {
        return meta;
    }

    public void setMeta(boolean meta) {
        this.meta = meta;
    }

    public boolean getAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    public boolean getBloquearTransacao() {
        return bloquearTransacao;
    }

    public void setBloquearTransacao(boolean bloquearTransacao) {
        this.bloquearTransacao = bloquearTransacao;
    }

    public Categoriatransacao getIdCategoriaTransacao() {
        return idCategoriaTransacao;
    }

    public void setIdCategoriaTransacao(Categoriatransacao idCategoriaTransacao) {
        this.idCategoriaTransacao = idCategoriaTransacao;
    }

    @Override
    public int hashCode() {
        // The hash is the key's hash, or 0 when the key is null; for key 7, Integer.hashCode gives
        // 7. Since the key appears only on insert, the hash changes at that moment, so keep new
        // instances out of hash-based collections until they have a key.
        int hash = 0;
        hash += (idObjetivofinanceiro != null ? idObjetivofinanceiro.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Objetivofinanceiro)) {
            return false;
        }
        Objetivofinanceiro other = (Objetivofinanceiro) object;
        // Returns false when only this key is null or when the keys differ by value. For example,
        // keys 7 and 7 are equal, keys 7 and 8 are not, and two null keys fall through to true.
        if ((this.idObjetivofinanceiro == null && other.idObjetivofinanceiro != null) || (this.idObjetivofinanceiro != null && !this.idObjetivofinanceiro.equals(other.idObjetivofinanceiro))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints the fully qualified class name and the key only, so calling it reads no relation
        // fields.
        return "br.com.zalnolio.cronos.pojo.Objetivofinanceiro[ idObjetivofinanceiro=" + idObjetivofinanceiro + " ]";
    }
    
}
