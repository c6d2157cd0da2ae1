/*
 * Holds one payment's identifier, amount and due date as text, each read and written directly with
 * no checks.
 */
package br.com.zalnolio.cronos.dto;

import java.math.BigDecimal;

/**
 * One paid transaction of a service note in the SPED file.
 */
public class PagamentoSpedDTO {

    /**
     * A String here, unlike the Integer ids of the note classes, so compare it with equals rather
     * than ==.
     */
    private String id;
    private BigDecimal valor;
    private String dataVencimento;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
}
