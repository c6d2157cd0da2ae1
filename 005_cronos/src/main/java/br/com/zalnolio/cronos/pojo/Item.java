/*
 * Maps each item row to the fields every stock item shares, including name, unit, active flag,
 * average cost, registration timestamp and optional links to a category, a tax setup and an
 * Empresacontratante. It also reaches five optional one-to-one children and four child lists, each
 * pointing back to the item through its own field. Because every one of these relations uses
 * cascade ALL, persisting, merging or removing an Item does the same to the children it holds.
 * Equality and hashing use only the generated idItem.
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
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * JPA entity for the "item" table, the common part of every stock item. Produto, Materiaprima,
 * Almoxarifado, Produtosite and Estoque share its key through their item_idItem column.
 */
@Entity
@Table(name = "item")
@XmlRootElement
public class Item implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null on a new item until the database assigns it on insert; a child cascaded in the same
     * persist needs this value, which the provider copies once the item is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idItem")
    private Integer idItem;
    /**
     * min = 1 rejects an empty name, and NotNull rejects null, so every item needs between 1 and
     * 200 characters.
     */
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 200)
    @Column(name = "nome")
    private String nome;
    /**
     * Optional long text, capped at 65535 characters.
     */
    @Lob
    @Size(max = 65535)
    @Column(name = "descricao")
    private String descricao;
    /**
     * Free text up to 45 characters; no list of allowed units is enforced here.
     */
    @Size(max = 45)
    @Column(name = "unidadeMedida")
    private String unidadeMedida;
    /**
     * Primitive boolean, so a new Item starts inactive with false.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "ativo")
    private boolean ativo;
    /**
     * BigDecimal keeps the average cost exact; scale and precision come from the column, and null
     * is allowed.
     */
    @Column(name = "mediaCusto")
    private BigDecimal mediaCusto;
    /**
     * Free text up to 45 characters; its values are not checked here.
     */
    @Size(max = 45)
    @Column(name = "tipoEstoque")
    private String tipoEstoque;
    /**
     * Free text up to 45 characters.
     */
    @Size(max = 45)
    @Column(name = "codigoTipoProduto")
    private String codigoTipoProduto;
    /**
     * Nullable: unlike the history entities, nothing requires this timestamp to be set.
     */
    @Column(name = "dataCadastro")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataCadastro;
    /**
     * Optional category link through the idCategoriaitem column.
     */
    @JoinColumn(name = "idCategoriaitem", referencedColumnName = "idCategoriaitem")
    @ManyToOne
    private Categoriaitem idCategoriaitem;
    /**
     * Owning side of the link seen from Impostoitem.itemList; setting this field is what writes
     * impostoitem_id.
     */
    @JoinColumn(name = "impostoitem_id", referencedColumnName = "id")
    @ManyToOne
    private Impostoitem impostoitemId;
    /**
     * Joins to Empresacontratante's Pessoa_idPessoa column, not to an id column; the link is
     * optional.
     */
    @JoinColumn(name = "empresaIdPessoa", referencedColumnName = "Pessoa_idPessoa")
    @ManyToOne
    private Empresacontratante empresaIdPessoa;
    // The five one-to-ones below are inverse sides: the child row keeps this item's id as its own key
    // (item_idItem). Cascade ALL saves and removes the child together with the item.
    @OneToOne(cascade = CascadeType.ALL, mappedBy = "item")
    private Almoxarifado almoxarifado;
    /**
     * Setting this field alone does not connect the Estoque: mappedBy means its item field must
     * also point to this Item.
     */
    @OneToOne(cascade = CascadeType.ALL, mappedBy = "item")
    private Estoque estoque;
    /**
     * As with estoque, Materiaprima.item is the owning field and must be set.
     */
    @OneToOne(cascade = CascadeType.ALL, mappedBy = "item")
    private Materiaprima materiaprima;
    /**
     * Produto.item owns the relation; cascade saves the Produto when this Item is persisted.
     */
    @OneToOne(cascade = CascadeType.ALL, mappedBy = "item")
    private Produto produto;
    /**
     * Produtosite.item owns the relation; removing the Item also removes it.
     */
    @OneToOne(cascade = CascadeType.ALL, mappedBy = "item")
    private Produtosite produtosite;
    /**
     * Removing the Item cascades to each Itemadquirido in this list; the link is written from
     * Itemadquirido.idItem.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "idItem")
    private List<Itemadquirido> itemadquiridoList;
    /**
     * Each Itemdocarregamento links back through its itemidItem field; cascade ALL also removes
     * them with the Item.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "itemidItem")
    private List<Itemdocarregamento> itemdocarregamentoList;
    /**
     * Each Itemquemaquinaproduz links back through its item field.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "item")
    private List<Itemquemaquinaproduz> itemquemaquinaproduzList;
    /**
     * Each Loteitem links back through itemidItem; removing the Item cascades to every lot entry
     * in this list.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "itemidItem")
    private List<Loteitem> loteitemList;

    public Item() {
    }

    /**
     * Key-only instance, enough for equality with loaded items.
     */
    public Item(Integer idItem) {
        this.idItem = idItem;
    }

    public Integer getIdItem() {
        return idItem;
    }

    public void setIdItem(Integer idItem) {
        this.idItem = idItem;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    /**
     * Returns false both for inactive items and for new ones never flagged active.
     */
    public boolean getAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    /**
     * May return null when no average cost is stored; callers doing arithmetic must handle that.
     */
    public BigDecimal getMediaCusto() {
        return mediaCusto;
    }

    public void setMediaCusto(BigDecimal mediaCusto) {
        this.mediaCusto = mediaCusto;
    }

    public String getTipoEstoque() {
        return tipoEstoque;
    }

    public void setTipoEstoque(String tipoEstoque) {
        this.tipoEstoque = tipoEstoque;
    }

    public String getCodigoTipoProduto() {
        return codigoTipoProduto;
    }

    public void setCodigoTipoProduto(String codigoTipoProduto) {
        this.codigoTipoProduto = codigoTipoProduto;
    }

    public Date getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(Date dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    public Categoriaitem getIdCategoriaitem() {
        return idCategoriaitem;
    }

    public void setIdCategoriaitem(Categoriaitem idCategoriaitem) {
        this.idCategoriaitem = idCategoriaitem;
    }

    public Impostoitem getImpostoitemId() {
        return impostoitemId;
    }

    public void setImpostoitemId(Impostoitem impostoitemId) {
        this.impostoitemId = impostoitemId;
    }

    public Empresacontratante getEmpresaIdPessoa() {
        return empresaIdPessoa;
    }

    public void setEmpresaIdPessoa(Empresacontratante empresaIdPessoa) {
        this.empresaIdPessoa = empresaIdPessoa;
    }

    public Almoxarifado getAlmoxarifado() {
        return almoxarifado;
    }

    public void setAlmoxarifado(Almoxarifado almoxarifado) {
        this.almoxarifado = almoxarifado;
    }

    public Estoque getEstoque() {
        return estoque;
    }

    public void setEstoque(Estoque estoque) {
        this.estoque = estoque;
    }

    public Materiaprima getMateriaprima() {
        return materiaprima;
    }

    public void setMateriaprima(Materiaprima materiaprima) {
        this.materiaprima = materiaprima;
    }

    public Produto getProduto() {
        return produto;
    }

    public void setProduto(Produto produto) {
        this.produto = produto;
    }

    public Produtosite getProdutosite() {
        return produtosite;
    }

    public void setProdutosite(Produtosite produtosite) {
        this.produtosite = produtosite;
    }

    /**
     * XmlTransient leaves the child lists out of XML; the one-to-one getters above carry no such
     * mark and are written.
     */
    @XmlTransient
    public List<Itemadquirido> getItemadquiridoList() {
        return itemadquiridoList;
    }

    public void setItemadquiridoList(List<Itemadquirido> itemadquiridoList) {
        this.itemadquiridoList = itemadquiridoList;
    }

    /**
     * Left out of XML output by XmlTransient.
     */
    @XmlTransient
    public List<Itemdocarregamento> getItemdocarregamentoList() {
        return itemdocarregamentoList;
    }

    public void setItemdocarregamentoList(List<Itemdocarregamento> itemdocarregamentoList) {
        this.itemdocarregamentoList = itemdocarregamentoList;
    }

    /**
     * Left out of XML output by XmlTransient.
     */
    @XmlTransient
    public List<Itemquemaquinaproduz> getItemquemaquinaproduzList() {
        return itemquemaquinaproduzList;
    }

    public void setItemquemaquinaproduzList(List<Itemquemaquinaproduz> itemquemaquinaproduzList) {
        this.itemquemaquinaproduzList = itemquemaquinaproduzList;
    }

    /**
     * Left out of XML output by XmlTransient.
     */
    @XmlTransient
    public List<Loteitem> getLoteitemList() {
        return loteitemList;
    }

    public void setLoteitemList(List<Loteitem> loteitemList) {
        this.loteitemList = loteitemList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Returns the idItem value, such as 100 for item 100, or 0 while unset.
        hash += (idItem != null ? idItem.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Item)) {
            return false;
        }
        Item other = (Item) object;
        // Equal exactly when both idItem values match; name, cost and children are ignored, so an
        // item with key 100 matches any other copy with key 100.
        if ((this.idItem == null && other.idItem != null) || (this.idItem != null && !this.idItem.equals(other.idItem))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the key, so none of the five children or four lists is read.
        return "br.com.zalnolio.cronos.pojo.Item[ idItem=" + idItem + " ]";
    }

}
