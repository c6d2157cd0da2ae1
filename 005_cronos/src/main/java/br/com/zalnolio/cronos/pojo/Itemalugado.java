/*
 * JPA entity for table itemalugado whose key is the composite ItemalugadoPK, which embeds the
 * idAluguel and almoxarifado_idItem columns. The same two columns also back read-only many-to-one
 * links to Aluguel and Almoxarifado. The key fields therefore decide what is stored, and the
 * linked objects only reflect it. Named queries filter by either key part through itemalugadoPK or
 * by one plain column, and identity methods compare only the embedded key.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "itemalugado")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Itemalugado.findAll", query = "SELECT i FROM Itemalugado i")
    , @NamedQuery(name = "Itemalugado.findByIdAluguel", query = "SELECT i FROM Itemalugado i WHERE i.itemalugadoPK.idAluguel = :idAluguel")
    , @NamedQuery(name = "Itemalugado.findByAlmoxarifadoidItem", query = "SELECT i FROM Itemalugado i WHERE i.itemalugadoPK.almoxarifadoidItem = :almoxarifadoidItem")
    , @NamedQuery(name = "Itemalugado.findByQtdRetirada", query = "SELECT i FROM Itemalugado i WHERE i.qtdRetirada = :qtdRetirada")
    , @NamedQuery(name = "Itemalugado.findByDataPrazoVencimento", query = "SELECT i FROM Itemalugado i WHERE i.dataPrazoVencimento = :dataPrazoVencimento")
    , @NamedQuery(name = "Itemalugado.findByDataDevolucao", query = "SELECT i FROM Itemalugado i WHERE i.dataDevolucao = :dataDevolucao")
    , @NamedQuery(name = "Itemalugado.findBySituacao", query = "SELECT i FROM Itemalugado i WHERE i.situacao = :situacao")})
public class Itemalugado implements Serializable {
    private static final long serialVersionUID = 1L;
    // The embedded key's fields write the idAluguel and almoxarifado_idItem columns, so it must be
    // set before persisting, for example with the two-int constructor.
    @EmbeddedId
    protected ItemalugadoPK itemalugadoPK;
    // A primitive int cannot be null, so @NotNull always passes, and a quantity never set is
    // stored as 0.
    @Basic(optional = false)
    @NotNull
    @Column(name = "qtdRetirada")
    private int qtdRetirada;
    // TemporalType.DATE keeps only the calendar date, while dataDevolucao uses TIMESTAMP and also
    // keeps the time of day.
    @Column(name = "dataPrazoVencimento")
    @Temporal(TemporalType.DATE)
    private Date dataPrazoVencimento;
    @Column(name = "dataDevolucao")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataDevolucao;
    // Nullable text of at most 50 characters, checked by Bean Validation.
    @Size(max = 50)
    @Column(name = "situacao")
    private String situacao;
    // insertable and updatable are false because this column is already written through
    // itemalugadoPK. Pointing almoxarifado at another row does not change the stored key, so the
    // key must be updated to match. The join targets the item_idItem column on the Almoxarifado
    // side.
    @JoinColumn(name = "almoxarifado_idItem", referencedColumnName = "item_idItem", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Almoxarifado almoxarifado;
    // Same read-only arrangement for idAluguel: the link is loaded from the key column, and
    // changing it without changing itemalugadoPK leaves the stored value as it was.
    @JoinColumn(name = "idAluguel", referencedColumnName = "idAluguel", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Aluguel aluguel;

    public Itemalugado() {
    }

    public Itemalugado(ItemalugadoPK itemalugadoPK) {
        this.itemalugadoPK = itemalugadoPK;
    }

    public Itemalugado(ItemalugadoPK itemalugadoPK, int qtdRetirada) {
        this.itemalugadoPK = itemalugadoPK;
        this.qtdRetirada = qtdRetirada;
    }

    // Builds the key from raw ids, e.g. (5, 12) gives ItemalugadoPK[ idAluguel=5,
    // almoxarifadoidItem=12 ]; both links stay null until loaded or set.
    public Itemalugado(int idAluguel, int almoxarifadoidItem) {
        this.itemalugadoPK = new ItemalugadoPK(idAluguel, almoxarifadoidItem);
    }

    public ItemalugadoPK getItemalugadoPK() {
        return itemalugadoPK;
    }

    public void setItemalugadoPK(ItemalugadoPK itemalugadoPK) {
        this.itemalugadoPK = itemalugadoPK;
    }

    public int getQtdRetirada() {
        return qtdRetirada;
    }

    public void setQtdRetirada(int qtdRetirada) {
        this.qtdRetirada = qtdRetirada;
    }

    public Date getDataPrazoVencimento() {
        return dataPrazoVencimento;
    }

    public void setDataPrazoVencimento(Date dataPrazoVencimento) {
        this.dataPrazoVencimento = dataPrazoVencimento;
    }

    public Date getDataDevolucao() {
        return dataDevolucao;
    }

    public void setDataDevolucao(Date dataDevolucao) {
        this.dataDevolucao = dataDevolucao;
    }

    public String getSituacao() {
        return situacao;
    }

    public void setSituacao(String situacao) {
        this.situacao = situacao;
    }

    public Almoxarifado getAlmoxarifado() {
        return almoxarifado;
    }

    public void setAlmoxarifado(Almoxarifado almoxarifado) {
        this.almoxarifado = almoxarifado;
    }

    public Aluguel getAluguel() {
        return aluguel;
    }

    public void setAluguel(Aluguel aluguel) {
        this.aluguel = aluguel;
    }

    // Delegates to ItemalugadoPK.hashCode, or gives 0 when no key is set.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (itemalugadoPK != null ? itemalugadoPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Itemalugado)) {
            return false;
        }
        Itemalugado other = (Itemalugado) object;
        // Two instances are equal when ItemalugadoPK.equals holds for their keys or both keys are
        // null; quantity, dates and situacao play no part.
        if ((this.itemalugadoPK == null && other.itemalugadoPK != null) || (this.itemalugadoPK != null && !this.itemalugadoPK.equals(other.itemalugadoPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "br.com.zalnolio.cronos.pojo.Itemalugado[ itemalugadoPK=" + itemalugadoPK + " ]";
    }
    
}
