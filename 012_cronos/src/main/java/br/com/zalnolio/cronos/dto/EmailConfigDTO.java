/*
 * A plain mutable holder of SMTP settings, with one getter and setter per field and no validation.
 * A missing host, a port of 0 or a null password reaches whatever reads it unchanged.
 */
package br.com.zalnolio.cronos.dto;

/**
 * SMTP settings: server, port, account, sender and whether to connect with SSL.
 */
public class EmailConfigDTO {

    private String hostName;
    /**
     * This is primitive, so an instance that never had a port set reports 0, not null.
     */
    private int porta;
    private String login;
    private String senha;
    private String emailRemetente;
    private String nomeRemetente;
    /**
     * This is false unless it is set.
     */
    private boolean ssl;
    /**
     * This is primitive and false by default, like ssl. Nothing shown here reads it.
     */
    private boolean debug;

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public int getPorta() {
        return porta;
    }

    public void setPorta(int porta) {
        this.porta = porta;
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

    public String getEmailRemetente() {
        return emailRemetente;
    }

    public void setEmailRemetente(String emailRemetente) {
        this.emailRemetente = emailRemetente;
    }

    public String getNomeRemetente() {
        return nomeRemetente;
    }

    public void setNomeRemetente(String nomeRemetente) {
        this.nomeRemetente = nomeRemetente;
    }

    public boolean isSsl() {
        return ssl;
    }

    public void setSsl(boolean ssl) {
        this.ssl = ssl;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
