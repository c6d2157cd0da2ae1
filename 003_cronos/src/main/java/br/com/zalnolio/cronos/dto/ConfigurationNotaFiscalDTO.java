/*
 * Plain settings holder with one getter and setter per field. Nothing here validates values as
 * they are set, so the trailing slash on URL and the presence of the credentials depend only on
 * the configuration.
 */
package br.com.zalnolio.cronos.dto;

/**
 * Connection to the NF-e API, bound from application.properties (bean "configurationNotaFiscal").
 * URL must end with "/". With senhaCriptografada the configured passwords are decrypted before use.
 */
public class ConfigurationNotaFiscalDTO {

    private String URL;
    private String login;
    private String senha;
    /**
     * As a primitive it starts as false, so the passwords are taken as written unless the property
     * turns decryption on.
     */
    private boolean senhaCriptografada;
    private String nomeBanco;
    /**
     * Paired with senhaToken as a second set of credentials, separate from login and senha;
     * neither pair is read or checked inside this class.
     */
    private String loginToken;
    private String senhaToken;

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public boolean isSenhaCriptografada() {
        return senhaCriptografada;
    }

    public void setSenhaCriptografada(boolean senhaCriptografada) {
        this.senhaCriptografada = senhaCriptografada;
    }

    public String getNomeBanco() {
        return nomeBanco;
    }

    public void setNomeBanco(String nomeBanco) {
        this.nomeBanco = nomeBanco;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public String getSenhaToken() {
        return senhaToken;
    }

    public void setSenhaToken(String senhaToken) {
        this.senhaToken = senhaToken;
    }
}
