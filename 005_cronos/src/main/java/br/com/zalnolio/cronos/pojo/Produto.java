/*
 * Maps the produto table as a JPA entity whose primary key is the item id, so each product row is
 * tied to exactly one Item row that shares that key. Scalar columns hold amounts, commission,
 * weight, dimensions and resistance values. Seven inverse one-to-many lists reach rows in other
 * tables that point back to this product, and every one of them cascades all operations. Named
 * queries give a ready JPQL lookup for each scalar column. Equality, hashing and the string form
 * depend only on the item id, so it should be assigned before instances go into hash-based
 * collections and not changed while they are there.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "produto")
@XmlRootElement
@NamedQueries({
    // Each query filters on the entity field name, not the column name, and uses a parameter of
    // the same name; the Java compiler does not check these strings, so renaming a field means
    // editing its query by hand.
    @NamedQuery(name = "Produto.findAll", query = "SELECT p FROM Produto p"),
    @NamedQuery(name = "Produto.findByIdProdutoproduzido", query = "SELECT p FROM Produto p WHERE p.idProdutoproduzido = :idProdutoproduzido"),
    @NamedQuery(name = "Produto.findByItemidItem", query = "SELECT p FROM Produto p WHERE p.itemidItem = :itemidItem"),
    @NamedQuery(name = "Produto.findByValorMinimoAdminstracao", query = "SELECT p FROM Produto p WHERE p.valorMinimoAdminstracao = :valorMinimoAdminstracao"),
    @NamedQuery(name = "Produto.findByPeso", query = "SELECT p FROM Produto p WHERE p.peso = :peso"),
    @NamedQuery(name = "Produto.findByCustoExtraProducao", query = "SELECT p FROM Produto p WHERE p.custoExtraProducao = :custoExtraProducao"),
    @NamedQuery(name = "Produto.findByQuantidadePorVolume", query = "SELECT p FROM Produto p WHERE p.quantidadePorVolume = :quantidadePorVolume"),
    @NamedQuery(name = "Produto.findByTipoComissao", query = "SELECT p FROM Produto p WHERE p.tipoComissao = :tipoComissao"),
    @NamedQuery(name = "Produto.findByValorComissao", query = "SELECT p FROM Produto p WHERE p.valorComissao = :valorComissao"),
    @NamedQuery(name = "Produto.findByDisponivel", query = "SELECT p FROM Produto p WHERE p.disponivel = :disponivel"),
    @NamedQuery(name = "Produto.findByDiasFinalizacao", query = "SELECT p FROM Produto p WHERE p.diasFinalizacao = :diasFinalizacao"),
    @NamedQuery(name = "Produto.findByPrecoAlvo", query = "SELECT p FROM Produto p WHERE p.precoAlvo = :precoAlvo"),
    @NamedQuery(name = "Produto.findByAltura", query = "SELECT p FROM Produto p WHERE p.altura = :altura"),
    @NamedQuery(name = "Produto.findByLargura", query = "SELECT p FROM Produto p WHERE p.largura = :largura"),
    @NamedQuery(name = "Produto.findByComprimento", query = "SELECT p FROM Produto p WHERE p.comprimento = :comprimento"),
    @NamedQuery(name = "Produto.findByExpessura1", query = "SELECT p FROM Produto p WHERE p.expessura1 = :expessura1"),
    @NamedQuery(name = "Produto.findByExpessura2", query = "SELECT p FROM Produto p WHERE p.expessura2 = :expessura2"),
    @NamedQuery(name = "Produto.findByResistenciaMPA", query = "SELECT p FROM Produto p WHERE p.resistenciaMPA = :resistenciaMPA"),
    @NamedQuery(name = "Produto.findByResistenciaArea", query = "SELECT p FROM Produto p WHERE p.resistenciaArea = :resistenciaArea")})
public class Produto implements Serializable {
    private static final long serialVersionUID = 1L;
    // Despite its name this is not the primary key but a plain required column; as a primitive int
    // it is stored as 0 when never set.
    @Basic(optional = false)
    @Column(name = "idProdutoproduzido")
    private int idProdutoproduzido;
    // The primary key comes from the item table's key and is not generated here; the item relation
    // below maps the same item_idItem column read-only, so only this field decides what is
    // written.
    @Id
    @Basic(optional = false)
    @NotNull
    @Column(name = "item_idItem")
    private Integer itemidItem;
    // Required amount: @NotNull rejects a null value whenever bean validation runs before persist
    // or update.
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorMinimoAdminstracao")
    private BigDecimal valorMinimoAdminstracao;
    @Basic(optional = false)
    @NotNull
    @Column(name = "peso")
    private BigDecimal peso;
    // Optional column, unlike its neighbours, so it may stay null, and the full constructor leaves
    // it unset.
    @Column(name = "custoExtraProducao")
    private BigDecimal custoExtraProducao;
    @Basic(optional = false)
    @NotNull
    @Column(name = "quantidadePorVolume")
    private BigDecimal quantidadePorVolume;
    // Required text of 1 to 45 characters, so an empty string fails validation just as null does.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 45)
    @Column(name = "tipoComissao")
    private String tipoComissao;
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorComissao")
    private BigDecimal valorComissao;
    // A primitive boolean defaults to false, so a product built with the key-only constructor
    // starts out as not available.
    @Basic(optional = false)
    @NotNull
    @Column(name = "disponivel")
    private boolean disponivel;
    // A primitive count of days that defaults to 0 when it is not set.
    @Basic(optional = false)
    @NotNull
    @Column(name = "diasFinalizacao")
    private int diasFinalizacao;
    // From here through resistenciaArea every numeric column is optional, and all three
    // constructors leave these values null.
    @Column(name = "precoAlvo")
    private BigDecimal precoAlvo;
    @Column(name = "altura")
    private BigDecimal altura;
    @Column(name = "largura")
    private BigDecimal largura;
    @Column(name = "comprimento")
    private BigDecimal comprimento;
    @Column(name = "expessura1")
    private BigDecimal expessura1;
    @Column(name = "expessura2")
    private BigDecimal expessura2;
    @Column(name = "resistenciaMPA")
    private BigDecimal resistenciaMPA;
    @Column(name = "resistenciaArea")
    private BigDecimal resistenciaArea;
    // Inverse side of a link owned by the child's produto field: adding to this list alone does
    // not set the child's foreign key, and the child must point back here itself. On a new Produto
    // this list, like the others, is null rather than empty. CascadeType.ALL means that
    // persisting, merging or removing this product does the same to the listed rows.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "produto")
    private List<DevolucaovendaHasProduto> devolucaovendaHasProdutoList;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "produto")
    private List<Produtoorcamento> produtoorcamentoList;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "produto")
    private List<Materiaprimadoproduto> materiaprimadoprodutoList;
    // In Producao the owning field is named itemidItem rather than produto, so a rename there must
    // be copied into this mappedBy.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "itemidItem")
    private List<Producao> producaoList;
    // Owned by the produtoidItem field of ContratovendaHasProduto.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "produtoidItem")
    private List<ContratovendaHasProduto> contratovendaHasProdutoList;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "produto")
    private List<PropostaHasProduto> propostaHasProdutoList;
    // Joins on the primary-key column with insert and update disabled, so assigning a different
    // Item here changes nothing in the database and the key can only change through itemidItem.
    // optional = false tells the provider that a matching item row always exists.
    @JoinColumn(name = "item_idItem", referencedColumnName = "idItem", insertable = false, updatable = false)
    @OneToOne(optional = false)
    private Item item;
    // Per-customer-type price rows; each one's composite key holds this product's item id as
    // produtoidItem.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "produto")
    private List<ProdutoHasTipocliente> produtoHasTipoclienteList;

    // No-argument constructor that JPA needs to build instances from query results.
    public Produto() {
    }

    // Sets only the key, so the required columns stay null, or 0 and false for the primitives; an
    // instance built this way fails validation if it is persisted as it is.
    public Produto(Integer itemidItem) {
        this.itemidItem = itemidItem;
    }

    // Fills the key and every non-optional column; the optional costs and measurements and all
    // relationship lists stay null.
    public Produto(Integer itemidItem, int idProdutoproduzido, BigDecimal valorMinimoAdminstracao, BigDecimal peso, BigDecimal quantidadePorVolume, String tipoComissao, BigDecimal valorComissao, boolean disponivel, int diasFinalizacao) {
        this.itemidItem = itemidItem;
        this.idProdutoproduzido = idProdutoproduzido;
        this.valorMinimoAdminstracao = valorMinimoAdminstracao;
        this.peso = peso;
        this.quantidadePorVolume = quantidadePorVolume;
        this.tipoComissao = tipoComissao;
        this.valorComissao = valorComissao;
        this.disponivel = disponivel;
        this.diasFinalizacao = diasFinalizacao;
    }

    public int getIdProdutoproduzido() {
        return idProdutoproduzido;
    }

    public void setIdProdutoproduzido(int idProdutoproduzido) {
        this.idProdutoproduzido = idProdutoproduzido;
    }

    public Integer getItemidItem() {
        return itemidItem;
    }

    public void setItemidItem(Integer itemidItem) {
        this.itemidItem = itemidItem;
    }

    public BigDecimal getValorMinimoAdminstracao() {
        return valorMinimoAdminstracao;
    }

    public void setValorMinimoAdminstracao(BigDecimal valorMinimoAdminstracao) {
        this.valorMinimoAdminstracao = valorMinimoAdminstracao;
    }

    public BigDecimal getPeso() {
        return peso;
    }

    public void setPeso(BigDecimal peso) {
        this.peso = peso;
    }

    public BigDecimal getCustoExtraProducao() {
        return custoExtraProducao;
    }

    public void setCustoExtraProducao(BigDecimal custoExtraProducao) {
        this.custoExtraProducao = custoExtraProducao;
    }

    public BigDecimal getQuantidadePorVolume() {
        return quantidadePorVolume;
    }

    public void setQuantidadePorVolume(BigDecimal quantidadePorVolume) {
        this.quantidadePorVolume = quantidadePorVolume;
    }

    public String getTipoComissao() {
        return tipoComissao;
    }

    public void setTipoComissao(String tipoComissao) {
        this.tipoComissao = tipoComissao;
    }

    public BigDecimal getValorComissao() {
        return valorComissao;
    }

    public void setValorComissao(BigDecimal valorComissao) {
        this.valorComissao = valorComissao;
    }

    public boolean getDisponivel() {
        return disponivel;
    }

    public void setDisponivel(boolean disponivel) {
        this.disponivel = disponivel;
    }

    public int getDiasFinalizacao() {
        return diasFinalizacao;
    }

    public void setDiasFinalizacao(int diasFinalizacao) {
        this.diasFinalizacao = diasFinalizacao;
    }

    public BigDecimal getPrecoAlvo() {
        return precoAlvo;
    }

    public void setPrecoAlvo(BigDecimal precoAlvo) {
        this.precoAlvo = precoAlvo;
    }

    public BigDecimal getAltura() {
        return altura;
    }

    public void setAltura(BigDecimal altura) {
        this.altura = altura;
    }

    public BigDecimal getLargura() {
        return largura;
    }

    public void setLargura(BigDecimal largura) {
        this.largura = largura;
    }

    public BigDecimal getComprimento() {
        return comprimento;
    }

    public void setComprimento(BigDecimal comprimento) {
        this.comprimento = comprimento;
    }

    public BigDecimal getExpessura1() {
        return expessura1;
    }

    public void setExpessura1(BigDecimal expessura1) {
        this.expessura1 = expessura1;
    }

    public BigDecimal getExpessura2() {
        return expessura2;
    }

    public void setExpessura2(BigDecimal expessura2) {
        this.expessura2 = expessura2;
    }

    public BigDecimal getResistenciaMPA() {
        return resistenciaMPA;
    }

    public void setResistenciaMPA(BigDecimal resistenciaMPA) {
        this.resistenciaMPA = resistenciaMPA;
    }

    public BigDecimal getResistenciaArea() {
        return resistenciaArea;
    }

    public void setResistenciaArea(BigDecimal resistenciaArea) {
        this.resistenciaArea = resistenciaArea;
    }

    // @XmlTransient on this getter and the other list getters keeps the child collections out of
    // XML output, so marshalling a product does not walk into the child rows.
    @XmlTransient
    public List<DevolucaovendaHasProduto> getDevolucaovendaHasProdutoList() {
        return devolucaovendaHasProdutoList;
    }

    public void setDevolucaovendaHasProdutoList(List<DevolucaovendaHasProduto> devolucaovendaHasProdutoList) {
        this.devolucaovendaHasProdutoList = devolucaovendaHasProdutoList;
    }

    @XmlTransient
    public List<Produtoorcamento> getProdutoorcamentoList() {
        return produtoorcamentoList;
    }

    public void setProdutoorcamentoList(List<Produtoorcamento> produtoorcamentoList) {
        this.produtoorcamentoList = produtoorcamentoList;
    }

    @XmlTransient
    public List<Materiaprimadoproduto> getMateriaprimadoprodutoList() {
        return materiaprimadoprodutoList;
    }

    public void setMateriaprimadoprodutoList(List<Materiaprimadoproduto> materiaprimadoprodutoList) {
        this.materiaprimadoprodutoList = materiaprimadoprodutoList;
    }

    @XmlTransient
    public List<Producao> getProducaoList() {
        return producaoList;
    }

    public void setProducaoList(List<Producao> producaoList) {
        this.producaoList = producaoList;
    }

    @XmlTransient
    public List<ContratovendaHasProduto> getContratovendaHasProdutoList() {
        return contratovendaHasProdutoList;
    }

    public void setContratovendaHasProdutoList(List<ContratovendaHasProduto> contratovendaHasProdutoList) {
        this.contratovendaHasProdutoList = contratovendaHasProdutoList;
    }

    @XmlTransient
    public List<PropostaHasProduto> getPropostaHasProdutoList() {
        return propostaHasProdutoList;
    }

    public void setPropostaHasProdutoList(List<PropostaHasProduto> propostaHasProdutoList) {
        this.propostaHasProdutoList = propostaHasProdutoList;
    }

    // Not marked @XmlTransient, so the linked Item is included when a product is marshalled to
    // XML.
    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    @XmlTransient
    public List<ProdutoHasTipocliente> getProdutoHasTipoclienteList() {
        return produtoHasTipoclienteList;
    }

    public void setProdutoHasTipoclienteList(List<ProdutoHasTipocliente> produtoHasTipoclienteList) {
        this.produtoHasTipoclienteList = produtoHasTipoclienteList;
    }

    @Override
    public int hashCode() {
        // The hash comes from the key alone: a null key gives 0, and otherwise Integer's hash,
        // which is the value itself, so key 42 gives 42.
        int hash = 0;
        hash += (itemidItem != null ? itemidItem.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Produto)) {
            // instanceof is false for null, so equals(null) returns false here.
            return false;
        }
        Produto other = (Produto) object;
        // The result is false when exactly one key is null, or when both are set and differ; two
        // products whose keys are both null reach the final return and count as equal.
        if ((this.itemidItem == null && other.itemidItem != null) || (this.itemidItem != null && !this.itemidItem.equals(other.itemidItem))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the key, so products that differ only in other fields print the same.
        return "br.com.zalnolio.cronos.pojo.Produto[ itemidItem=" + itemidItem + " ]";
    }
    
}
