/*
 * Maps rows of the formapagamento table to a JPA entity that is also a JAXB root element. It holds
 * scalar settings, an optional link to one Conta and several inverse lists of child entities.
 * Callers load rows by id or through the named queries, each of which filters one column by
 * equality. Scalar state moves only through plain getters and setters, and bean validation checks
 * required strings and lengths before the insert or update. Identity for equals and hashCode rests
 * only on the database-assigned id.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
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
@Table(name = "formapagamento")
@XmlRootElement
@NamedQueries({
    // Each query binds a parameter spelled like the field it compares, e.g. findByNome needs
    // setParameter("nome", value). findAll takes no parameter and returns every row.
    @NamedQuery(name = "Formapagamento.findAll", query = "SELECT f FROM Formapagamento f")
    , @NamedQuery(name = "Formapagamento.findByIdFormaPagamento", query = "SELECT f FROM Formapagamento f WHERE f.idFormaPagamento = :idFormaPagamento")
    , @NamedQuery(name = "Formapagamento.findByTipoAjusteMaximo", query = "SELECT f FROM Formapagamento f WHERE f.tipoAjusteMaximo = :tipoAjusteMaximo")
    , @NamedQuery(name = "Formapagamento.findByAjusteMaximo", query = "SELECT f FROM Formapagamento f WHERE f.ajusteMaximo = :ajusteMaximo")
    , @NamedQuery(name = "Formapagamento.findByQtdMaxParcela", query = "SELECT f FROM Formapagamento f WHERE f.qtdMaxParcela = :qtdMaxParcela")
    , @NamedQuery(name = "Formapagamento.findByAtivo", query = "SELECT f FROM Formapagamento f WHERE f.ativo = :ativo")
    , @NamedQuery(name = "Formapagamento.findByTipo", query = "SELECT f FROM Formapagamento f WHERE f.tipo = :tipo")
    , @NamedQuery(name = "Formapagamento.findByAutomatico", query = "SELECT f FROM Formapagamento f WHERE f.automatico = :automatico")
    , @NamedQuery(name = "Formapagamento.findByQtdDiasPagamento", query = "SELECT f FROM Formapagamento f WHERE f.qtdDiasPagamento = :qtdDiasPagamento")
    , @NamedQuery(name = "Formapagamento.findByNome", query = "SELECT f FROM Formapagamento f WHERE f.nome = :nome")
    , @NamedQuery(name = "Formapagamento.findByTipoJuros", query = "SELECT f FROM Formapagamento f WHERE f.tipoJuros = :tipoJuros")
    , @NamedQuery(name = "Formapagamento.findByJuros", query = "SELECT f FROM Formapagamento f WHERE f.juros = :juros")
    , @NamedQuery(name = "Formapagamento.findByParcelaInicioJuros", query = "SELECT f FROM Formapagamento f WHERE f.parcelaInicioJuros = :parcelaInicioJuros")
    , @NamedQuery(name = "Formapagamento.findByTaxaCartaoVista", query = "SELECT f FROM Formapagamento f WHERE f.taxaCartaoVista = :taxaCartaoVista")
    , @NamedQuery(name = "Formapagamento.findByTaxaCartaoPrazo", query = "SELECT f FROM Formapagamento f WHERE f.taxaCartaoPrazo = :taxaCartaoPrazo")
    , @NamedQuery(name = "Formapagamento.findByCnpjCredenciadora", query = "SELECT f FROM Formapagamento f WHERE f.cnpjCredenciadora = :cnpjCredenciadora")
    , @NamedQuery(name = "Formapagamento.findByTipoTransacao", query = "SELECT f FROM Formapagamento f WHERE f.tipoTransacao = :tipoTransacao")
    , @NamedQuery(name = "Formapagamento.findByQuantidadeDiasEntreParcelas", query = "SELECT f FROM Formapagamento f WHERE f.quantidadeDiasEntreParcelas = :quantidadeDiasEntreParcelas")
    , @NamedQuery(name = "Formapagamento.findByUltimaAtualizacao", query = "SELECT f FROM Formapagamento f WHERE f.ultimaAtualizacao = :ultimaAtualizacao")
    , @NamedQuery(name = "Formapagamento.findByLiberadoTodosClientes", query = "SELECT f FROM Formapagamento f WHERE f.liberadoTodosClientes = :liberadoTodosClientes")
    , @NamedQuery(name = "Formapagamento.findByProibidoEmissaoFiscal", query = "SELECT f FROM Formapagamento f WHERE f.proibidoEmissaoFiscal = :proibidoEmissaoFiscal")})
public class Formapagamento implements Serializable {

    // Fixed at 1, so Java serialization accepts streams written before a field change; changing
    // the value makes older streams unreadable.
    private static final long serialVersionUID = 1L;
    // IDENTITY generation leaves the id null in a new instance until the row is inserted and the
    // database supplies the value.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idFormaPagamento")
    private Integer idFormaPagamento;
    // Required string: null fails @NotNull and an empty string fails the minimum size of 1, so
    // validation rejects both, as it does values longer than 100 characters.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 100)
    @Column(name = "tipoAjusteMaximo")
    private String tipoAjusteMaximo;
    // Uses a wrapper type so a NULL column loads as null; unboxing it into a double throws
    // NullPointerException when the value is absent.
    @Column(name = "ajusteMaximo")
    private Double ajusteMaximo;
    // Required columns use primitives, which default to 0 or false in a new instance, so a value
    // never set is stored as 0 or false rather than rejected.
    @Basic(optional = false)
    @NotNull
    @Column(name = "qtdMaxParcela")
    private int qtdMaxParcela;
    @Basic(optional = false)
    @NotNull
    @Column(name = "ativo")
    private boolean ativo;
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 50)
    @Column(name = "tipo")
    private String tipo;
    @Basic(optional = false)
    @NotNull
    @Column(name = "automatico")
    private boolean automatico;
    @Basic(optional = false)
    @NotNull
    @Column(name = "qtdDiasPagamento")
    private int qtdDiasPagamento;
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 200)
    @Column(name = "nome")
    private String nome;
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 100)
    @Column(name = "tipoJuros")
    private String tipoJuros;
    @Basic(optional = false)
    @NotNull
    @Column(name = "juros")
    private double juros;
    @Basic(optional = false)
    @NotNull
    @Column(name = "parcelaInicioJuros")
    private int parcelaInicioJuros;
    // Nullable like ajusteMaximo, unlike the primitive juros, so null here means an empty column
    // rather than zero.
    @Column(name = "taxaCartaoVista")
    private Double taxaCartaoVista;
    @Column(name = "taxaCartaoPrazo")
    private Double taxaCartaoPrazo;
    // Only a maximum length is enforced, so null and the empty string both pass validation, while
    // 26 characters or more fail.
    @Size(max = 25)
    @Column(name = "cnpjCredenciadora")
    private String cnpjCredenciadora;
    // Accepts 1 to 10 characters; an 11-character value fails validation before reaching the
    // database.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 10)
    @Column(name = "tipoTransacao")
    private String tipoTransacao;
    // Uses an Integer wrapper, so an absent value stays distinct from 0, unlike the required int
    // qtdDiasPagamento.
    @Column(name = "quantidadeDiasEntreParcelas")
    private Integer quantidadeDiasEntreParcelas;
    // TIMESTAMP keeps both the date and the time of day. findByUltimaAtualizacao compares by
    // equality, so it matches only rows holding that exact instant.
    @Column(name = "ultimaAtualizacao")
    @Temporal(TemporalType.TIMESTAMP)
    private Date ultimaAtualizacao;
    // Unlike the primitive ativo and automatico, this flag and proibidoEmissaoFiscal have three
    // states: true, false, and null when the column is NULL.
    @Column(name = "liberadoTodosClientes")
    private Boolean liberadoTodosClientes;
    @Column(name = "proibidoEmissaoFiscal")
    private Boolean proibidoEmissaoFiscal;
    // mappedBy makes the child's formapagamento field the owning side, so adding to this list
    // alone writes no foreign key; the child's field must also be set. CascadeType.ALL passes
    // persist, merge, remove, refresh and detach on to the children in the list.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "formapagamento")
    private List<ClienteHasFormapagamento> clienteHasFormapagamentoList;
    // Same inverse mapping with full cascade, owned by Pagamentocredito's idFormaPagamento field,
    // so removing this entity also removes the children in the list.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "idFormaPagamento")
    private List<Pagamentocredito> pagamentocreditoList;
    // Owned by Contratovenda's formapagamentoidFormaPagamento field, with the same full cascade as
    // the other child lists.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "formapagamentoidFormaPagamento")
    private List<Contratovenda> contratovendaList;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "idFormaPagamento")
    private List<Pagamentovenda> pagamentovendaList;
    // Owning side of the account link: the conta_idConta column refers to idConta. Without
    // optional=false the column may be NULL, and with no cascade, saving this entity does not save
    // a new Conta.
    @JoinColumn(name = "conta_idConta", referencedColumnName = "idConta")
    @ManyToOne
    private Conta contaidConta;
    // Unlike the other collections, no cascade is declared, so persist and remove on this entity
    // leave Transacao rows untouched.
    @OneToMany(mappedBy = "idFormaPagamento")
    private List<Transacao> transacaoList;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "idFormaPagamento")
    private List<Proposta> propostaList;

    // JPA calls this no-argument constructor to create instances before it fills their fields from
    // a row.
    public Formapagamento() {
    }

    // Sets only the id, so the required strings stay null and @NotNull rejects the instance if it
    // is persisted as is; it suits equality checks against loaded rows.
    public Formapagamento(Integer idFormaPagamento) {
        this.idFormaPagamento = idFormaPagamento;
    }

    // Fills exactly the columns marked non-optional. The nullable columns, the account link and
    // every child list stay null until their setters run.
    public Formapagamento(Integer idFormaPagamento, String tipoAjusteMaximo, int qtdMaxParcela, boolean ativo, String tipo, boolean automatico, int qtdDiasPagamento, String nome, String tipoJuros, double juros, int parcelaInicioJuros, String tipoTransacao) {
        this.idFormaPagamento = idFormaPagamento;
        this.tipoAjusteMaximo = tipoAjusteMaximo;
        this.qtdMaxParcela = qtdMaxParcela;
        this.ativo = ativo;
        this.tipo = tipo;
        this.automatico = automatico;
        this.qtdDiasPagamento = qtdDiasPagamento;
        this.nome = nome;
        this.tipoJuros = tipoJuros;
        this.juros = juros;
        this.parcelaInicioJuros = parcelaInicioJuros;
        this.tipoTransacao = tipoTransacao;
    }

    public Integer getIdFormaPagamento() {
        return idFormaPagamento;
    }

    public void setIdFormaPagamento(Integer idFormaPagamento) {
        this.idFormaPagamento = idFormaPagamento;
    }

    public String getTipoAjusteMaximo() {
        return tipoAjusteMaximo;
    }

    public void setTipoAjusteMaximo(String tipoAjusteMaximo) {
        this.tipoAjusteMaximo = tipoAjusteMaximo;
    }

    public Double getAjusteMaximo() {
        return ajusteMaximo;
    }

    public void setAjusteMaximo(Double ajusteMaximo) {
        this.ajusteMaximo = ajusteMaximo;
    }

    public int getQtdMaxParcela() {
        return qtdMaxParcela;
    }

    public void setQtdMaxParcela(int qtdMaxParcela) {
        this.qtdMaxParcela = qtdMaxParcela;
    }

    public boolean getAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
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

    public int getQtdDiasPagamento() {
        return qtdDiasPagamento;
    }

    public void setQtdDiasPagamento(int qtdDiasPagamento) {
        this.qtdDiasPagamento = qtdDiasPagamento;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getTipoJuros() {
        return tipoJuros;
    }

    public void setTipoJuros(String tipoJuros) {
        this.tipoJuros = tipoJuros;
    }

    public double getJuros() {
        return juros;
    }

    public void setJuros(double juros) {
        this.juros = juros;
    }

    public int getParcelaInicioJuros() {
        return parcelaInicioJuros;
    }

    public void setParcelaInicioJuros(int parcelaInicioJuros) {
        this.parcelaInicioJuros = parcelaInicioJuros;
    }

    public Double getTaxaCartaoVista() {
        return taxaCartaoVista;
    }

    public void setTaxaCartaoVista(Double taxaCartaoVista) {
        this.taxaCartaoVista = taxaCartaoVista;
    }

    public Double getTaxaCartaoPrazo() {
        return taxaCartaoPrazo;
    }

    public void setTaxaCartaoPrazo(Double taxaCartaoPrazo) {
        this.taxaCartaoPrazo = taxaCartaoPrazo;
    }

    public String getCnpjCredenciadora() {
        return cnpjCredenciadora;
    }

    public void setCnpjCredenciadora(String cnpjCredenciadora) {
        this.cnpjCredenciadora = cnpjCredenciadora;
    }

    public String getTipoTransacao() {
        return tipoTransacao;
    }

    public void setTipoTransacao(String tipoTransacao) {
        this.tipoTransacao = tipoTransacao;
    }

    public Integer getQuantidadeDiasEntreParcelas() {
        return quantidadeDiasEntreParcelas;
    }

    public void setQuantidadeDiasEntreParcelas(Integer quantidadeDiasEntreParcelas) {
        this.quantidadeDiasEntreParcelas = quantidadeDiasEntreParcelas;
    }

    public Date getUltimaAtualizacao() {
        return ultimaAtualizacao;
    }

    public void setUltimaAtualizacao(Date ultimaAtualizacao) {
        this.ultimaAtualizacao = ultimaAtualizacao;
    }

    public Boolean getLiberadoTodosClientes() {
        return liberadoTodosClientes;
    }

    public void setLiberadoTodosClientes(Boolean liberadoTodosClientes) {
        this.liberadoTodosClientes = liberadoTodosClientes;
    }

    public Boolean getProibidoEmissaoFiscal() {
        return proibidoEmissaoFiscal;
    }

    public void setProibidoEmissaoFiscal(Boolean proibidoEmissaoFiscal) {
        this.proibidoEmissaoFiscal = proibidoEmissaoFiscal;
    }

    // @XmlTransient keeps this list out of the JAXB XML, so marshalling emits the scalar fields
    // and the Conta but none of the child collections.
    @XmlTransient
    public List<ClienteHasFormapagamento> getClienteHasFormapagamentoList() {
        return clienteHasFormapagamentoList;
    }

    // Replaces only the reference held here; the children's owning fields are unchanged, so the
    // database is unaffected unless those fields are set too.
    public void setClienteHasFormapagamentoList(List<ClienteHasFormapagamento> clienteHasFormapagamentoList) {
        this.clienteHasFormapagamentoList = clienteHasFormapagamentoList;
    }

    @XmlTransient
    public List<Pagamentocredito> getPagamentocreditoList() {
        return pagamentocreditoList;
    }

    public void setPagamentocreditoList(List<Pagamentocredito> pagamentocreditoList) {
        this.pagamentocreditoList = pagamentocreditoList;
    }

    @XmlTransient
    public List<Contratovenda> getContratovendaList() {
        return contratovendaList;
    }

    public void setContratovendaList(List<Contratovenda> contratovendaList) {
        this.contratovendaList = contratovendaList;
    }

    @XmlTransient
    public List<Pagamentovenda> getPagamentovendaList() {
        return pagamentovendaList;
    }

    public void setPagamentovendaList(List<Pagamentovenda> pagamentovendaList) {
        this.pagamentovendaList = pagamentovendaList;
    }

    // Not marked @XmlTransient, so the linked Conta is marshalled inside this element.
    public Conta getContaidConta() {
        return contaidConta;
    }

    public void setContaidConta(Conta contaidConta) {
        this.contaidConta = contaidConta;
    }

    @XmlTransient
    public List<Transacao> getTransacaoList() {
        return transacaoList;
    }

    public void setTransacaoList(List<Transacao> transacaoList) {
        this.transacaoList = transacaoList;
    }

    @XmlTransient
    public List<Proposta> getPropostaList() {
        return propostaList;
    }

    public void setPropostaList(List<Proposta> propostaList) {
        this.propostaList = propostaList;
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null id and otherwise the Integer's hash, which equals its int value,
        // e.g. id 7 gives 7. The hash therefore changes when the insert assigns the id, so a new
        // instance stored in a HashSet before persisting may not be found afterwards.
        int hash = 0;
        hash += (idFormaPagamento != null ? idFormaPagamento.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Formapagamento)) {
            // Also reached for a null argument, since instanceof is false for null; instances of
            // subclasses pass the check.
            return false;
        }
        Formapagamento other = (Formapagamento) object;
        // Returns false when only one id is null or when both are set and differ. With both ids
        // null neither clause holds, so two new instances compare equal.
        if ((this.idFormaPagamento == null && other.idFormaPagamento != null) || (this.idFormaPagamento != null && !this.idFormaPagamento.equals(other.idFormaPagamento))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Includes only the id, so an unsaved instance prints null and no collection is read.
        return "br.com.zalnolio.cronos.pojo.Formapagamento[ idFormaPagamento=" + idFormaPagamento + " ]";
    }
    
}
