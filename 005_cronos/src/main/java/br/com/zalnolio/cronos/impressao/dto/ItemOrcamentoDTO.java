/*
 * Plain mutable bean with no logic: each setter stores its argument as given and each getter
 * returns it, so no field is derived from another here.
 */
package br.com.zalnolio.cronos.impressao.dto;

import java.math.BigDecimal;

/**
 * One item row of a printed budget, proposal or loading confirmation.
 */
public class ItemOrcamentoDTO {

    private Integer id;
    private String nome;
    /**
     * A primitive double, so an unset quantity reads as 0.0 rather than null, unlike the boxed id
     * and the BigDecimal values.
     */
    private double quantidade;
    private BigDecimal valorUnitario;
    /**
     * Stored as given; nothing here checks it against quantidade times valorUnitario.
     */
    private BigDecimal valorTotal;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public double getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(double quantidade) {
        this.quantidade = quantidade;
    }

    public BigDecimal getValorUnitario() {
        return valorUnitario;
    }

    public void setValorUnitario(BigDecimal valorUnitario) {
        this.valorUnitario = valorUnitario;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }
}
