/*
 * Holds a transaction category's name, id and removed flag as a plain bean with getters and
 * setters and no other logic.
 */
package br.com.zalnolio.cronos.dto;

public class CategoriaTransacaoDTO {

    private String nome;
    private Integer idCategoriaTransacao;
    private Boolean removido;

    /**
     * Leaves every field null, including removido, so getRemovido returns null until a value is
     * set.
     */
    public CategoriaTransacaoDTO() {

    }

    /**
     * Presets removido to false, so categories built this way start as not removed.
     */
    public CategoriaTransacaoDTO(String nome, Integer idCategoriaTransacao) {
        this.nome = nome;
        this.idCategoriaTransacao = idCategoriaTransacao;
        this.removido = false;
    }

    public Boolean getRemovido() {
        return removido;
    }

    public void setRemovido(Boolean removido) {
        this.removido = removido;
    }

    public Integer getIdCategoriaTransacao() {
        return idCategoriaTransacao;
    }

    public void setIdCategoriaTransacao(Integer idCategoriaTransacao) {
        this.idCategoriaTransacao = idCategoriaTransacao;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }
}
