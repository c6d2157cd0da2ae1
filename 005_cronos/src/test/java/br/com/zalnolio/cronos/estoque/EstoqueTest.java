/*
 * Exercises stock movements through the API, plus one direct service call. The tests cover entries
 * with lots, reading back a recorded operation, moving quantity between the two stock groups, item
 * reports and cost updates, and clearing stock for one company. Each test creates fresh items with
 * criarItem, sets stock with operacao and reads it back with quantidade. The JdbcTemplate writes
 * rows the API is not used for: a lot for an item, and the owning company of items before the
 * clearing.
 */
package br.com.zalnolio.cronos.estoque;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.zalnolio.cronos.dao.DAOBase;
import br.com.zalnolio.cronos.pojo.Empresacontratante;
import br.com.zalnolio.cronos.pojo.Pessoa;
import br.com.zalnolio.cronos.service.ZerarEstoqueService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * Entradas e saídas com lotes, detalhe da operação, transferência entre grupos de estoque,
 * relatórios e atualização do item, e a limpeza do estoque (ZerarEstoqueService).
 */
public class EstoqueTest extends TesteEstoque {

    /**
     * Called directly, with a mock request carrying the token, instead of through a MockMvc
     * request.
     */
    @Autowired
    private ZerarEstoqueService zerarEstoqueService;

    /**
     * Loads the Pessoa and Empresacontratante entities that limparEstoque takes as arguments.
     */
    @Autowired
    private DAOBase dao;

    @Test
    public void operarComLoteEDetalharOperacao() throws Exception {
        int item = criarItem("Item lote " + n);
        // A lot of 5 units with restante 0 is inserted straight into the table, while the item's
        // own stock is still empty.
        jdbc.update("INSERT INTO loteitem (dataProducao, quantidade, restante, item_idItem) VALUES (NOW(), 5, 0, ?)", item);
        // The item is new and has exactly this one lot, so queryForObject finds a single row.
        int lote = jdbc.queryForObject("SELECT idLoteItem FROM loteitem WHERE item_idItem = ?", Integer.class, item);

        // The part without a lot goes from 0 to 3, and the lot entry sets estoqueFinalOpercao to
        // 5, so the item total becomes 3 + 5 = 8.
        JSONObject corpo = operacao(item, null, "0", "3");
        corpo.getJSONArray("operacaoList").getJSONObject(0).getJSONArray("lotes")
                .put(new JSONObject().put("idLote", lote).put("estoqueFinalOpercao", "5"));
        json(post("/api/estoque/operar", corpo.toString()), 200);
        assertEquals("8,0000", quantidade(item, null));
        // Lots are listed per item, and this one now reports 5.
        JSONArray lotes = json(get("/api/estoque/lotes/{id}", item), 200).getJSONArray("lotes");
        assertEquals("5,0000", lotes.getJSONObject(0).getString("estoque"));

        // The newest history entry for the item gives the operation id used for the detail view.
        int idOperacao = json(get("/api/relatorioestoque/historicoestoque").param("search", "").param("page", "1")
                .param("idItem", "" + item), 200).getJSONArray("searchList").getJSONObject(0).getInt("idOperacaoEstoque");
        JSONObject detalhe = json(get("/api/estoque/operacao/{id}", idOperacao), 200);
        assertTrue(detalhe.getString("observacao").startsWith("Teste " + n));
        // The single posted line, which carries a lot, shows up as two lines in the operation
        // detail.
        assertEquals(2, detalhe.getJSONArray("operacaoList").length());

        // a tela mostrava um estoque que já mudou
        assertEquals("Existe uma inconsistência no estoque no(a) Item lote " + n + ", por favor, atualize a tela e tente novamente.",
                json(post("/api/estoque/operar", operacao(item, null, "0", "1").toString()), 412).getString("message"));
    }

    @Test
    public void transferirEntreGrupos() throws Exception {
        // The unique name is reused to find this item on the transfer screen.
        String nome = "Item transferido " + n;
        int item = criarItem(nome);
        // Puts 10 units into group 1.
        json(post("/api/estoque/operar", operacao(item, 1, "0", "10").toString()), 200);
        // The %s slot takes the quantity, always from group 1 to group 2.
        String transferencia = "[{\"idItem\":" + item + ",\"idGrupoestoque1\":1,\"idGrupoestoque2\":2,\"quantidade\":\"%s\"}]";
        // Moves 4 of the 10 units.
        json(post("/api/estoque/transferir", String.format(transferencia, "4")), 200);

        JSONObject itens = json(get("/api/estoque/itenstransferencia").param("consulta", nome).param("idGrupo1", "1")
                .param("idGrupo2", "2"), 200);
        // Group 1 keeps 6 and group 2 gets 4. This endpoint formats quantities with two decimals,
        // unlike quantidade's four.
        assertEquals("6,00", itens.getJSONArray("listaItens1").getJSONObject(0).getString("quantidade"));
        assertEquals("4,00", itens.getJSONArray("listaItens2").getJSONObject(0).getString("quantidade"));
        // The item total is still 10, because a transfer only moves quantity between groups.
        assertEquals("10,0000", quantidade(item, null));
        // Asking for 40 while group 1 holds 6 is refused with 412.
        assertEquals("A quantidade transferida excede a quantidade em estoque.",
                json(post("/api/estoque/transferir", String.format(transferencia, "40")), 412).getString("message"));
    }

    @Test
    public void relatoriosEAtualizacaoDoItem() throws Exception {
        String nome = "Item relatorio " + n;
        int item = criarItem(nome);
        json(post("/api/estoque/operar", operacao(item, null, "0", "12").toString()), 200);

        // visaoGeral true, with the item name as the search, returns the item under
        // itens.searchList.
        JSONObject geral = json(get("/api/relatorioestoque/geral").param("visaoGeral", "true").param("search", nome)
                .param("page", "1"), 200);
        assertEquals("12,0000", geral.getJSONObject("itens").getJSONArray("searchList").getJSONObject(0).getString("quantidade"));
        // The single entry of 12 is the largest entry, reported with two decimals.
        assertEquals("12,00", json(get("/api/relatorioestoque/item/informacoes/{id}", item), 200).getString("maiorEntrada"));

        // Cost and regulating quantity are sent as formatted text, with the R$ prefix and comma
        // decimals.
        json(post("/api/relatorioestoque/item/atualizar", "{\"idItem\":" + item
                + ",\"mediaCusto\":\"R$ 4,50\",\"quantidadeReguladora\":\"3,5\"}"), 200);
        // The updated cost shows up in the item search.
        assertEquals("R$ 4,50", json(get("/api/estoque/itens").param("search", nome).param("page", "1"), 200)
                .getJSONArray("searchList").getJSONObject(0).getString("mediaCusto"));
        // The unknown id -1 yields 412.
        assertEquals("O item não foi encontrado.", json(post("/api/relatorioestoque/item/atualizar",
                "{\"idItem\":-1,\"mediaCusto\":\"1\",\"quantidadeReguladora\":\"1\"}"), 412).getString("message"));
    }

    @Test
    public void zerarEstoque() throws Exception {
        int positivo = criarItem("Item zerar " + n);
        int negativo = criarItem("Item negativo " + n);
        // One item ends at 7 and another at -2, so the clearing is checked against both positive
        // and negative stock.
        json(post("/api/estoque/operar", operacao(positivo, null, "0", "7").toString()), 200);
        json(post("/api/estoque/operar", operacao(negativo, null, "0", "-2").toString()), 200);
        // só os itens da empresa 5590 (data.sql) entram na limpeza, para não mexer nos dos outros testes
        jdbc.update("UPDATE item SET empresaIdPessoa = 5590 WHERE idItem IN (?, ?)", positivo, negativo);

        // limparEstoque takes a servlet request, so a MockHttpServletRequest carries the header
        // from token().
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("Authorization", token());
        // Person 1 and company 5590 are loaded through the DAO and passed with false. Afterwards
        // both items read 0,0000, whatever their sign before.
        zerarEstoqueService.limparEstoque(false, dao.encontrar(1, Pessoa.class), request,
                dao.encontrar(5590, Empresacontratante.class));
        assertEquals("0,0000", quantidade(positivo, null));
        assertEquals("0,0000", quantidade(negativo, null));
    }
}
