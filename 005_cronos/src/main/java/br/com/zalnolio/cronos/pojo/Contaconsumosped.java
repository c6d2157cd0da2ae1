/*
 * Maps one row of the contaconsumosped table to a JPA entity that can also be marshalled as an XML
 * root element. Each column is a field with its own getter and setter. The named queries each
 * select rows by equality on one attribute. Each row must link to one Fornecedor through the
 * fornecedor_idPessoa column. Equality, hashing and toString rely only on the database-generated
 * id, so two instances are told apart by id alone and only once an id is present.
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
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The class is persisted to contaconsumosped and exposed to JAXB. The Size and NotNull constraints
 * on the fields are Bean Validation rules, separate from the column mappings, and are enforced
 * wherever validation is run on the entity.
 */
@Entity
@Table(name = "contaconsumosped")
@XmlRootElement
@NamedQueries({
    // Apart from findAll, every query filters on a single attribute with a parameter of the same
    // name, e.g. findByNumeroDocumento needs setParameter("numeroDocumento", "000123"). The three
    // date queries compare full TIMESTAMP values, so a match needs the same date and time, not
    // just the same day.
    @NamedQuery(name = "Contaconsumosped.findAll", query = "SELECT c FROM Contaconsumosped c"),
    @NamedQuery(name = "Contaconsumosped.findById", query = "SELECT c FROM Contaconsumosped c WHERE c.id = :id"),
    @NamedQuery(name = "Contaconsumosped.findByEntrada", query = "SELECT c FROM Contaconsumosped c WHERE c.entrada = :entrada"),
    @NamedQuery(name = "Contaconsumosped.findByCodigoModelo", query = "SELECT c FROM Contaconsumosped c WHERE c.codigoModelo = :codigoModelo"),
    @NamedQuery(name = "Contaconsumosped.findByCodigoSituacao", query = "SELECT c FROM Contaconsumosped c WHERE c.codigoSituacao = :codigoSituacao"),
    @NamedQuery(name = "Contaconsumosped.findBySerie", query = "SELECT c FROM Contaconsumosped c WHERE c.serie = :serie"),
    @NamedQuery(name = "Contaconsumosped.findBySubserie", query = "SELECT c FROM Contaconsumosped c WHERE c.subserie = :subserie"),
    @NamedQuery(name = "Contaconsumosped.findByCodigoConsumo", query = "SELECT c FROM Contaconsumosped c WHERE c.codigoConsumo = :codigoConsumo"),
    @NamedQuery(name = "Contaconsumosped.findByNumeroDocumento", query = "SELECT c FROM Contaconsumosped c WHERE c.numeroDocumento = :numeroDocumento"),
    @NamedQuery(name = "Contaconsumosped.findByDataEmissao", query = "SELECT c FROM Contaconsumosped c WHERE c.dataEmissao = :dataEmissao"),
    @NamedQuery(name = "Contaconsumosped.findByDataEntradaSaida", query = "SELECT c FROM Contaconsumosped c WHERE c.dataEntradaSaida = :dataEntradaSaida"),
    @NamedQuery(name = "Contaconsumosped.findByDataCadastro", query = "SELECT c FROM Contaconsumosped c WHERE c.dataCadastro = :dataCadastro"),
    @NamedQuery(name = "Contaconsumosped.findByValorDocumento", query = "SELECT c FROM Contaconsumosped c WHERE c.valorDocumento = :valorDocumento"),
    @NamedQuery(name = "Contaconsumosped.findByValorDesconto", query = "SELECT c FROM Contaconsumosped c WHERE c.valorDesconto = :valorDesconto"),
    @NamedQuery(name = "Contaconsumosped.findByValorFornecidoConsumido", query = "SELECT c FROM Contaconsumosped c WHERE c.valorFornecidoConsumido = :valorFornecidoConsumido"),
    @NamedQuery(name = "Contaconsumosped.findByValorServicoNaoTributadoICMS", query = "SELECT c FROM Contaconsumosped c WHERE c.valorServicoNaoTributadoICMS = :valorServicoNaoTributadoICMS"),
    @NamedQuery(name = "Contaconsumosped.findByValorNomeTerceiros", query = "SELECT c FROM Contaconsumosped c WHERE c.valorNomeTerceiros = :valorNomeTerceiros"),
    @NamedQuery(name = "Contaconsumosped.findByValorDespesaAcessoria", query = "SELECT c FROM Contaconsumosped c WHERE c.valorDespesaAcessoria = :valorDespesaAcessoria"),
    @NamedQuery(name = "Contaconsumosped.findByValorBaseICMS", query = "SELECT c FROM Contaconsumosped c WHERE c.valorBaseICMS = :valorBaseICMS"),
    @NamedQuery(name = "Contaconsumosped.findByValorICMS", query = "SELECT c FROM Contaconsumosped c WHERE c.valorICMS = :valorICMS"),
    @NamedQuery(name = "Contaconsumosped.findByValorBaseICMSST", query = "SELECT c FROM Contaconsumosped c WHERE c.valorBaseICMSST = :valorBaseICMSST"),
    @NamedQuery(name = "Contaconsumosped.findByValorICMSST", query = "SELECT c FROM Contaconsumosped c WHERE c.valorICMSST = :valorICMSST"),
    @NamedQuery(name = "Contaconsumosped.findByValorPIS", query = "SELECT c FROM Contaconsumosped c WHERE c.valorPIS = :valorPIS"),
    @NamedQuery(name = "Contaconsumosped.findByValorCOFINS", query = "SELECT c FROM Contaconsumosped c WHERE c.valorCOFINS = :valorCOFINS"),
    @NamedQuery(name = "Contaconsumosped.findByTipoLigacao", query = "SELECT c FROM Contaconsumosped c WHERE c.tipoLigacao = :tipoLigacao"),
    @NamedQuery(name = "Contaconsumosped.findByGrupoTensao", query = "SELECT c FROM Contaconsumosped c WHERE c.grupoTensao = :grupoTensao"),
    @NamedQuery(name = "Contaconsumosped.findByChaveDocumento", query = "SELECT c FROM Contaconsumosped c WHERE c.chaveDocumento = :chaveDocumento"),
    @NamedQuery(name = "Contaconsumosped.findByFinalidade", query = "SELECT c FROM Contaconsumosped c WHERE c.finalidade = :finalidade"),
    @NamedQuery(name = "Contaconsumosped.findByChaveReferencia", query = "SELECT c FROM Contaconsumosped c WHERE c.chaveReferencia = :chaveReferencia"),
    @NamedQuery(name = "Contaconsumosped.findByAliquotaICMS", query = "SELECT c FROM Contaconsumosped c WHERE c.aliquotaICMS = :aliquotaICMS"),
    @NamedQuery(name = "Contaconsumosped.findByValorReducaoBaseICMS", query = "SELECT c FROM Contaconsumosped c WHERE c.valorReducaoBaseICMS = :valorReducaoBaseICMS"),
    @NamedQuery(name = "Contaconsumosped.findByTipoAssinante", query = "SELECT c FROM Contaconsumosped c WHERE c.tipoAssinante = :tipoAssinante")})
public class Contaconsumosped implements Serializable {

    // Fixed at 1L, so serialized instances stay readable only while this value is left unchanged
    // across edits to the field layout.
    private static final long serialVersionUID = 1L;
    // With IDENTITY generation the database assigns the key on insert, so an instance built with
    // the no-arg constructor holds a null id until it is persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    // A primitive boolean can never be null, so an unset instance carries false here and the
    // NotNull check always passes.
    @Basic(optional = false)
    @NotNull
    @Column(name = "entrada")
    private boolean entrada;
    // Required and limited to 1 or 2 characters, so both an empty string and a 3-character code
    // fail validation.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 2)
    @Column(name = "codigoModelo")
    private String codigoModelo;
    // Same 1 to 2 character, non-null rule as codigoModelo.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 2)
    @Column(name = "codigoSituacao")
    private String codigoSituacao;
    // Optional; null passes the Size check, and a non-null value may hold at most 4 characters.
    @Size(max = 4)
    @Column(name = "serie")
    private String serie;
    // Optional, at most 3 characters when present.
    @Size(max = 3)
    @Column(name = "subserie")
    private String subserie;
    // Optional, at most 2 characters when present.
    @Size(max = 2)
    @Column(name = "codigoConsumo")
    private String codigoConsumo;
    // Kept as text of up to 9 characters, so leading zeros survive and findByNumeroDocumento
    // matches on the exact string, where "0123" and "123" are different values.
    @Size(max = 9)
    @Column(name = "numeroDocumento")
    private String numeroDocumento;
    // TIMESTAMP keeps both date and time; this field and the two dates below are all required.
    @Basic(optional = false)
    @NotNull
    @Column(name = "dataEmissao")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataEmissao;
    @Basic(optional = false)
    @NotNull
    @Column(name = "dataEntradaSaida")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataEntradaSaida;
    // Required like the other two dates; the constructor that takes it never fills it in by
    // itself, so callers must supply the value.
    @Basic(optional = false)
    @NotNull
    @Column(name = "dataCadastro")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataCadastro;
    // The only required amount; the remaining BigDecimal columns below accept null.
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorDocumento")
    private BigDecimal valorDocumento;
    // This and the following amounts are optional, so code summing them must treat null separately
    // from zero.
    @Column(name = "valorDesconto")
    private BigDecimal valorDesconto;
    @Column(name = "valorFornecidoConsumido")
    private BigDecimal valorFornecidoConsumido;
    @Column(name = "valorServicoNaoTributadoICMS")
    private BigDecimal valorServicoNaoTributadoICMS;
    @Column(name = "valorNomeTerceiros")
    private BigDecimal valorNomeTerceiros;
    @Column(name = "valorDespesaAcessoria")
    private BigDecimal valorDespesaAcessoria;
    @Column(name = "valorBaseICMS")
    private BigDecimal valorBaseICMS;
    @Column(name = "valorICMS")
    private BigDecimal valorICMS;
    @Column(name = "valorBaseICMSST")
    private BigDecimal valorBaseICMSST;
    @Column(name = "valorICMSST")
    private BigDecimal valorICMSST;
    @Column(name = "valorPIS")
    private BigDecimal valorPIS;
    @Column(name = "valorCOFINS")
    private BigDecimal valorCOFINS;
    // Single-character codes such as this one, finalidade and tipoAssinante allow at most 1
    // character when set.
    @Size(max = 1)
    @Column(name = "tipoLigacao")
    private String tipoLigacao;
    // Optional, at most 2 characters.
    @Size(max = 2)
    @Column(name = "grupoTensao")
    private String grupoTensao;
    // Optional text of up to 200 characters, matched exactly by findByChaveDocumento.
    @Size(max = 200)
    @Column(name = "chaveDocumento")
    private String chaveDocumento;
    @Size(max = 1)
    @Column(name = "finalidade")
    private String finalidade;
    // Same 200-character limit as chaveDocumento.
    @Size(max = 200)
    @Column(name = "chaveReferencia")
    private String chaveReferencia;
    // Stored as a BigDecimal like the amounts; the class applies no range or scale rule to it.
    @Column(name = "aliquotaICMS")
    private BigDecimal aliquotaICMS;
    @Column(name = "valorReducaoBaseICMS")
    private BigDecimal valorReducaoBaseICMS;
    @Size(max = 1)
    @Column(name = "tipoAssinante")
    private String tipoAssinante;
    // Mandatory many-to-one link: the fornecedor_idPessoa column holds the idPessoa column of the
    // related Fornecedor. optional = false means a row cannot be stored without it.
    @JoinColumn(name = "fornecedor_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne(optional = false)
    private Fornecedor fornecedoridPessoa;

    // The no-arg constructor is what JPA and JAXB use to instantiate the class before filling
    // fields.
    public Contaconsumosped() {
    }

    // Sets only the key and leaves every required column unset, with entrada false. The result
    // suits lookups or references, and needs the other setters before it can be saved.
    public Contaconsumosped(Integer id) {
        this.id = id;
    }

    // Fills all the NotNull columns but not the supplier link, which also must be set through
    // setFornecedoridPessoa before the row can be inserted.
    public Contaconsumosped(Integer id, boolean entrada, String codigoModelo, String codigoSituacao, Date dataEmissao, Date dataEntradaSaida, Date dataCadastro, BigDecimal valorDocumento) {
        this.id = id;
        this.entrada = entrada;
        this.codigoModelo = codigoModelo;
        this.codigoSituacao = codigoSituacao;
        this.dataEmissao = dataEmissao;
        this.dataEntradaSaida = dataEntradaSaida;
        this.dataCadastro = dataCadastro;
        this.valorDocumento = valorDocumento;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    // Named get rather than is, returning the primitive flag.
    public boolean getEntrada() {
        return entrada;
    }

    public void setEntrada(boolean entrada) {
        this.entrada = entrada;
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

    public String getCodigoConsumo() {
        return codigoConsumo;
    }

    public void setCodigoConsumo(String codigoConsumo) {
        this.codigoConsumo = codigoConsumo;
    }

    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    public void setNumeroDocumento(String numeroDocumento) {
        this.numeroDocumento = numeroDocumento;
    }

    public Date getDataEmissao() {
        return dataEmissao;
    }

    public void setDataEmissao(Date dataEmissao) {
        this.dataEmissao = dataEmissao;
    }

    public Date getDataEntradaSaida() {
        return dataEntradaSaida;
    }

    public void setDataEntradaSaida(Date dataEntradaSaida) {
        this.dataEntradaSaida = dataEntradaSaida;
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

    public BigDecimal getValorFornecidoConsumido() {
        return valorFornecidoConsumido;
    }

    public void setValorFornecidoConsumido(BigDecimal valorFornecidoConsumido) {
        this.valorFornecidoConsumido = valorFornecidoConsumido;
    }

    public BigDecimal getValorServicoNaoTributadoICMS() {
        return valorServicoNaoTributadoICMS;
    }

    public void setValorServicoNaoTributadoICMS(BigDecimal valorServicoNaoTributadoICMS) {
        this.valorServicoNaoTributadoICMS = valorServicoNaoTributadoICMS;
    }

    public BigDecimal getValorNomeTerceiros() {
        return valorNomeTerceiros;
    }

    public void setValorNomeTerceiros(BigDecimal valorNomeTerceiros) {
        this.valorNomeTerceiros = valorNomeTerceiros;
    }

    public BigDecimal getValorDespesaAcessoria() {
        return valorDespesaAcessoria;
    }

    public void setValorDespesaAcessoria(BigDecimal valorDespesaAcessoria) {
        this.valorDespesaAcessoria = valorDespesaAcessoria;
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

    public BigDecimal getValorBaseICMSST() {
        return valorBaseICMSST;
    }

    public void setValorBaseICMSST(BigDecimal valorBaseICMSST) {
        this.valorBaseICMSST = valorBaseICMSST;
    }

    public BigDecimal getValorICMSST() {
        return valorICMSST;
    }

    public void setValorICMSST(BigDecimal valorICMSST) {
        this.valorICMSST = valorICMSST;
    }

    public BigDecimal getValorPIS() {
        return valorPIS;
    }

    public void setValorPIS(BigDecimal valorPIS) {
        this.valorPIS = valorPIS;
    }

    public BigDecimal getValorCOFINS() {
        return valorCOFINS;
    }

    public void setValorCOFINS(BigDecimal valorCOFINS) {
        this.valorCOFINS = valorCOFINS;
    }

    public String getTipoLigacao() {
        return tipoLigacao;
    }

    public void setTipoLigacao(String tipoLigacao) {
        this.tipoLigacao = tipoLigacao;
    }

    public String getGrupoTensao() {
        return grupoTensao;
    }

    public void setGrupoTensao(String grupoTensao) {
        this.grupoTensao = grupoTensao;
    }

    public String getChaveDocumento() {
        return chaveDocumento;
    }

    public void setChaveDocumento(String chaveDocumento) {
        this.chaveDocumento = chaveDocumento;
    }

    public String getFinalidade() {
        return finalidade;
    }

    public void setFinalidade(String finalidade) {
        this.finalidade = finalidade;
    }

    public String getChaveReferencia() {
        return chaveReferencia;
    }

    public void setChaveReferencia(String chaveReferencia) {
        this.chaveReferencia = chaveReferencia;
    }

    public BigDecimal getAliquotaICMS() {
        return aliquotaICMS;
    }

    public void setAliquotaICMS(BigDecimal aliquotaICMS) {
        this.aliquotaICMS = aliquotaICMS;
    }

    public BigDecimal getValorReducaoBaseICMS() {
        return valorReducaoBaseICMS;
    }

    public void setValorReducaoBaseICMS(BigDecimal valorReducaoBaseICMS) {
        this.valorReducaoBaseICMS = valorReducaoBaseICMS;
    }

    public String getTipoAssinante() {
        return tipoAssinante;
    }

    public void setTipoAssinante(String tipoAssinante) {
        this.tipoAssinante = tipoAssinante;
    }

    // Returns the linked supplier as loaded by the provider; the mapping declares no fetch
    // strategy.
    public Fornecedor getFornecedoridPessoa() {
        return fornecedoridPessoa;
    }

    // Replacing the supplier changes the fornecedor_idPessoa value written on the next update.
    public void setFornecedoridPessoa(Fornecedor fornecedoridPessoa) {
        this.fornecedoridPessoa = fornecedoridPessoa;
    }

    // Uses only the id, so the hash is 0 while id is null and becomes the id's hash once the
    // database assigns it.
    @Override
    public int hashCode() {
        // Starting from 0 and adding the id hash gives, for example, 42 for id 42, since Integer's
        // hash is its value.
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    // Compares only ids, matching hashCode, so two instances with the same id are equal even if
    // other fields differ.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Contaconsumosped)) {
            // Also covers a null argument, since null is never an instance of any class.
            return false;
        }
        // The cast cannot fail here because the instanceof check has already passed.
        Contaconsumosped other = (Contaconsumosped) object;
        // Trace: ids 5 and 5 pass and return true, 5 and 7 return false, null and 7 return false,
        // and null and null pass both tests and return true.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the id, printing "id=null" for an instance that has not been saved yet.
        return "br.com.zalnolio.cronos.pojo.Contaconsumosped[ id=" + id + " ]";
    }
    
}
