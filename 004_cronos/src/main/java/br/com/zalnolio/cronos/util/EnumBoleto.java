/*
 * Groups two enums for bank payment slips: one for situations such as payment, registration
 * confirmed or rejected and cancellation, and one for the slip's own status. Each constant carries
 * a nome key equal to its constant name and a Portuguese description. Both enums look up a key the
 * same way, with a linear scan of values() that compares nome exactly.
 */
package br.com.zalnolio.cronos.util;

public class EnumBoleto {
    
    public static enum EnumSituacaoBoleto {
        LIQUIDACAO("LIQUIDACAO", "O boleto foi pago."),
        REGISTRO_CONFIRMADO("REGISTRO_CONFIRMADO", "O boleto foi registrado no banco."),
        REGISTRO_REJEITADO("REGISTRO_REJEITADO", "O registro do boleto foi rejeitado pelo banco."),
        BAIXA("BAIXA", "O boleto foi cancelado.");
        
        public final String nome, descricao;
        
        private EnumSituacaoBoleto(String nome, String descricao) {
            this.nome = nome;
            this.descricao = descricao;
        }
        
        /**
         * The match is exact and case-sensitive, and an unknown or null nome returns null rather
         * than the IllegalArgumentException valueOf throws; for example getViaNome("BAIXA")
         * returns BAIXA, but "baixa" returns null.
         */
        public static EnumSituacaoBoleto getViaNome(String nome) {
            for(EnumSituacaoBoleto value : values()) {
                if(value.nome.equals(nome))
                    return value;
            }
            return null;
        }
    }
    
    public static enum EnumStatusBoleto {
        NAO_REGISTRADO("NAO_REGISTRADO", "O boleto ainda não foi registrado pelo banco."),
        REGISTRADO("REGISTRADO", "O boleto foi registrado pelo banco, mas não foi pago ainda."),        
        PAGAMENTO_PARCIAL("PAGAMENTO_PARCIAL", "Uma parte do boleto foi paga."),
        PAGAMENTO_TOTAL("PAGAMENTO_TOTAL", "O boleto foi pago."),
        PAGAMENTO_TOTAL_JUROS("PAGAMENTO_TOTAL_JUROS", "O boleto foi pago com juros."),
        REJEITADO("REJEITADO", "O boleto não foi registrado pelo banco por ser rejeitado."),
        CANCELADO("CANCELADO", "O boleto foi cancelado.");
        
        public final String nome, descricao;
        
        private EnumStatusBoleto(String nome, String descricao) {
            this.nome = nome;
            this.descricao = descricao;
        }
        
        /**
         * Uses the same exact, case-sensitive scan as EnumSituacaoBoleto.getViaNome, so callers
         * must check the result for null.
         */
        public static EnumStatusBoleto getViaNome(String nome) {
            for(EnumStatusBoleto value : values()) {
                if(value.nome.equals(nome))
                    return value;
            }
            return null;
        }
    }
    
}
