/*
 * Maps the fragmentoestoque table to a JPA entity that is also a JAXB root element. It holds two
 * required decimal amounts, a mandatory link to an Estoque, an optional link to a Grupoestoque and
 * an inverse list of Historicoestoque rows. Rows are found by id or through named queries that
 * each compare one column by equality. Equals and hashCode depend only on the id, which the
 * database assigns on insert.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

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
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "fragmentoestoque")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Fragmentoestoque.findAll", query = "SELECT f FROM Fragmentoestoque f")
    , @NamedQuery(name = "Fragmentoestoque.findByIdFragmentoestoque", query = "SELECT f FROM Fragmentoestoque f WHERE f.idFragmentoestoque = :idFragmentoestoque")
    , @NamedQuery(name = "Fragmentoestoque.findByQuantidade", query = "SELECT f FROM Fragmentoestoque f WHERE f.quantidade = :quantidade")
    , @NamedQuery(name = "Fragmentoestoque.findByMedida", query = "SELECT f FROM Fragmentoestoque f WHERE f.medida = :medida")})
public class Fragmentoestoque implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idFragmentoestoque")
    private Integer idFragmentoestoque;
    // BigDecimal keeps exact decimal values. findByQuantidade and findByMedida compare in the
    // database, so the bound value must equal the stored number.
    @Basic(optional = false)
    @NotNull
    @Column(name = "quantidade")
    private BigDecimal quantidade;
    @Basic(optional = false)
    @NotNull
    @Column(name = "medida")
    private BigDecimal medida;
    // optional=false makes the Estoque link mandatory. The join column item_idItem points at a
    // column of the same name in Estoque's table.
    @JoinColumn(name = "item_idItem", referencedColumnName = "item_idItem")
    @ManyToOne(optional = false)
    private Estoque itemidItem;
    // May be NULL, so a fragment can exist without a group.
    @JoinColumn(name = "idGrupoestoque", referencedColumnName = "idGrupoestoque")
    @ManyToOne
    private Grupoestoque idGrupoestoque;
    // Inverse side with no cascade: Historicoestoque's idFragmentoestoque field holds the foreign
    // key, so removing a fragment does not remove its history rows.
    @OneToMany(mappedBy = "idFragmentoestoque")
    private List<Historicoestoque> historicoestoqueList;

    public Fragmentoestoque() {
    }

    public Fragmentoestoque(Integer idFragmentoestoque) {
        this.idFragmentoestoque = idFragmentoestoque;
    }

    // Sets the required decimals but not the Estoque link, which is non-optional and must be set
    // before persisting.
    public Fragmentoestoque(Integer idFragmentoestoque, BigDecimal quantidade, BigDecimal medida) {
        this.idFragmentoestoque = idFragmentoestoque;
        this.quantidade = quantidade;
        this.medida = medida;
    }

    public Integer getIdFragmentoestoque() {
        return idFragmentoestoque;
    }

    public void setIdFragmentoestoque(Integer idFragmentoestoque) {
        this.idFragmentoestoque = idFragmentoestoque;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public BigDecimal getMedida() {
        return medida;
    }

    public void setMedida(BigDecimal medida) {
        this.medida = medida;
    }

    public Estoque getItemidItem() {
        return itemidItem;
    }

    public void setItemidItem(Estoque itemidItem) {
        this.itemidItem = itemidItem;
    }

    public Grupoestoque getIdGrupoestoque() {
        return idGrupoestoque;
    }

    public void setIdGrupoestoque(Grupoestoque idGrupoestoque) {
        this.idGrupoestoque = idGrupoestoque;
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
        // Returns 0 for a null id and otherwise the id's value, so the hash changes once the
        // insert assigns the id.
        int hash = 0;
        hash += (idFragmentoestoque != null ? idFragmentoestoque.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Fragmentoestoque)) {
            return false;
        }
        Fragmentoestoque other = (Fragmentoestoque) object;
        // Two instances with null ids pass both checks and compare equal, while an id on only one
        // side makes them unequal.
        if ((this.idFragmentoestoque == null && other.idFragmentoestoque != null) || (this.idFragmentoestoque != null && !this.idFragmentoestoque.equals(other.idFragmentoestoque))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the id, so the linked entities and the history list are never read here.
        return "br.com.zalnolio.cronos.pojo.Fragmentoestoque[ idFragmentoestoque=" + idFragmentoestoque + " ]";
    }
    
}
