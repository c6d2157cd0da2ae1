/*
 * Carries one delivery to the display layer as a plain bean. Every field has a getter and setter
 * that store and return the value unchanged, with no validation or defaults. Scalar values are
 * Strings already formatted by whoever fills them. The nested lists hold loadings, transactions,
 * attachments and history entries in whatever order the caller supplies. Lists are stored by
 * reference, so changes a caller makes to a list after setting it show up through the getter.
 */
package br.com.zalnolio.cronos.dto;

import java.util.List;
import java.util.Map;

/**
 * Delivery detail for display: driver, loadings, transactions, attachments and history. Money,
 * weight and date values are preformatted text.
 */
public class EntregaDTO {

    /**
     * Integer rather than int, so a delivery whose id was never set reads as null instead of 0.
     */
    private Integer idEntrega;
    private String status;
    private String modalidade;
    /**
     * This field and statusOriginalDevolucao are plain text; keeping them consistent with status
     * is the job of the code that fills this object.
     */
    private String justificativaDevolucao;
    private String statusOriginalDevolucao;
    private String dataHora;
    private String nomeMotorista;
    private String cpfMotorista;
    private String telefoneMotorista;
    private String placaVeiculo;
    /**
     * This value and pesoTotal are display text; any sum or comparison must use the source
     * numbers, not these strings.
     */
    private String valorNegociadoFretista;
    private String pesoTotal;
    /**
     * The sale settings the delivery screen starts from (VendaService.getInformacoesIniciaisOrcamento).
     */
    private Map configuracoesEntrega;
    /**
     * Each list is null until its setter is called, so consumers that iterate must check for null
     * first.
     */
    private List<CarregamentoDTO> carregamentos;
    /**
     * Stays null when the delivery has no transactions.
     */
    private List<TransacaoVendaDTO> transacaoList;
    private List<AnexoDTO> listaAnexo;
    private List<HistoricoEntregaDTO> historico;

    public Integer getIdEntrega() {
        return idEntrega;
    }

    public void setIdEntrega(Integer idEntrega) {
        this.idEntrega = idEntrega;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getModalidade() {
        return modalidade;
    }

    public void setModalidade(String modalidade) {
        this.modalidade = modalidade;
    }

    public String getJustificativaDevolucao() {
        return justificativaDevolucao;
    }

    public void setJustificativaDevolucao(String justificativaDevolucao) {
        this.justificativaDevolucao = justificativaDevolucao;
    }

    public String getStatusOriginalDevolucao() {
        return statusOriginalDevolucao;
    }

    public void setStatusOriginalDevolucao(String statusOriginalDevolucao) {
        this.statusOriginalDevolucao = statusOriginalDevolucao;
    }

    public String getDataHora() {
        return dataHora;
    }

    public void setDataHora(String dataHora) {
        this.dataHora = dataHora;
    }

    public String getNomeMotorista() {
        return nomeMotorista;
    }

    public void setNomeMotorista(String nomeMotorista) {
        this.nomeMotorista = nomeMotorista;
    }

    public String getCpfMotorista() {
        return cpfMotorista;
    }

    public void setCpfMotorista(String cpfMotorista) {
        this.cpfMotorista = cpfMotorista;
    }

    public String getTelefoneMotorista() {
        return telefoneMotorista;
    }

    public void setTelefoneMotorista(String telefoneMotorista) {
        this.telefoneMotorista = telefoneMotorista;
    }

    public String getPlacaVeiculo() {
        return placaVeiculo;
    }

    public void setPlacaVeiculo(String placaVeiculo) {
        this.placaVeiculo = placaVeiculo;
    }

    public String getValorNegociadoFretista() {
        return valorNegociadoFretista;
    }

    public void setValorNegociadoFretista(String valorNegociadoFretista) {
        this.valorNegociadoFretista = valorNegociadoFretista;
    }

    public String getPesoTotal() {
        return pesoTotal;
    }

    public void setPesoTotal(String pesoTotal) {
        this.pesoTotal = pesoTotal;
    }

    /**
     * Raw Map, so neither key nor value types are checked here; readers must use the same keys and
     * value types as the code that filled it.
     */
    public Map getConfiguracoesEntrega() {
        return configuracoesEntrega;
    }

    public void setConfiguracoesEntrega(Map configuracoesEntrega) {
        this.configuracoesEntrega = configuracoesEntrega;
    }

    public List<CarregamentoDTO> getCarregamentos() {
        return carregamentos;
    }

    public void setCarregamentos(List<CarregamentoDTO> carregamentos) {
        this.carregamentos = carregamentos;
    }

    public List<TransacaoVendaDTO> getTransacaoList() {
        return transacaoList;
    }

    public void setTransacaoList(List<TransacaoVendaDTO> transacaoList) {
        this.transacaoList = transacaoList;
    }

    public List<AnexoDTO> getListaAnexo() {
        return listaAnexo;
    }

    public void setListaAnexo(List<AnexoDTO> listaAnexo) {
        this.listaAnexo = listaAnexo;
    }

    public List<HistoricoEntregaDTO> getHistorico() {
        return historico;
    }

    public void setHistorico(List<HistoricoEntregaDTO> historico) {
        this.historico = historico;
    }
}
