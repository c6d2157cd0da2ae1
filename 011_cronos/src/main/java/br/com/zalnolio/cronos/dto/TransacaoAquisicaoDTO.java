package br.com.zalnolio.cronos.dto;

import br.com.zalnolio.cronos.service.implementacoes.DataCalendar;
import br.com.zalnolio.cronos.util.NumeroUtil;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Transaction linked to a purchase, with dates and value formatted for display. Text fields let
 * the client send the same objects back (read with Gson), of which only idTransacao is used.
 */
public class TransacaoAquisicaoDTO {

    private Integer idTransacao;
    private String descricao;
    private String valorFinal;
    private String dataVencimento;
    private String dataPagamento;
    private boolean pago;

    /**
     * Used by the criteria of AquisicaoEstoqueImplementacao.getTransacoesAquisicao: the arguments
     * follow its selection order.
     */
    public TransacaoAquisicaoDTO(Integer idTransacao, String descricao, BigDecimal valorFinal, Date dataVencimento,
            Date dataPagamento, boolean pago) {
        // Created with new because the query criteria call this constructor directly.
        DataCalendar data = new DataCalendar();
        this.idTransacao = idTransacao;
        this.descricao = descricao;
        this.valorFinal = NumeroUtil.converterNumeroEmDinheiroFormatado(valorFinal);
        // A null due or payment date gives null text rather than an exception.
        this.dataVencimento = data.formatarData(dataVencimento, "dd/MM/yyyy");
        this.dataPagamento = data.formatarData(dataPagamento, "dd/MM/yyyy HH:mm:ss");
        this.pago = pago;
    }

    public Integer getIdTransacao() {
        return idTransacao;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getValorFinal() {
        return valorFinal;
    }

    public String getDataVencimento() {
        return dataVencimento;
    }

    public String getDataPagamento() {
        return dataPagamento;
    }

    public boolean isPago() {
        return pago;
    }
}
