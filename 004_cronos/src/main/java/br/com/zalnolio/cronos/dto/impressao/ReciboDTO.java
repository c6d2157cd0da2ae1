/*
 * Plain mutable holder for one receipt. Each field is read and written only through its own getter
 * and setter, with no checks or conversion, so whatever text a caller puts in is exactly what the
 * printed receipt shows. Every field except idTransacao is a String, so money, dates and document
 * numbers must be formatted before the setters are called. The class adds these fields to the ones
 * it inherits from BaseReciboDTO.
 */
package br.com.zalnolio.cronos.dto.impressao;

/**
 * Data of a printed receipt for one transaction: client, values already formatted as text, dates
 * and the issuing company.
 */
public class ReciboDTO extends BaseReciboDTO {

    /**
     * Primitive int, so a receipt built without setIdTransacao carries 0 rather than null.
     */
    private int idTransacao;
    private String tipo;
    private String nomeCliente;
    private String cpfcnpj;
    private String nomeServico;
    /**
     * Text as it is to be printed, with no parsing or rounding here, so valor and valorExtenso
     * agree only if the caller fills both from the same number.
     */
    private String valor;
    private String valorExtenso;
    private String cidade;
    /**
     * dataEmissao and dataPagamento are free text; nothing here checks their format or that
     * payment comes after issue.
     */
    private String dataEmissao;
    private String dataPagamento;
    private String nomeEmpresa;
    private String cnpjEmpresa;
    /**
     * The path is kept exactly as given; nothing here checks that the file exists.
     */
    private String caminhoLogomarca;

    public int getIdTransacao() {
        return idTransacao;
    }

    public void setIdTransacao(int idTransacao) {
        this.idTransacao = idTransacao;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }

    public String getCpfcnpj() {
        return cpfcnpj;
    }

    public void setCpfcnpj(String cpfcnpj) {
        this.cpfcnpj = cpfcnpj;
    }

    public String getNomeServico() {
        return nomeServico;
    }

    public void setNomeServico(String nomeServico) {
        this.nomeServico = nomeServico;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getValorExtenso() {
        return valorExtenso;
    }

    public void setValorExtenso(String valorExtenso) {
        this.valorExtenso = valorExtenso;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getDataEmissao() {
        return dataEmissao;
    }

    public void setDataEmissao(String dataEmissao) {
        this.dataEmissao = dataEmissao;
    }

    public String getDataPagamento() {
        return dataPagamento;
    }

    public void setDataPagamento(String dataPagamento) {
        this.dataPagamento = dataPagamento;
    }

    public String getNomeEmpresa() {
        return nomeEmpresa;
    }

    public void setNomeEmpresa(String nomeEmpresa) {
        this.nomeEmpresa = nomeEmpresa;
    }

    public String getCnpjEmpresa() {
        return cnpjEmpresa;
    }

    public void setCnpjEmpresa(String cnpjEmpresa) {
        this.cnpjEmpresa = cnpjEmpresa;
    }

    public String getCaminhoLogomarca() {
        return caminhoLogomarca;
    }

    public void setCaminhoLogomarca(String caminhoLogomarca) {
        this.caminhoLogomarca = caminhoLogomarca;
    }
}
