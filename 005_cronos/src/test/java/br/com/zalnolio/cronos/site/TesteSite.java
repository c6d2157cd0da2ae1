package br.com.zalnolio.cronos.site;

import br.com.zalnolio.cronos.TesteBase;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Base dos testes do site e dos relatórios: lê as respostas JSON e grava direto no banco as vendas
 * que os relatórios leem (pedido com duas vendas de um produto e um pedido sem venda), num dia só
 * delas, escolhido pelo relógio.
 */
public abstract class TesteSite extends TesteBase {

    /**
     * One nanoTime reading per test instance does two jobs. It gives the names of the client,
     * category, product and payment method a unique suffix, and it picks the day, so repeated runs
     * do not collide on names or dates.
     */
    protected final long n = System.nanoTime();
    /** Dia das vendas do teste, entre 1980 e 2012. */
    protected final LocalDate dia = LocalDate.of(1980, 1, 1).plusDays(n / 1000 % 12000);
    /**
     * Zero-padded dd/MM/yyyy, as in 28/02/1982. This is the form the screens and reports take as a
     * date filter.
     */
    protected final String diaTexto = String.format("%02d/%02d/%d", dia.getDayOfMonth(), dia.getMonthValue(), dia.getYear());

    @Autowired
    protected JdbcTemplate jdbc;

    /**
     * Fails the test unless the status matches. The body is read as UTF-8 so accented messages
     * compare correctly. An empty body becomes an empty object, so callers never parse "".
     */
    protected JSONObject json(MockHttpServletRequestBuilder requisicao, int situacao) throws Exception {
        String corpo = mvc.perform(requisicao).andExpect(status().is(situacao)).andReturn().getResponse()
                .getContentAsString(StandardCharsets.UTF_8);
        return corpo.isEmpty() ? new JSONObject() : new JSONObject(corpo);
    }

    /** Insere uma linha (pares coluna, valor) e devolve a chave gerada, ou a dada em chave=null. */
    protected int inserir(String tabela, String chave, Object... pares) {
        // Pairs alternate column name, value. The LinkedHashMap keeps the column order, and a
        // repeated column keeps its last value. An odd count fails on pares[i + 1].
        Map<String, Object> valores = new LinkedHashMap<>();
        for (int i = 0; i < pares.length; i += 2) {
            valores.put((String) pares[i], pares[i + 1]);
        }
        SimpleJdbcInsert insert = new SimpleJdbcInsert(jdbc).withTableName(tabela);
        // Tables whose key comes from another row take no generated key. They return 0, and
        // callers ignore it.
        if (chave == null) {
            insert.execute(valores);
            return 0;
        }
        return insert.usingGeneratedKeyColumns(chave).executeAndReturnKey(valores).intValue();
    }

    /** Pessoa física com o nome dado; devolve o id. */
    protected int pessoa(String nome) {
        // The pessoa row goes first to get the id. pessoafisica reuses that id as both its own key
        // and the link back.
        int id = inserir("pessoa", "idPessoa", "dataCadastro", dia.atTime(8, 0), "ultimaAtualizacao", dia.atTime(8, 0), "ativo", true);
        inserir("pessoafisica", null, "Pessoa_idPessoa", id, "idPessoaFisica", id, "nome", nome);
        return id;
    }

    /** Item com produto e estoque, na categoria dada; devolve o id. */
    protected int produto(String nome, int categoria) {
        // produto and estoque are keyed by the item id, so the item row must exist first.
        int item = inserir("item", "idItem", "nome", nome, "ativo", true, "idCategoriaitem", categoria);
        inserir("produto", null, "item_idItem", item, "diasFinalizacao", 0, "disponivel", true, "idProdutoproduzido", 0, "peso", 1,
                "quantidadePorVolume", 1, "tipoComissao", "Porcentagem", "valorComissao", 0, "valorMinimoAdminstracao", 0);
        inserir("estoque", null, "item_idItem", item, "quantidade", 100);
        return item;
    }

    /**
     * Pedido do vendedor 1 (administrador) para um cliente novo, com duas vendas do produto no dia do
     * teste: 10 un. por R$ 100 (pendente, avaliada 5/4/5) e 5 un. por R$ 50 (retirada, desconto
     * autorizado); e um segundo pedido, de R$ 30, sem venda. Devolve {idCliente, idItem, idPedido,
     * idPedidoSemVenda, idVenda1, idVenda2}.
     */
    protected int[] vendas() {
        int cliente = pessoa("Cliente " + n);
        inserir("cliente", null, "idPessoa", cliente, "idCliente", cliente, "adicionaICMSSTVenda", false, "dataAnaliseCredito", dia,
                "qtdPalete", 0, "status", "Ativo", "tipo", "Pessoa Física", "valorCredito", 0, "valorLiberadoCredito", 0, "idTipocliente", 1);
        // The category name carries n so each run inserts a distinct category.
        int categoria = inserir("categoriaitem", "idCategoriaitem", "nome", "Categoria " + n);
        int item = produto("Produto " + n, categoria);
        int forma = inserir("formapagamento", "idFormaPagamento", "ativo", true, "automatico", false, "juros", 0, "nome", "Dinheiro " + n,
                "parcelaInicioJuros", 0, "qtdDiasPagamento", 0, "qtdMaxParcela", 1, "tipo", "Dinheiro", "tipoAjusteMaximo", "Zero",
                "tipoJuros", "Sem Juros", "tipoTransacao", "Receita");
        // 200 is 20 units at 10 each, matching proposta_has_produto below. quantidadeFaturada 15
        // is the 10 + 5 units of the two sales.
        int pedido = pedido(cliente, forma, 200);
        // The R$ 30 pedido has no products and no orcamento, so it is the order without a sale.
        int semVenda = pedido(cliente, forma, 30);
        inserir("proposta_has_produto", null, "produto_idItem", item, "proposta_id", pedido, "classificacaoPreco", "Varejo",
                "quantidade", 20, "quantidadeFaturada", 15, "quantidadeReservadaDisponivel", 0, "valorComissao", 1,
                "valorRateadoAdicionado", 0, "valorUnitarioNegociado", 10, "valorUnitarioOriginal", 10);
        // Sale 1 is 10 units, valued at R$ 100, with nothing picked up yet. Sale 2 is 5 units,
        // valued at R$ 50, with all 5 picked up and the discount authorized.
        int venda1 = venda(cliente, item, pedido, 10, 0, "Pendente", false);
        int venda2 = venda(cliente, item, pedido, 5, 5, "Retirado", true);
        // Only sale 1 is rated.
        inserir("avaliacao", "idAvaliacao", "notaAtendimento", 5, "notaEntrega", 4, "notaProduto", 5, "idVenda", venda1);
        return new int[]{cliente, item, pedido, semVenda, venda1, venda2};
    }

    /**
     * The seller is employee 1. Products, final value and remaining value all equal valor, with no
     * freight or discount.
     */
    private int pedido(int cliente, int forma, int valor) {
        return inserir("proposta", "id", "dataCadastro", dia.atTime(9, 0), "fonte", "Loja", "freteRateado", false, "modalidadeEntrega", "Retirada",
                "necessitaAutorizarCarga", false, "qtdPaletes", 0, "quantidadeFretes", 0, "quantidadeParcelas", 1, "solicitouDesconto", false,
                "solicitouDescontoFrete", false, "status", "Pedido", "valorFinalProposta", valor, "valorFrete", 0, "valorFreteOriginal", 0,
                "valorICMSST", 0, "valorProdutos", valor, "valorRestante", valor, "valorTotalDoDesconto", 0, "zonaRural", false,
                "cliente_idPessoa", cliente, "funcionario_idPessoa", 1, "idFormaPagamento", forma);
    }

    private int venda(int cliente, int item, int pedido, int quantidade, int retirada, String status, boolean desconto) {
        // Unit price is fixed at 10, so 10 units give 100 and 5 units give 50.
        int valor = quantidade * 10;
        // orcamento, produtoorcamento and venda must be inserted in this order because each needs
        // the previous key. The orcamento ties the sale to the pedido through proposta_id.
        int orcamento = inserir("orcamento", "idOrcamento", "ativo", true, "dataCadastro", dia.atTime(10, 0), "desconto", 0,
                "descontoAutorizado", desconto, "fonte", "Loja", "modalidadeEntrega", "Retirada", "valorAPrazo", valor, "valorAVista", valor,
                "valorFinalAPrazo", valor, "valorFinalAVista", valor, "valorFrete", 0, "valorItens", valor, "valorTotal", valor,
                "cliente_idPessoa", cliente, "funcionario_idPessoa", 1, "proposta_id", pedido);
        inserir("produtoorcamento", null, "idOrcamento", orcamento, "produtoidItem", item, "desconto", 0, "quantidade", quantidade,
                "quantidadeDevolvida", 0, "quantidadeRetirada", retirada, "valorTotal", valor, "valorUnitario", 10);
        return inserir("venda", "idVenda", "abstrato", false, "ativo", true, "dataCadastro", dia.atTime(10, 0), "status", status,
                "valorFinal", valor, "idOrcamento", orcamento, "formaPagamento", "Dinheiro");
    }
}
