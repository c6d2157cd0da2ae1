/*
 * Keeps a phone number as two strings, ddd and telefone, stored and returned unchanged with no
 * format check.
 */
package br.com.zalnolio.cronos.dto;

/**
 * Company phone sent in the SPED request.
 */
public class TelefoneEmissaoNotaFiscalDTO {

    private String ddd;
    private String telefone;

    public String getDdd() {
        return ddd;
    }

    public void setDdd(String ddd) {
        this.ddd = ddd;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }
}
