/*
 * JPA entity for the "orcamento" table. It holds a quote's money amounts as BigDecimal, a float
 * discount, delivery and source text, and links to customers, employees, an address, a contract, a
 * proposal, product lines and a sale. Bean Validation annotations check required columns and text
 * lengths before the row is written. The entity is an XML root element for JAXB, with the product
 * list left out of the XML. Each named query selects quotes by exact equality on one attribute,
 * and two instances count as equal when their generated ids match.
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
@Table(name = "orcamento")
@XmlRootElement
@NamedQueries({
    // Callers run these with EntityManager.createNamedQuery using the quoted name and bind a
    // parameter with the same name as the attribute. The JPQL strings refer to Java attribute
    // names, not column names, so renaming a field means editing its query string too.
    @NamedQuery(name = "Orcamento.findAll", query = "SELECT o FROM Orcamento o")
    , @NamedQuery(name = "Orcamento.findByIdOrcamento", query = "SELECT o FROM Orcamento o WHERE o.idOrcamento = :idOrcamento")
    , @NamedQuery(name = "Orcamento.findByDataCadastro", query = "SELECT o FROM Orcamento o WHERE o.dataCadastro = :dataCadastro")
    , @NamedQuery(name = "Orcamento.findByValorItens", query = "SELECT o FROM Orcamento o WHERE o.valorItens = :valorItens")
    , @NamedQuery(name = "Orcamento.findByValorFrete", query = "SELECT o FROM Orcamento o WHERE o.valorFrete = :valorFrete")
    , @NamedQuery(name = "Orcamento.findByValorTotal", query = "SELECT o FROM Orcamento o WHERE o.valorTotal = :valorTotal")
    , @NamedQuery(name = "Orcamento.findByDesconto", query = "SELECT o FROM Orcamento o WHERE o.desconto = :desconto")
    , @NamedQuery(name = "Orcamento.findByAtivo", query = "SELECT o FROM Orcamento o WHERE o.ativo = :ativo")
    , @NamedQuery(name = "Orcamento.findByValorAVista", query = "SELECT o FROM Orcamento o WHERE o.valorAVista = :valorAVista")
    , @NamedQuery(name = "Orcamento.findByValorAPrazo", query = "SELECT o FROM Orcamento o WHERE o.valorAPrazo = :valorAPrazo")
    , @NamedQuery(name = "Orcamento.findByDistanciaFrete", query = "SELECT o FROM Orcamento o WHERE o.distanciaFrete = :distanciaFrete")
    , @NamedQuery(name = "Orcamento.findByValorFinalAVista", query = "SELECT o FROM Orcamento o WHERE o.valorFinalAVista = :valorFinalAVista")
    , @NamedQuery(name = "Orcamento.findByValorFinalAPrazo", query = "SELECT o FROM Orcamento o WHERE o.valorFinalAPrazo = :valorFinalAPrazo")
    , @NamedQuery(name = "Orcamento.findByModalidadeEntrega", query = "SELECT o FROM Orcamento o WHERE o.modalidadeEntrega = :modalidadeEntrega")
    , @NamedQuery(name = "Orcamento.findByFonte", query = "SELECT o FROM Orcamento o WHERE o.fonte = :fonte")
    , @NamedQuery(name = "Orcamento.findByQuantidadeFretes", query = "SELECT o FROM Orcamento o WHERE o.quantidadeFretes = :quantidadeFretes")
    , @NamedQuery(name = "Orcamento.findByDescontoAutorizado", query = "SELECT o FROM Orcamento o WHERE o.descontoAutorizado = :descontoAutorizado")})
public class Orcamento implements Serializable {

    // Java serialization compares this value when reading a stored instance, and it stays at 1
    // however the fields change.
    private static final long serialVersionUID = 1L;
    // The database identity column supplies the key when the row is inserted, so a new instance
    // holds null here until then.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idOrcamento")
    private Integer idOrcamento;
    // TIMESTAMP keeps both the date and the time of day in the column.
    @Basic(optional = false)
    @NotNull
    @Column(name = "dataCadastro")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataCadastro;
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorItens")
    private BigDecimal valorItens;
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorFrete")
    private BigDecimal valorFrete;
    // Large text column; validation rejects more than 65535 characters before the write, and null
    // is allowed.
    @Lob
    @Size(max = 65535)
    @Column(name = "Observacao")
    private String observacao;
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorTotal")
    private BigDecimal valorTotal;
    // A primitive float can never be null, so @NotNull always passes and a discount that is never
    // set is stored as 0.0.
    @Basic(optional = false)
    @NotNull
    @Column(name = "desconto")
    private float desconto;
    // Defaults to false on an instance built without a value.
    @Basic(optional = false)
    @NotNull
    @Column(name = "ativo")
    private boolean ativo;
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorAVista")
    private BigDecimal valorAVista;
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorAPrazo")
    private BigDecimal valorAPrazo;
    // Nullable, unlike the other numeric amounts, so null means no distance was recorded.
    @Column(name = "distanciaFrete")
    private Double distanciaFrete;
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorFinalAVista")
    private BigDecimal valorFinalAVista;
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorFinalAPrazo")
    private BigDecimal valorFinalAPrazo;
    // Validation requires 1 to 45 characters, so an empty string fails just as null does.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 45)
    @Column(name = "modalidadeEntrega")
    private String modalidadeEntrega;
    // Validation requires 1 to 80 characters, and an empty string fails.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 80)
    @Column(name = "fonte")
    private String fonte;
    // Wrapper types let this field and the next one stay null, which is distinct from 0 or false.
    @Column(name = "quantidadeFretes")
    private Integer quantidadeFretes;
    @Column(name = "descontoAutorizado")
    private Boolean descontoAutorizado;
    // Inverse side: the foreign key lives on the orcamento field of Produtoorcamento, so adding an
    // item to this list alone does not link it. Each item's orcamento must be set as well.
    // CascadeType.ALL carries persist, merge, remove and refresh from the quote to every listed
    // item.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "orcamento")
    private List<Produtoorcamento> produtoorcamentoList;
    // Required link: the cliente_idPessoa column points at Cliente.idPessoa, and optional=false
    // forbids null.
    @JoinColumn(name = "cliente_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne(optional = false)
    private Cliente clienteidPessoa;
    // Optional second Cliente link held in its own column, so it may be null or the same customer
    // as the required one.
    @JoinColumn(name = "avalista_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne
    private Cliente avalistaidPessoa;
    @JoinColumn(name = "idContratoVenda", referencedColumnName = "idContratoVenda")
    @ManyToOne
    private Contratovenda idContratoVenda;
    @JoinColumn(name = "endereco_idEndereco", referencedColumnName = "idEndereco")
    @ManyToOne
    private Endereco enderecoidEndereco;
    // Required employee link; optional=false forbids null.
    @JoinColumn(name = "funcionario_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne(optional = false)
    private Funcionario funcionarioidPessoa;
    // Optional Funcionario link kept apart from the required employee.
    @JoinColumn(name = "autorizadorDesconto_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne
    private Funcionario autorizadorDescontoidPessoa;
    // Optional link joined to the id column of Proposta.
    @JoinColumn(name = "proposta_id", referencedColumnName = "id")
    @ManyToOne
    private Proposta propostaId;
    // Inverse one-to-one owned by the idOrcamento field of Venda. CascadeType.ALL carries persist,
    // merge and remove operations on to the linked sale.
    @OneToOne(cascade = CascadeType.ALL, mappedBy = "idOrcamento")
    private Venda venda;

    // JPA needs a no-argument constructor to build instances when it loads rows.
    public Orcamento() {
    }

    // Sets only the key, leaving every other field at its default.
    public Orcamento(Integer idOrcamento) {
        this.idOrcamento = idOrcamento;
    }

    // Fills every non-null column, but not the required cliente and funcionario links, which must
    // be set before persisting or the insert fails.
    public Orcamento(Integer idOrcamento, Date dataCadastro, BigDecimal valorItens, BigDecimal valorFrete, BigDecimal valorTotal, float desconto, boolean ativo, BigDecimal valorAVista, BigDecimal valorAPrazo, BigDecimal valorFinalAVista, BigDecimal valorFinalAPrazo, String modalidadeEntrega, String fonte) {
        this.idOrcamento = idOrcamento;
        this.dataCadastro = dataCadastro;
        this.valorItens = valorItens;
        this.valorFrete = valorFrete;
        this.valorTotal = valorTotal;
        this.desconto = desconto;
        this.ativo = ativo;
        this.valorAVista = valorAVista;
        this.valorAPrazo = valorAPrazo;
        this.valorFinalAVista = valorFinalAVista;
        this.valorFinalAPrazo = valorFinalAPrazo;
        this.modalidadeEntrega = modalidadeEntrega;
        this.fonte = fonte;
    }

    public Integer getIdOrcamento() {
        return idOrcamento;
    }

    public void setIdOrcamento(Integer idOrcamento) {
        this.idOrcamento = idOrcamento;
    }

    public Date getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(Date dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    public BigDecimal getValorItens() {
        return valorItens;
    }

    public void setValorItens(BigDecimal valorItens) {
        this.valorItens = valorItens;
    }

    public BigDecimal getValorFrete() {
        return valorFrete;
    }

    public void setValorFrete(BigDecimal valorFrete) {
        this.valorFrete = valorFrete;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }

    public float getDesconto() {
        return desconto;
    }

    public void setDesconto(float desconto) {
        this.desconto = desconto;
    }

    // Returns the primitive, so the value is never null.
    public boolean getAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    public BigDecimal getValorAVista() {
        return valorAVista;
    }

    public void setValorAVista(BigDecimal valorAVista) {
        this.valorAVista = valorAVista;
    }

    public BigDecimal getValorAPrazo() {
        return valorAPrazo;
    }

    public void setValorAPrazo(BigDecimal valorAPrazo) {
        this.valorAPrazo = valorAPrazo;
    }

    public Double getDistanciaFrete() {
        return distanciaFrete;
    }

    public void setDistanciaFrete(Double distanciaFrete) {
        this.distanciaFrete = distanciaFrete;
    }

    public BigDecimal getValorFinalAVista() {
        return valorFinalAVista;
    }

    public void setValorFinalAVista(BigDecimal valorFinalAVista) {
        this.valorFinalAVista = valorFinalAVista;
    }

    public BigDecimal getValorFinalAPrazo() {
        return valorFinalAPrazo;
    }

    public void setValorFinalAPrazo(BigDecimal valorFinalAPrazo) {
        this.valorFinalAPrazo = valorFinalAPrazo;
    }

    public String getModalidadeEntrega() {
        return modalidadeEntrega;
    }

    public void setModalidadeEntrega(String modalidadeEntrega) {
        this.modalidadeEntrega = modalidadeEntrega;
    }

    public String getFonte() {
        return fonte;
    }

    public void setFonte(String fonte) {
        this.fonte = fonte;
    }

    public Integer getQuantidadeFretes() {
        return quantidadeFretes;
    }

    public void setQuantidadeFretes(Integer quantidadeFretes) {
        this.quantidadeFretes = quantidadeFretes;
    }

    public Boolean getDescontoAutorizado() {
        return descontoAutorizado;
    }

    public void setDescontoAutorizado(Boolean descontoAutorizado) {
        this.descontoAutorizado = descontoAutorizado;
    }

    // @XmlTransient leaves the product lines out of the XML output, while JPA still loads them.
    @XmlTransient
    public List<Produtoorcamento> getProdutoorcamentoList() {
        return produtoorcamentoList;
    }

    public void setProdutoorcamentoList(List<Produtoorcamento> produtoorcamentoList) {
        this.produtoorcamentoList = produtoorcamentoList;
    }

    public Cliente getClienteidPessoa() {
        return clienteidPessoa;
    }

    public void setClienteidPessoa(Cliente clienteidPessoa) {
        this.clienteidPessoa = clienteidPessoa;
    }

    public Cliente getAvalistaidPessoa() {
        return avalistaidPessoa;
    }

    public void setAvalistaidPessoa(Cliente avalistaidPessoa) {
        this.avalistaidPessoa = avalistaidPessoa;
    }

    public Contratovenda getIdContratoVenda() {
        return idContratoVenda;
    }

    public void setIdContratoVenda(Contratovenda idContratoVenda) {
        this.idContratoVenda = idContratoVenda;
    }

    public Endereco getEnderecoidEndereco() {
        return enderecoidEndereco;
    }

    public void setEnderecoidEndereco(Endereco enderecoidEndereco) {
        this.enderecoidEndereco = enderecoidEndereco;
    }

    public Funcionario getFuncionarioidPessoa() {
        return funcionarioidPessoa;
    }

    public void setFuncionarioidPessoa(Funcionario funcionarioidPessoa) {
        this.funcionarioidPessoa = funcionarioidPessoa;
    }

    public Funcionario getAutorizadorDescontoidPessoa() {
        return autorizadorDescontoidPessoa;
    }

    public void setAutorizadorDescontoidPessoa(Funcionario autorizadorDescontoidPessoa) {
        this.autorizadorDescontoidPessoa = autorizadorDescontoidPessoa;
    }

    public Proposta getPropostaId() {
        return propostaId;
    }

    public void setPropostaId(Proposta propostaId) {
        this.propostaId = propostaId;
    }

    public Venda getVenda() {
        return venda;
    }

    public void setVenda(Venda venda) {
        this.venda = venda;
    }

    // The hash comes only from idOrcamento and is 0 while the id is null, matching equals, which
    // compares nothing else.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idOrcamento != null ? idOrcamento.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Orcamento)) {
            return false;
        }
        Orcamento other = (Orcamento) object;
        // Returns false when exactly one side has a null id or when the two ids differ. For
        // example, ids 5 and 5 are equal whatever the amounts, while 5 and 6 are not.
        if ((this.idOrcamento == null && other.idOrcamento != null) || (this.idOrcamento != null && !this.idOrcamento.equals(other.idOrcamento))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the key, so two quotes with different data but the same id print alike.
        return "br.com.zalnolio.cronos.pojo.Orcamento[ idOrcamento=" + idOrcamento + " ]";
    }
    
}
