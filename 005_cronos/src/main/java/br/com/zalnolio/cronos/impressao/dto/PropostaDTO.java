/*
 * Mutable print bean: each setter stores its argument as given, so the money totals, texts and
 * both lists reach the printed proposal exactly as the filling code set them. Amounts are
 * BigDecimal and are neither rounded nor formatted here, while id is a primitive int.
 */
package br.com.zalnolio.cronos.impressao.dto;

import java.math.BigDecimal;
import java.util.List;

/**
 * Proposal print data, filled by ImpressaoPropostaService.
 */
public class PropostaDTO {

    /**
     * Primitive int, so an unset id reads 0 rather than null.
     */
    private int id;
    private String nomeCliente;
    /**
     * Guarantor name; stays null when the proposal has none.
     */
    private String avalista;
    /**
     * Free text printed as given; no length limit applies in this class.
     */
    private String observacoes;
    /**
     * Payment and delivery terms are held as single strings; no structure or check is applied to
     * them.
     */
    private String pagamento;
    private String entrega;
    private String enderecoFrete;
    /**
     * Boxed, so a proposal without delivery address keeps it null.
     */
    private Double distanciaEntrega;
    /**
     * valorFrete and valorICMSST stay null if never set, since reference fields have no default
     * value.
     */
    private BigDecimal valorFrete;
    private BigDecimal valorICMSST;
    private BigDecimal valorTotalItens;
    /**
     * Stored independently of valorTotalItens, valorFrete and valorICMSST. Nothing here adds them
     * up, so the caller must keep the printed total consistent with its parts.
     */
    private BigDecimal valorProposta;
    /**
     * Both lists are kept as the caller's own objects, not copies, and stay null until set.
     */
    private List<ItemOrcamentoDTO> listaItens;
    private List<CabecalhoDTO> listaCabecalho;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }

    public String getAvalista() {
        return avalista;
    }

    public void setAvalista(String avalista) {
        this.avalista = avalista;
    }

    public String getObservacoes() {
        return observacoes;
    }

    public void setObservacoes(String observacoes) {
        this.observacoes = observacoes;
    }

    public String getPagamento() {
        return pagamento;
    }

    public void setPagamento(String pagamento) {
        this.pagamento = pagamento;
    }

    public String getEntrega() {
        return entrega;
    }

    public void setEntrega(String entrega) {
        this.entrega = entrega;
    }

    public String getEnderecoFrete() {
        return enderecoFrete;
    }

    public void setEnderecoFrete(String enderecoFrete) {
        this.enderecoFrete = enderecoFrete;
    }

    public Double getDistanciaEntrega() {
        return distanciaEntrega;
    }

    public void setDistanciaEntrega(Double distanciaEntrega) {
        this.distanciaEntrega = distanciaEntrega;
    }

    public BigDecimal getValorFrete() {
        return valorFrete;
    }

    public void setValorFrete(BigDecimal valorFrete) {
        this.valorFrete = valorFrete;
    }

    public BigDecimal getValorICMSST() {
        return valorICMSST;
    }

    public void setValorICMSST(BigDecimal valorICMSST) {
        this.valorICMSST = valorICMSST;
    }

    public BigDecimal getValorTotalItens() {
        return valorTotalItens;
    }

    public void setValorTotalItens(BigDecimal valorTotalItens) {
        this.valorTotalItens = valorTotalItens;
    }

    public BigDecimal getValorProposta() {
        return valorProposta;
    }

    public void setValorProposta(BigDecimal valorProposta) {
        this.valorProposta = valorProposta;
    }

    public List<ItemOrcamentoDTO> getListaItens() {
        return listaItens;
    }

    public void setListaItens(List<ItemOrcamentoDTO> listaItens) {
        this.listaItens = listaItens;
    }

    public List<CabecalhoDTO> getListaCabecalho() {
        return listaCabecalho;
    }

    public void setListaCabecalho(List<CabecalhoDTO> listaCabecalho) {
        this.listaCabecalho = listaCabecalho;
    }
}
