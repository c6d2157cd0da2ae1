/*
 * Holds a single mutable salt hash string, with a plain getter and setter and no validation.
 */
package br.com.zalnolio.cronos.service;

/**
 * Classe do Usuario da configuracao
 */
public class ConfiguracaoUsuario {
    private String saltHash;

    public String getSaltHash() {
        return saltHash;
    }

    public void setSaltHash(String saltHash) {
        this.saltHash = saltHash;
    }
}
