/*
 * Maps the transport-information options to fixed text labels and finds an option again from its
 * label.
 */
package br.com.zalnolio.cronos.util;

public enum InformacoesTransporteEnum {
    CLIENTE("Cliente"),
    EMPRESA("Empresa"),
    SEM_DADOS("SemDadosTransportador"),
    PERSONALIZADO("Personalizado");

    public final String nome;

    InformacoesTransporteEnum(String nome) {
        this.nome = nome;
    }

    /**
     * Linear scan with case-sensitive equals on nome: "SemDadosTransportador" yields SEM_DADOS,
     * while "SEM_DADOS", an unknown label or null yields null.
     */
    public static InformacoesTransporteEnum getInformacoesTransporte(String nome) {
        for (InformacoesTransporteEnum tipo : InformacoesTransporteEnum.values()) {
            if (tipo.nome.equals(nome)) {
                return tipo;
            }
        }
        return null;
    }
}
