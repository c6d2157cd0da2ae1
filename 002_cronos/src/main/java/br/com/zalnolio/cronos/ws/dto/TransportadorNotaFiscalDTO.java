/*
 * Describes a carrier either through two boolean flags or through explicit identity and address
 * fields. All of these are mutable and independent; the class holds them and applies no rule of
 * its own.
 */
package br.com.zalnolio.cronos.ws.dto;

/**
 * Carrier of the transport block. With dadosDestinatarioNota or dadosEmitenteNota set, the API copies the
 * recipient's or issuer's data and the other fields may stay null.
 */
public class TransportadorNotaFiscalDTO {

    /**
     * Both flags are primitive booleans that start false. Nothing here stops both from being true
     * at once, and setting one does not clear or fill any other field.
     */
    private boolean dadosDestinatarioNota;
    private boolean dadosEmitenteNota;
    /**
     * nome and CPF sit beside razaoSocial and CNPJ, so either a person or a company can be
     * described. Any of them may be left null, and no setter checks which combination is filled.
     */
    private String nome;
    private String razaoSocial;
    private String CNPJ;
    private String CPF;
    private String IE;
    /**
     * Unlike the issuer and recipient classes, this class has no ddd or telefone fields; its
     * address is just street, number, complement, district, city, code, state and postal code.
     */
    private String rua;
    private String numero;
    private String complemento;
    private String bairro;
    private String cidade;
    /**
     * Municipality code, city and state are separate text fields with no cross-check between them.
     */
    private String codigoMunicipio;
    private String estado;
    /**
     * cep is text, so its formatting, including any leading zeros, is kept exactly as given.
     */
    private String cep;

    public boolean isDadosDestinatarioNota() {
        return dadosDestinatarioNota;
    }

    public void setDadosDestinatarioNota(boolean dadosDestinatarioNota) {
        this.dadosDestinatarioNota = dadosDestinatarioNota;
    }

    public boolean isDadosEmitenteNota() {
        return dadosEmitenteNota;
    }

    public void setDadosEmitenteNota(boolean dadosEmitenteNota) {
        this.dadosEmitenteNota = dadosEmitenteNota;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public void setRazaoSocial(String razaoSocial) {
        this.razaoSocial = razaoSocial;
    }

    public String getCNPJ() {
        return CNPJ;
    }

    public void setCNPJ(String CNPJ) {
        this.CNPJ = CNPJ;
    }

    public String getCPF() {
        return CPF;
    }

    public void setCPF(String CPF) {
        this.CPF = CPF;
    }

    public String getIE() {
        return IE;
    }

    public void setIE(String IE) {
        this.IE = IE;
    }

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
