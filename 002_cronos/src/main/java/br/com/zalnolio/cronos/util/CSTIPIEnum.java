/*
 * Lists tax situation codes as two-digit strings, each paired with a group number of 1 or 2, and
 * finds a constant from its code string.
 */
package br.com.zalnolio.cronos.util;

public enum CSTIPIEnum {

    ENTRADA_COM_RECUPERACAO_DE_CREDITO("00", 1),

    OUTRAS_ENTRADAS("49", 1),

    SAIDA_TRIBUTADA("50", 1),

    OUTRAS_SAIDAS("99", 1),

    ENTRADA_TRIBUTADA_COM_ALIQUOTA_ZERO("01", 2),

    ENTRADA_ISENTA("02", 2),

    ENTRADA_NAO_TRIBUTADA("03", 2),

    ENTRADA_IMUNE("04", 2),

    ENTRADA_COM_SUSPENSAO("05", 2),

    SAIDA_TRIBUTADA_COM_ALIQUOTA_ZERO("51", 2),

    SAIDA_ISENTA("52", 2),

    SAIDA_NÃO_TRIBUTADA("53", 2),

    SAIDA_IMUNE("54", 2),

    SAIDA_COM_SUSPENSAO("55", 2);

    public final String codigo;

    /**
     * Holds either 1 or 2, matching TIPO_1 or TIPO_2; for example, "50" falls in group 1 and "51"
     * in group 2.
     */
    public final int tipo;

    public static final int TIPO_1 = 1;

    public static final int TIPO_2 = 2;

    public static final String TIPO_CALCULO_PERCENTUAL = "Percentual";

    public static final String TIPO_CALCULO_VALOR = "Valor";

    private CSTIPIEnum(String codigo, int tipo) {
        this.codigo = codigo;
        this.tipo = tipo;
    }

    /**
     * Performs a linear exact string match, so leading zeros matter: "5" or "050" returns null, as
     * does a null argument.
     */
    public static CSTIPIEnum getCSTIPIEnum(String cst) {
        for (CSTIPIEnum cstIPIEnum : CSTIPIEnum.values()) {
            if (cstIPIEnum.codigo.equals(cst)) {
                return cstIPIEnum;
            }
        }
        return null;

    }

}
