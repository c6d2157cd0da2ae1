/*
 * Carries a note recipient's identity, tax registration, phone and address as mutable fields. Each
 * is set one by one and read back through its matching getter; no method checks them or links them
 * to each other.
 */
package br.com.zalnolio.cronos.ws.dto;

/**
 * Recipient of the note: CPF and nome for a person, CNPJ and razaoSocial for a company.
 */
public class DestinatarioNotaFiscalDTO {

    private String nome;
    private String razaoSocial;
    /**
     * CPF and CNPJ can both be set on one instance, or neither. The class keeps no rule between
     * them, so which one to fill is decided by the code that builds the object.
     */
    private String CPF;
    private String CNPJ;
    private String IE;
    private String indicadorIE;
    /**
     * A primitive, so a new instance reports false rather than an unset state, unlike the String
     * fields, which start null.
     */
    private boolean consumidorFinal;
    /**
     * Area code and number are held apart, so code that shows a full phone number must join ddd
     * and telefone itself.
     */
    private String ddd;
    private String telefone;
    private String rua;
    private String numero;
    private String complemento;
    private String bairro;
    private String cidade;
    /**
     * The municipality code is kept as its own text field beside the city name. Nothing here
     * derives one from the other or checks that they agree.
     */
    private String codigoMunicipio;
    private String estado;
    private String cep;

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

    public String getCPF() {
        return CPF;
    }

    public void setCPF(String CPF) {
        this.CPF = CPF;
    }

    public String getCNPJ() {
        return CNPJ;
    }

    public void setCNPJ(String CNPJ) {
        this.CNPJ = CNPJ;
    }

    public String getIE() {
        return IE;
    }

    public void setIE(String IE) {
        this.IE = IE;
    }

    public String getIndicadorIE() {
        return indicadorIE;
    }

    public void setIndicadorIE(String indicadorIE) {
        this.indicadorIE = indicadorIE;
    }

    public boolean isConsumidorFinal() {
        return consumidorFinal;
    }

    public void setConsumidorFinal(boolean consumidorFinal) {
        this.consumidorFinal = consumidorFinal;
    }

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
