package br.com.zalnolio.cronos.dto;

/**
 * One cause listed in an error answer of the boleto API ({@code erro.causas[]}).
 */
public class CausaBoletoErro {

    /**
     * Both fields are text taken as the API sends them; either one stays null when the answer
     * leaves it out.
     */
    private String codigo;
    private String mensagem;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }
}
