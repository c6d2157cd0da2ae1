/*
 * Holds one volume's count and its gross and net weights as mutable strings, with no conversion or
 * arithmetic done here.
 */
package br.com.zalnolio.cronos.ws.dto;

/**
 * One volume of the transport block; weights and quantity are plain text.
 */
public class VolumeNotaFiscalDTO {

    private String quantidade;
    /**
     * Gross and net weights are independent fields; nothing checks that net does not exceed gross.
     */
    private String pesoBruto;
    private String pesoLiquido;

    public String getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(String quantidade) {
        this.quantidade = quantidade;
    }

    public String getPesoBruto() {
        return pesoBruto;
    }

    public void setPesoBruto(String pesoBruto) {
        this.pesoBruto = pesoBruto;
    }

    public String getPesoLiquido() {
        return pesoLiquido;
    }

    public void setPesoLiquido(String pesoLiquido) {
        this.pesoLiquido = pesoLiquido;
    }
}
