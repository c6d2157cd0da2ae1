/*
 * JPA entity for one row of the produtoorcamento table. Each row is keyed by the embedded
 * ProdutoorcamentoPK pair (idOrcamento, produtoidItem) and holds quantity, unit value, total,
 * discount, withdrawn and returned amounts. The two key columns are written only through the
 * embedded key. The orcamento and produto associations reuse those same columns with insertable
 * and updatable set to false, so they are read through the key rather than stored on their own.
 * equals and hashCode look only at the key, so two instances with the same pair are equal whatever
 * their other fields hold.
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
@Table(name = "produtoorcamento")
@XmlRootElement
@NamedQueries({
    // findAll returns every row. Each other query filters by equality on a single column through a
    // parameter named after the field, and the two key queries reach the key fields through
    // produtoorcamentoPK.
    @NamedQuery(name = "Produtoorcamento.findAll", query = "SELECT p FROM Produtoorcamento p")
    ,
    @NamedQuery(name = "Produtoorcamento.findByIdOrcamento", query = "SELECT p FROM Produtoorcamento p WHERE p.produtoorcamentoPK.idOrcamento = :idOrcamento")
    ,
    @NamedQuery(name = "Produtoorcamento.findByProdutoidItem", query = "SELECT p FROM Produtoorcamento p WHERE p.produtoorcamentoPK.produtoidItem = :produtoidItem")
    ,
    @NamedQuery(name = "Produtoorcamento.findByQuantidade", query = "SELECT p FROM Produtoorcamento p WHERE p.quantidade = :quantidade")
    ,
    @NamedQuery(name = "Produtoorcamento.findByValorUnitario", query = "SELECT p FROM Produtoorcamento p WHERE p.valorUnitario = :valorUnitario")
    ,
    @NamedQuery(name = "Produtoorcamento.findByValorTotal", query = "SELECT p FROM Produtoorcamento p WHERE p.valorTotal = :valorTotal")
    ,
    @NamedQuery(name = "Produtoorcamento.findByDesconto", query = "SELECT p FROM Produtoorcamento p WHERE p.desconto = :desconto")
    ,
    @NamedQuery(name = "Produtoorcamento.findByQuantidadeRetirada", query = "SELECT p FROM Produtoorcamento p WHERE p.quantidadeRetirada = :quantidadeRetirada")
    ,
    @NamedQuery(name = "Produtoorcamento.findByQuantidadeDevolvida", query = "SELECT p FROM Produtoorcamento p WHERE p.quantidadeDevolvida = :quantidadeDevolvida")})

public class Produtoorcamento implements Serializable {

    private static final long serialVersionUID = 1L;
    // Composite identity. Its columns are mapped only here, which is why both join columns below
    // are marked non-insertable and non-updatable.
    @EmbeddedId
    protected ProdutoorcamentoPK produtoorcamentoPK;
    @Basic(optional = false)
    @NotNull
    @Column(name = "quantidade")
    private BigDecimal quantidade;
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorUnitario")
    private BigDecimal valorUnitario;
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorTotal")
    private BigDecimal valorTotal;
    // desconto is a primitive float, unlike the BigDecimal amounts, so it starts at 0 when unset
    // and can never be null.
    @Basic(optional = false)
    @NotNull
    @Column(name = "desconto")
    private float desconto;
    @Basic(optional = false)
    @NotNull
    @Column(name = "quantidadeRetirada")
    private BigDecimal quantidadeRetirada;
    @Basic(optional = false)
    @NotNull
    @Column(name = "quantidadeDevolvida")
    private BigDecimal quantidadeDevolvida;
    // Shares the idOrcamento column with the key. Setting orcamento alone writes nothing, so the
    // key's idOrcamento must be set to match it.
    @JoinColumn(name = "idOrcamento", referencedColumnName = "idOrcamento", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Orcamento orcamento;
    // Joins the key's produtoidItem column to Produto's item_idItem column. Setting produto alone
    // does not change the stored key.
    @JoinColumn(name = "produtoidItem", referencedColumnName = "item_idItem", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Produto produto;

    // JPA and JAXB need a no-argument constructor to create instances; all fields start null or 0.
    public Produtoorcamento() {
    }

    public Produtoorcamento(ProdutoorcamentoPK produtoorcamentoPK) {
        this.produtoorcamentoPK = produtoorcamentoPK;
    }

    // Stores the arguments as given with no checks. valorTotal is not derived from quantidade,
    // valorUnitario or desconto here; callers supply it.
    public Produtoorcamento(ProdutoorcamentoPK produtoorcamentoPK, BigDecimal quantidade, BigDecimal valorUnitario,
            BigDecimal valorTotal, float desconto,
            BigDecimal quantidadeRetirada, BigDecimal quantidadeDevolvida) {
        this.produtoorcamentoPK = produtoorcamentoPK;
        this.quantidade = quantidade;
        this.valorUnitario = valorUnitario;
        this.valorTotal = valorTotal;
        this.desconto = desconto;
        this.quantidadeRetirada = quantidadeRetirada;
        this.quantidadeDevolvida = quantidadeDevolvida;
    }

    // Builds the embedded key from the two ids; the amount fields stay null.
    public Produtoorcamento(int idOrcamento, int produtoidItem) {
        this.produtoorcamentoPK = new ProdutoorcamentoPK(idOrcamento, produtoidItem);
    }

    public ProdutoorcamentoPK getProdutoorcamentoPK() {
        return produtoorcamentoPK;
    }

    // Replacing the key changes this object's equals and hashCode. An instance already held in a
    // HashSet, or used as a HashMap key, would no longer be found after this call.
    public void setProdutoorcamentoPK(ProdutoorcamentoPK produtoorcamentoPK) {
        this.produtoorcamentoPK = produtoorcamentoPK;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public BigDecimal getValorUnitario() {
        return valorUnitario;
    }

    public void setValorUnitario(BigDecimal valorUnitario) {
        this.valorUnitario = valorUnitario;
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

    public BigDecimal getQuantidadeRetirada() {
        return quantidadeRetirada;
    }

    public void setQuantidadeRetirada(BigDecimal quantidadeRetirada) {
        this.quantidadeRetirada = quantidadeRetirada;
    }

    public BigDecimal getQuantidadeDevolvida() {
        return quantidadeDevolvida;
    }

    public void setQuantidadeDevolvida(BigDecimal quantidadeDevolvida) {
        this.quantidadeDevolvida = quantidadeDevolvida;
    }

    public Orcamento getOrcamento() {
        return orcamento;
    }

    public void setOrcamento(Orcamento orcamento) {
        this.orcamento = orcamento;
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
        // A null key contributes 0, so every keyless instance hashes to 0.
        hash += (produtoorcamentoPK != null ? produtoorcamentoPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {

        // instanceof also returns false for null, so equals(null) is false without a separate
        // check.
        if (!(object instanceof Produtoorcamento)) {
            return false;
        }
        Produtoorcamento other = (Produtoorcamento) object;
        // Two instances with null keys compare equal. A non-null key against a null one is unequal
        // because ProdutoorcamentoPK.equals rejects null.
        if ((this.produtoorcamentoPK == null && other.produtoorcamentoPK != null) || (this.produtoorcamentoPK != null && !this.produtoorcamentoPK.equals(other.produtoorcamentoPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the key, so the amounts and associations are not loaded or shown.
        return "br.com.zalnolio.cronos.pojo.Produtoorcamento[ produtoorcamentoPK=" + produtoorcamentoPK + " ]";
    }

}
