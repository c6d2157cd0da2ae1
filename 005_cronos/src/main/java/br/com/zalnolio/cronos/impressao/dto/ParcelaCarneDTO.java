/*
 * Mutable bean for one booklet page whose values are all prepared text except the two boxed ids.
 * Setters store each argument as given and getters return it, so dates, money and installment
 * labels must be formatted before they are set. Nothing here keeps the numeric, written-out and
 * total forms of a value or date consistent with one another.
 */
package br.com.zalnolio.cronos.impressao.dto;

import java.util.List;

/**
 * One installment page of the payment booklet: client data, values already formatted as text and
 * the company header shown on the page.
 */
public class ParcelaCarneDTO {

    /**
     * Boxed Integer, so it stays null until set, as does idTransacao.
     */
    private Integer idOrcamento;
    private Integer idTransacao;
    /**
     * Client name, address, city and phone are independent strings; none is required or checked.
     */
    private String nomeCliente;
    /**
     * Held as text, so no digit count or check digit is validated here.
     */
    private String cpfcnpj;
    private String enderecoCliente;
    private String cidadeCliente;
    private String telefoneCliente;
    private String documento;
    private String nomeServico;
    /**
     * Text, not a number, so the installment label is printed exactly as the caller built it.
     */
    private String parcela;
    private String dataVencimento;
    /**
     * Kept apart from dataVencimento; the class never derives one from the other.
     */
    private String dataVencimentoExtenso;
    private String valor;
    private String valorTotal;
    /**
     * Kept apart from valor and valorTotal; no conversion between them happens here.
     */
    private String valorExtenso;
    /**
     * The setter keeps the caller's list object itself. If several pages are given the same header
     * list, any change to it shows on all of them.
     */
    private List<CabecalhoDTO> listaCabecalho;

    public Integer getIdOrcamento() {
        return idOrcamento;
    }

    public void setIdOrcamento(Integer idOrcamento) {
        this.idOrcamento = idOrcamento;
    }

    public Integer getIdTransacao() {
        return idTransacao;
    }

    public void setIdTransacao(Integer idTransacao) {
        this.idTransacao = idTransacao;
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

    public String getEnderecoCliente() {
        return enderecoCliente;
    }

    public void setEnderecoCliente(String enderecoCliente) {
        this.enderecoCliente = enderecoCliente;
    }

    public String getCidadeCliente() {
        return cidadeCliente;
    }

    public void setCidadeCliente(String cidadeCliente) {
        this.cidadeCliente = cidadeCliente;
    }

    public String getTelefoneCliente() {
        return telefoneCliente;
    }

    public void setTelefoneCliente(String telefoneCliente) {
        this.telefoneCliente = telefoneCliente;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public String getNomeServico() {
        return nomeServico;
    }

    public void setNomeServico(String nomeServico) {
        this.nomeServico = nomeServico;
    }

    public String getParcela() {
        return parcela;
    }

    public void setParcela(String parcela) {
        this.parcela = parcela;
    }

    public String getDataVencimento() {
        return dataVencimento;
    }

    public void setDataVencimento(String dataVencimento) {
        this.dataVencimento = dataVencimento;
    }

    public String getDataVencimentoExtenso() {
        return dataVencimentoExtenso;
    }

    public void setDataVencimentoExtenso(String dataVencimentoExtenso) {
        this.dataVencimentoExtenso = dataVencimentoExtenso;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(String valorTotal) {
        this.valorTotal = valorTotal;
    }

    public String getValorExtenso() {
        return valorExtenso;
    }

    public void setValorExtenso(String valorExtenso) {
        this.valorExtenso = valorExtenso;
    }

    public List<CabecalhoDTO> getListaCabecalho() {
        return listaCabecalho;
    }

    public void setListaCabecalho(List<CabecalhoDTO> listaCabecalho) {
        this.listaCabecalho = listaCabecalho;
    }
}
