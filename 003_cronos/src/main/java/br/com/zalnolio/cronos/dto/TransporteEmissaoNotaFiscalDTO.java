/*
 * Holds the freight mode, weight, volumes, vehicle data, carrier identity and carrier address for
 * a note being issued. Every field is a String except endereco, which is an
 * EnderecoEmissaoNotaFiscalDTO kept by reference; nothing here parses, validates or cross-checks
 * the values.
 */
package br.com.zalnolio.cronos.dto;

/**
 * Transport block of the issue screen. especificacaoFrete holds an EspecificacaoFreteEnum value and
 * informacoesTransporte an InformacoesTransporteEnum name.
 */
public class TransporteEmissaoNotaFiscalDTO {

    /**
     * Free text; this class ties it to no enum.
     */
    private String modalidadeFrete;
    /**
     * Stored as a String, so this class accepts any text, including text that matches no enum
     * constant.
     */
    private String especificacaoFrete;
    private String informacoesTransporte;
    /**
     * Weight and volumes are text, so a value such as 12,5 with a comma is kept exactly as typed;
     * this class converts neither one to a number.
     */
    private String peso;
    private String volumes;
    private String placaVeiculo;
    private String estadoVeiculo;
    /**
     * Plate, vehicle state and anttVeiculo are independent strings; leaving one null does not
     * clear the others.
     */
    private String anttVeiculo;
    private String nomeTransportador;
    /**
     * cnpjTransportador and cpfTransportador are separate, and nothing stops both or neither being
     * set; readers must check which one holds a value.
     */
    private String cnpjTransportador;
    private String cpfTransportador;
    private String ieTransportador;
    /**
     * The address object is shared, not copied: the setter keeps the caller's instance and the
     * getter returns it, so edits made through either side reach the same object.
     */
    private EnderecoEmissaoNotaFiscalDTO endereco;

    public String getModalidadeFrete() {
        return modalidadeFrete;
    }

    public void setModalidadeFrete(String modalidadeFrete) {
        this.modalidadeFrete = modalidadeFrete;
    }

    public String getEspecificacaoFrete() {
        return especificacaoFrete;
    }

    public void setEspecificacaoFrete(String especificacaoFrete) {
        this.especificacaoFrete = especificacaoFrete;
    }

    public String getInformacoesTransporte() {
        return informacoesTransporte;
    }

    public void setInformacoesTransporte(String informacoesTransporte) {
        this.informacoesTransporte = informacoesTransporte;
    }

    public String getPeso() {
        return peso;
    }

    public void setPeso(String peso) {
        this.peso = peso;
    }

    public String getVolumes() {
        return volumes;
    }

    public void setVolumes(String volumes) {
        this.volumes = volumes;
    }

    public String getPlacaVeiculo() {
        return placaVeiculo;
    }

    public void setPlacaVeiculo(String placaVeiculo) {
        this.placaVeiculo = placaVeiculo;
    }

    public String getEstadoVeiculo() {
        return estadoVeiculo;
    }

    public void setEstadoVeiculo(String estadoVeiculo) {
        this.estadoVeiculo = estadoVeiculo;
    }

    public String getAnttVeiculo() {
        return anttVeiculo;
    }

    public void setAnttVeiculo(String anttVeiculo) {
        this.anttVeiculo = anttVeiculo;
    }

    public String getNomeTransportador() {
        return nomeTransportador;
    }

    public void setNomeTransportador(String nomeTransportador) {
        this.nomeTransportador = nomeTransportador;
    }

    public String getCnpjTransportador() {
        return cnpjTransportador;
    }

    public void setCnpjTransportador(String cnpjTransportador) {
        this.cnpjTransportador = cnpjTransportador;
    }

    public String getCpfTransportador() {
        return cpfTransportador;
    }

    public void setCpfTransportador(String cpfTransportador) {
        this.cpfTransportador = cpfTransportador;
    }

    public String getIeTransportador() {
        return ieTransportador;
    }

    public void setIeTransportador(String ieTransportador) {
        this.ieTransportador = ieTransportador;
    }

    public EnderecoEmissaoNotaFiscalDTO getEndereco() {
        return endereco;
    }

    public void setEndereco(EnderecoEmissaoNotaFiscalDTO endereco) {
        this.endereco = endereco;
    }
}
