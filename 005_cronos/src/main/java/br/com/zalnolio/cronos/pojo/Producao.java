/*
 * Maps one row of the producao table to a JPA entity that can also be marshalled to XML through
 * JAXB. Scalar columns hold quantities and costs as BigDecimal and moments as TIMESTAMP dates.
 * Foreign keys become many-to-one or one-to-one references, and back-references become lists whose
 * join data is owned by the other entity. Rows can nest: a Producao may point to a parent
 * Producao, and the parent lists its children through that same join column. Equality and hashing
 * rest only on the database-generated key.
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
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "producao")
@XmlRootElement
@NamedQueries({
    // Each named query except findAll compares one field with = against a parameter of the same
    // name, so a caller must bind it before running. For example, Producao.findByStatus needs
    // :status, while findAll takes no parameter.
    @NamedQuery(name = "Producao.findAll", query = "SELECT p FROM Producao p")
    , @NamedQuery(name = "Producao.findByIdProducao", query = "SELECT p FROM Producao p WHERE p.idProducao = :idProducao")
    , @NamedQuery(name = "Producao.findByQuantidade", query = "SELECT p FROM Producao p WHERE p.quantidade = :quantidade")
    , @NamedQuery(name = "Producao.findByDataCadastro", query = "SELECT p FROM Producao p WHERE p.dataCadastro = :dataCadastro")
    , @NamedQuery(name = "Producao.findByDataFinalizar", query = "SELECT p FROM Producao p WHERE p.dataFinalizar = :dataFinalizar")
    , @NamedQuery(name = "Producao.findByFinalizado", query = "SELECT p FROM Producao p WHERE p.finalizado = :finalizado")
    , @NamedQuery(name = "Producao.findByCustoUnitario", query = "SELECT p FROM Producao p WHERE p.custoUnitario = :custoUnitario")
    , @NamedQuery(name = "Producao.findByCustoTotal", query = "SELECT p FROM Producao p WHERE p.custoTotal = :custoTotal")
    , @NamedQuery(name = "Producao.findByQuantidadeIdealProducao", query = "SELECT p FROM Producao p WHERE p.quantidadeIdealProducao = :quantidadeIdealProducao")
    , @NamedQuery(name = "Producao.findByQuantidadeEstoque", query = "SELECT p FROM Producao p WHERE p.quantidadeEstoque = :quantidadeEstoque")
    , @NamedQuery(name = "Producao.findByPerda", query = "SELECT p FROM Producao p WHERE p.perda = :perda")
    , @NamedQuery(name = "Producao.findByQuantidadeCiclos", query = "SELECT p FROM Producao p WHERE p.quantidadeCiclos = :quantidadeCiclos")
    , @NamedQuery(name = "Producao.findByDataProducao", query = "SELECT p FROM Producao p WHERE p.dataProducao = :dataProducao")
    , @NamedQuery(name = "Producao.findByStatus", query = "SELECT p FROM Producao p WHERE p.status = :status")
    , @NamedQuery(name = "Producao.findByDataAprovacao", query = "SELECT p FROM Producao p WHERE p.dataAprovacao = :dataAprovacao")
    , @NamedQuery(name = "Producao.findByDataContagem", query = "SELECT p FROM Producao p WHERE p.dataContagem = :dataContagem")
    , @NamedQuery(name = "Producao.findByQtdProdutosRompimento", query = "SELECT p FROM Producao p WHERE p.qtdProdutosRompimento = :qtdProdutosRompimento")})
public class Producao implements Serializable {

    // Fixed at 1 so that serialized instances stay readable across recompiles for as long as the
    // value is left unchanged.
    private static final long serialVersionUID = 1L;
    // The key comes from the database's identity column, so it stays null on a new instance until
    // the provider inserts the row.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idProducao")
    private Integer idProducao;
    // @Basic(optional = false) tells the provider the column is non-null, and @NotNull makes Bean
    // Validation reject a null before the write. The same pair guards each required scalar that
    // follows.
    @Basic(optional = false)
    @NotNull
    @Column(name = "quantidade")
    private BigDecimal quantidade;
    // TemporalType.TIMESTAMP keeps both the date and the time of day, not just the calendar day.
    @Basic(optional = false)
    @NotNull
    @Column(name = "dataCadastro")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataCadastro;
    @Basic(optional = false)
    @NotNull
    @Column(name = "dataFinalizar")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataFinalizar;
    // A primitive boolean defaults to false and can never hold null, so @NotNull cannot fail on
    // this field.
    @Basic(optional = false)
    @NotNull
    @Column(name = "finalizado")
    private boolean finalizado;
    // As a @Lob the text can exceed a normal column, but validation caps it at 65535 characters.
    // Null is allowed because there is no @NotNull.
    @Lob
    @Size(max = 65535)
    @Column(name = "observacao")
    private String observacao;
    @Basic(optional = false)
    @NotNull
    @Column(name = "custoUnitario")
    private BigDecimal custoUnitario;
    @Basic(optional = false)
    @NotNull
    @Column(name = "custoTotal")
    private BigDecimal custoTotal;
    @Basic(optional = false)
    @NotNull
    @Column(name = "quantidadeIdealProducao")
    private BigDecimal quantidadeIdealProducao;
    @Basic(optional = false)
    @NotNull
    @Column(name = "quantidadeEstoque")
    private BigDecimal quantidadeEstoque;
    @Basic(optional = false)
    @NotNull
    @Column(name = "perda")
    private BigDecimal perda;
    // Unlike the block above, this field and the next carry no @NotNull or optional = false, so
    // they may stay null.
    @Column(name = "quantidadeCiclos")
    private BigDecimal quantidadeCiclos;
    @Column(name = "dataProducao")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataProducao;
    // Status must be non-null and hold 1 to 45 characters, so an empty string fails @Size even
    // though it passes @NotNull.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 45)
    @Column(name = "status")
    private String status;
    @Column(name = "dataAprovacao")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataAprovacao;
    @Lob
    @Size(max = 65535)
    @Column(name = "observacaoContagem")
    private String observacaoContagem;
    @Column(name = "dataContagem")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataContagem;
    @Lob
    @Size(max = 65535)
    @Column(name = "observacaoAprovacao")
    private String observacaoAprovacao;
    // An Integer rather than an int, so null can mean no value was recorded.
    @Column(name = "qtdProdutosRompimento")
    private Integer qtdProdutosRompimento;
    // mappedBy makes this the inverse side, and the join table is written from Anexo's
    // producaoList. Adding an Anexo only to this list is not persisted.
    @ManyToMany(mappedBy = "producaoList")
    private List<Anexo> anexoList;
    // Cascade ALL carries persist, merge and remove from this Producao to each Etapadaproducao.
    // Each element's producao field must point back here for its foreign key to be stored.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "producao")
    private List<Etapadaproducao> etapadaproducaoList;
    @JoinColumn(name = "agendaproducao_id", referencedColumnName = "id")
    @ManyToOne
    private Agendaproducao agendaproducaoId;
    @JoinColumn(name = "forma_id", referencedColumnName = "id")
    @ManyToOne
    private Forma formaId;
    // optional = false requires every Producao to reference a Funcionario through
    // funcionario_idPessoa.
    @JoinColumn(name = "funcionario_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne(optional = false)
    private Funcionario funcionarioidPessoa;
    // Funcionario is reached through three separate columns, and each one is an independent
    // association that can differ from the others.
    @JoinColumn(name = "funcionario_Aprovacao", referencedColumnName = "idPessoa")
    @ManyToOne
    private Funcionario funcionarioAprovacao;
    @JoinColumn(name = "funcionario_Contagem", referencedColumnName = "idPessoa")
    @ManyToOne
    private Funcionario funcionarioContagem;
    // Links one Loteitem through the lote column, which references idLoteItem.
    @JoinColumn(name = "lote", referencedColumnName = "idLoteItem")
    @OneToOne
    private Loteitem lote;
    @JoinColumn(name = "idMaquina", referencedColumnName = "idMaquina")
    @ManyToOne
    private Maquina idMaquina;
    // Children of this row are the rows whose paiidProducao points here. With no cascade, each
    // child must be persisted on its own, and it is attached by setting the child's paiidProducao.
    @OneToMany(mappedBy = "paiidProducao")
    private List<Producao> producaoList;
    // Holds null for a top-level Producao and the parent row otherwise.
    @JoinColumn(name = "pai_idProducao", referencedColumnName = "idProducao")
    @ManyToOne
    private Producao paiidProducao;
    // optional = false requires a Produto, joined on item_idItem, before the row can be stored.
    @JoinColumn(name = "item_idItem", referencedColumnName = "item_idItem")
    @ManyToOne(optional = false)
    private Produto itemidItem;
    // Like the Etapadaproducao list, Rompimento rows cascade with this Producao, and each must set
    // producaoidProducao to it.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "producaoidProducao")
    private List<Rompimento> rompimentoList;

    // JPA and JAXB both need a no-argument constructor to build instances by reflection.
    public Producao() {
    }

    // Builds an instance that carries only a key. It compares equal to any other Producao with the
    // same idProducao, for example a reference used only to set a relationship.
    public Producao(Integer idProducao) {
        this.idProducao = idProducao;
    }

    // Fills every required scalar column. Relationships, including the required
    // funcionarioidPessoa and itemidItem, still have to be set before persisting.
    public Producao(Integer idProducao, BigDecimal quantidade, Date dataCadastro, Date dataFinalizar, boolean finalizado, BigDecimal custoUnitario, BigDecimal custoTotal, BigDecimal quantidadeIdealProducao, BigDecimal quantidadeEstoque, BigDecimal perda, String status) {
        this.idProducao = idProducao;
        this.quantidade = quantidade;
        this.dataCadastro = dataCadastro;
        this.dataFinalizar = dataFinalizar;
        this.finalizado = finalizado;
        this.custoUnitario = custoUnitario;
        this.custoTotal = custoTotal;
        this.quantidadeIdealProducao = quantidadeIdealProducao;
        this.quantidadeEstoque = quantidadeEstoque;
        this.perda = perda;
        this.status = status;
    }

    public Integer getIdProducao() {
        return idProducao;
    }

    public void setIdProducao(Integer idProducao) {
        this.idProducao = idProducao;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public Date getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(Date dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    public Date getDataFinalizar() {
        return dataFinalizar;
    }

    public void setDataFinalizar(Date dataFinalizar) {
        this.dataFinalizar = dataFinalizar;
    }

    // The JavaBeans introspector also accepts a get prefix for a boolean property, so this still
    // exposes finalizado.
    public boolean getFinalizado() {
        return finalizado;
    }

    public void setFinalizado(boolean finalizado) {
        this.finalizado = finalizado;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public BigDecimal getCustoUnitario() {
        return custoUnitario;
    }

    public void setCustoUnitario(BigDecimal custoUnitario) {
        this.custoUnitario = custoUnitario;
    }

    public BigDecimal getCustoTotal() {
        return custoTotal;
    }

    public void setCustoTotal(BigDecimal custoTotal) {
        this.custoTotal = custoTotal;
    }

    public BigDecimal getQuantidadeIdealProducao() {
        return quantidadeIdealProducao;
    }

    public void setQuantidadeIdealProducao(BigDecimal quantidadeIdealProducao) {
        this.quantidadeIdealProducao = quantidadeIdealProducao;
    }

    public BigDecimal getQuantidadeEstoque() {
        return quantidadeEstoque;
    }

    public void setQuantidadeEstoque(BigDecimal quantidadeEstoque) {
        this.quantidadeEstoque = quantidadeEstoque;
    }

    public BigDecimal getPerda() {
        return perda;
    }

    public void setPerda(BigDecimal perda) {
        this.perda = perda;
    }

    public BigDecimal getQuantidadeCiclos() {
        return quantidadeCiclos;
    }

    public void setQuantidadeCiclos(BigDecimal quantidadeCiclos) {
        this.quantidadeCiclos = quantidadeCiclos;
    }

    public Date getDataProducao() {
        return dataProducao;
    }

    public void setDataProducao(Date dataProducao) {
        this.dataProducao = dataProducao;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getDataAprovacao() {
        return dataAprovacao;
    }

    public void setDataAprovacao(Date dataAprovacao) {
        this.dataAprovacao = dataAprovacao;
    }

    public String getObservacaoContagem() {
        return observacaoContagem;
    }

    public void setObservacaoContagem(String observacaoContagem) {
        this.observacaoContagem = observacaoContagem;
    }

    public Date getDataContagem() {
        return dataContagem;
    }

    public void setDataContagem(Date dataContagem) {
        this.dataContagem = dataContagem;
    }

    public String getObservacaoAprovacao() {
        return observacaoAprovacao;
    }

    public void setObservacaoAprovacao(String observacaoAprovacao) {
        this.observacaoAprovacao = observacaoAprovacao;
    }

    public Integer getQtdProdutosRompimento() {
        return qtdProdutosRompimento;
    }

    public void setQtdProdutosRompimento(Integer qtdProdutosRompimento) {
        this.qtdProdutosRompimento = qtdProdutosRompimento;
    }

    // @XmlTransient keeps JAXB from marshalling this collection, so XML output of a Producao does
    // not pull in the related rows.
    @XmlTransient
    public List<Anexo> getAnexoList() {
        return anexoList;
    }

    public void setAnexoList(List<Anexo> anexoList) {
        this.anexoList = anexoList;
    }

    @XmlTransient
    public List<Etapadaproducao> getEtapadaproducaoList() {
        return etapadaproducaoList;
    }

    public void setEtapadaproducaoList(List<Etapadaproducao> etapadaproducaoList) {
        this.etapadaproducaoList = etapadaproducaoList;
    }

    public Agendaproducao getAgendaproducaoId() {
        return agendaproducaoId;
    }

    public void setAgendaproducaoId(Agendaproducao agendaproducaoId) {
        this.agendaproducaoId = agendaproducaoId;
    }

    public Forma getFormaId() {
        return formaId;
    }

    public void setFormaId(Forma formaId) {
        this.formaId = formaId;
    }

    public Funcionario getFuncionarioidPessoa() {
        return funcionarioidPessoa;
    }

    public void setFuncionarioidPessoa(Funcionario funcionarioidPessoa) {
        this.funcionarioidPessoa = funcionarioidPessoa;
    }

    public Funcionario getFuncionarioAprovacao() {
        return funcionarioAprovacao;
    }

    public void setFuncionarioAprovacao(Funcionario funcionarioAprovacao) {
        this.funcionarioAprovacao = funcionarioAprovacao;
    }

    public Funcionario getFuncionarioContagem() {
        return funcionarioContagem;
    }

    public void setFuncionarioContagem(Funcionario funcionarioContagem) {
        this.funcionarioContagem = funcionarioContagem;
    }

    public Loteitem getLote() {
        return lote;
    }

    public void setLote(Loteitem lote) {
        this.lote = lote;
    }

    public Maquina getIdMaquina() {
        return idMaquina;
    }

    public void setIdMaquina(Maquina idMaquina) {
        this.idMaquina = idMaquina;
    }

    // The child list is excluded from XML in the same way, while paiidProducao remains a
    // marshalled single reference.
    @XmlTransient
    public List<Producao> getProducaoList() {
        return producaoList;
    }

    public void setProducaoList(List<Producao> producaoList) {
        this.producaoList = producaoList;
    }

    public Producao getPaiidProducao() {
        return paiidProducao;
    }

    public void setPaiidProducao(Producao paiidProducao) {
        this.paiidProducao = paiidProducao;
    }

    public Produto getItemidItem() {
        return itemidItem;
    }

    public void setItemidItem(Produto itemidItem) {
        this.itemidItem = itemidItem;
    }

    @XmlTransient
    public List<Rompimento> getRompimentoList() {
        return rompimentoList;
    }

    public void setRompimentoList(List<Rompimento> rompimentoList) {
        this.rompimentoList = rompimentoList;
    }

    // The hash uses only idProducao, and is 0 while the key is null. Because the hash changes once
    // the database assigns a key, an instance added to a HashSet before it is persisted will not
    // be found afterward under its new hash.
    @Override
    public int hashCode() {
        int hash = 0;
        // Integer.hashCode returns the int value itself, so an id of 7 gives a hash of 7.
        hash += (idProducao != null ? idProducao.hashCode() : 0);
        return hash;
    }

    // Two Producao objects are equal exactly when their keys match. All other fields and
    // relationships are ignored.
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Producao)) {
            // instanceof is false for null and for any other type, so those inputs return false
            // before the cast.
            return false;
        }
        Producao other = (Producao) object;
        // Returns false when only this key is null and the other is not, or when this key is set
        // and differs. For example, keys 5 and 5 reach the true branch, while 5 and 6, or 5 and
        // null, return false here.
        if ((this.idProducao == null && other.idProducao != null) || (this.idProducao != null && !this.idProducao.equals(other.idProducao))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints the class name and key only, so it never reads the lists or references, which
        // could trigger extra loading.
        return "br.com.zalnolio.cronos.pojo.Producao[ idProducao=" + idProducao + " ]";
    }

}
