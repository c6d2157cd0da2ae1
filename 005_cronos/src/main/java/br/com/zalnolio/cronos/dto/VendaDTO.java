/*
 * Holds one sale's data as a plain mutable bean: identifiers, amounts kept as text, cancellation
 * details, customer data, invoice data, linked transactions, returns, addresses and a payment
 * object. Each field is reached only through its getter and setter, with no checks, conversions or
 * defaults beyond Java's own (0 for int, false for boolean, null for references). Whatever code
 * fills the object therefore decides what each field holds and how consistent the fields are with
 * each other.
 */
package br.com.zalnolio.cronos.dto;

import br.com.zalnolio.cronos.impressao.dto.PagamentoDTO;

import java.util.List;
import java.util.Map;

public class VendaDTO {

    /**
     * These ids are primitives, so an id that was never set reads as 0 and cannot be told apart
     * from a real 0; idEmpresaNotaFiscal below is an Integer and stays null instead.
     */
    private int idVenda, idOrcamento, idProposta;
    /**
     * Freight amounts are Strings, so this class does no arithmetic or rounding on them, and
     * parsing is left to whoever reads them.
     */
    private String nomeOrcamento, valorFreteTotal, valorPendenteFrete;
    /**
     * The final and pending amounts are text like the freight values, and the three cancellation
     * fields (reason, requester, approver) are free strings with no link between them.
     */
    private String valorFinal, valorPendente, observacao, status, tipoPagamento, dataCadastro, justificativaCancelamento,
            funcionarioSolicitouCancelamento, funcionarioAprovouCancelamento;
    /**
     * A boolean flag that defaults to false; nothing in this class reads it.
     */
    private boolean abstrato;
    /**
     * The single notaFiscalSimples and the array below are separate fields, and nothing here keeps
     * them consistent or stops both from being filled.
     */
    private NotaFiscalVendaDTO notaFiscalSimples;
    /**
     * An array rather than a List, so its length is fixed once set; a null array and an empty one
     * are different states for callers.
     */
    private NotaFiscalVendaDTO[] listaNotaFiscalEntregaFaturamento;
    /**
     * Kept as free text with no enumeration of allowed values.
     */
    private String tipoNota;
    private boolean faturamentoAceito;
    /**
     * Defaults to 0 when the setter is never called.
     */
    private int quantidadeCarregamento;
    /**
     * CPF and CNPJ are both held, next to the clientePessoaJuridica flag below; nothing here
     * enforces that only the one matching that flag is filled.
     */
    private String nomeCliente, cpfCliente, cnpjCliente, cidadeCliente, indicadorIECliente;
    /**
     * Like every boolean here, false when unset, so "not a final consumer" and "never filled" look
     * the same.
     */
    private boolean consumidorFinalCliente;
    private String ieCliente;
    private String emailCliente;
    private boolean clientePessoaJuridica;
    /**
     * The ICMS-ST value is text like the other amounts.
     */
    private String valorICMSST;
    /**
     * Transactions use an array while returns use a List, so callers handle the two collections
     * differently.
     */
    private TransacaoVendaDTO[] listaTransacao;
    private List<DevolucaoVendaDTO> listaDevolucao;
    /**
     * A raw List of Map with no key or value types, so each address's keys are decided by the code
     * that builds it.
     */
    private List<Map> enderecosCliente;

    // empresa nota fiscal
    private String nomeEmpresaNotaFiscal;
    /**
     * An Integer rather than int, so an unset company reads as null instead of 0.
     */
    private Integer idEmpresaNotaFiscal;

    /**
     * The payment type comes from the printing package's DTOs, not from this package.
     */
    private PagamentoDTO pagamento;

    public String getNomeEmpresaNotaFiscal() {
        return nomeEmpresaNotaFiscal;
    }

    public void setNomeEmpresaNotaFiscal(String nomeEmpresaNotaFiscal) {
        this.nomeEmpresaNotaFiscal = nomeEmpresaNotaFiscal;
    }

    public Integer getIdEmpresaNotaFiscal() {
        return idEmpresaNotaFiscal;
    }

    public void setIdEmpresaNotaFiscal(Integer idEmpresaNotaFiscal) {
        this.idEmpresaNotaFiscal = idEmpresaNotaFiscal;
    }

    public int getIdProposta() {
        return idProposta;
    }

    public void setIdProposta(int idProposta) {
        this.idProposta = idProposta;
    }

    public String getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(String dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    public String getJustificativaCancelamento() {
        return justificativaCancelamento;
    }

    public void setJustificativaCancelamento(String justificativaCancelamento) {
        this.justificativaCancelamento = justificativaCancelamento;
    }

    public String getFuncionarioSolicitouCancelamento() {
        return funcionarioSolicitouCancelamento;
    }

    public void setFuncionarioSolicitouCancelamento(String funcionarioSolicitouCancelamento) {
        this.funcionarioSolicitouCancelamento = funcionarioSolicitouCancelamento;
    }

    public String getFuncionarioAprovouCancelamento() {
        return funcionarioAprovouCancelamento;
    }

    public void setFuncionarioAprovouCancelamento(String funcionarioAprovouCancelamento) {
        this.funcionarioAprovouCancelamento = funcionarioAprovouCancelamento;
    }

    public String getValorICMSST() {
        return valorICMSST;
    }

    public void setValorICMSST(String valorICMSST) {
        this.valorICMSST = valorICMSST;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object too.
     */
    public List<Map> getEnderecosCliente() {
        return enderecosCliente;
    }

    public void setEnderecosCliente(List<Map> enderecosCliente) {
        this.enderecosCliente = enderecosCliente;
    }

    public List<DevolucaoVendaDTO> getListaDevolucao() {
        return listaDevolucao;
    }

    public void setListaDevolucao(List<DevolucaoVendaDTO> listaDevolucao) {
        this.listaDevolucao = listaDevolucao;
    }

    /**
     * Returns the stored array reference; writing into its slots changes what this object holds.
     */
    public TransacaoVendaDTO[] getListaTransacao() {
        return listaTransacao;
    }

    public void setListaTransacao(TransacaoVendaDTO[] listaTransacao) {
        this.listaTransacao = listaTransacao;
    }

    public NotaFiscalVendaDTO getNotaFiscalSimples() {
        return notaFiscalSimples;
    }

    public void setNotaFiscalSimples(NotaFiscalVendaDTO notaFiscalSimples) {
        this.notaFiscalSimples = notaFiscalSimples;
    }

    public int getQuantidadeCarregamento() {
        return quantidadeCarregamento;
    }

    public void setQuantidadeCarregamento(int quantidadeCarregamento) {
        this.quantidadeCarregamento = quantidadeCarregamento;
    }

    public boolean isFaturamentoAceito() {
        return faturamentoAceito;
    }

    public void setFaturamentoAceito(boolean faturamentoAceito) {
        this.faturamentoAceito = faturamentoAceito;
    }

    /**
     * Same as the transaction array: the caller gets the array this object holds, not a copy.
     */
    public NotaFiscalVendaDTO[] getListaNotaFiscalEntregaFaturamento() {
        return listaNotaFiscalEntregaFaturamento;
    }

    public void setListaNotaFiscalEntregaFaturamento(NotaFiscalVendaDTO[] listaNotaFiscalEntregaFaturamento) {
        this.listaNotaFiscalEntregaFaturamento = listaNotaFiscalEntregaFaturamento;
    }

    public String getTipoNota() {
        return tipoNota;
    }

    public void setTipoNota(String tipoNota) {
        this.tipoNota = tipoNota;
    }

    public boolean isClientePessoaJuridica() {
        return clientePessoaJuridica;
    }

    public void setClientePessoaJuridica(boolean clientePessoaJuridica) {
        this.clientePessoaJuridica = clientePessoaJuridica;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }

    public String getCpfCliente() {
        return cpfCliente;
    }

    public void setCpfCliente(String cpfCliente) {
        this.cpfCliente = cpfCliente;
    }

    public String getCnpjCliente() {
        return cnpjCliente;
    }

    public void setCnpjCliente(String cnpjCliente) {
        this.cnpjCliente = cnpjCliente;
    }

    public String getIndicadorIECliente() {
        return indicadorIECliente;
    }

    public void setIndicadorIECliente(String indicadorIECliente) {
        this.indicadorIECliente = indicadorIECliente;
    }

    public boolean isConsumidorFinalCliente() {
        return consumidorFinalCliente;
    }

    public void setConsumidorFinalCliente(boolean consumidorFinalCliente) {
        this.consumidorFinalCliente = consumidorFinalCliente;
    }

    public String getIeCliente() {
        return ieCliente;
    }

    public void setIeCliente(String ieCliente) {
        this.ieCliente = ieCliente;
    }

    public String getEmailCliente() {
        return emailCliente;
    }

    public void setEmailCliente(String emailCliente) {
        this.emailCliente = emailCliente;
    }

    public boolean isAbstrato() {
        return abstrato;
    }

    public void setAbstrato(boolean abstrato) {
        this.abstrato = abstrato;
    }

    public String getTipoPagamento() {
        return tipoPagamento;
    }

    public void setTipoPagamento(String tipoPagamento) {
        this.tipoPagamento = tipoPagamento;
    }

    public PagamentoDTO getPagamento() {
        return pagamento;
    }

    public void setPagamento(PagamentoDTO pagamento) {
        this.pagamento = pagamento;
    }

    public String getValorFreteTotal() {
        return valorFreteTotal;
    }

    public void setValorFreteTotal(String valorFreteTotal) {
        this.valorFreteTotal = valorFreteTotal;
    }

    public String getValorPendenteFrete() {
        return valorPendenteFrete;
    }

    public void setValorPendenteFrete(String valorPendenteFrete) {
        this.valorPendenteFrete = valorPendenteFrete;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public int getIdVenda() {
        return idVenda;
    }

    public void setIdVenda(int idVenda) {
        this.idVenda = idVenda;
    }

    public int getIdOrcamento() {
        return idOrcamento;
    }

    public void setIdOrcamento(int idOrcamento) {
        this.idOrcamento = idOrcamento;
    }

    public String getNomeOrcamento() {
        return nomeOrcamento;
    }

    public void setNomeOrcamento(String nomeOrcamento) {
        this.nomeOrcamento = nomeOrcamento;
    }

    public String getValorFinal() {
        return valorFinal;
    }

    public void setValorFinal(String valorFinal) {
        this.valorFinal = valorFinal;
    }

    public String getValorPendente() {
        return valorPendente;
    }

    public void setValorPendente(String valorPendente) {
        this.valorPendente = valorPendente;
    }

    public String getCidadeCliente() {
        return cidadeCliente;
    }

    public void setCidadeCliente(String cidadeCliente) {
        this.cidadeCliente = cidadeCliente;
    }

}
