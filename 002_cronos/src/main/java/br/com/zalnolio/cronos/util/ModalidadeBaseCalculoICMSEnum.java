/*
 * Lists the ICMS base-calculation modes, each pairing a display descricao with the single-digit
 * codigo it starts with, such as "1 - Pauta (valor)" and "1"; there is no lookup method, so
 * callers read the public final fields directly.
 */
package br.com.zalnolio.cronos.util;

public enum ModalidadeBaseCalculoICMSEnum {
    MARGEM_VALOR_AGREGADO("0 - Margem Valor Agregado (%)", "0"),
    PAUTA("1 - Pauta (valor)", "1"),
    PRECO_TABELADO_MAXIMO("2 - Preço Tabelado Máximo (valor)", "2"),
    VALOR_DA_OPERACAO("3 - Valor da Operação", "3");

    public final String descricao;
    public final String codigo;

    ModalidadeBaseCalculoICMSEnum(String descricao, String codigo) {
        this.descricao = descricao;
        this.codigo = codigo;
    }
}
