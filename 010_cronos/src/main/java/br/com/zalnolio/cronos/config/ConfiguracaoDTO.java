/*
 * Mutable settings bean with no logic of its own, only a getter and setter per field. It holds
 * login credentials, a software URL, a start-minimized flag, printer definitions kept as a JSON
 * string, a verification URL and system label, an auxiliary UUID, a debug flag, and local and
 * server version data with an update flag and download URL. Until a setter runs, String fields are
 * null and boolean fields are false.
 */
package br.com.zalnolio.cronos.config;

public class ConfiguracaoDTO {

    /**
     * One declaration creates three String fields; the password is held as plain text in memory.
     */
    private String senha, usuario, urlSoftware;
    private boolean iniciarMinimizado;
    /**
     * Printer definitions stay as one raw JSON string; nothing here parses or checks it, so
     * callers must serialize and deserialize it themselves.
     */
    private String definicoesImpressoraJSON;
    private String urlVerificacao;
    /**
     * Free text, not the SistemaEnum type, so any label can be stored even if SistemaEnum.getEnum
     * cannot match it.
     */
    private String sistema;
    private String uuidAuxiliar;
    private boolean debug;
    private String versao;
    private String versaoServidor;
    private String nomeVersaoServidor;
    /**
     * Starts false and changes only through setAtualizado; nothing here compares versao with
     * versaoServidor to set it.
     */
    private boolean atualizado;
    private String urlDownload;

    public String getUrlDownload() {
        return urlDownload;
    }

    public void setUrlDownload(String urlDownload) {
        this.urlDownload = urlDownload;
    }

    public String getVersao() {
        return versao;
    }

    public void setVersao(String versao) {
        this.versao = versao;
    }

    public String getVersaoServidor() {
        return versaoServidor;
    }

    public void setVersaoServidor(String versaoServidor) {
        this.versaoServidor = versaoServidor;
    }

    public String getNomeVersaoServidor() {
        return nomeVersaoServidor;
    }

    public void setNomeVersaoServidor(String nomeVersaoServidor) {
        this.nomeVersaoServidor = nomeVersaoServidor;
    }

    public boolean isAtualizado() {
        return atualizado;
    }

    public void setAtualizado(boolean atualizado) {
        this.atualizado = atualizado;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getUuidAuxiliar() {
        return uuidAuxiliar;
    }

    public void setUuidAuxiliar(String uuidAuxiliar) {
        this.uuidAuxiliar = uuidAuxiliar;
    }

    public String getUrlVerificacao() { return urlVerificacao; }

    public String getSistema() {
        return sistema;
    }

    public void setSistema(String sistema) {
        this.sistema = sistema;
    }

    public void setUrlVerificacao(String urlVerificacao) {
        this.urlVerificacao = urlVerificacao;
    }

    public String getDefinicoesImpressoraJSON() {
        return definicoesImpressoraJSON;
    }

    public void setDefinicoesImpressoraJSON(String definicoesImpressoraJSON) {
        this.definicoesImpressoraJSON = definicoesImpressoraJSON;
    }

    public boolean isIniciarMinimizado() {
        return iniciarMinimizado;
    }

    public void setIniciarMinimizado(boolean iniciarMinimizado) {
        this.iniciarMinimizado = iniciarMinimizado;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getUrlSoftware() {
        return urlSoftware;
    }

    public void setUrlSoftware(String urlSoftware) {
        this.urlSoftware = urlSoftware;
    }
}
