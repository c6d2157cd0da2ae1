/*
 * JPA entity for the "proposta" table that JAXB can also marshal as a root element. It holds
 * monetary amounts as BigDecimal, required and optional flags, a registration timestamp, an
 * expected delivery date, links to customer, employee, address and payment-method entities, and
 * four collections. It has no business logic: accessors only store and return values, so totals,
 * discounts and freight fields stay consistent only if callers set them together. Identity comes
 * from the database-generated id, and equals, hashCode and toString use only that id.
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
import javax.persistence.Lob;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "proposta")
@XmlRootElement
@NamedQueries({
    // Each query after findAll compares one attribute with "=" against a parameter of the same
    // name. Under SQL rules, passing null never matches NULL columns, so rows with an undecided
    // descontoAutorizado or cargaAutorizada need a separate IS NULL query. BigDecimal and Double
    // matches are exact: a distance stored as 12.5 is not found with 12.49.
    @NamedQuery(name = "Proposta.findAll", query = "SELECT p FROM Proposta p")
    , @NamedQuery(name = "Proposta.findById", query = "SELECT p FROM Proposta p WHERE p.id = :id")
    , @NamedQuery(name = "Proposta.findByDataCadastro", query = "SELECT p FROM Proposta p WHERE p.dataCadastro = :dataCadastro")
    , @NamedQuery(name = "Proposta.findByValorProdutos", query = "SELECT p FROM Proposta p WHERE p.valorProdutos = :valorProdutos")
    , @NamedQuery(name = "Proposta.findByValorTotalDoDesconto", query = "SELECT p FROM Proposta p WHERE p.valorTotalDoDesconto = :valorTotalDoDesconto")
    , @NamedQuery(name = "Proposta.findByValorFinalProposta", query = "SELECT p FROM Proposta p WHERE p.valorFinalProposta = :valorFinalProposta")
    , @NamedQuery(name = "Proposta.findByValorRestante", query = "SELECT p FROM Proposta p WHERE p.valorRestante = :valorRestante")
    , @NamedQuery(name = "Proposta.findByQuantidadeParcelas", query = "SELECT p FROM Proposta p WHERE p.quantidadeParcelas = :quantidadeParcelas")
    , @NamedQuery(name = "Proposta.findByStatus", query = "SELECT p FROM Proposta p WHERE p.status = :status")
    , @NamedQuery(name = "Proposta.findBySolicitouDesconto", query = "SELECT p FROM Proposta p WHERE p.solicitouDesconto = :solicitouDesconto")
    , @NamedQuery(name = "Proposta.findByDescontoAutorizado", query = "SELECT p FROM Proposta p WHERE p.descontoAutorizado = :descontoAutorizado")
    , @NamedQuery(name = "Proposta.findByFonte", query = "SELECT p FROM Proposta p WHERE p.fonte = :fonte")
    , @NamedQuery(name = "Proposta.findByQuantidadeFretes", query = "SELECT p FROM Proposta p WHERE p.quantidadeFretes = :quantidadeFretes")
    , @NamedQuery(name = "Proposta.findByModalidadeEntrega", query = "SELECT p FROM Proposta p WHERE p.modalidadeEntrega = :modalidadeEntrega")
    , @NamedQuery(name = "Proposta.findByValorFrete", query = "SELECT p FROM Proposta p WHERE p.valorFrete = :valorFrete")
    , @NamedQuery(name = "Proposta.findBySolicitouDescontoFrete", query = "SELECT p FROM Proposta p WHERE p.solicitouDescontoFrete = :solicitouDescontoFrete")
    , @NamedQuery(name = "Proposta.findByDescontoFreteAutorizado", query = "SELECT p FROM Proposta p WHERE p.descontoFreteAutorizado = :descontoFreteAutorizado")
    , @NamedQuery(name = "Proposta.findByFreteRateado", query = "SELECT p FROM Proposta p WHERE p.freteRateado = :freteRateado")
    , @NamedQuery(name = "Proposta.findByDataPrevistaEntrega", query = "SELECT p FROM Proposta p WHERE p.dataPrevistaEntrega = :dataPrevistaEntrega")
    , @NamedQuery(name = "Proposta.findByValorFreteOriginal", query = "SELECT p FROM Proposta p WHERE p.valorFreteOriginal = :valorFreteOriginal")
    , @NamedQuery(name = "Proposta.findByDistanciaFrete", query = "SELECT p FROM Proposta p WHERE p.distanciaFrete = :distanciaFrete")
    , @NamedQuery(name = "Proposta.findByValorICMSST", query = "SELECT p FROM Proposta p WHERE p.valorICMSST = :valorICMSST")
    , @NamedQuery(name = "Proposta.findByQtdPaletes", query = "SELECT p FROM Proposta p WHERE p.qtdPaletes = :qtdPaletes")
    , @NamedQuery(name = "Proposta.findByCargaAutorizada", query = "SELECT p FROM Proposta p WHERE p.cargaAutorizada = :cargaAutorizada")
    , @NamedQuery(name = "Proposta.findByNecessitaAutorizarCarga", query = "SELECT p FROM Proposta p WHERE p.necessitaAutorizarCarga = :necessitaAutorizarCarga")
    , @NamedQuery(name = "Proposta.findByZonaRural", query = "SELECT p FROM Proposta p WHERE p.zonaRural = :zonaRural")
    , @NamedQuery(name = "Proposta.findBySubstituicaoTributaria", query = "SELECT p FROM Proposta p WHERE p.substituicaoTributaria = :substituicaoTributaria")})
public class Proposta implements Serializable {

    // Fixed serialization version, so serialized instances written before a field change still
    // deserialize without a version mismatch.
    private static final long serialVersionUID = 1L;
    // The database identity column assigns the key on insert, so a new instance's id is null until
    // it is persisted and flushed; equals and hashCode change behaviour at that moment.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id")
    private Integer id;
    // Optional long text. Bean validation rejects more than 65535 characters before the insert is
    // attempted.
    @Lob
    @Size(max = 65535)
    @Column(name = "observacao")
    private String observacao;
    // TIMESTAMP keeps date and time of day. Because of @NotNull, it must be set before persist,
    // either through the full constructor or the setter.
    @Basic(optional = false)
    @NotNull
    @Column(name = "dataCadastro")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataCadastro;
    // No precision or scale is declared here, so the column definition decides how values such as
    // 10.005 are rounded when stored.
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorProdutos")
    private BigDecimal valorProdutos;
    // Required, like the other amounts. This class never derives one amount from another.
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorTotalDoDesconto")
    private BigDecimal valorTotalDoDesconto;
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorFinalProposta")
    private BigDecimal valorFinalProposta;
    // Stored as given; nothing here recalculates it when payments or the final value change.
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorRestante")
    private BigDecimal valorRestante;
    // A primitive int starts at 0, so @NotNull can never fail here, and an unset count is saved as
    // zero installments.
    @Basic(optional = false)
    @NotNull
    @Column(name = "quantidadeParcelas")
    private int quantidadeParcelas;
    // Must be 1 to 45 characters, so an empty string fails validation. No fixed set of values is
    // enforced in this class.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 45)
    @Column(name = "status")
    private String status;
    @Lob
    @Size(max = 65535)
    @Column(name = "justificativa")
    private String justificativa;
    // The request flag is a primitive that defaults to false. The authorization below is a
    // nullable Boolean, so it can hold a third state, null, that is different from false.
    @Basic(optional = false)
    @NotNull
    @Column(name = "solicitouDesconto")
    private boolean solicitouDesconto;
    @Column(name = "descontoAutorizado")
    private Boolean descontoAutorizado;
    // Required text of 1 to 80 characters.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 80)
    @Column(name = "fonte")
    private String fonte;
    // Primitive, so it defaults to 0 and always passes @NotNull.
    @Basic(optional = false)
    @NotNull
    @Column(name = "quantidadeFretes")
    private int quantidadeFretes;
    // Required text of 1 to 45 characters; empty strings are rejected.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 45)
    @Column(name = "modalidadeEntrega")
    private String modalidadeEntrega;
    // The current freight value and valorFreteOriginal are stored separately, so the original
    // figure survives a later change to this one.
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorFrete")
    private BigDecimal valorFrete;
    // The same pattern as the product discount: a primitive request flag paired with a nullable
    // authorization.
    @Basic(optional = false)
    @NotNull
    @Column(name = "solicitouDescontoFrete")
    private boolean solicitouDescontoFrete;
    @Column(name = "descontoFreteAutorizado")
    private Boolean descontoFreteAutorizado;
    @Basic(optional = false)
    @NotNull
    @Column(name = "freteRateado")
    private boolean freteRateado;
    // DATE keeps only the calendar day, so any time of day set on this Date is dropped when it is
    // stored.
    @Column(name = "dataPrevistaEntrega")
    @Temporal(TemporalType.DATE)
    private Date dataPrevistaEntrega;
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorFreteOriginal")
    private BigDecimal valorFreteOriginal;
    // Nullable binary floating-point value, unlike the BigDecimal money fields.
    @Column(name = "distanciaFrete")
    private Double distanciaFrete;
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorICMSST")
    private BigDecimal valorICMSST;
    // Primitive, defaulting to 0 pallets when unset.
    @Basic(optional = false)
    @NotNull
    @Column(name = "qtdPaletes")
    private int qtdPaletes;
    // Nullable, so unboxing a null result of getCargaAutorizada into a boolean throws
    // NullPointerException. No check here ties it to necessitaAutorizarCarga.
    @Column(name = "cargaAutorizada")
    private Boolean cargaAutorizada;
    @Basic(optional = false)
    @NotNull
    @Column(name = "necessitaAutorizarCarga")
    private boolean necessitaAutorizarCarga;
    @Basic(optional = false)
    @NotNull
    @Column(name = "zonaRural")
    private boolean zonaRural;
    @Column(name = "substituicaoTributaria")
    private Boolean substituicaoTributaria;
    // Anexo owns the join table through its propostaList, so adding to this list alone is not
    // written to the database; the Anexo side has to be updated.
    @ManyToMany(mappedBy = "propostaList")
    private List<Anexo> anexoList;
    // Orcamento holds the foreign key, and there is no cascade, so persisting or removing a
    // Proposta leaves its Orcamento rows untouched.
    @OneToMany(mappedBy = "propostaId")
    private List<Orcamento> orcamentoList;
    // CascadeType.ALL passes persist, merge and remove to the schedule link rows. Orphan removal
    // is not set, so taking an item out of this list does not delete it.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "proposta")
    private List<AgendaentregaHasProposta> agendaentregaHasPropostaList;
    // Product lines cascade the same way: removing the Proposta removes them, but removing a line
    // from the list does not.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "proposta")
    private List<PropostaHasProduto> propostaHasProdutoList;
    // optional=false makes the customer required. It joins cliente_idPessoa to the customer's
    // idPessoa.
    @JoinColumn(name = "cliente_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne(optional = false)
    private Cliente clienteidPessoa;
    // The employee is required, like the customer and the payment method.
    @JoinColumn(name = "funcionario_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne(optional = false)
    private Funcionario funcionarioidPessoa;
    // Optional approver. It shares the Funcionario type with the employee and load authorizer but
    // uses its own column.
    @JoinColumn(name = "responsavelAprovacao_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne
    private Funcionario responsavelAprovacaoidPessoa;
    // Optional guarantor, also a Cliente, joined through its own avalista_idPessoa column.
    @JoinColumn(name = "avalista_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne
    private Cliente avalistaidPessoa;
    @JoinColumn(name = "endereco_idEndereco", referencedColumnName = "idEndereco")
    @ManyToOne
    private Endereco enderecoidEndereco;
    // Required. Despite the name, the field holds the Formapagamento entity, not its key.
    @JoinColumn(name = "idFormaPagamento", referencedColumnName = "idFormaPagamento")
    @ManyToOne(optional = false)
    private Formapagamento idFormaPagamento;
    @JoinColumn(name = "autorizadorCarga_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne
    private Funcionario autorizadorCargaidPessoa;

    // JPA and JAXB both need a no-argument constructor to create instances.
    public Proposta() {
    }

    // Only the key is set, so required fields stay null. This shape suits references and equals
    // comparisons by id, not persisting a new row.
    public Proposta(Integer id) {
        this.id = id;
    }

    // Covers every required basic column but none of the required relations: cliente, funcionario
    // and forma de pagamento must still be set through setters before persist. For a new row, id
    // is normally passed as null so the database generates it.
    public Proposta(Integer id, Date dataCadastro, BigDecimal valorProdutos, BigDecimal valorTotalDoDesconto, BigDecimal valorFinalProposta, BigDecimal valorRestante, int quantidadeParcelas, String status, boolean solicitouDesconto, String fonte, int quantidadeFretes, String modalidadeEntrega, BigDecimal valorFrete, boolean solicitouDescontoFrete, boolean freteRateado, BigDecimal valorFreteOriginal, BigDecimal valorICMSST, int qtdPaletes, boolean necessitaAutorizarCarga, boolean zonaRural) {
        this.id = id;
        this.dataCadastro = dataCadastro;
        this.valorProdutos = valorProdutos;
        this.valorTotalDoDesconto = valorTotalDoDesconto;
        this.valorFinalProposta = valorFinalProposta;
        this.valorRestante = valorRestante;
        this.quantidadeParcelas = quantidadeParcelas;
        this.status = status;
        this.solicitouDesconto = solicitouDesconto;
        this.fonte = fonte;
        this.quantidadeFretes = quantidadeFretes;
        this.modalidadeEntrega = modalidadeEntrega;
        this.valorFrete = valorFrete;
        this.solicitouDescontoFrete = solicitouDescontoFrete;
        this.freteRateado = freteRateado;
        this.valorFreteOriginal = valorFreteOriginal;
        this.valorICMSST = valorICMSST;
        this.qtdPaletes = qtdPaletes;
        this.necessitaAutorizarCarga = necessitaAutorizarCarga;
        this.zonaRural = zonaRural;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public Date getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(Date dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    public BigDecimal getValorProdutos() {
        return valorProdutos;
    }

    public void setValorProdutos(BigDecimal valorProdutos) {
        this.valorProdutos = valorProdutos;
    }

    public BigDecimal getValorTotalDoDesconto() {
        return valorTotalDoDesconto;
    }

    public void setValorTotalDoDesconto(BigDecimal valorTotalDoDesconto) {
        this.valorTotalDoDesconto = valorTotalDoDesconto;
    }

    public BigDecimal getValorFinalProposta() {
        return valorFinalProposta;
    }

    public void setValorFinalProposta(BigDecimal valorFinalProposta) {
        this.valorFinalProposta = valorFinalProposta;
    }

    public BigDecimal getValorRestante() {
        return valorRestante;
    }

    public void setValorRestante(BigDecimal valorRestante) {
        this.valorRestante = valorRestante;
    }

    public int getQuantidadeParcelas() {
        return quantidadeParcelas;
    }

    public void setQuantidadeParcelas(int quantidadeParcelas) {
        this.quantidadeParcelas = quantidadeParcelas;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getJustificativa() {
        return justificativa;
    }

    public void setJustificativa(String justificativa) {
        this.justificativa = justificativa;
    }

    // Boolean properties use the get prefix. JavaBeans and JAXB accept that for primitive
    // booleans, so these still map as properties.
    public boolean getSolicitouDesconto() {
        return solicitouDesconto;
    }

    public void setSolicitouDesconto(boolean solicitouDesconto) {
        this.solicitouDesconto = solicitouDesconto;
    }

    // May return null when no decision is stored; unboxing that into a boolean throws
    // NullPointerException.
    public Boolean getDescontoAutorizado() {
        return descontoAutorizado;
    }

    public void setDescontoAutorizado(Boolean descontoAutorizado) {
        this.descontoAutorizado = descontoAutorizado;
    }

    public String getFonte() {
        return fonte;
    }

    public void setFonte(String fonte) {
        this.fonte = fonte;
    }

    public int getQuantidadeFretes() {
        return quantidadeFretes;
    }

    public void setQuantidadeFretes(int quantidadeFretes) {
        this.quantidadeFretes = quantidadeFretes;
    }

    public String getModalidadeEntrega() {
        return modalidadeEntrega;
    }

    public void setModalidadeEntrega(String modalidadeEntrega) {
        this.modalidadeEntrega = modalidadeEntrega;
    }

    public BigDecimal getValorFrete() {
        return valorFrete;
    }

    public void setValorFrete(BigDecimal valorFrete) {
        this.valorFrete = valorFrete;
    }

    public boolean getSolicitouDescontoFrete() {
        return solicitouDescontoFrete;
    }

    public void setSolicitouDescontoFrete(boolean solicitouDescontoFrete) {
        this.solicitouDescontoFrete = solicitouDescontoFrete;
    }

    public Boolean getDescontoFreteAutorizado() {
        return descontoFreteAutorizado;
    }

    public void setDescontoFreteAutorizado(Boolean descontoFreteAutorizado) {
        this.descontoFreteAutorizado = descontoFreteAutorizado;
    }

    public boolean getFreteRateado() {
        return freteRateado;
    }

    public void setFreteRateado(boolean freteRateado) {
        this.freteRateado = freteRateado;
    }

    public Date getDataPrevistaEntrega() {
        return dataPrevistaEntrega;
    }

    public void setDataPrevistaEntrega(Date dataPrevistaEntrega) {
        this.dataPrevistaEntrega = dataPrevistaEntrega;
    }

    public BigDecimal getValorFreteOriginal() {
        return valorFreteOriginal;
    }

    public void setValorFreteOriginal(BigDecimal valorFreteOriginal) {
        this.valorFreteOriginal = valorFreteOriginal;
    }

    public Double getDistanciaFrete() {
        return distanciaFrete;
    }

    public void setDistanciaFrete(Double distanciaFrete) {
        this.distanciaFrete = distanciaFrete;
    }

    public BigDecimal getValorICMSST() {
        return valorICMSST;
    }

    public void setValorICMSST(BigDecimal valorICMSST) {
        this.valorICMSST = valorICMSST;
    }

    public int getQtdPaletes() {
        return qtdPaletes;
    }

    public void setQtdPaletes(int qtdPaletes) {
        this.qtdPaletes = qtdPaletes;
    }

    public Boolean getCargaAutorizada() {
        return cargaAutorizada;
    }

    public void setCargaAutorizada(Boolean cargaAutorizada) {
        this.cargaAutorizada = cargaAutorizada;
    }

    public boolean getNecessitaAutorizarCarga() {
        return necessitaAutorizarCarga;
    }

    public void setNecessitaAutorizarCarga(boolean necessitaAutorizarCarga) {
        this.necessitaAutorizarCarga = necessitaAutorizarCarga;
    }

    public boolean getZonaRural() {
        return zonaRural;
    }

    public void setZonaRural(boolean zonaRural) {
        this.zonaRural = zonaRural;
    }

    public Boolean getSubstituicaoTributaria() {
        return substituicaoTributaria;
    }

    public void setSubstituicaoTributaria(Boolean substituicaoTributaria) {
        this.substituicaoTributaria = substituicaoTributaria;
    }

    // Excluded from XML. The other three collection getters are excluded the same way.
    @XmlTransient
    public List<Anexo> getAnexoList() {
        return anexoList;
    }

    public void setAnexoList(List<Anexo> anexoList) {
        this.anexoList = anexoList;
    }

    @XmlTransient
    public List<Orcamento> getOrcamentoList() {
        return orcamentoList;
    }

    public void setOrcamentoList(List<Orcamento> orcamentoList) {
        this.orcamentoList = orcamentoList;
    }

    @XmlTransient
    public List<AgendaentregaHasProposta> getAgendaentregaHasPropostaList() {
        return agendaentregaHasPropostaList;
    }

    public void setAgendaentregaHasPropostaList(List<AgendaentregaHasProposta> agendaentregaHasPropostaList) {
        this.agendaentregaHasPropostaList = agendaentregaHasPropostaList;
    }

    @XmlTransient
    public List<PropostaHasProduto> getPropostaHasProdutoList() {
        return propostaHasProdutoList;
    }

    public void setPropostaHasProdutoList(List<PropostaHasProduto> propostaHasProdutoList) {
        this.propostaHasProdutoList = propostaHasProdutoList;
    }

    public Cliente getClienteidPessoa() {
        return clienteidPessoa;
    }

    public void setClienteidPessoa(Cliente clienteidPessoa) {
        this.clienteidPessoa = clienteidPessoa;
    }

    public Funcionario getFuncionarioidPessoa() {
        return funcionarioidPessoa;
    }

    public void setFuncionarioidPessoa(Funcionario funcionarioidPessoa) {
        this.funcionarioidPessoa = funcionarioidPessoa;
    }

    public Funcionario getResponsavelAprovacaoidPessoa() {
        return responsavelAprovacaoidPessoa;
    }

    public void setResponsavelAprovacaoidPessoa(Funcionario responsavelAprovacaoidPessoa) {
        this.responsavelAprovacaoidPessoa = responsavelAprovacaoidPessoa;
    }

    public Cliente getAvalistaidPessoa() {
        return avalistaidPessoa;
    }

    public void setAvalistaidPessoa(Cliente avalistaidPessoa) {
        this.avalistaidPessoa = avalistaidPessoa;
    }

    public Endereco getEnderecoidEndereco() {
        return enderecoidEndereco;
    }

    public void setEnderecoidEndereco(Endereco enderecoidEndereco) {
        this.enderecoidEndereco = enderecoidEndereco;
    }

    public Formapagamento getIdFormaPagamento() {
        return idFormaPagamento;
    }

    public void setIdFormaPagamento(Formapagamento idFormaPagamento) {
        this.idFormaPagamento = idFormaPagamento;
    }

    public Funcionario getAutorizadorCargaidPessoa() {
        return autorizadorCargaidPessoa;
    }

    public void setAutorizadorCargaidPessoa(Funcionario autorizadorCargaidPessoa) {
        this.autorizadorCargaidPessoa = autorizadorCargaidPessoa;
    }

    // Hashes only the id: null gives 0, and id 42 gives 42. An instance added to a HashSet before
    // persist keeps its old bucket after the id is assigned, so it cannot be found there again.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    // The instanceof test also returns false for a null argument, and it accepts subclasses such
    // as persistence-provider proxies.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Proposta)) {
            return false;
        }
        Proposta other = (Proposta) object;
        // With ids 5 and 5 the comparison passes and equals returns true; with 5 and null it
        // returns false. When both ids are null, neither branch fires, so any two unsaved
        // instances compare equal.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the id, so it reads no relation or collection.
        return "br.com.zalnolio.cronos.pojo.Proposta[ id=" + id + " ]";
    }
    
}
