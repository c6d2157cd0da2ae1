/*
 * JPA entity for the "pagamentocredito" table: one credit payment with its total, final amount,
 * amount paid, change, a numeric adjustment with its type, and installment count and value. Each
 * row must link to one Formapagamento and one Historicocreditocliente, and neither link cascades
 * any operation. Validation enforces the required columns and the adjustment-type length. Named
 * queries select rows by exact equality on a single attribute, and two instances count as equal
 * when their generated ids match.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.math.BigDecimal;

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
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "pagamentocredito")
@XmlRootElement
@NamedQueries({
    // The named-parameter names match the attribute names used in each query string, so both must
    // change together.
    @NamedQuery(name = "Pagamentocredito.findAll", query = "SELECT p FROM Pagamentocredito p")
    , @NamedQuery(name = "Pagamentocredito.findByIdPagamentoCredito", query = "SELECT p FROM Pagamentocredito p WHERE p.idPagamentoCredito = :idPagamentoCredito")
    , @NamedQuery(name = "Pagamentocredito.findByValorTotal", query = "SELECT p FROM Pagamentocredito p WHERE p.valorTotal = :valorTotal")
    , @NamedQuery(name = "Pagamentocredito.findByPago", query = "SELECT p FROM Pagamentocredito p WHERE p.pago = :pago")
    , @NamedQuery(name = "Pagamentocredito.findByTroco", query = "SELECT p FROM Pagamentocredito p WHERE p.troco = :troco")
    , @NamedQuery(name = "Pagamentocredito.findByValorPago", query = "SELECT p FROM Pagamentocredito p WHERE p.valorPago = :valorPago")
    , @NamedQuery(name = "Pagamentocredito.findByValorFinal", query = "SELECT p FROM Pagamentocredito p WHERE p.valorFinal = :valorFinal")
    , @NamedQuery(name = "Pagamentocredito.findByAjuste", query = "SELECT p FROM Pagamentocredito p WHERE p.ajuste = :ajuste")
    , @NamedQuery(name = "Pagamentocredito.findByTipoAjuste", query = "SELECT p FROM Pagamentocredito p WHERE p.tipoAjuste = :tipoAjuste")
    , @NamedQuery(name = "Pagamentocredito.findByQtdParcelas", query = "SELECT p FROM Pagamentocredito p WHERE p.qtdParcelas = :qtdParcelas")
    , @NamedQuery(name = "Pagamentocredito.findByValorParcela", query = "SELECT p FROM Pagamentocredito p WHERE p.valorParcela = :valorParcela")})
public class Pagamentocredito implements Serializable {

    private static final long serialVersionUID = 1L;
    // The database identity column assigns the key on insert, and the field is null before then.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idPagamentoCredito")
    private Integer idPagamentoCredito;
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorTotal")
    private BigDecimal valorTotal;
    // Primitive boolean: it defaults to false on a new instance and can never be null.
    @Basic(optional = false)
    @NotNull
    @Column(name = "pago")
    private boolean pago;
    // This field and valorPago are the only nullable amounts, so either may be absent on a stored
    // row.
    @Column(name = "troco")
    private BigDecimal troco;
    @Column(name = "valorPago")
    private BigDecimal valorPago;
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorFinal")
    private BigDecimal valorFinal;
    // Primitive double: it defaults to 0.0, and @NotNull always passes on it.
    @Basic(optional = false)
    @NotNull
    @Column(name = "ajuste")
    private double ajuste;
    // Validation requires 1 to 100 characters, so an empty string is rejected.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 100)
    @Column(name = "tipoAjuste")
    private String tipoAjuste;
    // Primitive int: it defaults to 0 when not set, and nothing shown here enforces a minimum.
    @Basic(optional = false)
    @NotNull
    @Column(name = "qtdParcelas")
    private int qtdParcelas;
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorParcela")
    private BigDecimal valorParcela;
    // Required many-to-one with no cascade, so the Formapagamento must already be persisted or
    // managed when this row is flushed.
    @JoinColumn(name = "idFormaPagamento", referencedColumnName = "idFormaPagamento")
    @ManyToOne(optional = false)
    private Formapagamento idFormaPagamento;
    // Required link to the credit history row, joined by its own id column and likewise not
    // cascaded.
    @JoinColumn(name = "idHistoricoCreditoCliente", referencedColumnName = "idHistoricoCreditoCliente")
    @ManyToOne(optional = false)
    private Historicocreditocliente idHistoricoCreditoCliente;

    // JPA uses this no-argument constructor to build instances from rows.
    public Pagamentocredito() {
    }

    public Pagamentocredito(Integer idPagamentoCredito) {
        this.idPagamentoCredito = idPagamentoCredito;
    }

    // Covers every non-null column except the two required links, which callers must set before
    // persisting.
    public Pagamentocredito(Integer idPagamentoCredito, BigDecimal valorTotal, boolean pago, BigDecimal valorFinal, double ajuste, String tipoAjuste, int qtdParcelas, BigDecimal valorParcela) {
        this.idPagamentoCredito = idPagamentoCredito;
        this.valorTotal = valorTotal;
        this.pago = pago;
        this.valorFinal = valorFinal;
        this.ajuste = ajuste;
        this.tipoAjuste = tipoAjuste;
        this.qtdParcelas = qtdParcelas;
        this.valorParcela = valorParcela;
    }

    public Integer getIdPagamentoCredito() {
        return idPagamentoCredito;
    }

    public void setIdPagamentoCredito(Integer idPagamentoCredito) {
        this.idPagamentoCredito = idPagamentoCredito;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }

    public boolean getPago() {
        return pago;
    }

    public void setPago(boolean pago) {
        this.pago = pago;
    }

    public BigDecimal getTroco() {
        return troco;
    }

    public void setTroco(BigDecimal troco) {
        this.troco = troco;
    }

    public BigDecimal getValorPago() {
        return valorPago;
    }

    public void setValorPago(BigDecimal valorPago) {
        this.valorPago = valorPago;
    }

    public BigDecimal getValorFinal() {
        return valorFinal;
    }

    public void setValorFinal(BigDecimal valorFinal) {
        this.valorFinal = valorFinal;
    }

    public double getAjuste() {
        return ajuste;
    }

    public void setAjuste(double ajuste) {
        this.ajuste = ajuste;
    }

    public String getTipoAjuste() {
        return tipoAjuste;
    }

    public void setTipoAjuste(String tipoAjuste) {
        this.tipoAjuste = tipoAjuste;
    }

    public int getQtdParcelas() {
        return qtdParcelas;
    }

    public void setQtdParcelas(int qtdParcelas) {
        this.qtdParcelas = qtdParcelas;
    }

    public BigDecimal getValorParcela() {
        return valorParcela;
    }

    public void setValorParcela(BigDecimal valorParcela) {
        this.valorParcela = valorParcela;
    }

    public Formapagamento getIdFormaPagamento() {
        return idFormaPagamento;
    }

    public void setIdFormaPagamento(Formapagamento idFormaPagamento) {
        this.idFormaPagamento = idFormaPagamento;
    }

    public Historicocreditocliente getIdHistoricoCreditoCliente() {
        return idHistoricoCreditoCliente;
    }

    public void setIdHistoricoCreditoCliente(Historicocreditocliente idHistoricoCreditoCliente) {
        this.idHistoricoCreditoCliente = idHistoricoCreditoCliente;
    }

    // The hash depends only on idPagamentoCredito and is 0 while it is null, keeping it consistent
    // with equals.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idPagamentoCredito != null ? idPagamentoCredito.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Pagamentocredito)) {
            return false;
        }
        Pagamentocredito other = (Pagamentocredito) object;
        // False when only one id is null or when the ids differ; with ids 3 and 3 the result is
        // true regardless of amounts.
        if ((this.idPagamentoCredito == null && other.idPagamentoCredito != null) || (this.idPagamentoCredito != null && !this.idPagamentoCredito.equals(other.idPagamentoCredito))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the key, not the amounts.
        return "br.com.zalnolio.cronos.pojo.Pagamentocredito[ idPagamentoCredito=" + idPagamentoCredito + " ]";
    }
    
}
