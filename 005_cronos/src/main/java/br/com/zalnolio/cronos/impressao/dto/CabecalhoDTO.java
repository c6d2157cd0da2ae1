/*
 * Holds the company header shared by the printed reports as ten text fields with plain getters and
 * setters. There is no validation and no default, so every field stays null until it is set.
 * endereco holds the whole address as one formatted string, so its parts must be joined before it
 * is stored here.
 */
package br.com.zalnolio.cronos.impressao.dto;

/**
 * Company header printed at the top of the reports: logo and image paths, names, contacts and
 * address already formatted as text.
 */
public class CabecalhoDTO {

    /**
     * Both paths are kept exactly as set; nothing here checks that they lead to existing files.
     */
    private String caminhoLogomarca;
    private String caminhoImagens;
    private String nomeFantasia;
    private String slogan;
    private String site;
    private String cnpj;
    private String email;
    private String endereco;
    /**
     * telefone1 and telefone2 are independent; nothing requires the first to be filled before the
     * second.
     */
    private String telefone1;
    private String telefone2;

    public String getCaminhoLogomarca() {
        return caminhoLogomarca;
    }

    public void setCaminhoLogomarca(String caminhoLogomarca) {
        this.caminhoLogomarca = caminhoLogomarca;
    }

    public String getCaminhoImagens() {
        return caminhoImagens;
    }

    public void setCaminhoImagens(String caminhoImagens) {
        this.caminhoImagens = caminhoImagens;
    }

    public String getNomeFantasia() {
        return nomeFantasia;
    }

    public void setNomeFantasia(String nomeFantasia) {
        this.nomeFantasia = nomeFantasia;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getTelefone1() {
        return telefone1;
    }

    public void setTelefone1(String telefone1) {
        this.telefone1 = telefone1;
    }

    public String getTelefone2() {
        return telefone2;
    }

    public void setTelefone2(String telefone2) {
        this.telefone2 = telefone2;
    }
}
