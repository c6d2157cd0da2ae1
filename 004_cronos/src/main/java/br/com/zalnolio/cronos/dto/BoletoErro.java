package br.com.zalnolio.cronos.dto;

import java.util.List;

/**
 * Error answer of the boleto API ({@code erro}): HTTP status, error type and its causes.
 */
public class BoletoErro {

    /**
     * Integer rather than int, so an answer without a status leaves null, not 0.
     */
    private Integer status;
    private String tipo;
    /**
     * Stays null until set, so check for null before iterating the causes.
     */
    private List<CausaBoletoErro> causas;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public List<CausaBoletoErro> getCausas() {
        return causas;
    }

    public void setCausas(List<CausaBoletoErro> causas) {
        this.causas = causas;
    }
}
