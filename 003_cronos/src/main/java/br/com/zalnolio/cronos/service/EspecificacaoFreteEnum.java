package br.com.zalnolio.cronos.service;

/**
 * How the freight of a note is given: spread over the items by value (RATEADO), typed per item
 * (ESPECIFICADO) or edited freely on screen (PERSONALIZADO). valor is the text stored in
 * TransporteEmissaoNotaFiscalDTO.especificacaoFrete.
 */
public enum EspecificacaoFreteEnum {
    RATEADO("Rateado"),
    ESPECIFICADO("Especificado"),
    PERSONALIZADO("Personalizado");

    /**
     * Public and final, so callers read the label directly. Renaming a label stops
     * getEspecificacaoFrete from matching texts already stored with the old one.
     */
    public final String valor;

    EspecificacaoFreteEnum(String valor) {
        this.valor = valor;
    }

    /**
     * Exact, case-sensitive match; returns null for an unknown value or null.
     */
    public static EspecificacaoFreteEnum getEspecificacaoFrete(String valor) {
        for (EspecificacaoFreteEnum especificacao : EspecificacaoFreteEnum.values()) {
            // The comparison runs on the constant's side, so a null argument just misses every
            // constant instead of throwing.
            if (especificacao.valor.equals(valor)) {
                return especificacao;
            }
        }
        return null;
    }
}
