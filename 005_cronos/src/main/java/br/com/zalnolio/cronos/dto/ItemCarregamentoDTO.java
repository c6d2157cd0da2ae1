/*
 * Describes one item on a loading screen as a mutable bean with unchecked getters and setters.
 * Quantities and weight are text, so any arithmetic belongs to the code that builds the object.
 * idVenda links the item to its sale, idItemdoCarregamento links it to its stored loading entry,
 * and lotes lists where the loaded quantity came from.
 */
package br.com.zalnolio.cronos.dto;

import java.util.List;

/**
 * One item of a loading for display. Quantities and weight are preformatted text.
 */
public class ItemCarregamentoDTO {

    private Integer idItem;
    private String nome;
    private String unidadeMedida;
    /**
     * Stock quantity of the item; quantidadeCarregada is what this loading took.
     */
    private String quantidade;
    private String quantidadeCarregada;
    private String pesoTotal;
    /**
     * An Integer, so it can be null, unlike idVenda, which is an int and reads 0 when it was never
     * set.
     */
    private Integer idItemdoCarregamento;
    private int idVenda;
    /**
     * False by default; only a call to setSalvo(true) changes it.
     */
    private boolean salvo;
    /**
     * Lots the loaded quantity came from; a lot with id -1 stands for the part not taken from
     * any lot.
     */
    private List<LoteDTO> lotes;

    public Integer getIdItem() {
        return idItem;
    }

    public void setIdItem(Integer idItem) {
        this.idItem = idItem;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public String getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(String quantidade) {
        this.quantidade = quantidade;
    }

    public String getQuantidadeCarregada() {
        return quantidadeCarregada;
    }

    public void setQuantidadeCarregada(String quantidadeCarregada) {
        this.quantidadeCarregada = quantidadeCarregada;
    }

    public String getPesoTotal() {
        return pesoTotal;
    }

    public void setPesoTotal(String pesoTotal) {
        this.pesoTotal = pesoTotal;
    }

    public Integer getIdItemdoCarregamento() {
        return idItemdoCarregamento;
    }

    public void setIdItemdoCarregamento(Integer idItemdoCarregamento) {
        this.idItemdoCarregamento = idItemdoCarregamento;
    }

    public int getIdVenda() {
        return idVenda;
    }

    public void setIdVenda(int idVenda) {
        this.idVenda = idVenda;
    }

    public boolean isSalvo() {
        return salvo;
    }

    public void setSalvo(boolean salvo) {
        this.salvo = salvo;
    }

    public List<LoteDTO> getLotes() {
        return lotes;
    }

    public void setLotes(List<LoteDTO> lotes) {
        this.lotes = lotes;
    }
}
