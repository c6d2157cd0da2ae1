/*
 * Holds an address as eight independent strings with plain accessors, with no validation, trimming
 * or formatting of any part.
 */
package br.com.zalnolio.cronos.dto;

/**
 * Address used on the issue screen and in the SPED request.
 */
public class EnderecoEmissaoNotaFiscalDTO {

    /**
     * Every part is text, including numero and cep, so leading zeros and values such as "S/N" are
     * kept exactly as given.
     */
    private String rua;
    private String numero;
    private String complemento;
    private String bairro;
    private String cidade;
    /**
     * The municipality code is stored apart from cidade. Nothing here keeps the two consistent, so
     * changing one does not update the other.
     */
    private String codigoMunicipio;
    /**
     * Free text with no check against a list of states.
     */
    private String estado;
    private String cep;

    public String getRua() {
        return rua;
    }

    public void setRua(String rua) {
        this.rua = rua;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getCodigoMunicipio() {
        return codigoMunicipio;
    }

    public void setCodigoMunicipio(String codigoMunicipio) {
        this.codigoMunicipio = codigoMunicipio;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }
}
