/*
 * Holds a participant's code, name, tax identifiers and address as eleven independent strings, set
 * and read through plain accessors. One instance can be referenced from notes, transport documents
 * and financial records at once, so a setter call here changes what each of those holders sees.
 */
package br.com.zalnolio.cronos.dto;

/**
 * A participant (supplier, institution) of the SPED file: identification and address.
 */
public class ParticipanteSpedDTO {

    private String codPart;
    private String nome;
    /**
     * cpf and cnpj are separate fields and nothing enforces that only one is filled; a caller
     * reading the identifier must check which one is non-null.
     */
    private String cpf;
    private String cnpj;
    private String ie;
    private String endereco;
    /**
     * The house number is text, so non-numeric values are kept unchanged.
     */
    private String numero;
    private String complemento;
    private String bairro;
    /**
     * codMun and estado are stored as given, with no lookup or case change.
     */
    private String codMun;
    private String estado;

    public String getCodPart() {
        return codPart;
    }

    public void setCodPart(String codPart) {
        this.codPart = codPart;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getIe() {
        return ie;
    }

    public void setIe(String ie) {
        this.ie = ie;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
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

    public String getCodMun() {
        return codMun;
    }

    public void setCodMun(String codMun) {
        this.codMun = codMun;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }
}
