/*
 * Returns the result of a stock operation: three BigDecimal quantities fixed at construction and
 * an Operacaoestoque reference that can still be replaced through its setter.
 */
package br.com.zalnolio.cronos.dto;

import br.com.zalnolio.cronos.pojo.Operacaoestoque;

import java.math.BigDecimal;

public class RespostaOperacaoEstoqueDTO {

    private final BigDecimal quantidadeOperacao;
    private final BigDecimal quantidadeFinal;
    private final BigDecimal quantidadeInicial;
    private Operacaoestoque operacaoestoque;

    /**
     * Argument order is operation, final, then initial quantity, with final before initial, so
     * swapping those two still compiles because both are BigDecimal.
     */
    public RespostaOperacaoEstoqueDTO(BigDecimal quantidadeOperacao, BigDecimal quantidadeFinal, BigDecimal quantidadeInicial, Operacaoestoque operacaoestoque) {
        this.quantidadeOperacao = quantidadeOperacao;
        this.quantidadeFinal = quantidadeFinal;
        this.quantidadeInicial = quantidadeInicial;
        this.operacaoestoque = operacaoestoque;
    }

    public Operacaoestoque getOperacaoestoque() {
        return operacaoestoque;
    }

    public void setOperacaoestoque(Operacaoestoque operacaoestoque) {
        this.operacaoestoque = operacaoestoque;
    }

    public BigDecimal getQuantidadeOperacao() {
        return quantidadeOperacao;
    }

    public BigDecimal getQuantidadeFinal() {
        return quantidadeFinal;
    }

    public BigDecimal getQuantidadeInicial() {
        return quantidadeInicial;
    }

}
