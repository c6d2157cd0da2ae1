package br.com.zalnolio.cronos.dto;

import java.math.BigDecimal;

/**
 * One item of a budget or proposal on its way into a nota fiscal. The sums stay numbers, since the
 * note spreads freight, surcharge and discount over them.
 */
public class ItemOrcamentoNotaFiscalDTO {

    private String nome;
    private Integer id;
    private String unidadeMedida;
    private BigDecimal valorUnitario;
    private BigDecimal valorTotal;
    private BigDecimal quantidade;
    /**
     * Id of the item's tax record (Impostoitem); null when the item has none.
     */
    private Integer idCategoriaTributaria;
    /**
     * No item brings its own discount or freight, so both stay zero.
     */
    private BigDecimal valorDesconto = BigDecimal.ZERO;
    private BigDecimal valorFrete = BigDecimal.ZERO;

    /**
     * Whole budget or proposal item. The arguments follow the selection order of the criteria in
     * NotaFiscalVendaService.
     */
    public ItemOrcamentoNotaFiscalDTO(String nome, Integer id, String unidadeMedida, BigDecimal valorUnitario,
            BigDecimal valorTotal, BigDecimal quantidade, Integer idCategoriaTributaria) {
        this.nome = nome;
        this.id = id;
        this.unidadeMedida = unidadeMedida;
        this.valorUnitario = valorUnitario;
        // Taken as given; nothing checks that it equals valorUnitario times quantidade.
        this.valorTotal = valorTotal;
        this.quantidade = quantidade;
        this.idCategoriaTributaria = idCategoriaTributaria;
    }

    /**
     * Item of one loading: the note carries the loaded quantity, so the total is the unit price
     * times that quantity instead of the budget's total.
     */
    public ItemOrcamentoNotaFiscalDTO(String nome, Integer id, String unidadeMedida, BigDecimal valorUnitario,
            BigDecimal valorTotal, BigDecimal quantidade, BigDecimal quantidadeCarregada,
            Integer idCategoriaTributaria) {
        // The budget quantidade is also dropped: the loaded quantity becomes quantidade. A null
        // unit price or loaded quantity throws NullPointerException. The scale of the product is
        // the sum of both scales, for example 12.50 × 4.000 = 50.00000.
        this(nome, id, unidadeMedida, valorUnitario, valorUnitario.multiply(quantidadeCarregada),
                quantidadeCarregada, idCategoriaTributaria);
    }

    public String getNome() {
        return nome;
    }

    public Integer getId() {
        return id;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public BigDecimal getValorUnitario() {
        return valorUnitario;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    /**
     * The only field with a setter, so the note code can overwrite the total after building the
     * item.
     */
    public void setValorTotal(BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public Integer getIdCategoriaTributaria() {
        return idCategoriaTributaria;
    }

    public BigDecimal getValorDesconto() {
        return valorDesconto;
    }

    public BigDecimal getValorFrete() {
        return valorFrete;
    }
}
