/*
 * Holds a vehicle's registration code, state and plate as three independent String fields that
 * start null and are stored without checks.
 */
package br.com.zalnolio.cronos.ws.dto;

/**
 * Vehicle of the transport block: ANTT code, state and plate.
 */
public class VeiculoNotaFiscalDTO {

    private String antt;
    private String estado;
    private String placa;

    public String getAntt() {
        return antt;
    }

    public void setAntt(String antt) {
        this.antt = antt;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }
}
