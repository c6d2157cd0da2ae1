/*
 * Holds two transaction-type labels that equal TipoTransacao's nome strings.
 */
package br.com.zalnolio.cronos.util;

public class EnumCronosFinanceiro {

    public class TransacaoTipoEnum {
        public static final String CONTA_A_PAGAR = "Despesa";
        public static final String CONTA_A_RECEBER = "Receita";
    }
    
}
