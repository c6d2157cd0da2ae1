/*
 * Relative request paths for the stock report, stock, stock history and acquisition endpoints,
 * kept as shared constants.
 */
package br.com.zalnolio.cronos.util;

public class EstoqueEndPoints {

    public static final String RELATORIO_ESTOQUE = "api/relatorioestoque";
    public static final String ESTOQUE = "api/estoque";
    public static final String HISTORICO_ESTOQUE = "api/historicoestoque";
    public static final String AQUISICAO = "api/aquisicao";
}
