/*
 * Plain mutable bean of strings: setters store text as given and getters return it unchanged, so
 * any rounding, unit or number format must already be applied by whoever fills it.
 */
package br.com.zalnolio.cronos.impressao.dto;

/**
 * One tested piece row of the quality report, with its dimensions as formatted text.
 */
public class LaudoItensDTO {

    /**
     * Text rather than a number, so nothing here keeps it unique or in sequence across the rows of
     * a report.
     */
    private String numero;
    /**
     * The three dimensions are independent strings; none is checked for presence or numeric form.
     */
    private String altura;
    private String comprimento;
    private String largura;
    /**
     * The thicknesses stay null when the product has none configured.
     */
    private String expessura1;
    private String expessura2;

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getAltura() {
        return altura;
    }

    public void setAltura(String altura) {
        this.altura = altura;
    }

    public String getComprimento() {
        return comprimento;
    }

    public void setComprimento(String comprimento) {
        this.comprimento = comprimento;
    }

    public String getLargura() {
        return largura;
    }

    public void setLargura(String largura) {
        this.largura = largura;
    }

    public String getExpessura1() {
        return expessura1;
    }

    public void setExpessura1(String expessura1) {
        this.expessura1 = expessura1;
    }

    public String getExpessura2() {
        return expessura2;
    }

    public void setExpessura2(String expessura2) {
        this.expessura2 = expessura2;
    }
}
