/*
 * Maps one row of the aquisicao table to a JPA entity for a purchase. It holds when the purchase
 * happened, its final BigDecimal value, an accepted flag, a registration timestamp and optional
 * invoice fields. Each purchase must be tied to one Fornecedor and one Funcionario and may point
 * to an Operacaoestoque. Transacao and Itemadquirido rows hold foreign keys back to it. The named
 * queries look rows up by each simple column, and equals and hashCode rest on the generated id
 * alone.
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
@Table(name = "aquisicao")
@XmlRootElement
@NamedQueries({
    // Each query binds a parameter named after its column; for example, findByIdAquisicao needs
    // setParameter("idAquisicao", value). findAll takes none and returns every row.
    @NamedQuery(name = "Aquisicao.findAll", query = "SELECT a FROM Aquisicao a"),
    @NamedQuery(name = "Aquisicao.findByIdAquisicao", query = "SELECT a FROM Aquisicao a WHERE a.idAquisicao = :idAquisicao"),
    @NamedQuery(name = "Aquisicao.findByDataAquisicao", query = "SELECT a FROM Aquisicao a WHERE a.dataAquisicao = :dataAquisicao"),
    @NamedQuery(name = "Aquisicao.findByValorFinal", query = "SELECT a FROM Aquisicao a WHERE a.valorFinal = :valorFinal"),
    @NamedQuery(name = "Aquisicao.findByAceito", query = "SELECT a FROM Aquisicao a WHERE a.aceito = :aceito"),
    @NamedQuery(name = "Aquisicao.findByDataCadastro", query = "SELECT a FROM Aquisicao a WHERE a.dataCadastro = :dataCadastro"),
    @NamedQuery(name = "Aquisicao.findByNumeracaoNotaFiscal", query = "SELECT a FROM Aquisicao a WHERE a.numeracaoNotaFiscal = :numeracaoNotaFiscal"),
    @NamedQuery(name = "Aquisicao.findByIdNotaApi", query = "SELECT a FROM Aquisicao a WHERE a.idNotaApi = :idNotaApi")})
public class Aquisicao implements Serializable {
    private static final long serialVersionUID = 1L;
    // IDENTITY leaves the value to the database's auto-increment column, so the field stays null
    // on a new instance until the insert is flushed.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idAquisicao")
    private Integer idAquisicao;
    // Nullable, unlike dataCadastro. TIMESTAMP stores the time of day as well as the date.
    @Column(name = "dataAquisicao")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataAquisicao;
    // @NotNull makes Bean Validation reject a null amount. No precision or scale is given here, so
    // those come from the column itself.
    @Basic(optional = false)
    @NotNull
    @Column(name = "valorFinal")
    private BigDecimal valorFinal;
    @Basic(optional = false)
    @NotNull
    @Column(name = "aceito")
    private boolean aceito;
    // Required, unlike dataAquisicao, so every constructor path that persists must set it. The
    // three-argument constructor below does.
    @Basic(optional = false)
    @NotNull
    @Column(name = "dataCadastro")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataCadastro;
    // @Size only limits the length to 200 characters and lets null pass, so the invoice number is
    // optional.
    @Size(max = 200)
    @Column(name = "numeracaoNotaFiscal")
    private String numeracaoNotaFiscal;
    @Column(name = "idNotaApi")
    private Integer idNotaApi;
    // optional = false means a purchase can't be saved without a supplier. The foreign key column
    // fornecedor_idPessoa lives in this table and joins to idPessoa.
    @JoinColumn(name = "fornecedor_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne(optional = false)
    private Fornecedor fornecedoridPessoa;
    @JoinColumn(name = "funcionario_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne(optional = false)
    private Funcionario funcionarioidPessoa;
    // A plain @ManyToOne is optional, so this stock-operation link may stay null.
    @JoinColumn(name = "idOperacaoEstoque", referencedColumnName = "idOperacaoEstoque")
    @ManyToOne
    private Operacaoestoque idOperacaoEstoque;
    // mappedBy makes Transacao.idAquisicao the owning side, so adding to this list alone writes
    // nothing; each Transacao must point back here. Nothing cascades, so each Transacao is saved
    // on its own.
    @OneToMany(mappedBy = "idAquisicao")
    private List<Transacao> transacaoList;
    // CascadeType.ALL carries persist, merge, remove and refresh from the purchase to its items,
    // so removing an Aquisicao through the EntityManager removes its Itemadquirido rows. Each item
    // must still reference this purchase through idAquisicao to be linked.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "idAquisicao")
    private List<Itemadquirido> itemadquiridoList;

    public Aquisicao() {
    }

    public Aquisicao(Integer idAquisicao) {
        this.idAquisicao = idAquisicao;
    }

    // Sets only the non-null scalar fields; supplier and employee still have to be set before
    // persisting.
    public Aquisicao(Integer idAquisicao, BigDecimal valorFinal, boolean aceito, Date dataCadastro) {
        this.idAquisicao = idAquisicao;
        this.valorFinal = valorFinal;
        this.aceito = aceito;
        this.dataCadastro = dataCadastro;
    }

    public Integer getIdAquisicao() {
        return idAquisicao;
    }

    public void setIdAquisicao(Integer idAquisicao) {
        this.idAquisicao = idAquisicao;
    }

    public Date getDataAquisicao() {
        return dataAquisicao;
    }

    public void setDataAquisicao(Date dataAquisicao) {
        this.dataAquisicao = dataAquisicao;
    }

    public BigDecimal getValorFinal() {
        return valorFinal;
    }

    public void setValorFinal(BigDecimal valorFinal) {
        this.valorFinal = valorFinal;
    }

    public boolean getAceito() {
        return aceito;
    }

    public void setAceito(boolean aceito) {
        this.aceito = aceito;
    }

    public Date getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(Date dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    public String getNumeracaoNotaFiscal() {
        return numeracaoNotaFiscal;
    }

    public void setNumeracaoNotaFiscal(String numeracaoNotaFiscal) {
        this.numeracaoNotaFiscal = numeracaoNotaFiscal;
    }

    public Integer getIdNotaApi() {
        return idNotaApi;
    }

    public void setIdNotaApi(Integer idNotaApi) {
        this.idNotaApi = idNotaApi;
    }

    public Fornecedor getFornecedoridPessoa() {
        return fornecedoridPessoa;
    }

    public void setFornecedoridPessoa(Fornecedor fornecedoridPessoa) {
        this.fornecedoridPessoa = fornecedoridPessoa;
    }

    public Funcionario getFuncionarioidPessoa() {
        return funcionarioidPessoa;
    }

    public void setFuncionarioidPessoa(Funcionario funcionarioidPessoa) {
        this.funcionarioidPessoa = funcionarioidPessoa;
    }

    public Operacaoestoque getIdOperacaoEstoque() {
        return idOperacaoEstoque;
    }

    public void setIdOperacaoEstoque(Operacaoestoque idOperacaoEstoque) {
        this.idOperacaoEstoque = idOperacaoEstoque;
    }

    // @XmlTransient keeps the list out of JAXB XML, so marshalling a purchase doesn't pull in its
    // transactions.
    @XmlTransient
    public List<Transacao> getTransacaoList() {
        return transacaoList;
    }

    public void setTransacaoList(List<Transacao> transacaoList) {
        this.transacaoList = transacaoList;
    }

    @XmlTransient
    public List<Itemadquirido> getItemadquiridoList() {
        return itemadquiridoList;
    }

    public void setItemadquiridoList(List<Itemadquirido> itemadquiridoList) {
        this.itemadquiridoList = itemadquiridoList;
    }

    @Override
    public int hashCode() {
        // Derived from the id only: id 42 gives 42 and a null id gives 0. This keeps it consistent
        // with equals, so equal entities hash alike.
        int hash = 0;
        hash += (idAquisicao != null ? idAquisicao.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Aquisicao)) {
            return false;
        }
        Aquisicao other = (Aquisicao) object;
        // Returns false when exactly one id is null, or when both are set and differ. For example,
        // 7 vs 7 is equal and 7 vs null is not, while null vs null falls through to true.
        if ((this.idAquisicao == null && other.idAquisicao != null) || (this.idAquisicao != null && !this.idAquisicao.equals(other.idAquisicao))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints only the qualified class name and the id, never the other fields or the lists.
        return "br.com.zalnolio.cronos.pojo.Aquisicao[ idAquisicao=" + idAquisicao + " ]";
    }
    
}
