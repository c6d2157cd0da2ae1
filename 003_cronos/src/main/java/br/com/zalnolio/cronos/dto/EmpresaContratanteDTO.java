/*
 * Holds one company's settings as a plain bean. It groups identity (id, linked person id, name,
 * CNPJ), tax regime, environment, certificate type, software URL, two tokens and three next-lot
 * counters. There is no logic: getters return fields and setters overwrite them, with no
 * validation of codes or numbers.
 */
package br.com.zalnolio.cronos.dto;

/**
 * Company settings kept by the NF-e API (read and written through api/empresa).
 */
public class EmpresaContratanteDTO {

    /**
     * Primitive int, so it reads 0 when unset. pessoaidPessoa below is boxed and reads null
     * instead, so the two "missing" cases have to be checked differently.
     */
    private int idEmpresaContratante;
    private Integer pessoaidPessoa;
    private String nome;
    private String cnpj;
    /**
     * Regime, environment and certificate type are kept as text codes. Any string is accepted, so
     * a wrong code is only noticed by whatever reads it.
     */
    private String codigoRegimeTributario;
    private String ambiente;
    private String tipoCertificado;
    private String urlSoftware;
    /**
     * Both tokens are plain strings, readable through public getters like every other field here.
     */
    private String idToken;
    private String tokenLogo;
    /**
     * The three counters are only stored values, 0 when unset. This class never advances them, and
     * it keeps the normal, homologation and event counters separate, so updating one leaves the
     * others unchanged.
     */
    private int idLoteProximaNota;
    private int idLoteProximaNotaHomologacao;
    private int idLoteEventoProximaNota;

    public int getIdEmpresaContratante() {
        return idEmpresaContratante;
    }

    public void setIdEmpresaContratante(int idEmpresaContratante) {
        this.idEmpresaContratante = idEmpresaContratante;
    }

    public Integer getPessoaidPessoa() {
        return pessoaidPessoa;
    }

    public void setPessoaidPessoa(Integer pessoaidPessoa) {
        this.pessoaidPessoa = pessoaidPessoa;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getCodigoRegimeTributario() {
        return codigoRegimeTributario;
    }

    public void setCodigoRegimeTributario(String codigoRegimeTributario) {
        this.codigoRegimeTributario = codigoRegimeTributario;
    }

    public String getAmbiente() {
        return ambiente;
    }

    public void setAmbiente(String ambiente) {
        this.ambiente = ambiente;
    }

    public String getTipoCertificado() {
        return tipoCertificado;
    }

    public void setTipoCertificado(String tipoCertificado) {
        this.tipoCertificado = tipoCertificado;
    }

    public String getUrlSoftware() {
        return urlSoftware;
    }

    public void setUrlSoftware(String urlSoftware) {
        this.urlSoftware = urlSoftware;
    }

    public String getIdToken() {
        return idToken;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public String getTokenLogo() {
        return tokenLogo;
    }

    public void setTokenLogo(String tokenLogo) {
        this.tokenLogo = tokenLogo;
    }

    public int getIdLoteProximaNota() {
        return idLoteProximaNota;
    }

    public void setIdLoteProximaNota(int idLoteProximaNota) {
        this.idLoteProximaNota = idLoteProximaNota;
    }

    public int getIdLoteProximaNotaHomologacao() {
        return idLoteProximaNotaHomologacao;
    }

    public void setIdLoteProximaNotaHomologacao(int idLoteProximaNotaHomologacao) {
        this.idLoteProximaNotaHomologacao = idLoteProximaNotaHomologacao;
    }

    public int getIdLoteEventoProximaNota() {
        return idLoteEventoProximaNota;
    }

    public void setIdLoteEventoProximaNota(int idLoteEventoProximaNota) {
        this.idLoteEventoProximaNota = idLoteEventoProximaNota;
    }
}
