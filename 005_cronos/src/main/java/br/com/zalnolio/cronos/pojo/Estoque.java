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
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import org.hibernate.annotations.Generated;
import org.hibernate.annotations.GenerationTime;

/**
 * JPA entity for the "estoque" table: the stock of one item, keyed by the item's own id.
 * quantidade is quantidadeSemLote plus quantidadeLote.
 */
@Entity
@Table(name = "estoque")
@XmlRootElement
public class Estoque implements Serializable {

    private static final long serialVersionUID = 1L;
    // Not the key: the database numbers it on insert (auto_increment) and Hibernate reads it back,
    // so stock rows can be looked up by it as well.
    @Column(name = "idEstoque", insertable = false, updatable = false, columnDefinition = "int not null auto_increment unique")
    @Generated(GenerationTime.INSERT)
    private Integer idEstoque;
    @Id
    @Basic(optional = false)
    @NotNull
    @Column(name = "item_idItem")
    private Integer itemidItem;
    @Basic(optional = false)
    @NotNull
    @Column(name = "quantidade", precision = 19, scale = 4)
    private BigDecimal quantidade;
    @Column(name = "quantidadeLote", precision = 19, scale = 4)
    private BigDecimal quantidadeLote;
    @Column(name = "quantidadeSemLote", precision = 19, scale = 4)
    private BigDecimal quantidadeSemLote;
    @Column(name = "quantidadeReguladora")
    private BigDecimal quantidadeReguladora;
    @Size(max = 45)
    @Column(name = "unidadeMedida")
    private String unidadeMedida;
    // Read-only over the key column; itemidItem is what is written.
    @JoinColumn(name = "item_idItem", referencedColumnName = "idItem", insertable = false, updatable = false)
    @OneToOne(optional = false)
    private Item item;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "itemidItem")
    private List<Fragmentoestoque> fragmentoestoqueList;
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "itemidItem")
    private List<Historicoestoque> historicoestoqueList;

    public Estoque() {
    }

    public Estoque(Integer itemidItem) {
        this.itemidItem = itemidItem;
    }

    public Integer getIdEstoque() {
        return idEstoque;
    }

    public void setIdEstoque(Integer idEstoque) {
        this.idEstoque = idEstoque;
    }

    public Integer getItemidItem() {
        return itemidItem;
    }

    public void setItemidItem(Integer itemidItem) {
        this.itemidItem = itemidItem;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public BigDecimal getQuantidadeLote() {
        return quantidadeLote;
    }

    public void setQuantidadeLote(BigDecimal quantidadeLote) {
        this.quantidadeLote = quantidadeLote;
    }

    public BigDecimal getQuantidadeSemLote() {
        return quantidadeSemLote;
    }

    public void setQuantidadeSemLote(BigDecimal quantidadeSemLote) {
        this.quantidadeSemLote = quantidadeSemLote;
    }

    public BigDecimal getQuantidadeReguladora() {
        return quantidadeReguladora;
    }

    public void setQuantidadeReguladora(BigDecimal quantidadeReguladora) {
        this.quantidadeReguladora = quantidadeReguladora;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    @XmlTransient
    public List<Fragmentoestoque> getFragmentoestoqueList() {
        return fragmentoestoqueList;
    }

    public void setFragmentoestoqueList(List<Fragmentoestoque> fragmentoestoqueList) {
        this.fragmentoestoqueList = fragmentoestoqueList;
    }

    @XmlTransient
    public List<Historicoestoque> getHistoricoestoqueList() {
        return historicoestoqueList;
    }

    public void setHistoricoestoqueList(List<Historicoestoque> historicoestoqueList) {
        this.historicoestoqueList = historicoestoqueList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (itemidItem != null ? itemidItem.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Estoque)) {
            return false;
        }
        Estoque other = (Estoque) object;
        if ((this.itemidItem == null && other.itemidItem != null) || (this.itemidItem != null && !this.itemidItem.equals(other.itemidItem))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Estoque[ itemidItem=" + itemidItem + " ]";
    }

}
