/*
 * Tests the warehouse-loan, purchase, pre-approved-expense and financial-goal reports and the
 * data-correction dashboard. Each test inserts its own rows through inserir, then reads the HTTP
 * endpoints or queries the database with jdbc. Names carry the suffix n and dates use dia or
 * diaTexto, so searches can single out the rows a test created. The helpers funcionario and
 * transacao build the employee and expense rows that several tests share. painelDeCorrecaoDeDados
 * starts from the sales fixture returned by vendas and uses its array positions as ids.
 */
package br.com.zalnolio.cronos.site;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * Relatórios de almoxarifado, compras e despesas pré-aprovadas, orçamentos e metas por categoria e
 * o painel de correção de dados.
 */
public class RelatoriosTest extends TesteSite {

    /**
     * Creates a pessoa, then a funcionario row that reuses that id as both idPessoa and
     * idFuncionario, with both expense limits at zero. It returns the pessoa id, not the result of
     * the second inserir.
     */
    private int funcionario(String nome) {
        int id = pessoa(nome);
        inserir("funcionario", null, "idPessoa", id, "idFuncionario", id, "limiteDiarioDespesa", 0, "limitePorDespesa", 0);
        return id;
    }

    @Test
    public void emprestimosDoAlmoxarifado() throws Exception {
        // Two items are lent in one aluguel with qtdRetirada 2 each, so the daily summary's
        // qtdRetirada is expected to be 2 + 2 = 4. The Emprestado list is expected to name the
        // responsible employee.
        int responsavel = funcionario("Responsável " + n);
        int aluguel = inserir("aluguel", "idAluguel", "ativo", true, "dataRetirada", dia.atTime(14, 30), "funcionario_idPessoa", responsavel);
        for (String nome : new String[]{"Furadeira ", "Serra "}) {
            int item = inserir("item", "idItem", "nome", nome + n, "ativo", true);
            // Each item also gets an almoxarifado row keyed by the item id and marked
            // non-disposable; the itemalugado row then refers to it.
            inserir("almoxarifado", null, "item_idItem", item, "idAlmoxarifado", item, "descartavel", false);
            inserir("itemalugado", null, "almoxarifado_idItem", item, "idAluguel", aluguel, "qtdRetirada", 2, "situacao", "Emprestado");
        }
        JSONObject geral = json(get("/api/relatorioalmoxarifado/geral/diario?data={d}", diaTexto), 200).getJSONArray("searchList").getJSONObject(0);
        assertEquals(4, geral.getInt("qtdRetirada"));
        JSONObject lista = json(get("/api/relatorioalmoxarifado/geral/lista/diario?tipo=Emprestado&data={d}&page=1", diaTexto), 200);
        assertEquals("Responsável " + n, lista.getJSONArray("searchList").getJSONObject(0).getString("nomeFuncionario"));
    }

    @Test
    public void comprasPorItem() throws Exception {
        // Two accepted purchases of 10 units each, at unit prices 8 and 12, give an average of (80
        // + 120) / 20 = 10, a minimum of 8 and a maximum of 12. The detail's valorUnitario is
        // expected to be 12, the price of the second purchase.
        int item = produto("Cimento " + n, inserir("categoriaitem", "idCategoriaitem", "nome", "Insumos " + n));
        // The supplier is a bare pessoa row plus a fornecedor row that shares its id.
        int fornecedor = inserir("pessoa", "idPessoa", "ativo", true);
        inserir("fornecedor", null, "idPessoa", fornecedor, "idFornecedor", fornecedor);
        for (int valor : new int[]{8, 12}) {
            int compra = inserir("aquisicao", "idAquisicao", "aceito", true, "dataAquisicao", dia, "dataCadastro", dia, "valorFinal", valor * 10,
                    "fornecedor_idPessoa", fornecedor, "funcionario_idPessoa", 1);
            inserir("itemadquirido", "idItemAdquirido", "quantidade", 10, "valorTotal", valor * 10, "valorUnitario", valor, "idAquisicao", compra, "idItem", item);
        }
        JSONObject detalhe = json(get("/api/relatorioaquisicao/{id}", item), 200);
        assertEquals("R$ 10,00", detalhe.getString("mediaCusto"));
        assertEquals("R$ 12,00", detalhe.getString("valorUnitario"));
        JSONObject anual = json(get("/api/relatorioaquisicao/anual/{id}?ano={a}", item, dia.getYear()), 200);
        assertEquals("R$ 8,00", anual.getString("minimoCustoAno"));
        assertEquals("R$ 12,00", anual.getString("maximoCustoAno"));
    }

    @Test
    public void despesasPreAprovadas() throws Exception {
        // Two paid expenses of 40 and 60 are each linked to the approver through
        // transacaosemaprovacao. The filter matches the approver's name and uses diaTexto as both
        // the start and end date.
        int responsavel = funcionario("Aprovador " + n);
        int categoria = inserir("categoriatransacao", "idCategoriaTransacao", "nome", "Brindes " + n, "tipo", "Despesa");
        int conta = inserir("conta", "idConta", "ativo", true, "nome", "Caixa " + n, "saldo", 0, "tipo", "Caixa");
        for (int valor : new int[]{40, 60}) {
            int t = transacao(categoria, conta, valor);
            inserir("transacaosemaprovacao", null, "funcionario_idPessoa", responsavel, "transacao_idTransacao", t);
        }
        JSONObject r = json(get("/api/transacao/listapreaprovada?funcionario=Aprovador {n}&datalancamentoinicial={d}&datalancamentofinal={d}&page=1",
                n, diaTexto, diaTexto), 200);
        assertEquals(2, r.getInt("resultCount"));
        // The 60 expense was registered at 06:00 and the 40 one at 04:00 (see transacao), and the
        // list is expected to start with the 60 one.
        assertEquals("R$ 60,00", r.getJSONArray("searchList").getJSONObject(0).getString("valor"));
    }

    /**
     * Inserts a paid, active, non-reversed expense dated dia, with valor and valorFinal both equal
     * to valor. The hour of dataCadastro is valor / 10, e.g. 40 gives 04:00 and 60 gives 06:00,
     * which fixes the order between a test's rows. A valor of 240 or more makes atTime throw
     * DateTimeException.
     */
    private int transacao(int categoria, int conta, int valor) {
        return inserir("transacao", "idTransacao", "ajuste", 0, "ativa", true, "automatico", false, "competencia", dia, "dataCadastro", dia.atTime(valor / 10, 0),
                "dataVencimento", dia, "dataPagamento", dia, "descricao", "Despesa " + valor + " " + n, "estornado", false, "flutuante", false,
                "pago", true, "tipo", "Despesa", "valor", valor, "valorFinal", valor, "idCategoriaTransacao", categoria, "idConta", conta);
    }

    @Test
    public void orcamentosEMetasPorCategoria() throws Exception {
        int categoria = inserir("categoriatransacao", "idCategoriaTransacao", "nome", "Marketing " + n, "tipo", "Despesa");
        int conta = inserir("conta", "idConta", "ativo", true, "nome", "Caixa " + n, "saldo", 0, "tipo", "Caixa");
        transacao(categoria, conta, 40);
        transacao(categoria, conta, 60);
        // um objetivo de outra categoria não aparece na busca por nome de categoria
        int outra = inserir("categoriatransacao", "idCategoriaTransacao", "nome", "Outra " + n, "tipo", "Receita");
        // The first day of dia's month in dd/MM/yyyy form, with the month padded to two digits.
        String inicio = String.format("01/%02d/%d", dia.getMonthValue(), dia.getYear());
        // Each row is category, meta flag and target: a budget on Marketing (false, 500) and a
        // meta on the other category (true, 900).
        for (Object[] o : new Object[][]{{categoria, false, 500}, {outra, true, 900}}) {
            JSONObject objetivo = new JSONObject().put("idCategoriaTransacao", o[0]).put("meta", o[1]).put("valorObjetivo", o[2])
                    .put("dataInicial", inicio).put("dataFinal", "31/12/2099").put("bloquearTransacao", false);
            assertEquals("Objetivo cadastrado com sucesso.", json(post("/api/objetivofinanceiro", objetivo.toString()), 200).getString("message"));
        }
        JSONArray orcamentos = json(get("/api/objetivofinanceiro/orcamento/categoria?search={n}&page=1", n), 200).getJSONArray("searchList");
        assertEquals(1, orcamentos.length());
        // The reached value is the sum of the two Marketing expenses, 40 + 60 = 100.
        assertEquals("R$ 100,00", orcamentos.getJSONObject(0).getString("valorAlcancado"));
        int id = orcamentos.getJSONObject(0).getInt("idObjetivofinanceiro");
        // The update sends the id and both dates again with the new target 700, which the detail
        // then shows. The meta on the other category is still found by the meta search.
        json(post("/api/objetivofinanceiro/{id}", new JSONObject().put("idObjetivofinanceiro", id).put("valorObjetivo", 700)
                .put("dataInicial", inicio).put("dataFinal", "31/12/2099").toString(), id), 200);
        assertEquals("R$ 700,00", json(get("/api/objetivofinanceiro/{id}", id), 200).getString("valorObjetivo"));
        assertEquals(1, json(get("/api/objetivofinanceiro/meta/categoria?search=Outra {n}&page=1", n), 200).getInt("resultCount"));
        json(delete("/api/objetivofinanceiro/{id}", id), 200);
        // Once the goal is deleted, its detail answers 204 instead of 200.
        json(get("/api/objetivofinanceiro/{id}", id), 204);
    }

    @Test
    public void painelDeCorrecaoDeDados() throws Exception {
        // v holds ids from the shared sales fixture. Here v[4] is the pending sale, v[5] the sale
        // the transaction gets tied to, v[0] the client and v[2] the proposal.
        int[] v = vendas();
        // a venda pendente já teve 4 de 10 retirados: passa a parcial
        jdbc.update("update produtoorcamento set quantidadeRetirada = 4 where idOrcamento = (select idOrcamento from venda where idVenda = ?)", v[4]);
        JSONArray corrigidas = json(get("/api/cronosdashboard/verificarstatusvendas"), 200).getJSONArray("vendasComProblemas");
        // The sale has to be both reported in vendasComProblemas and have its stored status
        // changed.
        assertEquals(true, corrigidas.toList().contains(v[4]));
        assertEquals("Parcial", jdbc.queryForObject("select status from venda where idVenda = ?", String.class, v[4]));

        // transação da venda sem pessoa recebe o cliente do orçamento
        int categoria = inserir("categoriatransacao", "idCategoriaTransacao", "nome", "Vendas " + n, "tipo", "Receita");
        int conta = inserir("conta", "idConta", "ativo", true, "nome", "Caixa " + n, "saldo", 0, "tipo", "Caixa");
        int t = transacao(categoria, conta, 50);
        // The transaction from transacao has no pessoa column set; once it is linked to sale v[5],
        // the endpoint is expected to fill in v[0].
        jdbc.update("update transacao set idVenda = ? where idTransacao = ?", v[5], t);
        json(get("/api/cronosdashboard/verificartransacaovendas"), 200);
        assertEquals(v[0], jdbc.queryForObject("select pessoa_idPessoa from transacao where idTransacao = ?", Integer.class, t));

        // pedido faturado sem venda pendente é finalizado
        jdbc.update("update venda set status = 'Retirado' where idVenda = ?", v[4]);
        jdbc.update("update proposta set status = 'Pedido Faturado' where id = ?", v[2]);
        json(get("/api/cronosdashboard/finalizarpedidos"), 200);
        assertEquals("Finalizada", jdbc.queryForObject("select status from proposta where id = ?", String.class, v[2]));
    }
}
