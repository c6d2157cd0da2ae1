/*
 * Names the three CFOP kinds for a nota fiscal and resolves one from its display name.
 */
package br.com.zalnolio.cronos.util;

public enum TipoCFOPNotaFiscalEnum {
    SIMPLES("Simples"),
    FATURAMENTO("Faturamento"),
    ENTREGA("Entrega");

    public final String nome;

    TipoCFOPNotaFiscalEnum(String nome) {
        this.nome = nome;
    }

    /**
     * Case-sensitive match on nome rather than the constant name: "Faturamento" returns
     * FATURAMENTO, while "FATURAMENTO" or null returns null.
     */
    public static TipoCFOPNotaFiscalEnum getTipoCFOPNotaFiscal(String nome) {
        for (TipoCFOPNotaFiscalEnum tipo : TipoCFOPNotaFiscalEnum.values()) {
            if (tipo.nome.equals(nome)) {
                return tipo;
            }
        }
        return null;
    }
}
