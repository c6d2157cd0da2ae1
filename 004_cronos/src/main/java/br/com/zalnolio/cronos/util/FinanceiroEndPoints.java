/*
 * Defines the financial module's API route strings as public constants. Each is written with an
 * "api/" prefix and no leading slash.
 */
package br.com.zalnolio.cronos.util;

public class FinanceiroEndPoints {

    public static final String CONTA = "api/conta";
    public static final String TRANSFERENCIA_CONTA = "api/transferenciaconta";
    public static final String MODIFICAR_CONTA = "api/modificarconta";
    public static final String CATEGORIA_TRANSACAO = "api/categoriatransacao";
    public static final String TAG_TRANSACAO = "api/tagtransacao";
    public static final String TRANSACAO = "api/transacao";
    public static final String EXCLUIR_TRANSACAO = "api/excluirtransacao";
    public static final String RELATORIO_FINANCEIRO = "api/relatoriofinanceiro";
    public static final String RESUMO_FINANCEIRO_DIARIO = "api/resumofinanceirodiario";
    public static final String FECHAMENTO_CAIXA = "api/fechamentocaixa";
    /**
     * The constant is named for opening, but its path segment is abrircaixafechado, so find this
     * route by its value, not its name.
     */
    public static final String ABRIR_CAIXA = "api/abrircaixafechado";
    public static final String FORMA_PAGAMENTO = "api/formapagamento";
    public static final String OBJETIVO_FINANCEIRO = "api/objetivofinanceiro";
    public static final String FLUXO_CAIXA = "api/fluxocaixa";
    public static final String CHEQUE = "api/cheque";
    public static final String BOLETO = "api/boleto";
    /**
     * The only route with two segments after api/; it nests boleto under configuracoes.
     */
    public static final String CONFIGURACOES_BOLETO = "api/configuracoes/boleto";
    /**
     * The path uses the plural painelboletos, while the constant name is singular.
     */
    public static final String PAINEL_BOLETO = "api/painelboletos";
    public static final String LISTA_COBRANCA = "api/listacobranca";
    public static final String REGUA_COBRANCA = "api/reguacobranca";
    public static final String CONFERIR_DESPESA = "api/conferirdespesa";

}
