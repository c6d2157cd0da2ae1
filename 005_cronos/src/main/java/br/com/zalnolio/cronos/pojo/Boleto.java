/*
 * Maps the boleto table to a JPA entity that records one bank slip for a Transacao: its issue, due
 * and payment dates, the amount charged, the amounts actually paid and charged as interest, the
 * payer's details, the slip's link and token, its status and an optional cancellation reason.
 * Three many-to-one links tie it to its required Transacao and to the optional Remessa and Retorno
 * rows. Identity rests on the database-generated idBoleto, which hashCode, equals and toString all
 * read.
 */
package br.com.zalnolio.cronos.pojo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Boleto emitido na API de boletos para uma transação. tokenBoleto é o token devolvido pela API;
 * idRemessa e idRetorno ficam nulos até o boleto entrar num arquivo remessa ou aparecer num
 * arquivo retorno. Só o boleto ativo de uma transação é considerado; os anteriores ficam inativos.
 */
@Entity
@Table(name = "boleto")
@XmlRootElement
public class Boleto implements Serializable {

    /**
     * Kept at 1L so that serialized slips stay readable across recompiles.
     */
    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY means the database assigns idBoleto on insert, so a new slip carries a null id
     * until then.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idBoleto")
    private Integer idBoleto;
    /**
     * Issue time keeps the time of day, while the due date below is mapped as DATE and drops it;
     * both must be non-null for validation to pass.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "dataEmissao")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataEmissao;
    @Basic(optional = false)
    @NotNull
    @Column(name = "dataVencimento")
    @Temporal(TemporalType.DATE)
    private Date dataVencimento;
    /**
     * Payment date, paid amount and interest are nullable, so a slip that has not been paid simply
     * leaves them null.
     */
    @Column(name = "dataPagamento")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataPagamento;
    /**
     * The charged amount is required and held as a BigDecimal, so cents are kept without binary
     * rounding.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "valor")
    private BigDecimal valor;
    @Column(name = "valorPago")
    private BigDecimal valorPago;
    @Column(name = "valorJuros")
    private BigDecimal valorJuros;
    /**
     * Payer name, document number and address are optional and capped at 200, 45 and 500
     * characters by Bean Validation.
     */
    @Size(max = 200)
    @Column(name = "nomePagador")
    private String nomePagador;
    @Size(max = 45)
    @Column(name = "cpfcnpj")
    private String cpfcnpj;
    @Size(max = 500)
    @Column(name = "endereco")
    private String endereco;
    // Texto descritivo da conta de destino (nome, banco, conta, agência), não uma ligação.
    @Size(max = 300)
    @Column(name = "conta")
    private String conta;
    /**
     * Link and token are optional text, capped at 500 and 200 characters.
     */
    @Size(max = 500)
    @Column(name = "linkBoleto")
    private String linkBoleto;
    @Size(max = 200)
    @Column(name = "tokenBoleto")
    private String tokenBoleto;
    /**
     * A primitive boolean, so a slip built with new Boleto() starts inactive until ativo is set to
     * true.
     */
    @Basic(optional = false)
    @NotNull
    @Column(name = "ativo")
    private boolean ativo;
    // Nome de um EnumBoleto.EnumStatusBoleto.
    @Basic(optional = false)
    @NotNull
    @Size(min = 1, max = 45)
    @Column(name = "status")
    private String status;
    /**
     * Cancellation reason is a large text column, validated to at most 65535 characters.
     */
    @Lob
    @Size(max = 65535)
    @Column(name = "motivoCancelamento")
    private String motivoCancelamento;
    /**
     * optional=false makes the Transacao link mandatory, so it must be set before persisting; many
     * slips may point at the same transaction.
     */
    @JoinColumn(name = "idTransacao", referencedColumnName = "idTransacao")
    @ManyToOne(optional = false)
    private Transacao idTransacao;
    /**
     * Both links carry no cascade, so the Remessa or Retorno referenced must already be saved when
     * the slip is flushed.
     */
    @JoinColumn(name = "idRemessa", referencedColumnName = "idRemessa")
    @ManyToOne
    private Remessa idRemessa;
    @JoinColumn(name = "idRetorno", referencedColumnName = "idRetorno")
    @ManyToOne
    private Retorno idRetorno;

    public Boleto() {
    }

    /**
     * Sets only the id; the required dates, amount, status and transaction are still unset.
     */
    public Boleto(Integer idBoleto) {
        this.idBoleto = idBoleto;
    }

    public Integer getIdBoleto() {
        return idBoleto;
    }

    public void setIdBoleto(Integer idBoleto) {
        this.idBoleto = idBoleto;
    }

    public Date getDataEmissao() {
        return dataEmissao;
    }

    public void setDataEmissao(Date dataEmissao) {
        this.dataEmissao = dataEmissao;
    }

    public Date getDataVencimento() {
        return dataVencimento;
    }

    public void setDataVencimento(Date dataVencimento) {
        this.dataVencimento = dataVencimento;
    }

    public Date getDataPagamento() {
        return dataPagamento;
    }

    public void setDataPagamento(Date dataPagamento) {
        this.dataPagamento = dataPagamento;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public BigDecimal getValorPago() {
        return valorPago;
    }

    public void setValorPago(BigDecimal valorPago) {
        this.valorPago = valorPago;
    }

    public BigDecimal getValorJuros() {
        return valorJuros;
    }

    public void setValorJuros(BigDecimal valorJuros) {
        this.valorJuros = valorJuros;
    }

    public String getNomePagador() {
        return nomePagador;
    }

    public void setNomePagador(String nomePagador) {
        this.nomePagador = nomePagador;
    }

    public String getCpfcnpj() {
        return cpfcnpj;
    }

    public void setCpfcnpj(String cpfcnpj) {
        this.cpfcnpj = cpfcnpj;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getConta() {
        return conta;
    }

    public void setConta(String conta) {
        this.conta = conta;
    }

    public String getLinkBoleto() {
        return linkBoleto;
    }

    public void setLinkBoleto(String linkBoleto) {
        this.linkBoleto = linkBoleto;
    }

    public String getTokenBoleto() {
        return tokenBoleto;
    }

    public void setTokenBoleto(String tokenBoleto) {
        this.tokenBoleto = tokenBoleto;
    }

    public boolean getAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMotivoCancelamento() {
        return motivoCancelamento;
    }

    public void setMotivoCancelamento(String motivoCancelamento) {
        this.motivoCancelamento = motivoCancelamento;
    }

    public Transacao getIdTransacao() {
        return idTransacao;
    }

    public void setIdTransacao(Transacao idTransacao) {
        this.idTransacao = idTransacao;
    }

    public Remessa getIdRemessa() {
        return idRemessa;
    }

    public void setIdRemessa(Remessa idRemessa) {
        this.idRemessa = idRemessa;
    }

    public Retorno getIdRetorno() {
        return idRetorno;
    }

    public void setIdRetorno(Retorno idRetorno) {
        this.idRetorno = idRetorno;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is 0 plus the id's own value, so idBoleto 15 gives 15 and a null id gives 0.
        hash += (idBoleto != null ? idBoleto.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Boleto)) {
            return false;
        }
        Boleto other = (Boleto) object;
        // Only ids are compared, so two slips with different amounts but id 15 are equal, and two
        // slips with null ids are equal too.
        if ((this.idBoleto == null && other.idBoleto != null) || (this.idBoleto != null && !this.idBoleto.equals(other.idBoleto))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints the qualified class name and the id, for example Boleto[ idBoleto=15 ], or
        // idBoleto=null before insert.
        return "br.com.zalnolio.cronos.pojo.Boleto[ idBoleto=" + idBoleto + " ]";
    }

}
