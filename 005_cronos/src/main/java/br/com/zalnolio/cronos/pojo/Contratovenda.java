/*
 * Maps one row of the contratovenda table to a JPA entity. The entity holds a sale contract's
 * dates, monetary totals, delivery prices and instalment count, plus required links to a client, a
 * payment form and an employee. The contract reaches its product lines through a cascading
 * one-to-many collection, and its Orcamento rows through a second collection that Orcamento owns.
 * Named queries offer one equality lookup per scalar column. Identity rests only on the
 * database-generated id, so equals and hashCode give different results before and after the row is
 * inserted.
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
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "contratovenda")
@XmlRootElement
@NamedQueries({
    // Each lookup binds a parameter named exactly like its field, e.g.
    // createNamedQuery("Contratovenda.findByValorFinal").setParameter("valorFinal", v); renaming a
    // field means editing both the query text and callers.
    @NamedQuery(name = "Contratovenda.findAll", query = "SELECT c FROM Contratovenda c"),
    @NamedQuery(name = "Contratovenda.findByIdContratoVenda", query = "SELECT c FROM Contratovenda c WHERE c.idContratoVenda = :idContratoVenda"),
    @NamedQuery(name = "Contratovenda.findByDataCadastro", query = "SELECT c FROM Contratovenda c WHERE c.dataCadastro = :dataCadastro"),
    @NamedQuery(name = "Contratovenda.findByDataExpiracao", query = "SELECT c FROM Contratovenda c WHERE c.dataExpiracao = :dataExpiracao"),
    @NamedQuery(name = "Contratovenda.findByValorTotal", query = "SELECT c FROM Contratovenda c WHERE c.valorTotal = :valorTotal"),
    @NamedQuery(name = "Contratovenda.findByValorTotalDesconto", query = "SELECT c FROM Contratovenda c WHERE c.valorTotalDesconto = :valorTotalDesconto"),
    @NamedQuery(name = "Contratovenda.findByValorFinal", query = "SELECT c FROM Contratovenda c WHERE c.valorFinal = :valorFinal"),
    @NamedQuery(name = "Contratovenda.findByValorRestante", query = "SELECT c FROM Contratovenda c WHERE c.valorRestante = :valorRestante"),
    @NamedQuery(name = "Contratovenda.findByPrecoPorKMEntrega", query = "SELECT c FROM Contratovenda c WHERE c.precoPorKMEntrega = :precoPorKMEntrega"),
    @NamedQuery(name = "Contratovenda.findByPrecoFixoCidadeLocalEntrega", query = "SELECT c FROM Contratovenda c WHERE c.precoFixoCidadeLocalEntrega = :precoFixoCidadeLocalEntrega"),
    @NamedQuery(name = "Contratovenda.findByPrecoEntregaGratis", query = "SELECT c FROM Contratovenda c WHERE c.precoEntregaGratis = :precoEntregaGratis"),
    @NamedQuery(name = "Contratovenda.findByQuantidadeParcelas", query = "SELECT c FROM Contratovenda c WHERE c.quantidadeParcelas = :quantidadeParcelas")})
public class Contratovenda implements Serializable {

    // Fixed at 1L; changing it makes instances serialized under the old value fail to deserialize.
    private static final long serialVersionUID = 1L;
    // IDENTITY leaves the value to the database's auto-increment column, so the id stays null
    // until the insert runs, and the provider must insert at persist time to learn it.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idContratoVenda")
    private Integer idContratoVenda;
    // Free text mapped as a large object, nullable, and capped at 65535 characters by Bean
    // Validation before writing.
    @Lob
    @Size(max = 65535)
    @Column(name = "observacao")
    private String observacao;
    // Required; TIMESTAMP keeps both date and time of day.
    @Basic(optional = false)
    @NotNull
    @Column(name = "dataCadastro")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataCadastro;
    // The only date that may be null.
    @Column(name = "dataExpiracao")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataExpiracao;
    // Every monetary column from here through precoEntregaGratis is both @NotNull and
    // non-optional, so a zero rather than null must be supplied when a value does not apply.
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorTotal")
    private BigDecimal valorTotal;
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorTotalDesconto")
    private BigDecimal valorTotalDesconto;
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorFinal")
    private BigDecimal valorFinal;
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorRestante")
    private BigDecimal valorRestante;
    @Basic(optional = false)
    @NotNull
    @Column(name = "precoPorKMEntrega")
    private BigDecimal precoPorKMEntrega;
    @Basic(optional = false)
    @NotNull
    @Column(name = "precoFixoCidadeLocalEntrega")
    private BigDecimal precoFixoCidadeLocalEntrega;
    @Basic(optional = false)
    @NotNull
    @Column(name = "precoEntregaGratis")
    private BigDecimal precoEntregaGratis;
    // A primitive int, so it is never null and reads 0 until set.
    @Basic(optional = false)
    @NotNull
    @Column(name = "quantidadeParcelas")
    private int quantidadeParcelas;
    // mappedBy means Orcamento's idContratoVenda field owns the foreign key; adding to this list
    // alone writes nothing, and with no cascade each Orcamento is saved on its own.
    @OneToMany(mappedBy = "idContratoVenda")
    private List<Orcamento> orcamentoList;
    // CascadeType.ALL carries persist, merge, remove and refresh of the contract to each product
    // line, but each line must also have its contratovendaidContratoVenda set to this contract,
    // since that side writes the column.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "contratovendaidContratoVenda")
    private List<ContratovendaHasProduto> contratovendaHasProdutoList;
    // Required client reference stored in column cliente_idPessoa and joined on the client's
    // idPessoa key.
    @JoinColumn(name = "cliente_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne(optional = false)
    private Cliente clienteidPessoa;
    @JoinColumn(name = "formapagamento_idFormaPagamento", referencedColumnName = "idFormaPagamento")
    @ManyToOne(optional = false)
    private Formapagamento formapagamentoidFormaPagamento;
    // The employee is also joined on an idPessoa key, through its own column funcionario_idPessoa.
    @JoinColumn(name = "funcionario_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne(optional = false)
    private Funcionario funcionarioidPessoa;

    // No-argument constructor that JPA uses to instantiate rows it loads.
    public Contratovenda() {
    }

    // Sets only the id, leaving every other field null; enough for equals and hashCode, not for
    // persisting.
    public Contratovenda(Integer idContratoVenda) {
        this.idContratoVenda = idContratoVenda;
    }

    // Fills every @NotNull scalar field, but the three required references must still be set
    // before persisting, since their optional=false mappings reject null.
    public Contratovenda(Integer idContratoVenda, Date dataCadastro, BigDecimal valorTotal, BigDecimal valorTotalDesconto, BigDecimal valorFinal, BigDecimal valorRestante, BigDecimal precoPorKMEntrega, BigDecimal precoFixoCidadeLocalEntrega, BigDecimal precoEntregaGratis, int quantidadeParcelas) {
        this.idContratoVenda = idContratoVenda;
        this.dataCadastro = dataCadastro;
        this.valorTotal = valorTotal;
        this.valorTotalDesconto = valorTotalDesconto;
        this.valorFinal = valorFinal;
        this.valorRestante = valorRestante;
        this.precoPorKMEntrega = precoPorKMEntrega;
        this.precoFixoCidadeLocalEntrega = precoFixoCidadeLocalEntrega;
        this.precoEntregaGratis = precoEntregaGratis;
        this.quantidadeParcelas = quantidadeParcelas;
    }

    public Integer getIdContratoVenda() {
        return idContratoVenda;
    }

    public void setIdContratoVenda(Integer idContratoVenda) {
        this.idContratoVenda = idContratoVenda;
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

    public Date getDataExpiracao() {
        return dataExpiracao;
    }

    public void setDataExpiracao(Date dataExpiracao) {
        this.dataExpiracao = dataExpiracao;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }

    public BigDecimal getValorTotalDesconto() {
        return valorTotalDesconto;
    }

    public void setValorTotalDesconto(BigDecimal valorTotalDesconto) {
        this.valorTotalDesconto = valorTotalDesconto;
    }

    public BigDecimal getValorFinal() {
        return valorFinal;
    }

    public void setValorFinal(BigDecimal valorFinal) {
        this.valorFinal = valorFinal;
    }

    public BigDecimal getValorRestante() {
        return valorRestante;
    }

    public void setValorRestante(BigDecimal valorRestante) {
        this.valorRestante = valorRestante;
    }

    public BigDecimal getPrecoPorKMEntrega() {
        return precoPorKMEntrega;
    }

    public void setPrecoPorKMEntrega(BigDecimal precoPorKMEntrega) {
        this.precoPorKMEntrega = precoPorKMEntrega;
    }

    public BigDecimal getPrecoFixoCidadeLocalEntrega() {
        return precoFixoCidadeLocalEntrega;
    }

    public void setPrecoFixoCidadeLocalEntrega(BigDecimal precoFixoCidadeLocalEntrega) {
        this.precoFixoCidadeLocalEntrega = precoFixoCidadeLocalEntrega;
    }

    public BigDecimal getPrecoEntregaGratis() {
        return precoEntregaGratis;
    }

    public void setPrecoEntregaGratis(BigDecimal precoEntregaGratis) {
        this.precoEntregaGratis = precoEntregaGratis;
    }

    public int getQuantidadeParcelas() {
        return quantidadeParcelas;
    }

    public void setQuantidadeParcelas(int quantidadeParcelas) {
        this.quantidadeParcelas = quantidadeParcelas;
    }

    // Excluded from XML output, so marshalling a contract does not descend into its budgets.
    @XmlTransient
    public List<Orcamento> getOrcamentoList() {
        return orcamentoList;
    }

    public void setOrcamentoList(List<Orcamento> orcamentoList) {
        this.orcamentoList = orcamentoList;
    }

    // Also excluded from XML; the product lines refer back to this contract, so including them
    // would lead marshalling back here.
    @XmlTransient
    public List<ContratovendaHasProduto> getContratovendaHasProdutoList() {
        return contratovendaHasProdutoList;
    }

    public void setContratovendaHasProdutoList(List<ContratovendaHasProduto> contratovendaHasProdutoList) {
        this.contratovendaHasProdutoList = contratovendaHasProdutoList;
    }

    public Cliente getClienteidPessoa() {
        return clienteidPessoa;
    }

    public void setClienteidPessoa(Cliente clienteidPessoa) {
        this.clienteidPessoa = clienteidPessoa;
    }

    public Formapagamento getFormapagamentoidFormaPagamento() {
        return formapagamentoidFormaPagamento;
    }

    public void setFormapagamentoidFormaPagamento(Formapagamento formapagamentoidFormaPagamento) {
        this.formapagamentoidFormaPagamento = formapagamentoidFormaPagamento;
    }

    public Funcionario getFuncionarioidPessoa() {
        return funcionarioidPessoa;
    }

    public void setFuncionarioidPessoa(Funcionario funcionarioidPessoa) {
        this.funcionarioidPessoa = funcionarioidPessoa;
    }

    // Sums just the id's hash: a null id gives 0, and id 42 gives 42 because Integer hashes to its
    // value. Because the hash changes once the database assigns the id, an instance put in a
    // HashSet before persisting is not found under its new hash afterward.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idContratoVenda != null ? idContratoVenda.hashCode() : 0);
        return hash;
    }

    // Compares only the ids; other fields and references are ignored, and any subclass instance
    // passes the instanceof check.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Contratovenda)) {
            return false;
        }
        Contratovenda other = (Contratovenda) object;
        if ((this.idContratoVenda == null && other.idContratoVenda != null) || (this.idContratoVenda != null && !this.idContratoVenda.equals(other.idContratoVenda))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints just the id, which reads "null" before insert.
        return "br.com.zalnolio.cronos.pojo.Contratovenda[ idContratoVenda=" + idContratoVenda + " ]";
    }
    
}
