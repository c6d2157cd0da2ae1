/*
 * Carries an item id and its stock quantity as BigDecimal, so fractional quantities keep an exact
 * decimal value. Both fields are wrappers and may be null.
 */
package br.com.zalnolio.cronos.dto;

import java.math.BigDecimal;

/**
 * Stock quantity of one item at a given date.
 */
public class ItemEstoqueDTO {

    private Integer idItem;
    private BigDecimal quantidade;

    public Integer getIdItem() {
        return idItem;
    }

    public void setIdItem(Integer idItem) {
        this.idItem = idItem;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }
}
