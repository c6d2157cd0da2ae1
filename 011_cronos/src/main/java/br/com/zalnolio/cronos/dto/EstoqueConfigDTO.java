package br.com.zalnolio.cronos.dto;

/**
 * Stock module settings ("configEstoque"): the database schema its native queries name.
 */
public class EstoqueConfigDTO {

    private String nomeBanco;

    public String getNomeBanco() {
        return nomeBanco;
    }

    public void setNomeBanco(String nomeBanco) {
        this.nomeBanco = nomeBanco;
    }
}
