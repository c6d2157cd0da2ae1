/*
 * Maps one row of the faturamento table as a JPA entity that can also be rendered as a JAXB root
 * element. Each row holds a month, a year, a BigDecimal amount, a timestamp and a boolean flag.
 * The named queries look rows up by any single column. Identity is carried only by the
 * database-generated key, which equals and hashCode both read.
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
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "faturamento")
@XmlRootElement
@NamedQueries({
    // Each query binds a parameter named after the field it filters on, so callers must set that
    // exact name, for example :mes for findByMes. findByDataCadastro matches the full stored
    // timestamp, not just the day.
    @NamedQuery(name = "Faturamento.findAll", query = "SELECT f FROM Faturamento f"),
    @NamedQuery(name = "Faturamento.findByIdfaturamento", query = "SELECT f FROM Faturamento f WHERE f.idfaturamento = :idfaturamento"),
    @NamedQuery(name = "Faturamento.findByMes", query = "SELECT f FROM Faturamento f WHERE f.mes = :mes"),
    @NamedQuery(name = "Faturamento.findByAno", query = "SELECT f FROM Faturamento f WHERE f.ano = :ano"),
    @NamedQuery(name = "Faturamento.findByFaturamento", query = "SELECT f FROM Faturamento f WHERE f.faturamento = :faturamento"),
    @NamedQuery(name = "Faturamento.findByDataCadastro", query = "SELECT f FROM Faturamento f WHERE f.dataCadastro = :dataCadastro"),
    @NamedQuery(name = "Faturamento.findBySistema", query = "SELECT f FROM Faturamento f WHERE f.sistema = :sistema")})
public class Faturamento implements Serializable {

    private static final long serialVersionUID = 1L;
    // The key is filled by the database's identity column on insert, so it stays null on a new
    // instance until that insert runs.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idfaturamento")
    private Integer idfaturamento;
    @Basic(optional = false)
    @NotNull
    @Column(name = "mes")
    private int mes;
    @Basic(optional = false)
    @NotNull
    @Column(name = "ano")
    private int ano;
    @Basic(optional = false)
    @NotNull
    @Column(name = "faturamento")
    private BigDecimal faturamento;
    // TIMESTAMP keeps both the date and the time of day when the value is written.
    @Basic(optional = false)
    @NotNull
    @Column(name = "dataCadastro")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataCadastro;
    @Basic(optional = false)
    @NotNull
    @Column(name = "sistema")
    private boolean sistema;

    public Faturamento() {
    }

    // Sets only the key: mes and ano stay 0, sistema stays false, and faturamento and dataCadastro
    // stay null until set.
    public Faturamento(Integer idfaturamento) {
        this.idfaturamento = idfaturamento;
    }

    public Faturamento(Integer idfaturamento, int mes, int ano, BigDecimal faturamento, Date dataCadastro, boolean sistema) {
        this.idfaturamento = idfaturamento;
        this.mes = mes;
        this.ano = ano;
        this.faturamento = faturamento;
        this.dataCadastro = dataCadastro;
        this.sistema = sistema;
    }

    public Integer getIdfaturamento() {
        return idfaturamento;
    }

    public void setIdfaturamento(Integer idfaturamento) {
        this.idfaturamento = idfaturamento;
    }

    public int getMes() {
        return mes;
    }

    public void setMes(int mes) {
        this.mes = mes;
    }

    public int getAno() {
        return ano;
    }

    public void setAno(int ano) {
        this.ano = ano;
    }

    public BigDecimal getFaturamento() {
        return faturamento;
    }

    public void setFaturamento(BigDecimal faturamento) {
        this.faturamento = faturamento;
    }

    public Date getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(Date dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    public boolean getSistema() {
        return sistema;
    }

    public void setSistema(boolean sistema) {
        this.sistema = sistema;
    }

    @Override
    public int hashCode() {
        // Returns 0 while the key is null and the Integer's hash otherwise, which is the key value
        // itself, so id 7 hashes to 7. It stays consistent with equals because both read only the
        // key.
        int hash = 0;
        hash += (idfaturamento != null ? idfaturamento.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Faturamento)) {
            return false;
        }
        Faturamento other = (Faturamento) object;
        // Two instances with null keys pass this check and compare equal, while one null key and
        // one set key differ. With keys 3 and 3, the remaining fields are not compared at all.
        if ((this.idfaturamento == null && other.idfaturamento != null) || (this.idfaturamento != null && !this.idfaturamento.equals(other.idfaturamento))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Faturamento[ idfaturamento=" + idfaturamento + " ]";
    }
    
}
