/*
 * Carries one acquisition as a plain bean: amounts, invoice number and date as text, ids for a
 * funcionario and a conta, two flags, a supplier object, raw XML, and two lists, one of
 * OperacaoEstoqueDTO stock operations and one of TransacaoAquisicaoDTO transactions. Every
 * accessor only stores or returns its field, so parsing, validation and any link between fields
 * are left to the code that fills or reads the object.
 */
package br.com.zalnolio.cronos.dto;

import java.util.List;

public class AquisicaoDTO {

    /**
     * Amounts are kept as unparsed strings, so the class neither checks their format nor relates
     * valorFinal, valorTotal and custoExtra to one another.
     */
    private String valorFinal;
    private String valorTotal;
    private String numeracaoNotaFiscal;
    private String custoExtra;
    private Integer idFuncionario;
    /**
     * Both flags are primitives and read as false until set, while the Integer fields below stay
     * null instead.
     */
    private boolean aceito;
    private boolean registrosFinanceiros;
    private String descricaoDespesa;
    private Integer quantidadeVezes;
    private Integer idConta;
    /**
     * The date stays a string in whatever format the sender used, and nothing here parses it.
     */
    private String dataAquisicao;
    private List<OperacaoEstoqueDTO> operacaoList;
    private FornecedorAquisicaoDTO fornecedor;
    /**
     * Held as a single unparsed string; this class fills no other field from it.
     */
    private String xml;
    private List<TransacaoAquisicaoDTO> transacoes;

    public List<TransacaoAquisicaoDTO> getTransacoes() {
        return transacoes;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getTransacoes;
     * setOperacaoList does the same with its list.
     */
    public void setTransacoes(List<TransacaoAquisicaoDTO> transacoes) {
        this.transacoes = transacoes;
    }

    public String getDataAquisicao() {
        return dataAquisicao;
    }

    public void setDataAquisicao(String dataAquisicao) {
        this.dataAquisicao = dataAquisicao;
    }

    public String getValorTotal() {
        return valorTotal;
    }

    public String getXml() {
        return xml;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }

    public void setValorTotal(String valorTotal) {
        this.valorTotal = valorTotal;
    }

    public Integer getIdFuncionario() {
        return idFuncionario;
    }

    public void setIdFuncionario(Integer idFuncionario) {
        this.idFuncionario = idFuncionario;
    }

    public boolean isAceito() {
        return aceito;
    }

    public void setAceito(boolean aceito) {
        this.aceito = aceito;
    }

    public boolean isRegistrosFinanceiros() {
        return registrosFinanceiros;
    }

    public void setRegistrosFinanceiros(boolean registrosFinanceiros) {
        this.registrosFinanceiros = registrosFinanceiros;
    }

    public String getDescricaoDespesa() {
        return descricaoDespesa;
    }

    public void setDescricaoDespesa(String descricaoDespesa) {
        this.descricaoDespesa = descricaoDespesa;
    }

    public Integer getQuantidadeVezes() {
        return quantidadeVezes;
    }

    public void setQuantidadeVezes(Integer quantidadeVezes) {
        this.quantidadeVezes = quantidadeVezes;
    }

    public Integer getIdConta() {
        return idConta;
    }

    public void setIdConta(Integer idConta) {
        this.idConta = idConta;
    }

    public FornecedorAquisicaoDTO getFornecedor() {
        return fornecedor;
    }

    public void setFornecedor(FornecedorAquisicaoDTO fornecedor) {
        this.fornecedor = fornecedor;
    }

    public String getValorFinal() {
        return valorFinal;
    }

    public void setValorFinal(String valorFinal) {
        this.valorFinal = valorFinal;
    }

    public String getNumeracaoNotaFiscal() {
        return numeracaoNotaFiscal;
    }

    public void setNumeracaoNotaFiscal(String numeracaoNotaFiscal) {
        this.numeracaoNotaFiscal = numeracaoNotaFiscal;
    }

    public String getCustoExtra() {
        return custoExtra;
    }

    public void setCustoExtra(String custoExtra) {
        this.custoExtra = custoExtra;
    }

    public List<OperacaoEstoqueDTO> getOperacaoList() {
        return operacaoList;
    }

    public void setOperacaoList(List<OperacaoEstoqueDTO> operacaoList) {
        this.operacaoList = operacaoList;
    }

}
