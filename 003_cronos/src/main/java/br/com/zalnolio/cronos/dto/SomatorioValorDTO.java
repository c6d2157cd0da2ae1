package br.com.zalnolio.cronos.dto;

import java.math.BigDecimal;

/**
 * Running totals of a note while its items are built; every total starts at zero.
 */
public class SomatorioValorDTO {

    /**
     * BigDecimal is immutable, so a total grows only by reassignment, as in itens = itens.add(x).
     */
    public BigDecimal itens = BigDecimal.ZERO;
    public BigDecimal frete = BigDecimal.ZERO;
    public BigDecimal desconto = BigDecimal.ZERO;
    public BigDecimal outrasDespesas = BigDecimal.ZERO;
    public BigDecimal icmsst = BigDecimal.ZERO;
}
