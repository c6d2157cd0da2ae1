/*
 * Maps a row of the venda table for JPA and JAXB: the sale's dates, status, payment and tax
 * amounts, cancellation data and the quote it comes from. The quote link is a required one-to-one
 * owned here. The rating and the child lists are inverse sides, keyed by fields on the other
 * entities. Loading, payment and history rows follow the sale through persist, merge and remove by
 * cascade. Invoices and transactions do not cascade, so they are saved and removed on their own.
 * All five collections are left out of the XML form.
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
 * JPA entity for the "venda" table: the sale made from an orcamento. Equality and hashing use
 * only the generated id.
 */
@Entity
@Table(name = "venda")
@XmlRootElement
public class Venda implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The database generates the key on insert, so a sale built in memory has a null id until it
     * is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idVenda")
    private Integer idVenda;
    /**
     * Required, and stored with date and time (TIMESTAMP). A sale whose dataCadastro is null fails
     * validation before insert.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "dataCadastro")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataCadastro;
    /**
     * Must hold 1 to 45 characters, so validation refuses both null and the empty string.
     */
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 45)
    @Column(name = "status")
    private String status;
    @Size(max = 45)
    @Column(name = "formaPagamento")
    private String formaPagamento;
    /**
     * Stored as a large text column. Validation caps it at 65535 characters and accepts null.
     */
    @Lob
    @Size(max = 65535)
    @Column(name = "observacao")
    private String observacao;
    /**
     * The money amounts are nullable BigDecimal values with no range or scale check here, so code
     * that reads them must handle null.
     */
    @Column(name = "valorFinal")
    private BigDecimal valorFinal;
    @Column(name = "valorICMSST")
    private BigDecimal valorICMSST;
    @Column(name = "valorPago")
    private BigDecimal valorPago;
    @Column(name = "valorPagoCredito")
    private BigDecimal valorPagoCredito;
    @Basic(optional = false)
    @NotNull
    @Column(name = "abstrato")
    private boolean abstrato;
    @Basic(optional = false)
    @NotNull
    @Column(name = "ativo")
    private boolean ativo;
    /**
     * Optional, up to 45 characters. Nothing in this class fills it, so the code that creates the
     * sale has to set it.
     */
    @Size(max = 45)
    @Column(name = "uuid")
    private String uuid;
    @Lob
    @Size(max = 65535)
    @Column(name = "justificativaCancelamento")
    private String justificativaCancelamento;
    /**
     * Nullable, as are the justification and both employee links, so a sale can be stored with no
     * cancellation data at all.
     */
    @Column(name = "dataHoraCancelamento")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataHoraCancelamento;
    // Owning side of the one-to-one with Orcamento.venda; idOrcamento is unique, one sale per quote.
    @JoinColumn(name = "idOrcamento", referencedColumnName = "idOrcamento")
    @OneToOne(optional = false)
    private Orcamento idOrcamento;
    /**
     * Two separate foreign keys point to the same Funcionario table: one for the employee who
     * asked for the cancellation and one for the employee who approved it. Each key is written
     * from its own field.
     */
    @JoinColumn(name = "funcionario_solicitou_cancelamento_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne
    private Funcionario funcionariosolicitoucancelamentoidPessoa;
    @JoinColumn(name = "funcionario_aprovou_cancelamento_idPessoa", referencedColumnName = "idPessoa")
    @ManyToOne
    private Funcionario funcionarioaprovoucancelamentoidPessoa;
    /**
     * Inverse side mapped by Avaliacao.idVenda. The foreign key lives in the rating row, so
     * setting this field alone does not link a rating.
     */
    @OneToOne(mappedBy = "idVenda")
    private Avaliacao avaliacao;
    /**
     * CascadeType.ALL: persisting, merging or removing the sale does the same to each Carregamento
     * in the list. Each child still needs its vendaidVenda set to this sale for the link to be
     * stored.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "vendaidVenda")
    private List<Carregamento> carregamentoList;
    /**
     * No cascade here: invoices are saved and deleted on their own, and JPA does not remove them
     * with the sale.
     */
    @OneToMany(mappedBy = "vendaidVenda")
    private List<Notafiscal> notafiscalList;
    /**
     * Payments cascade like the loadings. With 3 payments in the list, persisting a new sale
     * inserts all 3 payment rows.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "idVenda")
    private List<Pagamentovenda> pagamentovendaList;
    /**
     * Transactions are not cascaded, like the invoices.
     */
    @OneToMany(mappedBy = "idVenda")
    private List<Transacao> transacaoList;
    /**
     * History entries cascade, so removing a sale through JPA also removes its history rows.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "idVenda")
    private List<Historicovenda> historicovendaList;

    /**
     * No-argument constructor that JPA uses to create instances when it reads rows.
     */
    public Venda() {
    }

    public Venda(Integer idVenda) {
        this.idVenda = idVenda;
    }

    public Integer getIdVenda() {
        return idVenda;
    }

    public void setIdVenda(Integer idVenda) {
        this.idVenda = idVenda;
    }

    public Date getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(Date dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFormaPagamento() {
        return formaPagamento;
    }

    public void setFormaPagamento(String formaPagamento) {
        this.formaPagamento = formaPagamento;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public BigDecimal getValorFinal() {
        return valorFinal;
    }

    public void setValorFinal(BigDecimal valorFinal) {
        this.valorFinal = valorFinal;
    }

    public BigDecimal getValorICMSST() {
        return valorICMSST;
    }

    public void setValorICMSST(BigDecimal valorICMSST) {
        this.valorICMSST = valorICMSST;
    }

    public BigDecimal getValorPago() {
        return valorPago;
    }

    public void setValorPago(BigDecimal valorPago) {
        this.valorPago = valorPago;
    }

    public BigDecimal getValorPagoCredito() {
        return valorPagoCredito;
    }

    public void setValorPagoCredito(BigDecimal valorPagoCredito) {
        this.valorPagoCredito = valorPagoCredito;
    }

    public boolean getAbstrato() {
        return abstrato;
    }

    public void setAbstrato(boolean abstrato) {
        this.abstrato = abstrato;
    }

    public boolean getAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getJustificativaCancelamento() {
        return justificativaCancelamento;
    }

    public void setJustificativaCancelamento(String justificativaCancelamento) {
        this.justificativaCancelamento = justificativaCancelamento;
    }

    public Date getDataHoraCancelamento() {
        return dataHoraCancelamento;
    }

    public void setDataHoraCancelamento(Date dataHoraCancelamento) {
        this.dataHoraCancelamento = dataHoraCancelamento;
    }

    public Orcamento getIdOrcamento() {
        return idOrcamento;
    }

    public void setIdOrcamento(Orcamento idOrcamento) {
        this.idOrcamento = idOrcamento;
    }

    public Funcionario getFuncionariosolicitoucancelamentoidPessoa() {
        return funcionariosolicitoucancelamentoidPessoa;
    }

    public void setFuncionariosolicitoucancelamentoidPessoa(Funcionario funcionariosolicitoucancelamentoidPessoa) {
        this.funcionariosolicitoucancelamentoidPessoa = funcionariosolicitoucancelamentoidPessoa;
    }

    public Funcionario getFuncionarioaprovoucancelamentoidPessoa() {
        return funcionarioaprovoucancelamentoidPessoa;
    }

    public void setFuncionarioaprovoucancelamentoidPessoa(Funcionario funcionarioaprovoucancelamentoidPessoa) {
        this.funcionarioaprovoucancelamentoidPessoa = funcionarioaprovoucancelamentoidPessoa;
    }

    public Avaliacao getAvaliacao() {
        return avaliacao;
    }

    public void setAvaliacao(Avaliacao avaliacao) {
        this.avaliacao = avaliacao;
    }

    @XmlTransient
    public List<Carregamento> getCarregamentoList() {
        return carregamentoList;
    }

    public void setCarregamentoList(List<Carregamento> carregamentoList) {
        this.carregamentoList = carregamentoList;
    }

    @XmlTransient
    public List<Notafiscal> getNotafiscalList() {
        return notafiscalList;
    }

    public void setNotafiscalList(List<Notafiscal> notafiscalList) {
        this.notafiscalList = notafiscalList;
    }

    @XmlTransient
    public List<Pagamentovenda> getPagamentovendaList() {
        return pagamentovendaList;
    }

    public void setPagamentovendaList(List<Pagamentovenda> pagamentovendaList) {
        this.pagamentovendaList = pagamentovendaList;
    }

    @XmlTransient
    public List<Transacao> getTransacaoList() {
        return transacaoList;
    }

    public void setTransacaoList(List<Transacao> transacaoList) {
        this.transacaoList = transacaoList;
    }

    @XmlTransient
    public List<Historicovenda> getHistoricovendaList() {
        return historicovendaList;
    }

    public void setHistoricovendaList(List<Historicovenda> historicovendaList) {
        this.historicovendaList = historicovendaList;
    }

    @Override
    public int hashCode() {
        // The hash is the id's value, or 0 when the id is unset. A sale with id 1000 hashes to
        // 1000, in line with equals.
        int hash = 0;
        hash += (idVenda != null ? idVenda.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Venda)) {
            return false;
        }
        Venda other = (Venda) object;
        // Returns false when one id is null and the other is not, or when both are set and differ.
        // Two instances loaded with id 7 are equal.
        if ((this.idVenda == null && other.idVenda != null) || (this.idVenda != null && !this.idVenda.equals(other.idVenda))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // The text form carries only the class path and the id.
        return "br.com.zalnolio.cronos.pojo.Venda[ idVenda=" + idVenda + " ]";
    }

}
