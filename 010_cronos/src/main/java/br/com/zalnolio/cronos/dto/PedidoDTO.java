package br.com.zalnolio.cronos.dto;

/**
 * Pedido pendente do Argus Chef, lido pelo Gson (os nomes dos campos são as chaves do JSON). Os
 * valores vêm como texto formatado, por exemplo "R$ 1.234,56".
 */
public class PedidoDTO {

    /**
     * Renaming a field breaks its match with the JSON key, so the field would stay null.
     */
    private Integer idPedido;
    private String descricao;
    private String dataHora;
    private String etapa;
    private String valorTotalFinal;
    private String valorPago;
    private String valorRestante;

    public Integer getIdPedido() {
        return idPedido;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getDataHora() {
        return dataHora;
    }

    public String getEtapa() {
        return etapa;
    }

    public String getValorTotalFinal() {
        return valorTotalFinal;
    }

    public String getValorPago() {
        return valorPago;
    }

    public void setValorPago(String valorPago) {
        this.valorPago = valorPago;
    }

    public String getValorRestante() {
        return valorRestante;
    }

    /**
     * Set by the client, not read from the JSON. In PedidosTest a total of R$ 1.150,00 with R$
     * 40,00 paid gives R$ 1.110,00.
     */
    public void setValorRestante(String valorRestante) {
        this.valorRestante = valorRestante;
    }
}
