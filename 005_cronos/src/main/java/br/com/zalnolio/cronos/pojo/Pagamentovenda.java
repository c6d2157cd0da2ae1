/*
 * Maps rows of the pagamentovenda table to a JPA entity that also carries Bean Validation
 * constraints and can be marshalled by JAXB as a root XML element. Amounts are BigDecimal, ajuste
 * is a double, qtdParcelas an int, and two required many-to-one links join through the
 * idFormaPagamento and idVenda columns. No field is computed from another; each is stored exactly
 * as set, and identity rests on the database-generated key alone.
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
@Table(name = "pagamentovenda")
@XmlRootElement
@NamedQueries({
    // Each named query filters on one mapped attribute by equality; the parameter after the colon
    // must be bound under that same name, for example setParameter("pago", true) for findByPago.
    @NamedQuery(name = "Pagamentovenda.findAll", query = "SELECT p FROM Pagamentovenda p"),
    @NamedQuery(name = "Pagamentovenda.findByIdPagamentovenda", query = "SELECT p FROM Pagamentovenda p WHERE p.idPagamentovenda = :idPagamentovenda"),
    @NamedQuery(name = "Pagamentovenda.findByValorTotal", query = "SELECT p FROM Pagamentovenda p WHERE p.valorTotal = :valorTotal"),
    @NamedQuery(name = "Pagamentovenda.findByPago", query = "SELECT p FROM Pagamentovenda p WHERE p.pago = :pago"),
    @NamedQuery(name = "Pagamentovenda.findByTroco", query = "SELECT p FROM Pagamentovenda p WHERE p.troco = :troco"),
    @NamedQuery(name = "Pagamentovenda.findByValorPago", query = "SELECT p FROM Pagamentovenda p WHERE p.valorPago = :valorPago"),
    @NamedQuery(name = "Pagamentovenda.findByValorFinal", query = "SELECT p FROM Pagamentovenda p WHERE p.valorFinal = :valorFinal"),
    @NamedQuery(name = "Pagamentovenda.findByAjuste", query = "SELECT p FROM Pagamentovenda p WHERE p.ajuste = :ajuste"),
    @NamedQuery(name = "Pagamentovenda.findByTipoAjuste", query = "SELECT p FROM Pagamentovenda p WHERE p.tipoAjuste = :tipoAjuste"),
    @NamedQuery(name = "Pagamentovenda.findByQtdParcelas", query = "SELECT p FROM Pagamentovenda p WHERE p.qtdParcelas = :qtdParcelas"),
    @NamedQuery(name = "Pagamentovenda.findByValorParcela", query = "SELECT p FROM Pagamentovenda p WHERE p.valorParcela = :valorParcela"),
    @NamedQuery(name = "Pagamentovenda.findByImprimiu", query = "SELECT p FROM Pagamentovenda p WHERE p.imprimiu = :imprimiu")})
public class Pagamentovenda implements Serializable {
    private static final long serialVersionUID = 1L;
    // IDENTITY leaves generation to the database, so the id stays null on a new instance until the
    // provider inserts the row and reads the key back; equals and hashCode depend on it.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idPagamentovenda")
    private Integer idPagamentovenda;
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorTotal")
    private BigDecimal valorTotal;
    // @NotNull on a primitive can never fail, since the boxed value is never null; a new instance
    // starts with false.
    @Basic(optional = false)
    @NotNull
    @Column(name = "pago")
    private boolean pago;
    // troco and valorPago are the only scalar columns without optional = false or @NotNull, so
    // they may be null, and both constructors that take arguments leave them null.
    @Column(name = "troco")
    private BigDecimal troco;
    @Column(name = "valorPago")
    private BigDecimal valorPago;
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorFinal")
    private BigDecimal valorFinal;
    // ajuste is a binary double, unlike the BigDecimal amounts, so 0.1 is held as the nearest
    // binary fraction.
    @Basic(optional = false)
    @NotNull
    @Column(name = "ajuste")
    private double ajuste;
    // Validation rejects null, the empty string and any value longer than 100 characters.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 100)
    @Column(name = "tipoAjuste")
    private String tipoAjuste;
    @Basic(optional = false)
    @NotNull
    @Column(name = "qtdParcelas")
    private int qtdParcelas;
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorParcela")
    private BigDecimal valorParcela;
    @Basic(optional = false)
    @NotNull
    @Column(name = "imprimiu")
    private boolean imprimiu;
    // The field holds the whole Formapagamento entity, not a key; optional = false declares the
    // join required, and JPA fetches a many-to-one eagerly by default.
    @JoinColumn(name = "idFormaPagamento", referencedColumnName = "idFormaPagamento")
    @ManyToOne(optional = false)
    private Formapagamento idFormaPagamento;
    // Same pattern for the Venda row; no constructor sets either link, so both need setting before
    // the row is written.
    @JoinColumn(name = "idVenda", referencedColumnName = "idVenda")
    @ManyToOne(optional = false)
    private Venda idVenda;

    public Pagamentovenda() {
    }

    // Holds only the key, with every other field null or at its primitive default, which is enough
    // for equals and hashCode.
    public Pagamentovenda(Integer idPagamentovenda) {
        this.idPagamentovenda = idPagamentovenda;
    }

    // Sets each required scalar column; troco, valorPago and both associations stay null.
    public Pagamentovenda(Integer idPagamentovenda, BigDecimal valorTotal, boolean pago, BigDecimal valorFinal, double ajuste, String tipoAjuste, int qtdParcelas, BigDecimal valorParcela, boolean imprimiu) {
        this.idPagamentovenda = idPagamentovenda;
        this.valorTotal = valorTotal;
        this.pago = pago;
        this.valorFinal = valorFinal;
        this.ajuste = ajuste;
        this.tipoAjuste = tipoAjuste;
        this.qtdParcelas = qtdParcelas;
        this.valorParcela = valorParcela;
        this.imprimiu = imprimiu;
    }

    public Integer getIdPagamentovenda() {
        return idPagamentovenda;
    }

    public void setIdPagamentovenda(Integer idPagamentovenda) {
        this.idPagamentovenda = idPagamentovenda;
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

    public boolean getImprimiu() {
        return imprimiu;
    }

    public void setImprimiu(boolean imprimiu) {
        this.imprimiu = imprimiu;
    }

    public Formapagamento getIdFormaPagamento() {
        return idFormaPagamento;
    }

    public void setIdFormaPagamento(Formapagamento idFormaPagamento) {
        this.idFormaPagamento = idFormaPagamento;
    }

    public Venda getIdVenda() {
        return idVenda;
    }

    public void setIdVenda(Venda idVenda) {
        this.idVenda = idVenda;
    }

    @Override
    public int hashCode() {
        // Yields 0 while the id is null and the Integer's own value otherwise (id 42 gives 42), so
        // the hash changes once the key is assigned.
        int hash = 0;
        hash += (idPagamentovenda != null ? idPagamentovenda.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Pagamentovenda)) {
            return false;
        }
        Pagamentovenda other = (Pagamentovenda) object;
        // Traced cases: ids 5 and 5 are equal; null against 5 and 5 against null are not; two
        // instances whose ids are both null compare equal whatever their other fields.
        if ((this.idPagamentovenda == null && other.idPagamentovenda != null) || (this.idPagamentovenda != null && !this.idPagamentovenda.equals(other.idPagamentovenda))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the class name and key, e.g. idPagamentovenda=null before insert.
        return "br.com.zalnolio.cronos.pojo.Pagamentovenda[ idPagamentovenda=" + idPagamentovenda + " ]";
    }
    
}
