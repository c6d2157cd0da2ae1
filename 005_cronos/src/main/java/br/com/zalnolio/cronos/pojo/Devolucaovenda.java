/*
 * Maps one row of table devolucaovenda to a JPA entity with a database-generated id, a required
 * timestamp, an optional long text, three required BigDecimal totals, and required links to a
 * Venda and a Funcionario. Its lines are DevolucaovendaHasProduto rows, reached through a
 * one-to-many list that the line entity owns. Cascading ALL means that persisting or removing this
 * entity also applies to the lines held in that list. Equality, hashing and the text form all rest
 * on the id alone, so they only become meaningful once the database has assigned it.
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
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "devolucaovenda")
@XmlRootElement
@NamedQueries({
    // Each query binds one named parameter with the same name as the field it matches and compares
    // by equality; findAll takes no parameter.
    @NamedQuery(name = "Devolucaovenda.findAll", query = "SELECT d FROM Devolucaovenda d"),
    @NamedQuery(name = "Devolucaovenda.findByIdDevolucaoVenda", query = "SELECT d FROM Devolucaovenda d WHERE d.idDevolucaoVenda = :idDevolucaoVenda"),
    @NamedQuery(name = "Devolucaovenda.findByDataHora", query = "SELECT d FROM Devolucaovenda d WHERE d.dataHora = :dataHora"),
    @NamedQuery(name = "Devolucaovenda.findByValorTotal", query = "SELECT d FROM Devolucaovenda d WHERE d.valorTotal = :valorTotal"),
    @NamedQuery(name = "Devolucaovenda.findByValorTotalFinal", query = "SELECT d FROM Devolucaovenda d WHERE d.valorTotalFinal = :valorTotalFinal"),
    @NamedQuery(name = "Devolucaovenda.findByQuantidadeTotal", query = "SELECT d FROM Devolucaovenda d WHERE d.quantidadeTotal = :quantidadeTotal")})
public class Devolucaovenda implements Serializable {

    private static final long serialVersionUID = 1L;
    // IDENTITY leaves the value null until the insert, when the database supplies it; lines point
    // at this entity through their embedded key, so the parent must be persisted before their key
    // can carry its id.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idDevolucaoVenda")
    private Integer idDevolucaoVenda;
    @Basic(optional = false)
    @NotNull
    @Column(name = "dataHora")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataHora;
    // Optional column; Bean Validation rejects text longer than 65535 characters, while null
    // passes.
    @Lob
    @Size(max = 65535)
    @Column(name = "observacao")
    private String observacao;
    // Required, as are the next two totals; they are stored exactly as set, and no method here
    // derives them from the lines.
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorTotal")
    private BigDecimal valorTotal;
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorTotalFinal")
    private BigDecimal valorTotalFinal;
    @Basic(optional = false)
    @NotNull
    @Column(name = "quantidadeTotal")
    private BigDecimal quantidadeTotal;
    // Inverse side: the line entity's devolucaovenda field holds the mapping, so adding a line to
    // this list writes no key by itself; each line's embedded key must carry this entity's id.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "devolucaovenda")
    private List<DevolucaovendaHasProduto> devolucaovendaHasProdutoList;
    // Both references are declared non-optional; they join on the idPessoa and idVenda columns of
    // the referenced tables.
    @JoinColumn(name = "funcionario_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne(optional = false)
    private Funcionario funcionarioidPessoa;
    @JoinColumn(name = "venda_idVenda", referencedColumnName = "idVenda")
    @ManyToOne(optional = false)
    private Venda vendaidVenda;

    public Devolucaovenda() {
    }

    public Devolucaovenda(Integer idDevolucaoVenda) {
        this.idDevolucaoVenda = idDevolucaoVenda;
    }

    // Sets only the required basic columns; the two required references still need setting before
    // persisting, and the line list starts out null.
    public Devolucaovenda(Integer idDevolucaoVenda, Date dataHora, BigDecimal valorTotal, BigDecimal valorTotalFinal, BigDecimal quantidadeTotal) {
        this.idDevolucaoVenda = idDevolucaoVenda;
        this.dataHora = dataHora;
        this.valorTotal = valorTotal;
        this.valorTotalFinal = valorTotalFinal;
        this.quantidadeTotal = quantidadeTotal;
    }

    public Integer getIdDevolucaoVenda() {
        return idDevolucaoVenda;
    }

    public void setIdDevolucaoVenda(Integer idDevolucaoVenda) {
        this.idDevolucaoVenda = idDevolucaoVenda;
    }

    public Date getDataHora() {
        return dataHora;
    }

    public void setDataHora(Date dataHora) {
        this.dataHora = dataHora;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }

    public BigDecimal getValorTotalFinal() {
        return valorTotalFinal;
    }

    public void setValorTotalFinal(BigDecimal valorTotalFinal) {
        this.valorTotalFinal = valorTotalFinal;
    }

    public BigDecimal getQuantidadeTotal() {
        return quantidadeTotal;
    }

    public void setQuantidadeTotal(BigDecimal quantidadeTotal) {
        this.quantidadeTotal = quantidadeTotal;
    }

    // Kept out of XML binding, so marshalling this entity does not follow the list into lines
    // whose getDevolucaovenda points back here.
    @XmlTransient
    public List<DevolucaovendaHasProduto> getDevolucaovendaHasProdutoList() {
        return devolucaovendaHasProdutoList;
    }

    public void setDevolucaovendaHasProdutoList(List<DevolucaovendaHasProduto> devolucaovendaHasProdutoList) {
        this.devolucaovendaHasProdutoList = devolucaovendaHasProdutoList;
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

    // Returns the id's hash, or 0 while the id is null, which keeps it consistent with equals,
    // since that also compares only the id.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idDevolucaoVenda != null ? idDevolucaoVenda.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Devolucaovenda)) {
            return false;
        }
        Devolucaovenda other = (Devolucaovenda) object;
        // The id alone decides equality: two instances with id 7 match whatever their other fields
        // hold, and two instances whose ids are both null also compare equal, because this test
        // only fails when the other id is non-null.
        if ((this.idDevolucaoVenda == null && other.idDevolucaoVenda != null) || (this.idDevolucaoVenda != null && !this.idDevolucaoVenda.equals(other.idDevolucaoVenda))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the id, so building the text touches no relation.
        return "br.com.zalnolio.cronos.pojo.Devolucaovenda[ idDevolucaoVenda=" + idDevolucaoVenda + " ]";
    }
    
}
