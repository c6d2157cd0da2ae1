/*
 * Lists the ICMS-ST base-calculation modes in the same descricao and codigo layout as
 * ModalidadeBaseCalculoICMSEnum, with codes "0" to "5".
 */
package br.com.zalnolio.cronos.util;

public enum ModalidadeBaseCalculoICMSSTEnum {
    /**
     * Codes "0" to "3" also appear in ModalidadeBaseCalculoICMSEnum with other meanings, and
     * MARGEM_VALOR_AGREGADO is "0" there but "4" here, so a codigo only makes sense together with
     * its enum type.
     */
    PRECO_TABELADO_OU_MAXIMO_SUGERIDO("0 - Preço tabelado ou máximo sugerido", "0"),
    LISTA_NEGATIVA("1 - Lista Negativa (valor)", "1"),
    LISTA_POSITIVA("2 - Lista Positiva (valor)", "2"),
    LISTA_NEUTRA("3 - Lista Neutra (valor)", "3"),
    MARGEM_VALOR_AGREGADO("4 - Margem Valor Agregado (%)", "4"),
    PAUTA("5 - Pauta (valor)", "5");

    public final String descricao;
    public final String codigo;

    ModalidadeBaseCalculoICMSSTEnum(String descricao, String codigo) {
        this.descricao = descricao;
        this.codigo = codigo;
    }
}
