package br.com.zalnolio.cronos.dto;

/**
 * Licence settings: the licence server's base URL (ending in "/") and this system's id there.
 * The check cannot be switched off: desabilitarVerificacao is always false and has no setter.
 */
public class ConfiguracoesLicencaDTO {

    /**
     * Joined directly with "api/licenca" by LicencaAPIService, hence the trailing "/".
     */
    private String url;
    private String idSistema;
    private final Boolean desabilitarVerificacao = false;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIdSistema() {
        return idSistema;
    }

    public void setIdSistema(String idSistema) {
        this.idSistema = idSistema;
    }

    public Boolean getDesabilitarVerificacao() {
        return desabilitarVerificacao;
    }
}
