/*
 * Holds one history line for the delivery screen as four fields with plain getters and setters.
 * dataHora is display text, so any ordering of entries by time must happen before the value is
 * formatted into it.
 */
package br.com.zalnolio.cronos.dto;

/**
 * One entry of a delivery's history, with its date and time already formatted.
 */
public class HistoricoEntregaDTO {

    private Integer id;
    private String acao;
    private String responsavel;
    private String dataHora;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAcao() {
        return acao;
    }

    public void setAcao(String acao) {
        this.acao = acao;
    }

    public String getResponsavel() {
        return responsavel;
    }

    public void setResponsavel(String responsavel) {
        this.responsavel = responsavel;
    }

    public String getDataHora() {
        return dataHora;
    }

    public void setDataHora(String dataHora) {
        this.dataHora = dataHora;
    }
}
