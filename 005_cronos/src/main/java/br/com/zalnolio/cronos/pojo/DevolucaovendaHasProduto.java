/*
 * Maps one row of table devolucaovenda_has_produto, linking a Devolucaovenda to a Produto with
 * per-line unit values, a quantity and totals. Its identity is an embedded
 * DevolucaovendaHasProdutoPK that holds both foreign-key columns. The two many-to-one fields read
 * those same columns but are marked non-insertable and non-updatable, so only the key object
 * decides what is written. Equality, hashing and the text form all go through that key object,
 * which compares its two ints.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "devolucaovenda_has_produto")
@XmlRootElement
@NamedQueries({
    // Queries on the two key parts reach into the embedded key by path; the other queries match a
    // single BigDecimal column by equality.
    @NamedQuery(name = "DevolucaovendaHasProduto.findAll", query = "SELECT d FROM DevolucaovendaHasProduto d"),
    @NamedQuery(name = "DevolucaovendaHasProduto.findByDevolucaovendaidDevolucaoVenda", query = "SELECT d FROM DevolucaovendaHasProduto d WHERE d.devolucaovendaHasProdutoPK.devolucaovendaidDevolucaoVenda = :devolucaovendaidDevolucaoVenda"),
    @NamedQuery(name = "DevolucaovendaHasProduto.findByProdutoidItem", query = "SELECT d FROM DevolucaovendaHasProduto d WHERE d.devolucaovendaHasProdutoPK.produtoidItem = :produtoidItem"),
    @NamedQuery(name = "DevolucaovendaHasProduto.findByValorUnitario", query = "SELECT d FROM DevolucaovendaHasProduto d WHERE d.valorUnitario = :valorUnitario"),
    @NamedQuery(name = "DevolucaovendaHasProduto.findByValorUnitarioFinal", query = "SELECT d FROM DevolucaovendaHasProduto d WHERE d.valorUnitarioFinal = :valorUnitarioFinal"),
    @NamedQuery(name = "DevolucaovendaHasProduto.findByQuantidade", query = "SELECT d FROM DevolucaovendaHasProduto d WHERE d.quantidade = :quantidade"),
    @NamedQuery(name = "DevolucaovendaHasProduto.findByValorTotal", query = "SELECT d FROM DevolucaovendaHasProduto d WHERE d.valorTotal = :valorTotal"),
    @NamedQuery(name = "DevolucaovendaHasProduto.findByValorTotalFinal", query = "SELECT d FROM DevolucaovendaHasProduto d WHERE d.valorTotalFinal = :valorTotalFinal")})
public class DevolucaovendaHasProduto implements Serializable {

    private static final long serialVersionUID = 1L;
    // Both foreign-key columns are written from this object; no generation strategy fills it, so
    // it must be set before persisting, for example through the (int, int) constructor.
    @EmbeddedId
    protected DevolucaovendaHasProdutoPK devolucaovendaHasProdutoPK;
    // All five amounts are required and stored exactly as set; no method here computes a total
    // from the unit value and the quantity.
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorUnitario")
    private BigDecimal valorUnitario;
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorUnitarioFinal")
    private BigDecimal valorUnitarioFinal;
    @Basic(optional = false)
    @NotNull
    @Column(name = "quantidade")
    private BigDecimal quantidade;
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorTotal")
    private BigDecimal valorTotal;
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorTotalFinal")
    private BigDecimal valorTotalFinal;
    // Read-only view of the column that the key's devolucaovendaidDevolucaoVenda writes; setting
    // this field without a matching key changes nothing stored, while loading fills it from the
    // column.
    @JoinColumn(name = "devolucaovenda_idDevolucaoVenda", referencedColumnName = "idDevolucaoVenda", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Devolucaovenda devolucaovenda;
    // Joins produto_idItem to the item_idItem column of Produto and is also read-only; the key's
    // produtoidItem decides the stored value.
    @JoinColumn(name = "produto_idItem", referencedColumnName = "item_idItem", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Produto produto;

    public DevolucaovendaHasProduto() {
    }

    public DevolucaovendaHasProduto(DevolucaovendaHasProdutoPK devolucaovendaHasProdutoPK) {
        this.devolucaovendaHasProdutoPK = devolucaovendaHasProdutoPK;
    }

    public DevolucaovendaHasProduto(DevolucaovendaHasProdutoPK devolucaovendaHasProdutoPK, BigDecimal valorUnitario, BigDecimal valorUnitarioFinal, BigDecimal quantidade, BigDecimal valorTotal, BigDecimal valorTotalFinal) {
        this.devolucaovendaHasProdutoPK = devolucaovendaHasProdutoPK;
        this.valorUnitario = valorUnitario;
        this.valorUnitarioFinal = valorUnitarioFinal;
        this.quantidade = quantidade;
        this.valorTotal = valorTotal;
        this.valorTotalFinal = valorTotalFinal;
    }

    // Builds the key from raw ids without loading either related object; for example, (12, 40)
    // gives the line for product id 40 under parent id 12.
    public DevolucaovendaHasProduto(int devolucaovendaidDevolucaoVenda, int produtoidItem) {
        this.devolucaovendaHasProdutoPK = new DevolucaovendaHasProdutoPK(devolucaovendaidDevolucaoVenda, produtoidItem);
    }

    public DevolucaovendaHasProdutoPK getDevolucaovendaHasProdutoPK() {
        return devolucaovendaHasProdutoPK;
    }

    public void setDevolucaovendaHasProdutoPK(DevolucaovendaHasProdutoPK devolucaovendaHasProdutoPK) {
        this.devolucaovendaHasProdutoPK = devolucaovendaHasProdutoPK;
    }

    public BigDecimal getValorUnitario() {
        return valorUnitario;
    }

    public void setValorUnitario(BigDecimal valorUnitario) {
        this.valorUnitario = valorUnitario;
    }

    public BigDecimal getValorUnitarioFinal() {
        return valorUnitarioFinal;
    }

    public void setValorUnitarioFinal(BigDecimal valorUnitarioFinal) {
        this.valorUnitarioFinal = valorUnitarioFinal;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }

    public BigDecimal getValorTotalFinal() {
        return valorTotalFinal;
    }

    public void setValorTotalFinal(BigDecimal valorTotalFinal) {
        this.valorTotalFinal = valorTotalFinal;
    }

    public Devolucaovenda getDevolucaovenda() {
        return devolucaovenda;
    }

    public void setDevolucaovenda(Devolucaovenda devolucaovenda) {
        this.devolucaovenda = devolucaovenda;
    }

    public Produto getProduto() {
        return produto;
    }

    public void setProduto(Produto produto) {
        this.produto = produto;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Delegates to the key's hash, so two lines with equal keys, say (12, 40), hash alike; the
        // result is 0 while no key is set.
        hash += (devolucaovendaHasProdutoPK != null ? devolucaovendaHasProdutoPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof DevolucaovendaHasProduto)) {
            return false;
        }
        DevolucaovendaHasProduto other = (DevolucaovendaHasProduto) object;
        // Equal keys mean equal lines regardless of amounts or references, and two lines that both
        // lack a key also compare equal.
        if ((this.devolucaovendaHasProdutoPK == null && other.devolucaovendaHasProdutoPK != null) || (this.devolucaovendaHasProdutoPK != null && !this.devolucaovendaHasProdutoPK.equals(other.devolucaovendaHasProdutoPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Relies on the key's own toString, which prints both ids.
        return "br.com.zalnolio.cronos.pojo.DevolucaovendaHasProduto[ devolucaovendaHasProdutoPK=" + devolucaovendaHasProdutoPK + " ]";
    }
    
}
