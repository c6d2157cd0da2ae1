/*
 * Maps sort directions to the strings "asc" and "desc".
 */
package br.com.zalnolio.cronos.dao;

public enum TipoOrdenacao {
    CRESCENTE("asc"), DECRESCENTE("desc");

    public final String nome;

    TipoOrdenacao(String nome) {
        this.nome = nome;
    }

    /**
     * Looks up by the short string, not the constant name: "desc" gives DECRESCENTE, but
     * "DECRESCENTE" or "DESC" give null, since equals is case-sensitive.
     */
    public static TipoOrdenacao getTipoOrdenacao(String nomeEnum) {
        for (TipoOrdenacao tipo : TipoOrdenacao.values()) {
            if (tipo.nome.equals(nomeEnum)) {
                return tipo;
            }
        }
        return null;
    }
}
