/*
 * Lists the arithmetic operations the builder can apply between two expressions, each carrying its
 * own name as tipo.
 */
package br.com.zalnolio.cronos.dao;

public enum TipoOperacaoMatematica {

    SOMA("SOMA"), MULTIPLICACAO("MULTIPLICACAO"), DIVISAO("DIVISAO"), SUBTRACAO("SUBTRACAO");

    public final String tipo;

    TipoOperacaoMatematica(String tipo) {
        this.tipo = tipo;
    }

    /**
     * Matches by tipo, so getEnum("SOMA") returns SOMA; any unmatched text, including null,
     * returns null.
     */
    public static TipoOperacaoMatematica getEnum(String descricao) {

        for (TipoOperacaoMatematica value : TipoOperacaoMatematica.values()) {
            if (value.tipo.equals(descricao)) {
                return value;
            }
        }

        return null;
    }
}
