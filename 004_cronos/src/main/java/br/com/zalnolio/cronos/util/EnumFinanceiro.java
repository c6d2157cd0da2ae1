/*
 * Collects financial labels: category names given in pairs, and enums whose constants carry a
 * Portuguese display nome. Some of the enums add fromString, which scans values() and compares the
 * display nome ignoring case, never the constant name, and returns null when nothing matches.
 */
package br.com.zalnolio.cronos.util;

public class EnumFinanceiro {
    
    /**
     * Each pair below puts the label with accents and spaces first, then its uppercase underscore
     * form, for example "Ajuste de Saldo" and "AJUSTE_SALDO".
     */
    public static final String NOME_CATEGORIA_OUTROS = "Outros";
    public static final String NOME_SISTEMA_CATEGORIA_OUTROS = "OUTROS";
    public static final String NOME_CATEGORIA_IMPORTACAO_RETORNO = "Importação de Retorno";
    public static final String NOME_SISTEMA_CATEGORIA_IMPORTACAO_RETORNO  = "IMPORTACAO_RETORNO";
    public static final String NOME_CATEGORIA_TRANSFERENCIAS = "Transferências";
    public static final String NOME_SISTEMA_CATEGORIA_TRANSFERENCIAS  = "TRANSFERENCIAS";
    public static final String NOME_CATEGORIA_AJUSTE_SALDO = "Ajuste de Saldo";
    public static final String NOME_SISTEMA_CATEGORIA_AJUSTE_SALDO  = "AJUSTE_SALDO";

    public static enum TipoCategoriaTransacao {
        RECEITA("Receita"),
        DESPESA("Despesa"),
        AMBAS("Ambas");

        public final String nome;

        private TipoCategoriaTransacao(String nome) {
            this.nome = nome;
        }
    }

    /**
     * pagamento pairs each kind with a past-participle word: "Recebida" for RECEITA and "Paga" for
     * DESPESA.
     */
    public static enum TipoTransacao {
        RECEITA("Receita", "Recebida"),
        DESPESA("Despesa", "Paga");

        public final String nome, pagamento;

        private TipoTransacao(String nome, String pagamento) {
            this.pagamento = pagamento;
            this.nome = nome;
        }

        /**
         * fromString("despesa") returns DESPESA, but "Paga" returns null because only nome is
         * compared, not pagamento; a null argument also returns null, since equalsIgnoreCase(null)
         * is false.
         */
        public static TipoTransacao fromString(String text) {

            for (TipoTransacao b : TipoTransacao.values()) {
                if (b.nome.equalsIgnoreCase(text)) {
                    return b;
                }
            }
            return null;
        }
    }

    public static enum EnumTipoFormaPagamento {
        DINHEIRO("Dinheiro"),
        CHEQUE("Cheque"),
        BOLETO("Boleto"),
        CARNE("Carnê"),        
        DEPOSITO_BANCARIO("Depósito bancário"),
        CARTAO_CREDITO("Cartão de crédito"),
        CARTAO_DEBITO("Cartão de débito"),
        PIX("Pix"),
        VALE_ALIMENTACAO("Vale alimentação"),
        VALE_PRESENTE("Vale presente"),
        CREDITO_LOJA("Crédito loja");

        public final String nome;

        private EnumTipoFormaPagamento(String nome) {
            this.nome = nome;
        }

        /**
         * Accents count in the match: "carnê" finds CARNE, but "Carne" and the constant name
         * "CARTAO_CREDITO" both return null.
         */
        public static EnumTipoFormaPagamento fromString(String text) {

            for (EnumTipoFormaPagamento b : EnumTipoFormaPagamento.values()) {
                if (b.nome.equalsIgnoreCase(text)) {
                    return b;
                }
            }
            return null;
        }
    }

    public static enum EnumTipoAjuste {
        /**
         * NENHUM's label is "Zero", which does not echo its constant name, and this enum has no
         * fromString lookup.
         */
        NENHUM("Zero"),
        DINHEIRO("Dinheiro"),
        PORCENTAGEM("Porcentagem");

        public final String nome;

        private EnumTipoAjuste(String nome) {
            this.nome = nome;
        }
    }

    public static enum EnumTipoJuros {
        SEM_JUROS("Sem Juros"),
        JUROS_SIMPLES("Juros Simples"),
        JUROS_COMPOSTO("Juros Composto");

        public final String nome;

        private EnumTipoJuros(String nome) {
            this.nome = nome;
        }
    }

    public static enum EnumStatusCheque {
        A_COMPENSAR("A Compensar"),
        DEPOSITADO("Depositado"),
        COMPENSADO("Compensado"),
        DEVOLVIDO("Devolvido");

        public final String nome;

        private EnumStatusCheque(String nome) {
            this.nome = nome;
        }

        /**
         * The labels contain spaces, so the input must include them: "a compensar" matches
         * A_COMPENSAR, but "A_COMPENSAR" does not.
         */
        public static EnumStatusCheque fromString(String text) {

            for (EnumStatusCheque b : EnumStatusCheque.values()) {
                if (b.nome.equalsIgnoreCase(text)) {
                    return b;
                }
            }
            return null;
        }
    }
    
    public static enum EnumTipoConta {
        DINHEIRO("Dinheiro"),
        CONTA_CORRENTE("Conta Corrente"),
        /**
         * The label "Poupança" drops the "Conta" prefix that CONTA_CORRENTE keeps, so
         * fromString("Conta Poupança") returns null.
         */
        CONTA_POUPANCA("Poupança"),
        OUTROS("Outros");

        public final String nome;

        private EnumTipoConta(String nome) {
            this.nome = nome;
        }
        
        public static EnumTipoConta fromString(String text) {
            for (EnumTipoConta b : EnumTipoConta.values()) {
                if (b.nome.equalsIgnoreCase(text)) {
                    return b;
                }
            }
            return null;
        }
    }    
}
