/*
 * Presents one transaction of a sale or delivery as display text. The long constructor takes raw
 * values in query order and formats them: the due date and payment date through DataCalendar, the
 * value as money through NumeroUtil, and the two possible person names collapsed into nomePessoa.
 * The empty constructor and the setters let callers fill or overwrite fields directly.
 * nomeCategoria, idConta, idPessoa, nomePessoa and tipoFormaPagamento have getters only, so they
 * get a value only through the long constructor.
 */
package br.com.zalnolio.cronos.dto;

import br.com.zalnolio.cronos.service.implementacoes.DataCalendar;
import br.com.zalnolio.cronos.util.NumeroUtil;

import java.math.BigDecimal;
import java.util.Date;

/**
 * One transaction of a sale or delivery, with dates and value already formatted for display.
 */
public class TransacaoVendaDTO {

    private Integer idTransacao;
    private String descricao;
    private String dataVencimento;
    private String dataPagamento;
    private boolean pago;
    private String tipo;
    private String valorFinal;
    private boolean ativa;
    private String nomeCategoria;
    /**
     * Name of the account (Conta) of the transaction.
     */
    private String nome;
    private Integer idConta;
    private Integer idPessoa;
    private String nomePessoa;
    private String tipoFormaPagamento;

    /**
     * Leaves every field at its default: references are null, and pago and ativa are false.
     */
    public TransacaoVendaDTO() {
    }

    /**
     * Used by the criteria of VendaService.getTransacoesVenda: the arguments follow its selection
     * order. The person name comes from the natural person or, failing that, the company.
     */
    public TransacaoVendaDTO(Integer idTransacao, String descricao, Date dataVencimento, Date dataPagamento,
            boolean pago, String tipo, BigDecimal valorFinal, boolean ativa, String nomeCategoria, String nome,
            Integer idConta, Integer idPessoa, String nomePessoaFisica, String nomeFantasia,
            String tipoFormaPagamento) {
        // One DataCalendar formats both dates. What a null date turns into, for example the
        // payment date of an unpaid transaction, depends on formatarData.
        DataCalendar data = new DataCalendar();
        this.idTransacao = idTransacao;
        this.descricao = descricao;
        // The due date keeps only day, month and year; the payment date below keeps the time down
        // to the second.
        this.dataVencimento = data.formatarData(dataVencimento, "dd/MM/yyyy");
        this.dataPagamento = data.formatarData(dataPagamento, "dd/MM/yyyy HH:mm:ss");
        this.pago = pago;
        this.tipo = tipo;
        // The stored value is already formatted money text, so setValorFinal must also receive
        // text in that same format.
        this.valorFinal = NumeroUtil.converterNumeroEmDinheiroFormatado(valorFinal);
        this.ativa = ativa;
        this.nomeCategoria = nomeCategoria;
        this.nome = nome;
        this.idConta = idConta;
        this.idPessoa = idPessoa;
        // A non-null natural-person name wins even when nomeFantasia is also set; if both are
        // null, nomePessoa is null.
        this.nomePessoa = nomePessoaFisica != null ? nomePessoaFisica : nomeFantasia;
        this.tipoFormaPagamento = tipoFormaPagamento;
    }

    public Integer getIdTransacao() {
        return idTransacao;
    }

    public void setIdTransacao(Integer idTransacao) {
        this.idTransacao = idTransacao;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getDataVencimento() {
        return dataVencimento;
    }

    public void setDataVencimento(String dataVencimento) {
        this.dataVencimento = dataVencimento;
    }

    public String getDataPagamento() {
        return dataPagamento;
    }

    public void setDataPagamento(String dataPagamento) {
        this.dataPagamento = dataPagamento;
    }

    public boolean isPago() {
        return pago;
    }

    public void setPago(boolean pago) {
        this.pago = pago;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getValorFinal() {
        return valorFinal;
    }

    public void setValorFinal(String valorFinal) {
        this.valorFinal = valorFinal;
    }

    public boolean isAtiva() {
        return ativa;
    }

    public void setAtiva(boolean ativa) {
        this.ativa = ativa;
    }

    public String getNomeCategoria() {
        return nomeCategoria;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public Integer getIdConta() {
        return idConta;
    }

    public Integer getIdPessoa() {
        return idPessoa;
    }

    public String getNomePessoa() {
        return nomePessoa;
    }

    public String getTipoFormaPagamento() {
        return tipoFormaPagamento;
    }

}
