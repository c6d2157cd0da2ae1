/*
 * Describes the two document types, each with a long descricao, a short tipo label and a
 * modeloDocumento code, and offers a lookup by either of the two short fields.
 */
package br.com.zalnolio.cronos.util;

public enum TipoDocumentoEnum {
    NFE("Nota Fiscal Eletrônica", "NF-e", "55"),
    NFCe("Nota Fiscal do Consumidor Eletrônica", "NFC-e", "65");

    public final String descricao;
    public final String tipo;
    public final String modeloDocumento;


    TipoDocumentoEnum(String descricao, String tipo, String modeloDocumento) {
        this.descricao = descricao;
        this.tipo = tipo;
        this.modeloDocumento = modeloDocumento;
    }

    /**
     * Matches tipo exactly, so "NFC-e" returns NFCe but the constant name "NFCe" does not;
     * unmatched or null input returns null.
     */
    public static TipoDocumentoEnum getTipoDocumento(String tipo) {
        for (TipoDocumentoEnum value : TipoDocumentoEnum.values()) {
            if (value.tipo.equals(tipo)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Same scan keyed on modeloDocumento: "55" returns NFE and "65" returns NFCe, anything else
     * null.
     */
    public static TipoDocumentoEnum getTipoDocumentoModelo(String modeloDocumento) {
        for (TipoDocumentoEnum value : TipoDocumentoEnum.values()) {
            if (value.modeloDocumento.equals(modeloDocumento)) {
                return value;
            }
        }
        return null;
    }
}
