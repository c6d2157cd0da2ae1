/*
 * Holds the relative URL paths of the nota fiscal and SPED services as string constants, with no
 * leading slash. Several are built by concatenation when the class loads, so a shared prefix is
 * written only once.
 */
package br.com.zalnolio.cronos.util;

public class NotaFiscalEndPoints {

    /**
     * Shared segment for the tax category paths, so CATEGORIA_ICMS resolves to
     * "api/categoriatributaria/icms".
     */
    private static final String CATEGORIA_TRIBUTARIA = "categoriatributaria/";

    public static final String CATEGORIA_ICMS = "api/" + CATEGORIA_TRIBUTARIA + "icms";
    public static final String CATEGORIA_PIS = "api/" + CATEGORIA_TRIBUTARIA + "pis";
    public static final String CATEGORIA_COFINS = "api/" + CATEGORIA_TRIBUTARIA + "cofins";
    public static final String CATEGORIA_IPI = "api/" + CATEGORIA_TRIBUTARIA + "ipi";
    public static final String CATEGORIA_CFOP = "api/" + CATEGORIA_TRIBUTARIA + "cfop";
    public static final String CATEGORIA_IMPOSTO_ITEM = "api/" + CATEGORIA_TRIBUTARIA + "item";
    public static final String CONFIGURACOES_NOTA_FISCAL = "api/configuracoes/notafiscal";
    public static final String CONFIGURACOES_NOTA_FISCAL_PUBLIC = "api/public/configuracoes/notafiscal";
    public static final String NOTA_FISCAL = "api/notafiscal";
    public static final String NOTA_FISCAL_SERVICO = "api/nfse";
    public static final String PRODUTOS_NOTA_FISCAL = "api/produtonotafiscal";
    public static final String PUBLIC_NOTA_FISCAL = "api/public/notafiscal";
    /**
     * Built from NOTA_FISCAL, giving "api/notafiscal/relatorio".
     */
    public static final String RELATORIO_NOTA_FISCAL = NOTA_FISCAL + "/relatorio";

    /**
     * Base of the SPED paths; the four constants below append one segment each, so TRANSPORTE_SPED
     * becomes "api/spedfiscal/transporte".
     */
    public static final String SPED = "api/spedfiscal";
    public static final String CONTA_CONSUMO_SPED = SPED + "/contaconsumo";
    public static final String TRANSPORTE_SPED = SPED + "/transporte";
    public static final String RELACAO_FINANCEIRA = SPED + "/relacionamentofinanceiro";

    public static final String REGRA_CONVERSAO_COMPRA_SPED = SPED + "/regraconversaocomprasped";
}
