package br.com.zalnolio.cronos.dto;

/**
 * Access to the Argus client API: base URL (ending in "/"), login and password.
 */
public class ArgusConfigDTO {

    /**
     * Held as given; nothing in this class checks for the trailing "/" the class comment requires.
     */
    private String url;
    private String login;
    private String senha;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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
}
