/*
 * JPA entity for the produtosite table, holding text, image and flag columns for one Item. Its
 * identity is itemidItem, which is both the @Id and the join column of the one-to-one Item
 * association. That association is non-insertable and non-updatable, so the key is written only
 * through itemidItem. idProdutosite is an ordinary required column, and equals and hashCode ignore
 * it. Bean Validation annotations give each string its required length.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "produtosite")
@XmlRootElement
@NamedQueries({
    // Each query filters by equality on one field. detalhes is the only mapped column without a
    // query.
    @NamedQuery(name = "Produtosite.findAll", query = "SELECT p FROM Produtosite p")
    ,
    @NamedQuery(name = "Produtosite.findByIdProdutosite", query = "SELECT p FROM Produtosite p WHERE p.idProdutosite = :idProdutosite")
    ,
    @NamedQuery(name = "Produtosite.findByTitulo", query = "SELECT p FROM Produtosite p WHERE p.titulo = :titulo")
    ,
    @NamedQuery(name = "Produtosite.findByMedidas", query = "SELECT p FROM Produtosite p WHERE p.medidas = :medidas")
    ,
    @NamedQuery(name = "Produtosite.findByDescricao", query = "SELECT p FROM Produtosite p WHERE p.descricao = :descricao")
    ,
    @NamedQuery(name = "Produtosite.findByResumo", query = "SELECT p FROM Produtosite p WHERE p.resumo = :resumo")
    ,
    @NamedQuery(name = "Produtosite.findByCor", query = "SELECT p FROM Produtosite p WHERE p.cor = :cor")
    ,
    @NamedQuery(name = "Produtosite.findByImagem", query = "SELECT p FROM Produtosite p WHERE p.imagem = :imagem")
    ,
    @NamedQuery(name = "Produtosite.findByAtivo", query = "SELECT p FROM Produtosite p WHERE p.ativo = :ativo")
    ,
    @NamedQuery(name = "Produtosite.findByPromocao", query = "SELECT p FROM Produtosite p WHERE p.promocao = :promocao")
    ,
    @NamedQuery(name = "Produtosite.findByItemidItem", query = "SELECT p FROM Produtosite p WHERE p.itemidItem = :itemidItem")})

public class Produtosite implements Serializable {

    private static final long serialVersionUID = 1L;

    // A required column but not the identity; the @Id is itemidItem.
    @Basic(optional = false)
    @Column(name = "idProdutosite")
    private int idProdutosite;
    // Must be non-null and 1 to 200 characters long, so an empty string fails validation.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 200)
    @Column(name = "titulo")
    private String titulo;
    @Size(max = 100)
    @Column(name = "medidas")
    private String medidas;
    // Optional large text stored as a LOB, limited to 65535 characters by @Size.
    @Lob
    @Size(max = 65535)
    @Column(name = "detalhes")
    private String detalhes;
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 400)
    @Column(name = "descricao")
    private String descricao;
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 200)
    @Column(name = "resumo")
    private String resumo;
    @Size(max = 45)
    @Column(name = "cor")
    private String cor;
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 400)
    @Column(name = "imagem")
    private String imagem;
    // Primitive boolean, so it defaults to false when not set; promocao behaves the same way.
    @Basic(optional = false)
    @NotNull
    @Column(name = "ativo")
    private boolean ativo;
    @Basic(optional = false)
    @NotNull
    @Column(name = "promocao")
    private boolean promocao;
    // Primary key taken from the linked Item's id rather than generated here.
    @Id
    @Basic(optional = false)
    @NotNull
    @Column(name = "item_idItem")
    private Integer itemidItem;
    // One-to-one link to Item through the key column. setItem does not change itemidItem, so the
    // two must be kept in step by the caller.
    @JoinColumn(name = "item_idItem", referencedColumnName = "idItem", insertable = false, updatable = false)
    @OneToOne(optional = false)
    private Item item;

    public Produtosite() {

    }

    // Sets only the key. The required strings stay null, so they must be filled in before the
    // entity passes validation.
    public Produtosite(Integer itemidItem) {
        this.itemidItem = itemidItem;
    }

    // Covers every required field. medidas, detalhes, cor and item stay null.
    public Produtosite(Integer itemidItem, int idProdutosite, String titulo, String descricao, String resumo, String imagem, boolean ativo, boolean promocao) {
        this.itemidItem = itemidItem;
        this.idProdutosite = idProdutosite;
        this.titulo = titulo;
        this.descricao = descricao;
        this.resumo = resumo;
        this.imagem = imagem;
        this.ativo = ativo;
        this.promocao = promocao;
    }

    public int getIdProdutosite() {
        return idProdutosite;
    }

    public void setIdProdutosite(int idProdutosite) {
        this.idProdutosite = idProdutosite;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getMedidas() {
        return medidas;
    }

    public void setMedidas(String medidas) {
        this.medidas = medidas;
    }

    public String getDetalhes() {
        return detalhes;
    }

    public void setDetalhes(String detalhes) {
        this.detalhes = detalhes;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getResumo() {
        return resumo;
    }

    public void setResumo(String resumo) {
        this.resumo = resumo;
    }

    public String getCor() {
        return cor;
    }

    public void setCor(String cor) {
        this.cor = cor;
    }

    public String getImagem() {
        return imagem;
    }

    public void setImagem(String imagem) {
        this.imagem = imagem;
    }

    public boolean getAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    public boolean getPromocao() {
        return promocao;
    }

    public void setPromocao(boolean promocao) {
        this.promocao = promocao;
    }

    public Integer getItemidItem() {
        return itemidItem;
    }

    // Changing the key changes equals and hashCode, so the same caution applies as with any hashed
    // collection.
    public void setItemidItem(Integer itemidItem) {
        this.itemidItem = itemidItem;
    }

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // A null key hashes to 0.
        hash += (itemidItem != null ? itemidItem.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {

        if (!(object instanceof Produtosite)) {
            return false;
        }
        Produtosite other = (Produtosite) object;
        // Equality depends on itemidItem alone, and two instances with null keys compare equal.
        if ((this.itemidItem == null && other.itemidItem != null) || (this.itemidItem != null && !this.itemidItem.equals(other.itemidItem))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the key.
        return "br.com.zalnolio.cronos.pojo.Produtosite[ itemidItem=" + itemidItem + " ]";
    }

}
