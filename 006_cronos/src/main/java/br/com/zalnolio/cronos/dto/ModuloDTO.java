/*
 * Immutable holder of a module's display name and code, whose equality and hash depend on the code
 * alone.
 */
package br.com.zalnolio.cronos.dto;

import java.util.Objects;

/**
 * A module a licence enables; two are equal when their codes are.
 */
public class ModuloDTO {

    private String nome;
    private String codigoModulo;

    public ModuloDTO(String nome, String codigoModulo) {
        this.nome = nome;
        this.codigoModulo = codigoModulo;
    }

    public String getNome() {
        return nome;
    }

    public String getCodigoModulo() {
        return codigoModulo;
    }

    @Override
    public boolean equals(Object obj) {
        // The name is ignored: modules named differently but with the same code are equal, and two
        // modules with null codes are equal too.
        return obj instanceof ModuloDTO && Objects.equals(codigoModulo, ((ModuloDTO) obj).codigoModulo);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(codigoModulo);
    }
}
