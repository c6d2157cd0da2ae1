/*
 * Holds measurement-unit long names and short forms as String constants and converts between them
 * in two switch-based lookups: long name to short form, and short form to a plural description.
 * The two tables differ, so going from long name to short form and back does not return the
 * original text; for example "Kilo(s)" gives "kg", which gives "Kilos".
 */
package br.com.zalnolio.cronos.util;

public class UnidadeMedidaUtil {

    /**
     * Long names; these exact strings are the case labels in getAbreviacaoUnidadeMedida, so
     * editing one changes which input text matches.
     */
    public static final String UNIDADE = "Unidade(s)";
    public static final String LITROS = "Litro(s)";
    public static final String METROS = "Metro(s)";
    public static final String METROS_3 = "Metro(s)³";
    public static final String METROS_2 = "Metro(s)²";
    public static final String CENTIMETROS = "Centímetro(s)";
    public static final String GRAMAS = "Grama(s)";
    public static final String MILIGRAMAS = "Miligrama(s)";
    public static final String KILOS = "Kilograma(s)";
    public static final String KILOS_2 = "Kilo(s)";

    /**
     * Short forms returned by getAbreviacaoUnidadeMedida and used as case labels in
     * getDescricaoDaAbreviacao.
     */
    public static final String ABREVIACAO_UNIDADE = "un";
    public static final String ABREVIACAO_LITROS = "l";
    public static final String ABREVIACAO_METROS = "m";
    public static final String ABREVIACAO_METROS_2 = "m2";
    public static final String ABREVIACAO_METROS_3 = "m3";
    public static final String ABREVIACAO_CENTIMETROS = "un";
    public static final String ABREVIACAO_GRAMAS = "g";
    public static final String ABREVIACAO_MILIGRAMAS = "mg";
    public static final String ABREVIACAO_KILOS = "kg";

    /**
     * Returns null for any text not among the cases, including one that differs only in case or
     * accents; a null argument throws NullPointerException, as any switch on a String does.
     */
    public static String getAbreviacaoUnidadeMedida(String medida) {
        String medidaARetornar = null;
        switch (medida) {
            case UNIDADE: medidaARetornar = ABREVIACAO_UNIDADE; break;
            case GRAMAS: medidaARetornar = ABREVIACAO_GRAMAS; break;
            // Both "Kilograma(s)" and "Kilo(s)" fall through to the same branch and yield "kg".
            case KILOS:
            case KILOS_2: medidaARetornar = ABREVIACAO_KILOS; break;
            case LITROS: medidaARetornar = ABREVIACAO_LITROS; break;
            case METROS: medidaARetornar = ABREVIACAO_METROS; break;
            case METROS_2: medidaARetornar = ABREVIACAO_METROS_2; break;
            case METROS_3: medidaARetornar = ABREVIACAO_METROS_3; break;
            case MILIGRAMAS: medidaARetornar = ABREVIACAO_MILIGRAMAS; break;
        }

        return medidaARetornar;
    }

    /**
     * Reverse lookup from short form to a plural description without the "(s)" suffix, e.g. "m3"
     * gives "Metros Cúbicos"; unknown text gives null and null throws NullPointerException.
     */
    public static String getDescricaoDaAbreviacao(String medida) {
        String medidaARetornar = null;
        switch (medida) {
            case ABREVIACAO_UNIDADE: medidaARetornar = "Unidades"; break;
            case ABREVIACAO_GRAMAS: medidaARetornar = "Gramas"; break;
            case ABREVIACAO_KILOS: medidaARetornar = "Kilos"; break;
            case ABREVIACAO_LITROS: medidaARetornar = "Litros"; break;
            case ABREVIACAO_METROS: medidaARetornar = "Metros"; break;
            case ABREVIACAO_METROS_2: medidaARetornar = "Metros Quadrados"; break;
            case ABREVIACAO_METROS_3: medidaARetornar = "Metros Cúbicos"; break;
            case ABREVIACAO_MILIGRAMAS: medidaARetornar = "Miligramas"; break;
        }
        return medidaARetornar;
    }
}
