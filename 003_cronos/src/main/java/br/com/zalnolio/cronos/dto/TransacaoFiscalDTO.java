/*
 * Holds one transaction's id, description, amount, due and payment dates as text, and a paid flag.
 * The six-argument constructor turns Date values into strings once, while the setters take strings
 * as they are, so values set later are not reformatted.
 */
package br.com.zalnolio.cronos.dto;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A paid expense transaction linked to a SPED payment. The criteria query builds it through the constructor
 * (idTransacao, descricao, valorFinal, dataVencimento, dataPagamento, pago); dates are kept as dd/MM/yyyy text.
 */
public class TransacaoFiscalDTO {

    private Integer idTransacao;
    private String descricao;
    private BigDecimal valor;
    private String dataVencimento;
    private String dataPagamento;
    private boolean pago;

    public TransacaoFiscalDTO() {
    }

    public TransacaoFiscalDTO(Integer idTransacao, String descricao, BigDecimal valorFinal, Date dataVencimento, Date dataPagamento, boolean pago) {
        // A new SimpleDateFormat per call keeps this non-thread-safe formatter from being shared;
        // it uses the JVM's default time zone, so the day written depends on that zone.
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        this.idTransacao = idTransacao;
        this.descricao = descricao;
        // The parameter valorFinal becomes the valor field; no other amount is taken.
        this.valor = valorFinal;
        // A null date stays null instead of being passed to format.
        this.dataVencimento = dataVencimento == null ? null : formato.format(dataVencimento);
        this.dataPagamento = dataPagamento == null ? null : formato.format(dataPagamento);
        this.pago = pago;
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

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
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
}
