/*
 * Three ways stock can be kept, each with a name and a description that currently hold the same
 * text, plus a lookup by name.
 */
package br.com.zalnolio.cronos.util;

public enum TipoEstoqueEnum {

    PARCIALMENTE_UNITARIO("Parcialmente Unitário", "Parcialmente Unitário"),
    UNICO("Único", "Único"),
    UNITARIO("Unitário", "Unitário");

    public final String nome;
    public final String descricao;

    TipoEstoqueEnum(String nome, String descricao) {
        this.nome = nome;
        this.descricao = descricao;
    }

    /**
     * Compares names exactly and with case, so "Único" gives UNICO, but "único" or a null argument
     * gives null.
     */
    public static TipoEstoqueEnum getTipoEstoqueEnum(String nome) {
        for (TipoEstoqueEnum tee : TipoEstoqueEnum.values()) {
            if (tee.nome.equals(nome)) {
                return tee;
            }
        }
        return null;
    }
}
