/*
 * Maps the environment codes "1" and "2" to constants that carry a display description, and looks
 * up a constant by its code.
 */
package br.com.zalnolio.cronos.util;

public enum AmbienteNotaFiscalEnum {

    HOMOLOGACAO("Homologação", "2"), PRODUCAO("Produção", "1");

    public final String descricao;

    public final String codigo;

    private AmbienteNotaFiscalEnum(String descricao, String codigo) {
        this.descricao = descricao;
        this.codigo = codigo;
    }

    /**
     * Scans values() in declaration order using codigo.equals, so a null or unknown code returns
     * null instead of throwing.
     */
    public static AmbienteNotaFiscalEnum getAmbienteNotaFiscal(String codigo) {
        for (AmbienteNotaFiscalEnum ambienteNotaFiscal : AmbienteNotaFiscalEnum.values()) {
            if (ambienteNotaFiscal.codigo.equals(codigo)) {
                return ambienteNotaFiscal;
            }
        }
        return null;

    }

}
