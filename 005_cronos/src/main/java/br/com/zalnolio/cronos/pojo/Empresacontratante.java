/*
 * Maps one row of the empresacontratante table to a JPA entity that JAXB can also write as an XML
 * root element. The row's key is the same Pessoa_idPessoa column that links it one-to-one to a
 * Pessoa, so the company shares its key with that person record. Named queries offer a whole-table
 * read and single-field equality lookups. Invoice and account lists are filled from the owning
 * sides in Notafiscal and Conta through their empresaIdPessoa field. equals, hashCode and toString
 * rest on that shared key alone.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "empresacontratante")
@XmlRootElement
@NamedQueries({
    // Each query after findAll compares one field for exact equality against a parameter with the
    // same name as the field, e.g. findBySite needs setParameter("site", value).
    @NamedQuery(name = "Empresacontratante.findAll", query = "SELECT e FROM Empresacontratante e"),
    @NamedQuery(name = "Empresacontratante.findByIdEmpresaContratante", query = "SELECT e FROM Empresacontratante e WHERE e.idEmpresaContratante = :idEmpresaContratante"),
    @NamedQuery(name = "Empresacontratante.findBySite", query = "SELECT e FROM Empresacontratante e WHERE e.site = :site"),
    @NamedQuery(name = "Empresacontratante.findByPessoaidPessoa", query = "SELECT e FROM Empresacontratante e WHERE e.pessoaidPessoa = :pessoaidPessoa"),
    @NamedQuery(name = "Empresacontratante.findBySlogan", query = "SELECT e FROM Empresacontratante e WHERE e.slogan = :slogan"),
    @NamedQuery(name = "Empresacontratante.findByFaturamentoUltimos12Meses", query = "SELECT e FROM Empresacontratante e WHERE e.faturamentoUltimos12Meses = :faturamentoUltimos12Meses"),
    @NamedQuery(name = "Empresacontratante.findByAnexoSimplesNacional", query = "SELECT e FROM Empresacontratante e WHERE e.anexoSimplesNacional = :anexoSimplesNacional"),
    @NamedQuery(name = "Empresacontratante.findByTipoCertificado", query = "SELECT e FROM Empresacontratante e WHERE e.tipoCertificado = :tipoCertificado"),
    @NamedQuery(name = "Empresacontratante.findByCodigoRegimeTributario", query = "SELECT e FROM Empresacontratante e WHERE e.codigoRegimeTributario = :codigoRegimeTributario"),
    @NamedQuery(name = "Empresacontratante.findByUsuarioNotaFiscal", query = "SELECT e FROM Empresacontratante e WHERE e.usuarioNotaFiscal = :usuarioNotaFiscal"),
    @NamedQuery(name = "Empresacontratante.findBySenhaNotaFiscal", query = "SELECT e FROM Empresacontratante e WHERE e.senhaNotaFiscal = :senhaNotaFiscal")})
public class Empresacontratante implements Serializable {
    private static final long serialVersionUID = 1L;
    // This column is required but is not the primary key. As a primitive it holds 0 until set, so
    // a row written without setting it stores 0.
    @Basic(optional = false)
    @Column(name = "idEmpresaContratante")
    private int idEmpresaContratante;
    @Size(max = 100)
    @Column(name = "site")
    private String site;
    // The primary key is set by the caller, not generated. Only this field fills Pessoa_idPessoa
    // on insert and update, because the pessoa association maps the same column read-only.
    @Id
    @Basic(optional = false)
    @NotNull
    @Column(name = "Pessoa_idPessoa")
    private Integer pessoaidPessoa;
    @Size(max = 100)
    @Column(name = "slogan")
    private String slogan;
    @Basic(optional = false)
    @NotNull
    @Column(name = "faturamentoUltimos12Meses")
    private BigDecimal faturamentoUltimos12Meses;
    @Basic(optional = false)
    @NotNull
    @Column(name = "anexoSimplesNacional")
    private int anexoSimplesNacional;
    // Must be 1 to 50 characters when validated, so an empty string fails just as null does.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 50)
    @Column(name = "tipoCertificado")
    private String tipoCertificado;
    // Validation accepts only a length of 1 or 2 characters.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 2)
    @Column(name = "codigoRegimeTributario")
    private String codigoRegimeTributario;
    @Size(max = 100)
    @Column(name = "usuarioNotaFiscal")
    private String usuarioNotaFiscal;
    @Size(max = 200)
    @Column(name = "senhaNotaFiscal")
    private String senhaNotaFiscal;
    // insertable and updatable are false, so this association never writes Pessoa_idPessoa. To
    // change the link, set pessoaidPessoa to the target Pessoa's idPessoa as well.
    @JoinColumn(name = "Pessoa_idPessoa", referencedColumnName = "idPessoa", insertable = false, updatable = false)
    @OneToOne(optional = false)
    private Pessoa pessoa;
    // Notafiscal owns the foreign key through empresaIdPessoa, so adding an invoice to this list
    // alone does not set it. CascadeType.ALL passes persist, merge, remove and refresh on the
    // company on to every invoice in the list.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "empresaIdPessoa")
    private List<Notafiscal> notafiscalList;
    // Unlike notafiscalList there is no cascade here, so accounts must be persisted and removed on
    // their own.
    @OneToMany(mappedBy = "empresaIdPessoa")
    private List<Conta> contaList;

    public Empresacontratante() {
    }

    // Sets only the key. The not-null fields stay null, so the instance fails validation until
    // they are filled.
    public Empresacontratante(Integer pessoaidPessoa) {
        this.pessoaidPessoa = pessoaidPessoa;
    }

    // Fills the key plus every scalar column declared required. The optional strings and all
    // relations stay null.
    public Empresacontratante(Integer pessoaidPessoa, int idEmpresaContratante, BigDecimal faturamentoUltimos12Meses, int anexoSimplesNacional, String tipoCertificado, String codigoRegimeTributario) {
        this.pessoaidPessoa = pessoaidPessoa;
        this.idEmpresaContratante = idEmpresaContratante;
        this.faturamentoUltimos12Meses = faturamentoUltimos12Meses;
        this.anexoSimplesNacional = anexoSimplesNacional;
        this.tipoCertificado = tipoCertificado;
        this.codigoRegimeTributario = codigoRegimeTributario;
    }

    public int getIdEmpresaContratante() {
        return idEmpresaContratante;
    }

    public void setIdEmpresaContratante(int idEmpresaContratante) {
        this.idEmpresaContratante = idEmpresaContratante;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public Integer getPessoaidPessoa() {
        return pessoaidPessoa;
    }

    public void setPessoaidPessoa(Integer pessoaidPessoa) {
        this.pessoaidPessoa = pessoaidPessoa;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public BigDecimal getFaturamentoUltimos12Meses() {
        return faturamentoUltimos12Meses;
    }

    public void setFaturamentoUltimos12Meses(BigDecimal faturamentoUltimos12Meses) {
        this.faturamentoUltimos12Meses = faturamentoUltimos12Meses;
    }

    public int getAnexoSimplesNacional() {
        return anexoSimplesNacional;
    }

    public void setAnexoSimplesNacional(int anexoSimplesNacional) {
        this.anexoSimplesNacional = anexoSimplesNacional;
    }

    public String getTipoCertificado() {
        return tipoCertificado;
    }

    public void setTipoCertificado(String tipoCertificado) {
        this.tipoCertificado = tipoCertificado;
    }

    public String getCodigoRegimeTributario() {
        return codigoRegimeTributario;
    }

    public void setCodigoRegimeTributario(String codigoRegimeTributario) {
        this.codigoRegimeTributario = codigoRegimeTributario;
    }

    public String getUsuarioNotaFiscal() {
        return usuarioNotaFiscal;
    }

    public void setUsuarioNotaFiscal(String usuarioNotaFiscal) {
        this.usuarioNotaFiscal = usuarioNotaFiscal;
    }

    public String getSenhaNotaFiscal() {
        return senhaNotaFiscal;
    }

    public void setSenhaNotaFiscal(String senhaNotaFiscal) {
        this.senhaNotaFiscal = senhaNotaFiscal;
    }

    public Pessoa getPessoa() {
        return pessoa;
    }

    public void setPessoa(Pessoa pessoa) {
        this.pessoa = pessoa;
    }

    // @XmlTransient leaves the invoice list out of XML output, and the same is done for contaList
    // below.
    @XmlTransient
    public List<Notafiscal> getNotafiscalList() {
        return notafiscalList;
    }

    public void setNotafiscalList(List<Notafiscal> notafiscalList) {
        this.notafiscalList = notafiscalList;
    }

    @XmlTransient
    public List<Conta> getContaList() {
        return contaList;
    }

    public void setContaList(List<Conta> contaList) {
        this.contaList = contaList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Uses the key's hash, or 0 while the key is null.
        hash += (pessoaidPessoa != null ? pessoaidPessoa.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Empresacontratante)) {
            return false;
        }
        Empresacontratante other = (Empresacontratante) object;
        // Two instances with null keys compare equal, while null and other types compare unequal.
        // Otherwise Integer.equals decides, e.g. keys 5 and 5 match whatever the other fields
        // hold.
        if ((this.pessoaidPessoa == null && other.pessoaidPessoa != null) || (this.pessoaidPessoa != null && !this.pessoaidPessoa.equals(other.pessoaidPessoa))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // The result is the class name followed by the key, e.g. ending in [ pessoaidPessoa=7 ],
        // or pessoaidPessoa=null for an unkeyed instance.
        return "br.com.zalnolio.cronos.pojo.Empresacontratante[ pessoaidPessoa=" + pessoaidPessoa + " ]";
    }

}
