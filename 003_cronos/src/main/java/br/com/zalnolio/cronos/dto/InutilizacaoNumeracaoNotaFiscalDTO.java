/*
 * Holds one request to void a range of note numbers: who is asking (idEmpresa, cnpj, estado),
 * which series and type, the first and last number, and the justification. All range values are
 * strings, and the class does no checking or conversion.
 */
package br.com.zalnolio.cronos.dto;

/**
 * Request to void (inutilizar) a range of note numbers; estado, cnpj and idEmpresa are filled by the server.
 */
public class InutilizacaoNumeracaoNotaFiscalDTO {

    /**
     * Boxed, so it stays null until a value is set.
     */
    private Integer idEmpresa;
    private String cnpj;
    private String estado;
    /**
     * Type and series are free text, and any value is accepted.
     */
    private String tipo;
    private String serie;
    /**
     * The range ends are strings, and nothing checks that numeroInicial is not above numeroFinal.
     * Compared as text, "10" sorts before "9", so order checks need numeric parsing first.
     */
    private String numeroInicial;
    private String numeroFinal;
    /**
     * No length or content check happens here; an empty or null justification is stored as given.
     */
    private String justificativa;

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

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public String getNumeroInicial() {
        return numeroInicial;
    }

    public void setNumeroInicial(String numeroInicial) {
        this.numeroInicial = numeroInicial;
    }

    public String getNumeroFinal() {
        return numeroFinal;
    }

    public void setNumeroFinal(String numeroFinal) {
        this.numeroFinal = numeroFinal;
    }

    public String getJustificativa() {
        return justificativa;
    }

    public void setJustificativa(String justificativa) {
        this.justificativa = justificativa;
    }
}
