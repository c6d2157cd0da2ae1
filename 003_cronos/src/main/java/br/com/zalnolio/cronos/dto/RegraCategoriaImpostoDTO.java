/*
 * Holds three text fields for a tax-category rule. They are filled either through the
 * three-argument constructor or one by one through setters after the empty constructor.
 */
package br.com.zalnolio.cronos.dto;

public class RegraCategoriaImpostoDTO {

    private String nome;
    private String descricao;
    private String info;

    public RegraCategoriaImpostoDTO(String nome, String descricao, String info) {
        this.nome = nome;
        this.descricao = descricao;
        this.info = info;
    }

    /**
     * Leaves all three fields null until their setters run, so each getter may return null.
     */
    public RegraCategoriaImpostoDTO() {}

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setInfo(String info) {
        this.info = info;
    }
    
    public String getNome() {
        return nome;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getInfo() {
        return info;
    }
    
}
