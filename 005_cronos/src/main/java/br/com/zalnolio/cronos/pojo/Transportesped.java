/*
 * Maps one row of transportesped: the header of a transport document. It holds indicators, model
 * and situation codes, series and number, access keys, dates, amount and ICMS totals, origin and
 * destination municipality codes, an optional supplier and the list of its service lines. The
 * lines are the child side: each Servicotransportesped writes its own transportesped_id, and this
 * entity cascades persist, merge and remove to them. codigoModelo, codigoSituacao, dataDocumento
 * and dataCadastro are required; the rest may stay null. Equality and hashing rest only on the
 * database-generated id.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Documento de transporte (CT-e, conhecimentos e notas de transporte) recebido de um fornecedor e
 * lançado para o SPED. codigoModelo é o código do modelo do documento ("57", "8B"...).
 */
@Entity
@Table(name = "transportesped")
@XmlRootElement
public class Transportesped implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null on a new document until the database assigns it during insert; the lines' foreign keys
     * and equals both depend on it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    @Size(max = 1)
    @Column(name = "indicadorOperacao")
    private String indicadorOperacao;
    @Size(max = 1)
    @Column(name = "indicadorEmitente")
    private String indicadorEmitente;
    /**
     * Required, one or two characters: null, "" and a three-character code all fail validation.
     */
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 2)
    @Column(name = "codigoModelo")
    private String codigoModelo;
    /**
     * Same rule as codigoModelo: required, one or two characters.
     */
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 2)
    @Column(name = "codigoSituacao")
    private String codigoSituacao;
    /**
     * serie, subserie and numero are text, so leading zeros survive: a numero of "000123" keeps
     * all six characters, and nine is the most it may have.
     */
    @Size(max = 4)
    @Column(name = "serie")
    private String serie;
    @Size(max = 3)
    @Column(name = "subserie")
    private String subserie;
    @Size(max = 9)
    @Column(name = "numero")
    private String numero;
    /**
     * Up to 200 characters each for chave and chaveReferencia; neither is required.
     */
    @Size(max = 200)
    @Column(name = "chave")
    private String chave;
    @Size(max = 200)
    @Column(name = "chaveReferencia")
    private String chaveReferencia;
    @Size(max = 1)
    @Column(name = "tipoCTe")
    private String tipoCTe;
    @Size(max = 1)
    @Column(name = "indicadorFrete")
    private String indicadorFrete;
    /**
     * TemporalType.DATE stores only the calendar day, so any time of day on the Date is dropped.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "dataDocumento")
    @Temporal(TemporalType.DATE)
    private Date dataDocumento;
    /**
     * Optional and date-only, like dataDocumento.
     */
    @Column(name = "dataAquisicaoPrestacao")
    @Temporal(TemporalType.DATE)
    private Date dataAquisicaoPrestacao;
    /**
     * Required and stored with its time of day; nothing in this class fills it, so it must be set
     * before persisting or validation rejects the document.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "dataCadastro")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataCadastro;
    /**
     * Document totals are stored as given; nothing here keeps them in step with the service lines,
     * so code that edits the lines must update them too. Each may be null.
     */
    @Column(name = "valorDocumento")
    private BigDecimal valorDocumento;
    @Column(name = "valorDesconto")
    private BigDecimal valorDesconto;
    @Column(name = "valorServico")
    private BigDecimal valorServico;
    @Column(name = "valorBaseICMS")
    private BigDecimal valorBaseICMS;
    @Column(name = "valorICMS")
    private BigDecimal valorICMS;
    @Column(name = "valorNaoTributado")
    private BigDecimal valorNaoTributado;
    /**
     * Municipality codes are text of up to ten characters and may be null.
     */
    @Size(max = 10)
    @Column(name = "codigoMunicipioOrigem")
    private String codigoMunicipioOrigem;
    @Size(max = 10)
    @Column(name = "codigoMunicipioDestino")
    private String codigoMunicipioDestino;
    @Size(max = 500)
    @Column(name = "informacaoComplementar")
    private String informacaoComplementar;
    @Size(max = 255)
    @Column(name = "codigoCTA")
    private String codigoCTA;
    /**
     * Optional link, so a document may be saved without a supplier; the column references the
     * supplier's idPessoa.
     */
    @JoinColumn(name = "fornecedor_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne
    private Fornecedor fornecedoridPessoa;
    /**
     * Cascade ALL saves, merges and deletes the lines together with the document, but there is no
     * orphan removal: taking a line out of this list does not delete its row, and a line added
     * here is linked only once its transportespedId points back to this document.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "transportespedId")
    private List<Servicotransportesped> servicotransportespedList;

    public Transportesped() {
    }

    public Transportesped(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getIndicadorOperacao() {
        return indicadorOperacao;
    }

    public void setIndicadorOperacao(String indicadorOperacao) {
        this.indicadorOperacao = indicadorOperacao;
    }

    public String getIndicadorEmitente() {
        return indicadorEmitente;
    }

    public void setIndicadorEmitente(String indicadorEmitente) {
        this.indicadorEmitente = indicadorEmitente;
    }

    public String getCodigoModelo() {
        return codigoModelo;
    }

    public void setCodigoModelo(String codigoModelo) {
        this.codigoModelo = codigoModelo;
    }

    public String getCodigoSituacao() {
        return codigoSituacao;
    }

    public void setCodigoSituacao(String codigoSituacao) {
        this.codigoSituacao = codigoSituacao;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public String getSubserie() {
        return subserie;
    }

    public void setSubserie(String subserie) {
        this.subserie = subserie;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getChave() {
        return chave;
    }

    public void setChave(String chave) {
        this.chave = chave;
    }

    public String getChaveReferencia() {
        return chaveReferencia;
    }

    public void setChaveReferencia(String chaveReferencia) {
        this.chaveReferencia = chaveReferencia;
    }

    public String getTipoCTe() {
        return tipoCTe;
    }

    public void setTipoCTe(String tipoCTe) {
        this.tipoCTe = tipoCTe;
    }

    public String getIndicadorFrete() {
        return indicadorFrete;
    }

    public void setIndicadorFrete(String indicadorFrete) {
        this.indicadorFrete = indicadorFrete;
    }

    public Date getDataDocumento() {
        return dataDocumento;
    }

    public void setDataDocumento(Date dataDocumento) {
        this.dataDocumento = dataDocumento;
    }

    public Date getDataAquisicaoPrestacao() {
        return dataAquisicaoPrestacao;
    }

    public void setDataAquisicaoPrestacao(Date dataAquisicaoPrestacao) {
        this.dataAquisicaoPrestacao = dataAquisicaoPrestacao;
    }

    public Date getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(Date dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    public BigDecimal getValorDocumento() {
        return valorDocumento;
    }

    public void setValorDocumento(BigDecimal valorDocumento) {
        this.valorDocumento = valorDocumento;
    }

    public BigDecimal getValorDesconto() {
        return valorDesconto;
    }

    public void setValorDesconto(BigDecimal valorDesconto) {
        this.valorDesconto = valorDesconto;
    }

    public BigDecimal getValorServico() {
        return valorServico;
    }

    public void setValorServico(BigDecimal valorServico) {
        this.valorServico = valorServico;
    }

    public BigDecimal getValorBaseICMS() {
        return valorBaseICMS;
    }

    public void setValorBaseICMS(BigDecimal valorBaseICMS) {
        this.valorBaseICMS = valorBaseICMS;
    }

    public BigDecimal getValorICMS() {
        return valorICMS;
    }

    public void setValorICMS(BigDecimal valorICMS) {
        this.valorICMS = valorICMS;
    }

    public BigDecimal getValorNaoTributado() {
        return valorNaoTributado;
    }

    public void setValorNaoTributado(BigDecimal valorNaoTributado) {
        this.valorNaoTributado = valorNaoTributado;
    }

    public String getCodigoMunicipioOrigem() {
        return codigoMunicipioOrigem;
    }

    public void setCodigoMunicipioOrigem(String codigoMunicipioOrigem) {
        this.codigoMunicipioOrigem = codigoMunicipioOrigem;
    }

    public String getCodigoMunicipioDestino() {
        return codigoMunicipioDestino;
    }

    public void setCodigoMunicipioDestino(String codigoMunicipioDestino) {
        this.codigoMunicipioDestino = codigoMunicipioDestino;
    }

    public String getInformacaoComplementar() {
        return informacaoComplementar;
    }

    public void setInformacaoComplementar(String informacaoComplementar) {
        this.informacaoComplementar = informacaoComplementar;
    }

    public String getCodigoCTA() {
        return codigoCTA;
    }

    public void setCodigoCTA(String codigoCTA) {
        this.codigoCTA = codigoCTA;
    }

    public Fornecedor getFornecedoridPessoa() {
        return fornecedoridPessoa;
    }

    public void setFornecedoridPessoa(Fornecedor fornecedoridPessoa) {
        this.fornecedoridPessoa = fornecedoridPessoa;
    }

    /**
     * Skipped by JAXB, while each line still marshals its parent through getTransportespedId;
     * hiding this side keeps the pair from recursing.
     */
    @XmlTransient
    public List<Servicotransportesped> getServicotransportespedList() {
        return servicotransportespedList;
    }

    public void setServicotransportespedList(List<Servicotransportesped> servicotransportespedList) {
        this.servicotransportespedList = servicotransportespedList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // A null id hashes to 0 and id 42 hashes to 42, in step with equals, which compares only
        // the id.
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Transportesped)) {
            return false;
        }
        Transportesped other = (Transportesped) object;
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the key, such as ...Transportesped[ id=42 ], so logging never loads the
        // supplier or the lines.
        return "br.com.zalnolio.cronos.pojo.Transportesped[ id=" + id + " ]";
    }

}
