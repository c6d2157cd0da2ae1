package br.com.zalnolio.cronos.dto;

/**
 * Supplier of a purchase, read from and sent to the client with Gson. An id of -1 marks a supplier
 * not yet registered: its data, address included, then comes from the invoice issuer and is used
 * to register it.
 */
public class FornecedorAquisicaoDTO {

    private int idFornecedor;
    private String nome;
    /**
     * There is no setter, so this is filled only when Gson reads the client's JSON.
     */
    private String email;
    private String CNPJ;
    private String IE;
    /**
     * Gson reads and writes the fields themselves, so these setter-only fields still travel in the
     * JSON. Renaming any field, CNPJ and IE included, renames its JSON key.
     */
    private String rua;
    /**
     * Only carried through Gson into the address (Endereco) of a new supplier.
     */
    private String numero;
    private String bairro;
    private String complemento;
    private String cidade;
    private String codigoMunicipio;
    private String estado;
    private String cep;
    private String ddd;
    private String telefone;

    public int getIdFornecedor() {
        return idFornecedor;
    }

    public void setIdFornecedor(int idFornecedor) {
        this.idFornecedor = idFornecedor;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getEmail() {
        return email;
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

    public void setRua(String rua) {
        this.rua = rua;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public void setCodigoMunicipio(String codigoMunicipio) {
        this.codigoMunicipio = codigoMunicipio;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public void setDdd(String ddd) {
        this.ddd = ddd;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }
}
