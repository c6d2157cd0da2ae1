/*
 * Tests the purchase flow end to end through MockMvc. In the first test, an NF-e XML is parsed
 * into an unsaved purchase. The purchase is then saved, read back and searched. The same XML is
 * uploaded again as a file to show that the supplier and item now match stored records. The second
 * test builds a purchase by hand, accepts it with two payable instalments, trims its linked
 * transactions by editing and deletes it, checking stock after each step. The nanoTime value n
 * from TesteEstoque keeps names and the CNPJ distinct between runs.
 */
package br.com.zalnolio.cronos.estoque;

import static org.hamcrest.Matchers.hasItem;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.util.StreamUtils;

/**
 * Compras: importação do XML da NF-e (texto e arquivo, pela API de nota fiscal), cadastro, consulta,
 * aceite com as contas a pagar ligadas à compra, edição, exclusão e itens recomendados.
 */
public class AquisicaoTest extends TesteEstoque {

    /**
     * Unique per test instance. It replaces the NOME_ITEM placeholder in the XML and is later the
     * search key for the created item and the recommendations.
     */
    private final String nomeItem = "Parafuso " + n;

    /** NF-e de teste com emitente (CNPJ) e produto únicos nesta execução. */
    private String xml() throws Exception {
        // Rereads the resource as UTF-8 on every call and fills both placeholders. The CNPJ is n
        // reduced below 10^14 and zero-padded to 14 digits, so n = 1234567 gives 00000001234567,
        // which keeps it at the exact CNPJ length. The text request and the later upload therefore
        // get identical content.
        return StreamUtils.copyToString(getClass().getResourceAsStream("/estoque/nfe-compra.xml"), StandardCharsets.UTF_8)
                .replace("NOVO_CNPJ", String.format("%014d", n % 100000000000000L)).replace("NOME_ITEM", nomeItem);
    }

    @Test
    public void importarXmlECadastrarCompra() throws Exception {
        // Parsing with tipoEstoqueNovoItem Único returns an unsaved purchase. Its line is marked
        // novo because no item has this name yet, and supplier id -1 marks a supplier not yet
        // stored.
        JSONObject compra = json(post("/api/aquisicao/xml/texto", xml()).param("tipoEstoqueNovoItem", "Único"), 200);
        JSONObject linha = compra.getJSONArray("operacaoList").getJSONObject(0);
        assertTrue(linha.getBoolean("novo"));
        assertEquals("R$ 30,00", compra.getString("valorFinal"));
        assertEquals(-1, compra.getJSONObject("fornecedor").getInt("idFornecedor"));

        // Before saving, the new item's line needs a type and a stock group. The parsed purchase
        // object itself is then posted back as the body, with the employee id added.
        linha.put("tipoItem", "Materia Prima").put("idGrupoestoque", 1);
        int id = json(post("/api/aquisicao", compra.put("idFuncionario", 1).toString()), 200).getInt("idAquisicao");
        JSONObject detalhe = json(get("/api/aquisicao/{id}", id), 200);
        // A purchase saved from the XML comes back already accepted, and the stored line keeps the
        // name from the XML.
        assertTrue(detalhe.getBoolean("aceito"));
        assertEquals(nomeItem, detalhe.getJSONArray("operacaoList").getJSONObject(0).getString("nomeItem"));
        // Searching by id, with the id sent as text, must yield exactly one result.
        assertEquals(1, json(get("/api/aquisicao/id").param("search", "" + id).param("page", "1"), 200).getInt("resultCount"));

        // o mesmo XML em arquivo já acha o item e o fornecedor cadastrados
        MockMultipartFile arquivo = new MockMultipartFile("file", "nfe.xml", "text/xml", xml().getBytes(StandardCharsets.UTF_8));
        // The multipart request names the part file and sets the Authorization header from token()
        // itself.
        JSONObject deNovo = json(MockMvcRequestBuilders.multipart("/api/aquisicao/xml/arquivo/upload").file(arquivo)
                .param("tipoEstoqueNovoItem", "Único").header("Authorization", token()), 200);
        // The same CNPJ and product now resolve to the records saved above. The line is no longer
        // novo, and the supplier id equals the one stored with the purchase.
        assertFalse(deNovo.getJSONArray("operacaoList").getJSONObject(0).getBoolean("novo"));
        assertEquals(detalhe.getJSONObject("fornecedor").getInt("idFornecedor"), deNovo.getJSONObject("fornecedor").getInt("idFornecedor"));
        // This endpoint answers with a bare JSON array, so the body is parsed directly rather than
        // through json(), which builds a JSONObject. No status is asserted here.
        JSONArray recomendados = new JSONArray(mvc.perform(get("/api/aquisicao/estoque/recomendados").param("nomeItem", nomeItem)
                .param("ncm", "73181500")).andReturn().getResponse().getContentAsString());
        assertEquals(nomeItem, recomendados.getJSONObject(0).getString("nomeItem"));

        // An empty upload is rejected with 412 and a message.
        MockMultipartFile vazio = new MockMultipartFile("file", "nfe.xml", "text/xml", new byte[0]);
        assertEquals("O arquivo está vazio.", json(MockMvcRequestBuilders.multipart("/api/aquisicao/xml/arquivo/upload")
                .file(vazio).param("tipoEstoqueNovoItem", "Único").header("Authorization", token()), 412).getString("message"));
    }

    @Test
    public void aceitarEditarEExcluirCompra() throws Exception {
        int item = criarItem(nomeItem);
        // Sets the item's total stock from 0 to 10 with no group. This is the baseline for every
        // later quantity check in this test.
        json(post("/api/estoque/operar", operacao(item, null, "0", "10").toString()), 200);
        // recomendado pela última palavra de um nome de três
        mvc.perform(get("/api/aquisicao/estoque/recomendados").param("nomeItem", "Porca Sextavada " + n).param("ncm", ""))
                .andExpect(jsonPath("$[*].idItem").value(hasItem(item)));
        // Hand-built line for an existing item, marked not novo: 5 units into group 2.
        // quantidadeEstoqueInicial 10 matches the current stock.
        JSONObject linha = new JSONObject().put("idItem", item).put("novo", false).put("quantidadeOperacao", "5").put("idGrupoestoque", 2)
                .put("quantidadeEstoqueInicial", "10").put("valorTotal", "R$ 20,00");
        // aceito false saves the purchase without moving stock. Supplier id -1 with a name asks
        // for a new supplier.
        JSONObject compra = new JSONObject().put("idFuncionario", 1).put("aceito", false).put("registrosFinanceiros", false)
                .put("dataAquisicao", "10/12/2026").put("valorFinal", "R$ 20,00").put("numeracaoNotaFiscal", "")
                .put("fornecedor", new JSONObject().put("idFornecedor", -1).put("nome", "Fornecedor " + n)).put("operacaoList", new JSONArray().put(linha));
        int id = json(post("/api/aquisicao", compra.toString()), 200).getInt("idAquisicao");
        // Still 10 after saving, so the unaccepted purchase did not touch stock.
        assertEquals("10,0000", quantidade(item, null));

        // The account that receives the payables; its id is required by the accept call.
        int conta = json(post("/api/modificarconta", new JSONObject().put("nome", "Conta compras " + n).put("tipo", "Conta Corrente")
                .put("saldo", "0,00").put("banco", "Banco " + n).put("apikey", JSONObject.NULL).toString()), 200).getInt("id");
        JSONArray parcelas = new JSONArray();
        // Two instalments of 10,00 add up to the 20,00 valorFinal. Since i is appended after a
        // literal 0, the due dates are 10/01/2031 and 10/02/2031.
        for (int i = 1; i <= 2; i++) {
            parcelas.put(new JSONObject().put("descricao", "Compra " + n + " " + i + "/2").put("valor", "10,00")
                    .put("dataVencimento", "10/0" + i + "/2031").put("pago", false));
        }
        // Accepting with registrosFinanceiros true adds the 5 units to stock and links one
        // transaction per instalment to the purchase.
        json(post("/api/aquisicao/{id}/aceitar", new JSONObject().put("registrosFinanceiros", true).put("idConta", conta)
                .put("parcelasList", parcelas).toString(), id), 200);
        // The total goes from 10 to 15.
        assertEquals("15,0000", quantidade(item, null));
        // Group 2 holds only this purchase's 5 units.
        assertEquals("5,0000", quantidade(item, 2));
        // aceita de novo, a compra não entra no estoque outra vez
        assertEquals("Esta compra já foi aceita.", json(post("/api/aquisicao/{id}/aceitar",
                new JSONObject().put("registrosFinanceiros", false).toString(), id), 412).getString("message"));
        // The rejected second accept left the total at 15.
        assertEquals("15,0000", quantidade(item, null));
        JSONArray transacoes = json(get("/api/aquisicao/{id}", id), 200).getJSONArray("transacoes");
        // Both instalments are linked after accept; the edit below relies on this list.
        assertEquals(2, transacoes.length());

        // a edição deixa ligada à compra só a primeira parcela
        JSONObject edicao = new JSONObject().put("idAquisicao", id).put("numeracaoNotaFiscal", "NF " + n)
                .put("transacoes", new JSONArray().put(new JSONObject().put("idTransacao", transacoes.getJSONObject(0).getInt("idTransacao"))));
        // The edit body carries only the id, the new invoice number and the transactions to keep.
        json(post("/api/aquisicao/{id}", edicao.toString(), id), 200);
        assertEquals(1, json(get("/api/aquisicao/{id}", id), 200).getJSONArray("transacoes").length());
        // The invoice number set by the edit makes the purchase findable through the nota fiscal
        // search.
        assertEquals(id, json(get("/api/aquisicao/notafiscal").param("search", "NF " + n).param("page", "1"), 200)
                .getJSONArray("searchList").getJSONObject(0).getInt("idAquisicao"));

        // Deleting reverses the accepted entry.
        json(delete("/api/aquisicao/{id}", id), 200);
        // The total returns to the baseline of 10.
        assertEquals("10,0000", quantidade(item, null));
        // Group 2 returns to 0.
        assertEquals("0,0000", quantidade(item, 2));
        // A second delete of the same id returns 412 with a not-found message.
        assertEquals("Aquisição não encontrada.", json(delete("/api/aquisicao/{id}", id), 412).getString("message"));
    }
}
