/*
 * Maps one row of the transacao table to a JPA entity that also carries JAXB annotations for XML
 * binding. The class holds no logic of its own. The persistence provider fills and writes the
 * annotated fields, and callers reach them through plain getters and setters. Every named query
 * except findAll selects rows by equality on one field. Identity rests only on the
 * database-generated key, which equals, hashCode and toString all read. Relations split into
 * associations this row owns through its own foreign key columns and collections whose link is
 * owned by the other entity.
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
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "transacao")
@XmlRootElement
@NamedQueries({
    // Every query other than findAll binds a parameter named after the field it compares, so
    // findByPago needs setParameter("pago", true). Date queries compare with =, so
    // findByDataCadastro matches only an identical timestamp, while the dataVencimento and
    // competencia columns hold dates only.
    @NamedQuery(name = "Transacao.findAll", query = "SELECT t FROM Transacao t"),
    @NamedQuery(name = "Transacao.findByIdTransacao", query = "SELECT t FROM Transacao t WHERE t.idTransacao = :idTransacao"),
    @NamedQuery(name = "Transacao.findByDescricao", query = "SELECT t FROM Transacao t WHERE t.descricao = :descricao"),
    @NamedQuery(name = "Transacao.findByValor", query = "SELECT t FROM Transacao t WHERE t.valor = :valor"),
    @NamedQuery(name = "Transacao.findByDataCadastro", query = "SELECT t FROM Transacao t WHERE t.dataCadastro = :dataCadastro"),
    @NamedQuery(name = "Transacao.findByDataPagamento", query = "SELECT t FROM Transacao t WHERE t.dataPagamento = :dataPagamento"),
    @NamedQuery(name = "Transacao.findByDataVencimento", query = "SELECT t FROM Transacao t WHERE t.dataVencimento = :dataVencimento"),
    @NamedQuery(name = "Transacao.findByAjuste", query = "SELECT t FROM Transacao t WHERE t.ajuste = :ajuste"),
    @NamedQuery(name = "Transacao.findByValorFinal", query = "SELECT t FROM Transacao t WHERE t.valorFinal = :valorFinal"),
    @NamedQuery(name = "Transacao.findByPago", query = "SELECT t FROM Transacao t WHERE t.pago = :pago"),
    @NamedQuery(name = "Transacao.findByTipo", query = "SELECT t FROM Transacao t WHERE t.tipo = :tipo"),
    @NamedQuery(name = "Transacao.findByAutomatico", query = "SELECT t FROM Transacao t WHERE t.automatico = :automatico"),
    @NamedQuery(name = "Transacao.findByCv", query = "SELECT t FROM Transacao t WHERE t.cv = :cv"),
    @NamedQuery(name = "Transacao.findByEstornado", query = "SELECT t FROM Transacao t WHERE t.estornado = :estornado"),
    @NamedQuery(name = "Transacao.findByDataHoraEstorno", query = "SELECT t FROM Transacao t WHERE t.dataHoraEstorno = :dataHoraEstorno"),
    @NamedQuery(name = "Transacao.findByAtiva", query = "SELECT t FROM Transacao t WHERE t.ativa = :ativa"),
    @NamedQuery(name = "Transacao.findByDataHoraExclusao", query = "SELECT t FROM Transacao t WHERE t.dataHoraExclusao = :dataHoraExclusao"),
    @NamedQuery(name = "Transacao.findByFlutuante", query = "SELECT t FROM Transacao t WHERE t.flutuante = :flutuante"),
    @NamedQuery(name = "Transacao.findByCompetencia", query = "SELECT t FROM Transacao t WHERE t.competencia = :competencia"),
    @NamedQuery(name = "Transacao.findByCodigoReferencia", query = "SELECT t FROM Transacao t WHERE t.codigoReferencia = :codigoReferencia")})
public class Transacao implements Serializable {

    private static final long serialVersionUID = 1L;
    // IDENTITY leaves key generation to the database column, so idTransacao stays null on a new
    // instance until the insert runs, and equals and hashCode see that null until then.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idTransacao")
    private Integer idTransacao;
    // Bean Validation rejects null, the empty string (min 1) and anything longer than 300
    // characters.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 300)
    @Column(name = "descricao")
    private String descricao;
    @Basic(optional = false)
    @NotNull
    @Column(name = "valor")
    private BigDecimal valor;
    @Basic(optional = false)
    @NotNull
    @Column(name = "dataCadastro")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataCadastro;
    // Unlike dataCadastro, this column has no NotNull, so it may stay null; it keeps the time of
    // day.
    @Column(name = "dataPagamento")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataPagamento;
    // TemporalType.DATE keeps only the calendar date, so any time of day set here is lost on a
    // round trip through the database; competencia behaves the same.
    @Basic(optional = false)
    @NotNull
    @Column(name = "dataVencimento")
    @Temporal(TemporalType.DATE)
    private Date dataVencimento;
    // ajuste is a float while valor and valorFinal are BigDecimal. Nothing in this class derives
    // valorFinal from valor or ajuste, so each is stored exactly as set.
    @Basic(optional = false)
    @NotNull
    @Column(name = "ajuste")
    private float ajuste;
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorFinal")
    private BigDecimal valorFinal;
    @Basic(optional = false)
    @NotNull
    @Column(name = "pago")
    private boolean pago;
    @Size(max = 45)
    @Column(name = "tipo")
    private String tipo;
    @Basic(optional = false)
    @NotNull
    @Column(name = "automatico")
    private boolean automatico;
    // Lob maps to a large text column and Size caps validation at 65535 characters; motivoEstorno
    // and justificativaExclusao follow the same rule.
    @Lob
    @Size(max = 65535)
    @Column(name = "observacao")
    private String observacao;
    @Size(max = 100)
    @Column(name = "cv")
    private String cv;
    // estornado, motivoEstorno and dataHoraEstorno are independent fields: nothing in this class
    // fills the reason or the timestamp when the flag changes.
    @Basic(optional = false)
    @NotNull
    @Column(name = "estornado")
    private boolean estornado;
    @Lob
    @Size(max = 65535)
    @Column(name = "motivoEstorno")
    private String motivoEstorno;
    @Column(name = "dataHoraEstorno")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataHoraEstorno;
    // The same independence holds for ativa, justificativaExclusao, dataHoraExclusao and
    // usuarioResponsavelExclusaoidPessoa; each must be set on its own.
    @Basic(optional = false)
    @NotNull
    @Column(name = "ativa")
    private boolean ativa;
    @Lob
    @Size(max = 65535)
    @Column(name = "justificativaExclusao")
    private String justificativaExclusao;
    @Column(name = "dataHoraExclusao")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataHoraExclusao;
    @Basic(optional = false)
    @NotNull
    @Column(name = "flutuante")
    private boolean flutuante;
    @Basic(optional = false)
    @NotNull
    @Column(name = "competencia")
    @Temporal(TemporalType.DATE)
    private Date competencia;
    @Size(max = 100)
    @Column(name = "codigoReferencia")
    private String codigoReferencia;
    // This side is inverse: the join table belongs to the mapping on Grupotransacao.transacaoList,
    // so JPA writes link changes only from that side. The four ManyToMany lists that follow obey
    // the same rule with their own entities.
    @ManyToMany(mappedBy = "transacaoList")
    private List<Grupotransacao> grupotransacaoList;
    @ManyToMany(mappedBy = "transacaoList")
    private List<Anexo> anexoList;
    @ManyToMany(mappedBy = "transacaoList")
    private List<Funcionario> funcionarioList;
    @ManyToMany(mappedBy = "transacaoList")
    private List<Tagtransacao> tagtransacaoList;
    @ManyToMany(mappedBy = "transacaoList")
    private List<Historicocreditocliente> historicocreditoclienteList;
    // CascadeType.ALL propagates persist, merge, remove, refresh and detach to every Boleto in
    // this list, so removing a Transacao also removes its boletos. The foreign key is owned by
    // Boleto.idTransacao, so a boleto added here must also have that field set to this Transacao
    // for the link to be stored.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "idTransacao")
    private List<Boleto> boletoList;
    @JoinColumn(name = "idAquisicao", referencedColumnName = "idAquisicao")
    @ManyToOne
    private Aquisicao idAquisicao;
    // optional = false declares that every row must reference a category; idConta is declared the
    // same way, while the other ManyToOne links may be null.
    @JoinColumn(name = "idCategoriaTransacao", referencedColumnName = "idCategoriaTransacao")
    @ManyToOne(optional = false)
    private Categoriatransacao idCategoriaTransacao;
    @JoinColumn(name = "idConta", referencedColumnName = "idConta")
    @ManyToOne(optional = false)
    private Conta idConta;
    @JoinColumn(name = "idEntrega", referencedColumnName = "idEntrega")
    @ManyToOne
    private Entrega idEntrega;
    @JoinColumn(name = "idFormaPagamento", referencedColumnName = "idFormaPagamento")
    @ManyToOne
    private Formapagamento idFormaPagamento;
    @JoinColumn(name = "pagamentosped_id", referencedColumnName = "id")
    @ManyToOne
    private Pagamentosped pagamentospedId;
    @JoinColumn(name = "pessoa_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne
    private Pessoa pessoaidPessoa;
    @JoinColumn(name = "reguacobranca_id", referencedColumnName = "id")
    @ManyToOne
    private Reguacobranca reguacobrancaId;
    // The join targets Usuario's Pessoa_idPessoa column, so the user is matched by its Pessoa key
    // rather than by a column of its own named id.
    @JoinColumn(name = "usuarioResponsavelExclusao_idPessoa", referencedColumnName = "Pessoa_idPessoa")
    @ManyToOne
    private Usuario usuarioResponsavelExclusaoidPessoa;
    @JoinColumn(name = "idVenda", referencedColumnName = "idVenda")
    @ManyToOne
    private Venda idVenda;
    // Same cascade and ownership rules as boletoList, with Cheque.idTransacao as the owning field.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "idTransacao")
    private List<Cheque> chequeList;
    // Historicopalete.transacaoidTransacao owns this link and no cascade is declared, so saving or
    // deleting this Transacao does not save or delete the Historicopalete.
    @OneToOne(mappedBy = "transacaoidTransacao")
    private Historicopalete historicopalete;

    // JPA needs a no-argument constructor to instantiate the entity when loading rows.
    public Transacao() {
    }

    // Only the key is set; every other field keeps its Java default (null, false or 0.0f).
    public Transacao(Integer idTransacao) {
        this.idTransacao = idTransacao;
    }

    // Sets each column declared optional = false, leaving the nullable columns null. The
    // non-optional idCategoriaTransacao and idConta associations are not parameters, so they still
    // have to be set before the row can be written.
    public Transacao(Integer idTransacao, String descricao, BigDecimal valor, Date dataCadastro, Date dataVencimento, float ajuste, BigDecimal valorFinal, boolean pago, boolean automatico, boolean estornado, boolean ativa, boolean flutuante, Date competencia) {
        this.idTransacao = idTransacao;
        this.descricao = descricao;
        this.valor = valor;
        this.dataCadastro = dataCadastro;
        this.dataVencimento = dataVencimento;
        this.ajuste = ajuste;
        this.valorFinal = valorFinal;
        this.pago = pago;
        this.automatico = automatico;
        this.estornado = estornado;
        this.ativa = ativa;
        this.flutuante = flutuante;
        this.competencia = competencia;
    }

    public Integer getIdTransacao() {
        return idTransacao;
    }

    public void setIdTransacao(Integer idTransacao) {
        this.idTransacao = idTransacao;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public Date getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(Date dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    public Date getDataPagamento() {
        return dataPagamento;
    }

    public void setDataPagamento(Date dataPagamento) {
        this.dataPagamento = dataPagamento;
    }

    public Date getDataVencimento() {
        return dataVencimento;
    }

    public void setDataVencimento(Date dataVencimento) {
        this.dataVencimento = dataVencimento;
    }

    public float getAjuste() {
        return ajuste;
    }

    public void setAjuste(float ajuste) {
        this.ajuste = ajuste;
    }

    public BigDecimal getValorFinal() {
        return valorFinal;
    }

    public void setValorFinal(BigDecimal valorFinal) {
        this.valorFinal = valorFinal;
    }

    public boolean getPago() {
        return pago;
    }

    public void setPago(boolean pago) {
        this.pago = pago;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public boolean getAutomatico() {
        return automatico;
    }

    public void setAutomatico(boolean automatico) {
        this.automatico = automatico;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public String getCv() {
        return cv;
    }

    public void setCv(String cv) {
        this.cv = cv;
    }

    public boolean getEstornado() {
        return estornado;
    }

    public void setEstornado(boolean estornado) {
        this.estornado = estornado;
    }

    public String getMotivoEstorno() {
        return motivoEstorno;
    }

    public void setMotivoEstorno(String motivoEstorno) {
        this.motivoEstorno = motivoEstorno;
    }

    public Date getDataHoraEstorno() {
        return dataHoraEstorno;
    }

    public void setDataHoraEstorno(Date dataHoraEstorno) {
        this.dataHoraEstorno = dataHoraEstorno;
    }

    public boolean getAtiva() {
        return ativa;
    }

    public void setAtiva(boolean ativa) {
        this.ativa = ativa;
    }

    public String getJustificativaExclusao() {
        return justificativaExclusao;
    }

    public void setJustificativaExclusao(String justificativaExclusao) {
        this.justificativaExclusao = justificativaExclusao;
    }

    public Date getDataHoraExclusao() {
        return dataHoraExclusao;
    }

    public void setDataHoraExclusao(Date dataHoraExclusao) {
        this.dataHoraExclusao = dataHoraExclusao;
    }

    public boolean getFlutuante() {
        return flutuante;
    }

    public void setFlutuante(boolean flutuante) {
        this.flutuante = flutuante;
    }

    public Date getCompetencia() {
        return competencia;
    }

    public void setCompetencia(Date competencia) {
        this.competencia = competencia;
    }

    public String getCodigoReferencia() {
        return codigoReferencia;
    }

    public void setCodigoReferencia(String codigoReferencia) {
        this.codigoReferencia = codigoReferencia;
    }

    // XmlTransient leaves this collection out of JAXB output. All seven list getters carry it,
    // while single-valued associations such as getIdConta and getHistoricopalete are not excluded.
    @XmlTransient
    public List<Grupotransacao> getGrupotransacaoList() {
        return grupotransacaoList;
    }

    public void setGrupotransacaoList(List<Grupotransacao> grupotransacaoList) {
        this.grupotransacaoList = grupotransacaoList;
    }

    @XmlTransient
    public List<Anexo> getAnexoList() {
        return anexoList;
    }

    public void setAnexoList(List<Anexo> anexoList) {
        this.anexoList = anexoList;
    }

    @XmlTransient
    public List<Funcionario> getFuncionarioList() {
        return funcionarioList;
    }

    public void setFuncionarioList(List<Funcionario> funcionarioList) {
        this.funcionarioList = funcionarioList;
    }

    @XmlTransient
    public List<Tagtransacao> getTagtransacaoList() {
        return tagtransacaoList;
    }

    public void setTagtransacaoList(List<Tagtransacao> tagtransacaoList) {
        this.tagtransacaoList = tagtransacaoList;
    }

    @XmlTransient
    public List<Historicocreditocliente> getHistoricocreditoclienteList() {
        return historicocreditoclienteList;
    }

    public void setHistoricocreditoclienteList(List<Historicocreditocliente> historicocreditoclienteList) {
        this.historicocreditoclienteList = historicocreditoclienteList;
    }

    @XmlTransient
    public List<Boleto> getBoletoList() {
        return boletoList;
    }

    public void setBoletoList(List<Boleto> boletoList) {
        this.boletoList = boletoList;
    }

    public Aquisicao getIdAquisicao() {
        return idAquisicao;
    }

    public void setIdAquisicao(Aquisicao idAquisicao) {
        this.idAquisicao = idAquisicao;
    }

    public Categoriatransacao getIdCategoriaTransacao() {
        return idCategoriaTransacao;
    }

    public void setIdCategoriaTransacao(Categoriatransacao idCategoriaTransacao) {
        this.idCategoriaTransacao = idCategoriaTransacao;
    }

    public Conta getIdConta() {
        return idConta;
    }

    public void setIdConta(Conta idConta) {
        this.idConta = idConta;
    }

    public Entrega getIdEntrega() {
        return idEntrega;
    }

    public void setIdEntrega(Entrega idEntrega) {
        this.idEntrega = idEntrega;
    }

    public Formapagamento getIdFormaPagamento() {
        return idFormaPagamento;
    }

    public void setIdFormaPagamento(Formapagamento idFormaPagamento) {
        this.idFormaPagamento = idFormaPagamento;
    }

    public Pagamentosped getPagamentospedId() {
        return pagamentospedId;
    }

    public void setPagamentospedId(Pagamentosped pagamentospedId) {
        this.pagamentospedId = pagamentospedId;
    }

    public Pessoa getPessoaidPessoa() {
        return pessoaidPessoa;
    }

    public void setPessoaidPessoa(Pessoa pessoaidPessoa) {
        this.pessoaidPessoa = pessoaidPessoa;
    }

    public Reguacobranca getReguacobrancaId() {
        return reguacobrancaId;
    }

    public void setReguacobrancaId(Reguacobranca reguacobrancaId) {
        this.reguacobrancaId = reguacobrancaId;
    }

    public Usuario getUsuarioResponsavelExclusaoidPessoa() {
        return usuarioResponsavelExclusaoidPessoa;
    }

    public void setUsuarioResponsavelExclusaoidPessoa(Usuario usuarioResponsavelExclusaoidPessoa) {
        this.usuarioResponsavelExclusaoidPessoa = usuarioResponsavelExclusaoidPessoa;
    }

    public Venda getIdVenda() {
        return idVenda;
    }

    public void setIdVenda(Venda idVenda) {
        this.idVenda = idVenda;
    }

    @XmlTransient
    public List<Cheque> getChequeList() {
        return chequeList;
    }

    public void setChequeList(List<Cheque> chequeList) {
        this.chequeList = chequeList;
    }

    public Historicopalete getHistoricopalete() {
        return historicopalete;
    }

    public void setHistoricopalete(Historicopalete historicopalete) {
        this.historicopalete = historicopalete;
    }

    @Override
    public int hashCode() {
        // The hash is the Integer id value: id 42 gives 42, and a null id gives 0. Because the id
        // is assigned on insert, the hash of a new instance changes once it is persisted, so it
        // must not sit in a hash-based collection across that step.
        int hash = 0;
        hash += (idTransacao != null ? idTransacao.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Transacao)) {
            return false;
        }
        Transacao other = (Transacao) object;
        // Only ids are compared: differing ids, or one null and one set, mean unequal. Two
        // instances whose ids are both null pass this test and are reported equal, and instanceof
        // also admits subclass instances.
        if ((this.idTransacao == null && other.idTransacao != null) || (this.idTransacao != null && !this.idTransacao.equals(other.idTransacao))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Only the id is read, so printing never touches the lazily loadable collections.
        return "br.com.zalnolio.cronos.pojo.Transacao[ idTransacao=" + idTransacao + " ]";
    }

}
