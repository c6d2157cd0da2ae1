/*
 * Maps a row of table proposta_has_produto, which links one Proposta to one Produto and holds the
 * prices, quantities, commission and price classification for that pairing. The row is identified
 * by an embedded PropostaHasProdutoPK. Its two ints are the same columns that the proposta and
 * produto relations join on, so the key decides what is stored there, not the relation fields.
 * Named queries find rows by either part of the key or by a single value column. equals and
 * hashCode depend on the key alone.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Entidade que representa a associação de uma proposta com um produto.
 *
 */
@Entity
@Table(name = "proposta_has_produto")
@XmlRootElement
@NamedQueries({
    // findAll returns every row. The next two queries reach into the embedded key by path and take
    // int parameters. The remaining queries match one mapped column exactly.
    @NamedQuery(name = "PropostaHasProduto.findAll", query = "SELECT p FROM PropostaHasProduto p"),
    @NamedQuery(name = "PropostaHasProduto.findByPropostaId", query = "SELECT p FROM PropostaHasProduto p WHERE p.propostaHasProdutoPK.propostaId = :propostaId"),
    @NamedQuery(name = "PropostaHasProduto.findByProdutoidItem", query = "SELECT p FROM PropostaHasProduto p WHERE p.propostaHasProdutoPK.produtoidItem = :produtoidItem"),
    @NamedQuery(name = "PropostaHasProduto.findByValorUnitarioOriginal", query = "SELECT p FROM PropostaHasProduto p WHERE p.valorUnitarioOriginal = :valorUnitarioOriginal"),
    @NamedQuery(name = "PropostaHasProduto.findByValorUnitarioNegociado", query = "SELECT p FROM PropostaHasProduto p WHERE p.valorUnitarioNegociado = :valorUnitarioNegociado"),
    @NamedQuery(name = "PropostaHasProduto.findByQuantidade", query = "SELECT p FROM PropostaHasProduto p WHERE p.quantidade = :quantidade"),
    @NamedQuery(name = "PropostaHasProduto.findByQuantidadeFaturada", query = "SELECT p FROM PropostaHasProduto p WHERE p.quantidadeFaturada = :quantidadeFaturada"),
    @NamedQuery(name = "PropostaHasProduto.findByClassificacaoPreco", query = "SELECT p FROM PropostaHasProduto p WHERE p.classificacaoPreco = :classificacaoPreco"),
    @NamedQuery(name = "PropostaHasProduto.findByValorComissao", query = "SELECT p FROM PropostaHasProduto p WHERE p.valorComissao = :valorComissao"),
    @NamedQuery(name = "PropostaHasProduto.findByValorRateadoAdicionado", query = "SELECT p FROM PropostaHasProduto p WHERE p.valorRateadoAdicionado = :valorRateadoAdicionado"),
    @NamedQuery(name = "PropostaHasProduto.findByQuantidadeReservadaDisponivel", query = "SELECT p FROM PropostaHasProduto p WHERE p.quantidadeReservadaDisponivel = :quantidadeReservadaDisponivel")})
public class PropostaHasProduto implements Serializable {

    private static final long serialVersionUID = 1L;
    // This composite key supplies both proposta_id and produto_idItem when a row is written,
    // because the join columns below are marked insertable = false and updatable = false.
    @EmbeddedId
    protected PropostaHasProdutoPK propostaHasProdutoPK;
    // Every value column from here down is optional = false and @NotNull, so bean validation
    // rejects a persist or merge while any of them is null. The no-arg and key-only constructors
    // leave them null, so each one must be set first.
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorUnitarioOriginal")
    private BigDecimal valorUnitarioOriginal;
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorUnitarioNegociado")
    private BigDecimal valorUnitarioNegociado;
    @Basic(optional = false)
    @NotNull
    @Column(name = "quantidade")
    private BigDecimal quantidade;
    @Basic(optional = false)
    @NotNull
    @Column(name = "quantidadeFaturada")
    private BigDecimal quantidadeFaturada;
    // Validation also requires 1 to 45 characters, so an empty string fails just as null does.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 45)
    @Column(name = "classificacaoPreco")
    private String classificacaoPreco;
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorComissao")
    private BigDecimal valorComissao;
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorRateadoAdicionado")
    private BigDecimal valorRateadoAdicionado;
    @Basic(optional = false)
    @NotNull
    @Column(name = "quantidadeReservadaDisponivel")
    private BigDecimal quantidadeReservadaDisponivel;
    // This is the inverse side, owned by the propostaHasProduto field of
    // AgendaproducaoHasPropostaHasProduto, so adding to this list alone writes no link.
    // CascadeType.ALL carries persist, merge, remove, refresh and detach from this row to every
    // entity in the list.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "propostaHasProduto")
    private List<AgendaproducaoHasPropostaHasProduto> agendaproducaoHasPropostaHasProdutoList;
    // This relation is loaded from produto_idItem, which is written through the key. Setting
    // another Produto here without changing propostaHasProdutoPK changes nothing in the database.
    // It joins to item_idItem on the Produto side.
    @JoinColumn(name = "produto_idItem", referencedColumnName = "item_idItem", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Produto produto;
    // proposta_id works the same way: the key holds the value that is written, and this relation
    // is read back from it.
    @JoinColumn(name = "proposta_id", referencedColumnName = "id", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Proposta proposta;

    // JPA needs this constructor to instantiate loaded rows; every field starts null.
    public PropostaHasProduto() {
    }

    public PropostaHasProduto(PropostaHasProdutoPK propostaHasProdutoPK) {
        this.propostaHasProdutoPK = propostaHasProdutoPK;
    }

    // Fills the key and all eight @NotNull columns and leaves only the relations and the child
    // list unset. The result passes validation as long as no argument is null and
    // classificacaoPreco has 1 to 45 characters.
    public PropostaHasProduto(PropostaHasProdutoPK propostaHasProdutoPK, BigDecimal valorUnitarioOriginal, BigDecimal valorUnitarioNegociado, BigDecimal quantidade, BigDecimal quantidadeFaturada, String classificacaoPreco, BigDecimal valorComissao, BigDecimal valorRateadoAdicionado, BigDecimal quantidadeReservadaDisponivel) {
        this.propostaHasProdutoPK = propostaHasProdutoPK;
        this.valorUnitarioOriginal = valorUnitarioOriginal;
        this.valorUnitarioNegociado = valorUnitarioNegociado;
        this.quantidade = quantidade;
        this.quantidadeFaturada = quantidadeFaturada;
        this.classificacaoPreco = classificacaoPreco;
        this.valorComissao = valorComissao;
        this.valorRateadoAdicionado = valorRateadoAdicionado;
        this.quantidadeReservadaDisponivel = quantidadeReservadaDisponivel;
    }

    // Builds the key from raw ids, for example (12, 40) gives proposta 12 with produto 40.
    // Proposta and Produto stay null until they are loaded or set.
    public PropostaHasProduto(int propostaId, int produtoidItem) {
        this.propostaHasProdutoPK = new PropostaHasProdutoPK(propostaId, produtoidItem);
    }

    public PropostaHasProdutoPK getPropostaHasProdutoPK() {
        return propostaHasProdutoPK;
    }

    public void setPropostaHasProdutoPK(PropostaHasProdutoPK propostaHasProdutoPK) {
        this.propostaHasProdutoPK = propostaHasProdutoPK;
    }

    public BigDecimal getValorUnitarioOriginal() {
        return valorUnitarioOriginal;
    }

    public void setValorUnitarioOriginal(BigDecimal valorUnitarioOriginal) {
        this.valorUnitarioOriginal = valorUnitarioOriginal;
    }

    public BigDecimal getValorUnitarioNegociado() {
        return valorUnitarioNegociado;
    }

    public void setValorUnitarioNegociado(BigDecimal valorUnitarioNegociado) {
        this.valorUnitarioNegociado = valorUnitarioNegociado;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public BigDecimal getQuantidadeFaturada() {
        return quantidadeFaturada;
    }

    public void setQuantidadeFaturada(BigDecimal quantidadeFaturada) {
        this.quantidadeFaturada = quantidadeFaturada;
    }

    public String getClassificacaoPreco() {
        return classificacaoPreco;
    }

    public void setClassificacaoPreco(String classificacaoPreco) {
        this.classificacaoPreco = classificacaoPreco;
    }

    public BigDecimal getValorComissao() {
        return valorComissao;
    }

    public void setValorComissao(BigDecimal valorComissao) {
        this.valorComissao = valorComissao;
    }

    public BigDecimal getValorRateadoAdicionado() {
        return valorRateadoAdicionado;
    }

    public void setValorRateadoAdicionado(BigDecimal valorRateadoAdicionado) {
        this.valorRateadoAdicionado = valorRateadoAdicionado;
    }

    public BigDecimal getQuantidadeReservadaDisponivel() {
        return quantidadeReservadaDisponivel;
    }

    public void setQuantidadeReservadaDisponivel(BigDecimal quantidadeReservadaDisponivel) {
        this.quantidadeReservadaDisponivel = quantidadeReservadaDisponivel;
    }

    // @XmlTransient keeps the child list out of JAXB output when this entity is marshalled.
    @XmlTransient
    public List<AgendaproducaoHasPropostaHasProduto> getAgendaproducaoHasPropostaHasProdutoList() {
        return agendaproducaoHasPropostaHasProdutoList;
    }

    public void setAgendaproducaoHasPropostaHasProdutoList(List<AgendaproducaoHasPropostaHasProduto> agendaproducaoHasPropostaHasProdutoList) {
        this.agendaproducaoHasPropostaHasProdutoList = agendaproducaoHasPropostaHasProdutoList;
    }

    public Produto getProduto() {
        return produto;
    }

    public void setProduto(Produto produto) {
        this.produto = produto;
    }

    public Proposta getProposta() {
        return proposta;
    }

    public void setProposta(Proposta proposta) {
        this.proposta = proposta;
    }

    // Only the key counts, so an entity with a null key hashes to 0. Changing the key while the
    // entity sits in a HashSet or HashMap leaves it in the bucket of its old hash.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (propostaHasProdutoPK != null ? propostaHasProdutoPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof PropostaHasProduto)) {
            return false;
        }
        PropostaHasProduto other = (PropostaHasProduto) object;
        // Returns false only when this key alone is null or when this key is set and differs from
        // the other. Two entities with null keys therefore compare equal, and value columns never
        // affect the result.
        if ((this.propostaHasProdutoPK == null && other.propostaHasProdutoPK != null) || (this.propostaHasProdutoPK != null && !this.propostaHasProdutoPK.equals(other.propostaHasProdutoPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Example output: br.com.zalnolio.cronos.pojo.PropostaHasProduto[
        // propostaHasProdutoPK=br.com.zalnolio.cronos.pojo.PropostaHasProdutoPK[ propostaId=12,
        // produtoidItem=40 ] ].
        return "br.com.zalnolio.cronos.pojo.PropostaHasProduto[ propostaHasProdutoPK=" + propostaHasProdutoPK + " ]";
    }

}
