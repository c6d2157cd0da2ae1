package br.com.zalnolio.cronos.dto;

import br.com.zalnolio.cronos.util.NumeroUtil;

import java.math.BigDecimal;

/**
 * One returned product of a sale return, with quantity and value formatted once in the
 * constructor.
 */
public class ItemDevolucaoVendaDTO {

    private Integer idItem;
    private String nome;
    private String quantidade;
    private String valorTotalFinal;

    /**
     * Used by the criteria of DevolucaoVendaService: the arguments follow its selection order.
     */
    public ItemDevolucaoVendaDTO(Integer idItem, String nome, BigDecimal quantidade, BigDecimal valorTotalFinal) {
        this.idItem = idItem;
        this.nome = nome;
        // Only the formatted texts are kept. A total or sum must come from the source query, not
        // from these fields.
        this.quantidade = NumeroUtil.converterNumeroEmTextoFormatado(quantidade);
        this.valorTotalFinal = NumeroUtil.converterNumeroEmDinheiroFormatado(valorTotalFinal);
    }

    public Integer getIdItem() {
        return idItem;
    }

    public String getNome() {
        return nome;
    }

    public String getQuantidade() {
        return quantidade;
    }

    public String getValorTotalFinal() {
        return valorTotalFinal;
    }
}
