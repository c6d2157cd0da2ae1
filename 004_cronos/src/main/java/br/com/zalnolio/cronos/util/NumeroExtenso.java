package br.com.zalnolio.cronos.util;

import br.com.zalnolio.cronos.service.implementacoes.PorExtenso;

import java.math.BigDecimal;

/**
 * Valor por extenso do financeiro: o mesmo texto de {@link PorExtenso} (parte 012), pelo nome que
 * o recibo usa.
 */
public class NumeroExtenso extends PorExtenso {

    public NumeroExtenso(BigDecimal numero) {
        // Adds no behaviour: the text is exactly what PorExtenso builds from numero.
        super(numero);
    }
}
