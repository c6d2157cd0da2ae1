/*
 * Units of measure, each with a display description, a short abbreviation and a list of
 * alternative spellings, plus two case-insensitive lookups that turn free text into a constant:
 * one accepts only the description or the abbreviation, the other also accepts the spellings.
 */
package br.com.zalnolio.cronos.util;

public enum EnumUnidadeMedida {

    UNIDADE("Unidade(s)", "UN", new String[]{"Unidade", "Un.", "Unidades", "U"}),
    LITRO("Litro(s)", "L", new String[]{"Litro", "L.", "Litros"}),
    METRO("Metro(s)", "M", new String[]{"Metro", "M.", "Metros", "Metro Linear", "MetroLinear"}),
    METRO2("Metro(s)²", "M²", new String[]{"Metro Quadrado", "MetroQuadrado", "M2.", "Metros Quadrados", "MetrosQuadrados"}),
    CENTIMETRO("Centímetro(s)", "CM", new String[]{"Centimetro", "Centímetro", "CM.", "Centimetros", "Centímetros"}),
    GRAMAS("Grama(s)", "G", new String[]{"Grama", "G.", "Gramas"}),
    MILIGRAMAS("Miligrama(s)", "MG", new String[]{"Miligrama", "MG.", "Miligramas"}),
    KILOS("Kilo(s)", "KG", new String[]{"Kilo", "KG.", "Kilos"});

    public final String descricao;
    public final String abreviacao;
    public final String[] variacoes;

    EnumUnidadeMedida(final String descricao, final String abreviacao, final String[] variacoes) {
        this.descricao = descricao;
        this.abreviacao = abreviacao;
        this.variacoes = variacoes;
    }

    /**
     * Scans the constants in declaration order and returns the first whose description or
     * abbreviation equals the text, ignoring case; otherwise it returns null, including for null
     * text. For example, "kg" gives KILOS, while "Kilos" gives null.
     */
    public static EnumUnidadeMedida getEnumUnidadeMedida(final String texto) {
        for (EnumUnidadeMedida eum : EnumUnidadeMedida.values()) {
            if (eum.descricao.equalsIgnoreCase(texto) || eum.abreviacao.equalsIgnoreCase(texto)) {
                return eum;
            }
        }
        return null;
    }

    /**
     * For each constant it applies the same test as above, then checks that constant's spellings
     * before moving on. So "Kilos" resolves to KILOS and "m2." to METRO2, and text that matches
     * nothing, or null, gives null.
     */
    public static EnumUnidadeMedida procurarVariacoes(final String texto) {
        for (EnumUnidadeMedida eum : EnumUnidadeMedida.values()) {
            if (eum.descricao.equalsIgnoreCase(texto) || eum.abreviacao.equalsIgnoreCase(texto)) {
                return eum;
            }
            for (String variacao : eum.variacoes) {
                if (variacao.equalsIgnoreCase(texto)) {
                    return eum;
                }
            }
        }
        return null;
    }

}
