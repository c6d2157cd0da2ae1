/*
 * A plain mutable holder in which the request fields and the result fields live on one object,
 * with no logic beyond getters and setters.
 */
package br.com.zalnolio.cronos.ws.dto;

/**
 * Recipient's manifestation about a note issued against the company (chave). id, codigoResposta and
 * message are filled from the API answer.
 */
public class ManifestacaoFiscalDTO {

    /**
     * A primitive int, so before anything sets it, id reads 0 and cannot be told apart from a real
     * zero. idEmpresa, an Integer, reads null instead.
     */
    private int id;
    private Integer idEmpresa;
    private String cnpj;
    private String chave;
    private String tipo;
    private String justificativa;
    /**
     * Also a primitive, so it reads 0 until set. A value of 0 alone does not show that a response
     * code was ever stored.
     */
    private int codigoResposta;
    private String message;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getChave() {
        return chave;
    }

    public void setChave(String chave) {
        this.chave = chave;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getJustificativa() {
        return justificativa;
    }

    public void setJustificativa(String justificativa) {
        this.justificativa = justificativa;
    }

    public int getCodigoResposta() {
        return codigoResposta;
    }

    public void setCodigoResposta(int codigoResposta) {
        this.codigoResposta = codigoResposta;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
