/*
 * Maps one row of the entrega table to a JPA entity, also marked as a JAXB XML root element. Its
 * key idEntrega comes from the database's identity column on insert, so a new instance has a null
 * id until it is persisted and flushed. The entity owns and writes its links to a supplier, a
 * vehicle and five separate Funcionario columns. The history, loading and transaction lists and
 * the attachment many-to-many are owned by the other classes. Named queries give equality lookups
 * on the scalar fields, and equals, hashCode and toString depend on idEntrega alone.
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
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "entrega")
@XmlRootElement
@NamedQueries({
    // findAll returns every row. Each other query matches one field exactly against a parameter of
    // the same name, so findByDataHora needs the exact timestamp, not a day or a range.
    @NamedQuery(name = "Entrega.findAll", query = "SELECT e FROM Entrega e"),
    @NamedQuery(name = "Entrega.findByIdEntrega", query = "SELECT e FROM Entrega e WHERE e.idEntrega = :idEntrega"),
    @NamedQuery(name = "Entrega.findByStatus", query = "SELECT e FROM Entrega e WHERE e.status = :status"),
    @NamedQuery(name = "Entrega.findByDataHora", query = "SELECT e FROM Entrega e WHERE e.dataHora = :dataHora"),
    @NamedQuery(name = "Entrega.findByPesoTotal", query = "SELECT e FROM Entrega e WHERE e.pesoTotal = :pesoTotal"),
    @NamedQuery(name = "Entrega.findByPlacaVeiculo", query = "SELECT e FROM Entrega e WHERE e.placaVeiculo = :placaVeiculo"),
    @NamedQuery(name = "Entrega.findByNomeMotorista", query = "SELECT e FROM Entrega e WHERE e.nomeMotorista = :nomeMotorista"),
    @NamedQuery(name = "Entrega.findByCpfMotorista", query = "SELECT e FROM Entrega e WHERE e.cpfMotorista = :cpfMotorista"),
    @NamedQuery(name = "Entrega.findByTelefoneMotorista", query = "SELECT e FROM Entrega e WHERE e.telefoneMotorista = :telefoneMotorista"),
    @NamedQuery(name = "Entrega.findByModalidade", query = "SELECT e FROM Entrega e WHERE e.modalidade = :modalidade"),
    @NamedQuery(name = "Entrega.findByDataHoraConfirmacaoEntrega", query = "SELECT e FROM Entrega e WHERE e.dataHoraConfirmacaoEntrega = :dataHoraConfirmacaoEntrega"),
    @NamedQuery(name = "Entrega.findByValorNegociadoFretista", query = "SELECT e FROM Entrega e WHERE e.valorNegociadoFretista = :valorNegociadoFretista"),
    @NamedQuery(name = "Entrega.findByStatusOriginalDevolucao", query = "SELECT e FROM Entrega e WHERE e.statusOriginalDevolucao = :statusOriginalDevolucao")})
public class Entrega implements Serializable {
    private static final long serialVersionUID = 1L;
    // Leave this null for new rows. The IDENTITY strategy lets the database assign the value at
    // insert, and the provider then writes it back into this field.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idEntrega")
    private Integer idEntrega;
    // Required text of 1 to 100 characters. This class enforces no fixed set of allowed values.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 100)
    @Column(name = "status")
    private String status;
    // TIMESTAMP keeps both the date and the time of day, and the value is required.
    @Basic(optional = false)
    @NotNull
    @Column(name = "dataHora")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataHora;
    // A primitive float, so it defaults to 0.0 and can never be null.
    @Basic(optional = false)
    @NotNull
    @Column(name = "pesoTotal")
    private float pesoTotal;
    // This field and the driver fields below carry no @NotNull, so each may be null within its
    // length limit.
    @Size(max = 45)
    @Column(name = "placaVeiculo")
    private String placaVeiculo;
    @Size(max = 45)
    @Column(name = "nomeMotorista")
    private String nomeMotorista;
    @Size(max = 14)
    @Column(name = "cpfMotorista")
    private String cpfMotorista;
    @Size(max = 20)
    @Column(name = "telefoneMotorista")
    private String telefoneMotorista;
    // Required text of 1 to 45 characters.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 45)
    @Column(name = "modalidade")
    private String modalidade;
    // Nullable, unlike dataHora, so a row can exist before this time is recorded.
    @Column(name = "dataHoraConfirmacaoEntrega")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataHoraConfirmacaoEntrega;
    // An optional amount kept as BigDecimal, which holds exact decimal values.
    @Column(name = "valorNegociadoFretista")
    private BigDecimal valorNegociadoFretista;
    // @Lob maps to a large text column, and validation caps it at 65535 characters.
    @Lob
    @Size(max = 65535)
    @Column(name = "justificativaDevolucao")
    private String justificativaDevolucao;
    @Size(max = 100)
    @Column(name = "statusOriginalDevolucao")
    private String statusOriginalDevolucao;
    // Anexo owns the join table through its entregaList, so a link must be added on the Anexo side
    // to be stored. Changes made only to this list are not written.
    @ManyToMany(mappedBy = "entregaList")
    private List<Anexo> anexoList;
    // This entity owns each @JoinColumn relation from here down. Setting the field writes the
    // matching foreign key at flush, and null is allowed because @ManyToOne is optional by
    // default.
    @JoinColumn(name = "fornecedor_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne
    private Fornecedor fornecedoridPessoa;
    // The five Funcionario fields use five distinct columns, each referencing idPessoa, so one
    // employee can fill several of these roles on the same delivery.
    @JoinColumn(name = "motorista_funcionario_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne
    private Funcionario motoristafuncionarioidPessoa;
    @JoinColumn(name = "funcionario_confirmacao_entrega_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne
    private Funcionario funcionarioconfirmacaoentregaidPessoa;
    @JoinColumn(name = "funcionario_autorizacao_valor_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne
    private Funcionario funcionarioautorizacaovaloridPessoa;
    @JoinColumn(name = "funcionario_devolucao_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne
    private Funcionario funcionariodevolucaoidPessoa;
    @JoinColumn(name = "funcionario_aprovou_devolucao_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne
    private Funcionario funcionarioaprovoudevolucaoidPessoa;
    // The field is named idVeiculo but holds the whole Veiculo, joined through the idVeiculo
    // column.
    @JoinColumn(name = "idVeiculo", referencedColumnName = "idVeiculo")
    @ManyToOne
    private Veiculo idVeiculo;
    // Historicoentrega owns the foreign key through entregaidEntrega. CascadeType.ALL makes
    // persisting, merging or removing the delivery do the same to each listed history entry.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "entregaidEntrega")
    private List<Historicoentrega> historicoentregaList;
    // No cascade here, so Transacao rows are persisted and removed separately from the delivery.
    @OneToMany(mappedBy = "idEntrega")
    private List<Transacao> transacaoList;
    // Same cascade as the history list, owned through Carregamento.entregaidEntrega.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "entregaidEntrega")
    private List<Carregamento> carregamentoList;

    public Entrega() {
    }

    // Sets only the id. status, dataHora and modalidade stay null and fail their @NotNull checks
    // until set.
    public Entrega(Integer idEntrega) {
        this.idEntrega = idEntrega;
    }

    // Covers every scalar field declared not null. The optional columns and all relations start
    // null.
    public Entrega(Integer idEntrega, String status, Date dataHora, float pesoTotal, String modalidade) {
        this.idEntrega = idEntrega;
        this.status = status;
        this.dataHora = dataHora;
        this.pesoTotal = pesoTotal;
        this.modalidade = modalidade;
    }

    public Integer getIdEntrega() {
        return idEntrega;
    }

    public void setIdEntrega(Integer idEntrega) {
        this.idEntrega = idEntrega;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getDataHora() {
        return dataHora;
    }

    public void setDataHora(Date dataHora) {
        this.dataHora = dataHora;
    }

    public float getPesoTotal() {
        return pesoTotal;
    }

    public void setPesoTotal(float pesoTotal) {
        this.pesoTotal = pesoTotal;
    }

    public String getPlacaVeiculo() {
        return placaVeiculo;
    }

    public void setPlacaVeiculo(String placaVeiculo) {
        this.placaVeiculo = placaVeiculo;
    }

    public String getNomeMotorista() {
        return nomeMotorista;
    }

    public void setNomeMotorista(String nomeMotorista) {
        this.nomeMotorista = nomeMotorista;
    }

    public String getCpfMotorista() {
        return cpfMotorista;
    }

    public void setCpfMotorista(String cpfMotorista) {
        this.cpfMotorista = cpfMotorista;
    }

    public String getTelefoneMotorista() {
        return telefoneMotorista;
    }

    public void setTelefoneMotorista(String telefoneMotorista) {
        this.telefoneMotorista = telefoneMotorista;
    }

    public String getModalidade() {
        return modalidade;
    }

    public void setModalidade(String modalidade) {
        this.modalidade = modalidade;
    }

    public Date getDataHoraConfirmacaoEntrega() {
        return dataHoraConfirmacaoEntrega;
    }

    public void setDataHoraConfirmacaoEntrega(Date dataHoraConfirmacaoEntrega) {
        this.dataHoraConfirmacaoEntrega = dataHoraConfirmacaoEntrega;
    }

    public BigDecimal getValorNegociadoFretista() {
        return valorNegociadoFretista;
    }

    public void setValorNegociadoFretista(BigDecimal valorNegociadoFretista) {
        this.valorNegociadoFretista = valorNegociadoFretista;
    }

    public String getJustificativaDevolucao() {
        return justificativaDevolucao;
    }

    public void setJustificativaDevolucao(String justificativaDevolucao) {
        this.justificativaDevolucao = justificativaDevolucao;
    }

    public String getStatusOriginalDevolucao() {
        return statusOriginalDevolucao;
    }

    public void setStatusOriginalDevolucao(String statusOriginalDevolucao) {
        this.statusOriginalDevolucao = statusOriginalDevolucao;
    }

    // @XmlTransient keeps the collection out of XML output, and every list getter below is marked
    // the same way.
    @XmlTransient
    public List<Anexo> getAnexoList() {
        return anexoList;
    }

    public void setAnexoList(List<Anexo> anexoList) {
        this.anexoList = anexoList;
    }

    public Fornecedor getFornecedoridPessoa() {
        return fornecedoridPessoa;
    }

    public void setFornecedoridPessoa(Fornecedor fornecedoridPessoa) {
        this.fornecedoridPessoa = fornecedoridPessoa;
    }

    public Funcionario getMotoristafuncionarioidPessoa() {
        return motoristafuncionarioidPessoa;
    }

    public void setMotoristafuncionarioidPessoa(Funcionario motoristafuncionarioidPessoa) {
        this.motoristafuncionarioidPessoa = motoristafuncionarioidPessoa;
    }

    public Funcionario getFuncionarioconfirmacaoentregaidPessoa() {
        return funcionarioconfirmacaoentregaidPessoa;
    }

    public void setFuncionarioconfirmacaoentregaidPessoa(Funcionario funcionarioconfirmacaoentregaidPessoa) {
        this.funcionarioconfirmacaoentregaidPessoa = funcionarioconfirmacaoentregaidPessoa;
    }

    public Funcionario getFuncionarioautorizacaovaloridPessoa() {
        return funcionarioautorizacaovaloridPessoa;
    }

    public void setFuncionarioautorizacaovaloridPessoa(Funcionario funcionarioautorizacaovaloridPessoa) {
        this.funcionarioautorizacaovaloridPessoa = funcionarioautorizacaovaloridPessoa;
    }

    public Funcionario getFuncionariodevolucaoidPessoa() {
        return funcionariodevolucaoidPessoa;
    }

    public void setFuncionariodevolucaoidPessoa(Funcionario funcionariodevolucaoidPessoa) {
        this.funcionariodevolucaoidPessoa = funcionariodevolucaoidPessoa;
    }

    public Funcionario getFuncionarioaprovoudevolucaoidPessoa() {
        return funcionarioaprovoudevolucaoidPessoa;
    }

    public void setFuncionarioaprovoudevolucaoidPessoa(Funcionario funcionarioaprovoudevolucaoidPessoa) {
        this.funcionarioaprovoudevolucaoidPessoa = funcionarioaprovoudevolucaoidPessoa;
    }

    public Veiculo getIdVeiculo() {
        return idVeiculo;
    }

    public void setIdVeiculo(Veiculo idVeiculo) {
        this.idVeiculo = idVeiculo;
    }

    @XmlTransient
    public List<Historicoentrega> getHistoricoentregaList() {
        return historicoentregaList;
    }

    public void setHistoricoentregaList(List<Historicoentrega> historicoentregaList) {
        this.historicoentregaList = historicoentregaList;
    }

    @XmlTransient
    public List<Transacao> getTransacaoList() {
        return transacaoList;
    }

    public void setTransacaoList(List<Transacao> transacaoList) {
        this.transacaoList = transacaoList;
    }

    @XmlTransient
    public List<Carregamento> getCarregamentoList() {
        return carregamentoList;
    }

    public void setCarregamentoList(List<Carregamento> carregamentoList) {
        this.carregamentoList = carregamentoList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is 0 for an unsaved delivery and becomes the id's hash once the id is assigned,
        // e.g. id 42 gives 42. An instance added to a hash set before persisting is therefore
        // filed under 0 afterwards.
        hash += (idEntrega != null ? idEntrega.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Entrega)) {
            return false;
        }
        Entrega other = (Entrega) object;
        // Two deliveries with null ids count as equal, so two distinct unsaved deliveries compare
        // equal. Once ids exist, Integer.equals on them decides.
        if ((this.idEntrega == null && other.idEntrega != null) || (this.idEntrega != null && !this.idEntrega.equals(other.idEntrega))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints the class name with the id, e.g. ending in [ idEntrega=42 ], or idEntrega=null
        // before insert.
        return "br.com.zalnolio.cronos.pojo.Entrega[ idEntrega=" + idEntrega + " ]";
    }

}
