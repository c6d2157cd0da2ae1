/*
 * Holds an IV string and a key string as a mutable bean, filled through the two-argument
 * constructor or the setters; nothing here validates or encodes either value.
 */
package br.com.zalnolio.cronos.service.implementacoes;

public class ConfiguracaoCriptografiaAES {

    private String IV;
    private String chave;

    public ConfiguracaoCriptografiaAES() {
    }

    public ConfiguracaoCriptografiaAES(String IV, String chave) {
        this.IV = IV;
        this.chave = chave;
    }

    public String getIV() {
        return IV;
    }

    public void setIV(String IV) {
        this.IV = IV;
    }

    public String getChave() {
        return chave;
    }

    public void setChave(String chave) {
        this.chave = chave;
    }

}
