/*
 * Holds REST path strings as public static final String constants, each built by concatenating
 * literals and earlier constants into a relative path with no leading slash. BASE supplies the
 * "api/" prefix for every public path, PUBLIC marks the paths grouped under "api/public", and
 * grouped resources append a sub-segment to a parent constant. Because every value is a
 * compile-time constant expression, the strings can be used in annotation attributes and switch
 * labels. The class holds no state and has no methods.
 */
package br.com.zalnolio.cronos.util;

public class APIEndPoints {

    /**
     * Ends in a slash so simple names can be appended directly, as in LOG, which evaluates to
     * "api/log".
     */
    public static final String BASE = "api/";
    /**
     * Carries no slash at either end, so its users add their own: BASE + PUBLIC + "/licenca"
     * yields "api/public/licenca", while BASE + PUBLIC alone yields "api/public".
     */
    public static final String PUBLIC = "public";
    public static final String CRONOS_DASHBOARD = BASE + "cronosdashboard";
    public static final String LICENCA = BASE + PUBLIC + "/licenca";
    public static final String LOG = BASE + "log";
    public static final String NOTIFICACAO = BASE + "notificacao";
    public static final String ROTINA_NOTIFICACAO = BASE + "rotinanotificacao";
    public static final String ENDERECO = BASE + "endereco";

    public static final String USUARIO = BASE + "usuario";
    public static final String USUARIO_FUNCIONARIO = BASE + "usuariofuncionario";
    public static final String TELEFONE = BASE + "telefone";

    public static final String CLIENTE = BASE + "cliente";
    public static final String ADM_CLIENTE = BASE + "admcliente";
    /**
     * Sub-resources reuse the parent constant rather than repeating its literal, so
     * CLIENTE_ENDERECO becomes "api/cliente/endereco" and follows any change to CLIENTE; the
     * parent must be declared above, since Java rejects a simple-name forward reference in a
     * static field initializer.
     */
    public static final String CLIENTE_ENDERECO = CLIENTE + "/endereco";
    public static final String ADM_CLIENTE_ENDERECO = ADM_CLIENTE + "/endereco";
    public static final String CLIENTE_TELEFONE = CLIENTE + "/telefone";
    public static final String ADM_CLIENTE_TELEFONE = ADM_CLIENTE + "/telefone";

    /**
     * The credit paths come in an admin form, "api/admcliente/credito", and a regular form,
     * "api/cliente/credito", mirroring the endereco and telefone pairs above.
     */
    public static final String ADM_CLIENTE_CREDITO = ADM_CLIENTE + "/credito";
    public static final String CLIENTE_CREDITO = CLIENTE + "/credito";
    public static final String CLIENTE_PALETE = CLIENTE + "/palete";
    public static final String ATUALIZAR_CREDITO = BASE + "/atualziarcredito";
    public static final String TIPO_CLIENTE = BASE + "/tipocliente";
    public static final String ATUALIZAR_TABELA_PRECO_CLIENTE = BASE + "atualizartabelaprecocliente";
    public static final String ANALISE_CREDITO_CLIENTE = BASE + "analisecredito";
    public static final String TROCAR_EXCLUIR_CREDITO_CLIENTE = BASE + "trocarexcluircreditocliente";

    public static final String FUNCIONARIO = BASE + "funcionario";
    public static final String FUNCIONARIO_ENDERECO = FUNCIONARIO + "/endereco";
    public static final String FUNCIONARIO_TELEFONE = FUNCIONARIO + "/telefone";

    public static final String FORNECEDOR = BASE + "fornecedor";
    public static final String FORNECEDOR_ENDERECO = FORNECEDOR + "/endereco";
    public static final String FORNECEDOR_TELEFONE = FORNECEDOR + "/telefone";

    public static final String ADM_EMPRESA = BASE + "admempresa";
    public static final String EMPRESA = BASE + "empresa";
    public static final String EMPRESA_ENDERECO = EMPRESA + "/endereco";
    public static final String ADM_EMPRESA_ENDERECO = ADM_EMPRESA + "/endereco";
    public static final String EMPRESA_TELEFONE = EMPRESA + "/telefone";
    public static final String ADM_EMPRESA_TELEFONE = ADM_EMPRESA + "/telefone";

    public static final String CONTA = BASE + "conta";
    public static final String TRANSFERENCIA_CONTA = BASE + "transferenciaconta";
    public static final String MODIFICAR_CONTA = BASE + "modificarconta";
    public static final String CATEGORIA_TRANSACAO = BASE + "categoriatransacao";
    public static final String TAG_TRANSACAO = BASE + "tagtransacao";
    public static final String TRANSACAO = BASE + "transacao";
    public static final String EXCLUIR_TRANSACAO = BASE + "excluirtransacao";
    public static final String RELATORIO_FINANCEIRO = BASE + "relatoriofinanceiro";
    public static final String RESUMO_FINANCEIRO_DIARIO = BASE + "resumofinanceirodiario";
    public static final String FECHAMENTO_CAIXA = BASE + "fechamentocaixa";
    public static final String FORMA_PAGAMENTO = BASE + "formapagamento";
    public static final String OBJETIVO_FINANCEIRO = BASE + "objetivofinanceiro";
    public static final String FLUXO_CAIXA = BASE + "fluxocaixa";

    public static final String CATEGORIA_ITEM = BASE + "categoriaitem";
    public static final String MATERIA_PRIMA = BASE + "materiaprima";
    public static final String PRODUTO_PRODUZIDO = BASE + "produtoproduzido";
    public static final String TABELA_PRECO = BASE + "tabelapreco";
    public static final String RENTABILIDADE_PRODUTOS = BASE + "rentabilidadeprodutos";

    public static final String ITEM_ALMOXARIFADO = BASE + "almoxarifado";
    public static final String CATEGORIA_ALMOXARIFADO = BASE + "categoriaalmoxarifado";
    public static final String ESTOQUE = BASE + "estoque";
    public static final String AUTONOMIA_ESTOQUE = BASE + "autonomiaestoque";
    public static final String HISTORICO_ESTOQUE = BASE + "historicoestoque";
    public static final String RELATORIO_ESTOQUE = BASE + "relatorioestoque";
    public static final String AQUISICAO = BASE + "aquisicao";
    public static final String RELATORIO_AQUISICAO = BASE + "relatorioaquisicao";
    public static final String ALUGUEL = BASE + "aluguel";
    public static final String RELATORIO_ALMOXARIFADO = BASE + "relatorioalmoxarifado";

    public static final String CHEQUE = BASE + "cheque";
    public static final String ORCAMENTO = BASE + "orcamento";
    public static final String DEVOLUCAO = BASE + "devolucao";
    public static final String EXCLUSAO_DEVOLUCAO = BASE + "exclusaodevolucao";
    public static final String VENDA = BASE + "venda";
    /**
     * VENDA_EXCLUSAO resolves to "api/excluirvenda", a path directly under BASE and not under
     * VENDA.
     */
    public static final String VENDA_EXCLUSAO = BASE + "excluirvenda";
    public static final String RELATORIO_VENDA = BASE + "relatoriovenda";
    public static final String DASHBOARD_VENDA = BASE + "dashboardvenda";
    public static final String HISTORICO_VENDA = BASE + "historicovenda";
    /**
     * FATURAMENTO and CAIXA_FUNCIONARIO nest under VENDA, giving "api/venda/faturamento" and
     * "api/venda/caixafuncionario", whereas the other sales report paths sit directly under BASE.
     */
    public static final String FATURAMENTO = VENDA + "/faturamento";
    public static final String CAIXA_FUNCIONARIO = VENDA + "/caixafuncionario";
    public static final String RELATORIO_CAIXA_FUNCIONARIO = BASE + "relatoriocaixafuncionario";
    public static final String ENTREGA = BASE + "entrega";
    public static final String AGENDA_ENTREGA = BASE + "agendaentrega";
    public static final String EXPEDICAO = BASE + "expedicao";
    public static final String EXCLUIR_ENTREGA = BASE + "excluirentrega";
    public static final String AUTORIZAR_ENTREGA = BASE + "autorizarentrega";
    public static final String ROTA_ENTREGA = BASE + "rotaentrega";

    /**
     * Built like LICENCA, so it resolves to "api/public/avaliacao".
     */
    public static final String AVALIACAO = BASE + PUBLIC + "/avaliacao";

    public static final String VEICULO = BASE + "veiculo";
    public static final String CONTA_EMPRESA_NFE = BASE + "contaempresanfe";

    public static final String FORMAS = BASE + "forma";
    public static final String MAQUINA = BASE + "maquina";

    //Producão
    public static final String ETAPA_PRODUCAO = BASE + "etapaproducao";
    public static final String PRODUCAO = BASE + "producao";
    public static final String RELATORIO_PRODUCAO = BASE + "relatorioproducao";

    public static final String CONTROLE_QUALIDADE = BASE + "controlequalidade";
    /**
     * CONTAGEM_PRODUCAO holds "api/aprovarcontagemproducao", so the path text and the constant
     * name differ; match a request path against the value, not the name.
     */
    public static final String CONTAGEM_PRODUCAO = BASE + "aprovarcontagemproducao";
    public static final String LAUDOPRODUCAO = BASE + "laudoproducao";

    /**
     * Private helper segment that already ends with a slash, so its users append a bare name; it
     * carries no "api/" prefix of its own and only forms a path after BASE, as in
     * "api/categoriatributaria/icms".
     */
    private static final String CATEGORIA_TRIBUTARIA = "categoriatributaria/";
    public static final String CATEGORIA_ICMS = BASE + CATEGORIA_TRIBUTARIA + "icms";
    public static final String CATEGORIA_PIS = BASE + CATEGORIA_TRIBUTARIA + "pis";
    public static final String CATEGORIA_COFINS = BASE + CATEGORIA_TRIBUTARIA + "cofins";
    public static final String CATEGORIA_CFOP = BASE + CATEGORIA_TRIBUTARIA + "cfop";
    public static final String CATEGORIA_IMPOSTO_ITEM = BASE + CATEGORIA_TRIBUTARIA + "item";

    public static final String CONFIGURACOES = BASE + "configuracoes";
    /**
     * Settings sections nest under CONFIGURACOES, giving for example "api/configuracoes/gerais";
     * CONFIGURACOES_BOLETO further down follows the same pattern.
     */
    public static final String CONFIGURACOES_GERAIS = CONFIGURACOES + "/gerais";
    public static final String CONFIGURACOES_NOTA_FISCAL = CONFIGURACOES + "/notafiscal";
    /**
     * Spells the configuracoes segment out instead of reusing CONFIGURACOES, because the public
     * segment has to sit between "api/" and "configuracoes"; the result is
     * "api/public/configuracoes/notafiscal".
     */
    public static final String CONFIGURACOES_NOTA_FISCAL_PUBLIC = BASE + PUBLIC + "/configuracoes/notafiscal";

    public static final String LOTE_ITEM = BASE + "loteitem";
    public static final String NOTA_FISCAL = BASE + "notafiscal";
    /**
     * Public counterpart of NOTA_FISCAL, at "api/public/notafiscal".
     */
    public static final String PUBLIC_NOTA_FISCAL = BASE + PUBLIC + "/notafiscal";
    /**
     * Resolves to "api/notafiscal/relatorio", nested under the non-public invoice path.
     */
    public static final String RELATORIO_NOTA_FISCAL = NOTA_FISCAL + "/relatorio";

    /**
     * Resolves to "api/public/importar".
     */
    public static final String DADOS_PUBLIC = BASE + PUBLIC + "/importar";

    public static final String BOLETO = BASE + "boleto";
    public static final String CONFIGURACOES_BOLETO = CONFIGURACOES + "/boleto";
    /**
     * PAINEL_BOLETO sits directly under BASE at "api/painelboletos", not under BOLETO or
     * CONFIGURACOES.
     */
    public static final String PAINEL_BOLETO = BASE + "painelboletos";

    public static final String CONTRATO_VENDA = BASE + "contratovenda";

    public static final String PROPOSTA = BASE + "proposta";
    public static final String FORMAS_PAGAMENTO_LIBERADAS = BASE + "condpagamentoliberadas";
    public static final String POSTAGEM = BASE + "postagem";

    public static final String PRODUTO_SITE = BASE + "produtosite";
    public static final String VIDEO = BASE + "video";

    public static final String EMAIL = BASE + "email";
    public static final String INSCRITO = BASE + "inscrito";
    public static final String CATEGORIA_INSCRITO = BASE + "categoriainscrito";

    public static final String UPLOAD_PUBLIC = BASE + PUBLIC + "/upload";
    /**
     * Equals "api/public" with no trailing segment, the common prefix of every other public path
     * in this class.
     */
    public static final String UPLOAD_PUBLIC2 = BASE + PUBLIC;
    public static final String SITE_PUBLIC = BASE + PUBLIC + "/site";
    /**
     * Resolves to "api/public/newsletter", next to the public site path "api/public/site".
     */
    public static final String NEWSLETTER_PUBLIC = BASE + PUBLIC + "/newsletter";
    /**
     * AREA_CLIENTE and PRIVILEGIO_FUNCIONARIO sit directly under BASE, outside the public segment,
     * giving "api/areacliente" and "api/privilegiofuncionario".
     */
    public static final String AREA_CLIENTE = BASE + "areacliente";
    public static final String PRIVILEGIO_FUNCIONARIO = BASE + "privilegiofuncionario";

}
