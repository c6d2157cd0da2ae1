/*
 * Maps a row of contratovenda_has_produto, one product line of a sale contract, carrying unit and
 * total prices, a discount and two decimal quantities. Each line must point to its Contratovenda
 * and to a Produto. Because this side holds the contract's foreign key column, the contract's
 * cascading product list only stores the link when this line's contract field is set. Named
 * queries give one equality lookup per scalar column, and equality depends only on the generated
 * id.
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
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "contratovenda_has_produto")
@XmlRootElement
@NamedQueries({
    // Each query's named parameter matches its field, e.g. setParameter("quantidadeVendida", q)
    // for findByQuantidadeVendida.
    @NamedQuery(name = "ContratovendaHasProduto.findAll", query = "SELECT c FROM ContratovendaHasProduto c"),
    @NamedQuery(name = "ContratovendaHasProduto.findByIdContratoVendaProduto", query = "SELECT c FROM ContratovendaHasProduto c WHERE c.idContratoVendaProduto = :idContratoVendaProduto"),
    @NamedQuery(name = "ContratovendaHasProduto.findByValorUnitario", query = "SELECT c FROM ContratovendaHasProduto c WHERE c.valorUnitario = :valorUnitario"),
    @NamedQuery(name = "ContratovendaHasProduto.findByValorUnitarioFinal", query = "SELECT c FROM ContratovendaHasProduto c WHERE c.valorUnitarioFinal = :valorUnitarioFinal"),
    @NamedQuery(name = "ContratovendaHasProduto.findByValorTotal", query = "SELECT c FROM ContratovendaHasProduto c WHERE c.valorTotal = :valorTotal"),
    @NamedQuery(name = "ContratovendaHasProduto.findByValorTotalDesconto", query = "SELECT c FROM ContratovendaHasProduto c WHERE c.valorTotalDesconto = :valorTotalDesconto"),
    @NamedQuery(name = "ContratovendaHasProduto.findByValorTotalFinal", query = "SELECT c FROM ContratovendaHasProduto c WHERE c.valorTotalFinal = :valorTotalFinal"),
    @NamedQuery(name = "ContratovendaHasProduto.findByQuantidade", query = "SELECT c FROM ContratovendaHasProduto c WHERE c.quantidade = :quantidade"),
    @NamedQuery(name = "ContratovendaHasProduto.findByQuantidadeVendida", query = "SELECT c FROM ContratovendaHasProduto c WHERE c.quantidadeVendida = :quantidadeVendida")})
public class ContratovendaHasProduto implements Serializable {

    // Fixed at 1L; changing it breaks reading instances serialized under the old value.
    private static final long serialVersionUID = 1L;
    // Assigned by the database's auto-increment column on insert, so it is null for a new line
    // until then.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idContratoVendaProduto")
    private Integer idContratoVendaProduto;
    // Every price and quantity column below is both @NotNull and non-optional, so each must hold a
    // value, with zero for an empty amount, before the line is written.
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
    @Column(name = "valorTotal")
    private BigDecimal valorTotal;
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorTotalDesconto")
    private BigDecimal valorTotalDesconto;
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorTotalFinal")
    private BigDecimal valorTotalFinal;
    // Quantities are BigDecimal rather than integers, so fractional amounts such as 2.5 can be
    // stored.
    @Basic(optional = false)
    @NotNull
    @Column(name = "quantidade")
    private BigDecimal quantidade;
    @Basic(optional = false)
    @NotNull
    @Column(name = "quantidadeVendida")
    private BigDecimal quantidadeVendida;
    // Owning side of the contract link: this column is what the contract's mappedBy collection
    // reads, and it is required.
    @JoinColumn(name = "contratovenda_idContratoVenda", referencedColumnName = "idContratoVenda")
    @ManyToOne(optional = false)
    private Contratovenda contratovendaidContratoVenda;
    // Joins on the product's item_idItem column rather than on a column named after the product
    // itself.
    @JoinColumn(name = "produto_idItem", referencedColumnName = "item_idItem")
    @ManyToOne(optional = false)
    private Produto produtoidItem;

    // No-argument constructor that JPA uses when loading rows.
    public ContratovendaHasProduto() {
    }

    // Sets only the id; all prices, quantities and both references stay null.
    public ContratovendaHasProduto(Integer idContratoVendaProduto) {
        this.idContratoVendaProduto = idContratoVendaProduto;
    }

    // Fills every required scalar, but the contract and product references must still be set
    // before persisting because both mappings are non-optional.
    public ContratovendaHasProduto(Integer idContratoVendaProduto, BigDecimal valorUnitario, BigDecimal valorUnitarioFinal, BigDecimal valorTotal, BigDecimal valorTotalDesconto, BigDecimal valorTotalFinal, BigDecimal quantidade, BigDecimal quantidadeVendida) {
        this.idContratoVendaProduto = idContratoVendaProduto;
        this.valorUnitario = valorUnitario;
        this.valorUnitarioFinal = valorUnitarioFinal;
        this.valorTotal = valorTotal;
        this.valorTotalDesconto = valorTotalDesconto;
        this.valorTotalFinal = valorTotalFinal;
        this.quantidade = quantidade;
        this.quantidadeVendida = quantidadeVendida;
    }

    public Integer getIdContratoVendaProduto() {
        return idContratoVendaProduto;
    }

    public void setIdContratoVendaProduto(Integer idContratoVendaProduto) {
        this.idContratoVendaProduto = idContratoVendaProduto;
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

    public BigDecimal getValorTotalFinal() {
        return valorTotalFinal;
    }

    public void setValorTotalFinal(BigDecimal valorTotalFinal) {
        this.valorTotalFinal = valorTotalFinal;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public BigDecimal getQuantidadeVendida() {
        return quantidadeVendida;
    }

    public void setQuantidadeVendida(BigDecimal quantidadeVendida) {
        this.quantidadeVendida = quantidadeVendida;
    }

    public Contratovenda getContratovendaidContratoVenda() {
        return contratovendaidContratoVenda;
    }

    public void setContratovendaidContratoVenda(Contratovenda contratovendaidContratoVenda) {
        this.contratovendaidContratoVenda = contratovendaidContratoVenda;
    }

    public Produto getProdutoidItem() {
        return produtoidItem;
    }

    public void setProdutoidItem(Produto produtoidItem) {
        this.produtoidItem = produtoidItem;
    }

    // Null id hashes to 0, otherwise to the Integer's value, e.g. id 15 gives 15; the hash
    // therefore shifts when the database assigns the id.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idContratoVendaProduto != null ? idContratoVendaProduto.hashCode() : 0);
        return hash;
    }

    // Only the ids decide equality, so two lines with equal ids match even if their prices or
    // quantities differ.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof ContratovendaHasProduto)) {
            return false;
        }
        ContratovendaHasProduto other = (ContratovendaHasProduto) object;
        if ((this.idContratoVendaProduto == null && other.idContratoVendaProduto != null) || (this.idContratoVendaProduto != null && !this.idContratoVendaProduto.equals(other.idContratoVendaProduto))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the id, printed as "null" before the row is inserted.
        return "br.com.zalnolio.cronos.pojo.ContratovendaHasProduto[ idContratoVendaProduto=" + idContratoVendaProduto + " ]";
    }
    
}
