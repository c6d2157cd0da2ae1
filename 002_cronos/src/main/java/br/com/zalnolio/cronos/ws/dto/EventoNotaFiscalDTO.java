/*
 * Bundles what a note event request needs as mutable fields with no logic of their own: the type,
 * the note and company ids, the CNPJ, a justification, a timestamp and an extra JSON payload.
 */
package br.com.zalnolio.cronos.ws.dto;

/**
 * Event sent for an issued note (tipo such as "cancelamento-NF-e", which is also the path segment).
 * idNota is the note's id in the API; idEmpresa is filled before sending.
 */
public class EventoNotaFiscalDTO {

    private String tipo;
    /**
     * Integer rather than int, so both ids stay null until set, and a missing id can be told apart
     * from zero.
     */
    private Integer idNota;
    private Integer idEmpresa;
    private String cnpj;
    private String justificativa;
    /**
     * The timestamp is kept as text in whatever format the caller gives; nothing here parses it.
     */
    private String dataHora;
    /**
     * Extra data is held as a single JSON string, which this class neither parses nor checks.
     */
    private String informacoesExtrasJSON;

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public Integer getIdNota() {
        return idNota;
    }

    public void setIdNota(Integer idNota) {
        this.idNota = idNota;
    }

    public Integer getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(Integer idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getJustificativa() {
        return justificativa;
    }

    public void setJustificativa(String justificativa) {
        this.justificativa = justificativa;
    }

    public String getDataHora() {
        return dataHora;
    }

    public void setDataHora(String dataHora) {
        this.dataHora = dataHora;
    }

    public String getInformacoesExtrasJSON() {
        return informacoesExtrasJSON;
    }

    public void setInformacoesExtrasJSON(String informacoesExtrasJSON) {
        this.informacoesExtrasJSON = informacoesExtrasJSON;
    }
}
