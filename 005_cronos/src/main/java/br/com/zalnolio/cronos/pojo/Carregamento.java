/*
 * Maps one row of the carregamento table to a JPA entity for a loading record. It holds a required
 * total weight, a volume count and an optional count of returned volumes. Each record must belong
 * to one Entrega and one Venda and may name a Funcionario. It owns a cascaded list of
 * Itemdocarregamento rows and is the inverse side of a one-to-one link with Historicopalete. Named
 * queries look it up by each scalar column, and equals and hashCode compare the generated id only.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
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
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "carregamento")
@XmlRootElement
@NamedQueries({
    // Each parameter is named after its column, e.g. :volumes. findByVolumesRetorno with a null
    // parameter matches no rows, because SQL equality with null is never true.
    @NamedQuery(name = "Carregamento.findAll", query = "SELECT c FROM Carregamento c"),
    @NamedQuery(name = "Carregamento.findByIdCarregamento", query = "SELECT c FROM Carregamento c WHERE c.idCarregamento = :idCarregamento"),
    @NamedQuery(name = "Carregamento.findByPesoTotal", query = "SELECT c FROM Carregamento c WHERE c.pesoTotal = :pesoTotal"),
    @NamedQuery(name = "Carregamento.findByVolumes", query = "SELECT c FROM Carregamento c WHERE c.volumes = :volumes"),
    @NamedQuery(name = "Carregamento.findByVolumesRetorno", query = "SELECT c FROM Carregamento c WHERE c.volumesRetorno = :volumesRetorno")})
public class Carregamento implements Serializable {
    private static final long serialVersionUID = 1L;
    // Generated by the database's identity column, so it is null until the insert is flushed.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idCarregamento")
    private Integer idCarregamento;
    @Basic(optional = false)
    @NotNull
    @Column(name = "pesoTotal")
    private BigDecimal pesoTotal;
    // A primitive int defaults to 0, so @NotNull can never fail here, and an unset count is saved
    // as 0.
    @Basic(optional = false)
    @NotNull
    @Column(name = "volumes")
    private int volumes;
    // A boxed Integer with no constraint, so it can be null, which stays distinct from 0.
    @Column(name = "volumesRetorno")
    private Integer volumesRetorno;
    // Cascades every operation to the items, which own the link through their idCarregamento
    // field.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "idCarregamento")
    private List<Itemdocarregamento> itemdocarregamentoList;
    // Both the delivery and the sale are required (optional = false); the employee below may be
    // left null.
    @JoinColumn(name = "entrega_idEntrega", referencedColumnName = "idEntrega")
    @ManyToOne(optional = false)
    private Entrega entregaidEntrega;
    @JoinColumn(name = "funcionario_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne
    private Funcionario funcionarioidPessoa;
    @JoinColumn(name = "venda_idVenda", referencedColumnName = "idVenda")
    @ManyToOne(optional = false)
    private Venda vendaidVenda;
    // This is the inverse side, because Historicopalete.carregamentoidCarregamento holds the
    // foreign key. Setting this field alone doesn't store the link.
    @OneToOne(mappedBy = "carregamentoidCarregamento")
    private Historicopalete historicopalete;

    public Carregamento() {
    }

    public Carregamento(Integer idCarregamento) {
        this.idCarregamento = idCarregamento;
    }

    // Covers the id and the two required scalars; entrega and venda must still be set before
    // persisting.
    public Carregamento(Integer idCarregamento, BigDecimal pesoTotal, int volumes) {
        this.idCarregamento = idCarregamento;
        this.pesoTotal = pesoTotal;
        this.volumes = volumes;
    }

    public Integer getIdCarregamento() {
        return idCarregamento;
    }

    public void setIdCarregamento(Integer idCarregamento) {
        this.idCarregamento = idCarregamento;
    }

    public BigDecimal getPesoTotal() {
        return pesoTotal;
    }

    public void setPesoTotal(BigDecimal pesoTotal) {
        this.pesoTotal = pesoTotal;
    }

    public int getVolumes() {
        return volumes;
    }

    public void setVolumes(int volumes) {
        this.volumes = volumes;
    }

    public Integer getVolumesRetorno() {
        return volumesRetorno;
    }

    public void setVolumesRetorno(Integer volumesRetorno) {
        this.volumesRetorno = volumesRetorno;
    }

    // Left out of JAXB XML output, so marshalling a loading record doesn't marshal its items.
    @XmlTransient
    public List<Itemdocarregamento> getItemdocarregamentoList() {
        return itemdocarregamentoList;
    }

    public void setItemdocarregamentoList(List<Itemdocarregamento> itemdocarregamentoList) {
        this.itemdocarregamentoList = itemdocarregamentoList;
    }

    public Entrega getEntregaidEntrega() {
        return entregaidEntrega;
    }

    public void setEntregaidEntrega(Entrega entregaidEntrega) {
        this.entregaidEntrega = entregaidEntrega;
    }

    public Funcionario getFuncionarioidPessoa() {
        return funcionarioidPessoa;
    }

    public void setFuncionarioidPessoa(Funcionario funcionarioidPessoa) {
        this.funcionarioidPessoa = funcionarioidPessoa;
    }

    public Venda getVendaidVenda() {
        return vendaidVenda;
    }

    public void setVendaidVenda(Venda vendaidVenda) {
        this.vendaidVenda = vendaidVenda;
    }

    public Historicopalete getHistoricopalete() {
        return historicopalete;
    }

    public void setHistoricopalete(Historicopalete historicopalete) {
        this.historicopalete = historicopalete;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Id 15 hashes to 15 and a null id to 0, the same key equals compares.
        hash += (idCarregamento != null ? idCarregamento.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Carregamento)) {
            return false;
        }
        Carregamento other = (Carregamento) object;
        // Two loads are equal only through their ids: 3 vs 3 gives true and 3 vs null gives false.
        if ((this.idCarregamento == null && other.idCarregamento != null) || (this.idCarregamento != null && !this.idCarregamento.equals(other.idCarregamento))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints the qualified class name and the id only.
        return "br.com.zalnolio.cronos.pojo.Carregamento[ idCarregamento=" + idCarregamento + " ]";
    }
    
}
