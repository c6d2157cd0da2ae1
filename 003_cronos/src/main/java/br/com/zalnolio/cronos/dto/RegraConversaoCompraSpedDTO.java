package br.com.zalnolio.cronos.dto;

/**
 * A conversion rule for purchases in the SPED file: the code on entry becomes the code on exit.
 */
public class RegraConversaoCompraSpedDTO {

    private Integer id;
    /**
     * Both sides are plain text. Nothing here makes entrada unique across rules.
     */
    private String entrada;
    private String saida;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getEntrada() {
        return entrada;
    }

    public void setEntrada(String entrada) {
        this.entrada = entrada;
    }

    public String getSaida() {
        return saida;
    }

    public void setSaida(String saida) {
        this.saida = saida;
    }
}
