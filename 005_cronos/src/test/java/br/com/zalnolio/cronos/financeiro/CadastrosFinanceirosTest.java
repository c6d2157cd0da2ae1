/*
 * Tests the financial registers through the API. It covers a transfer between two new accounts and
 * their balances, renaming an account and the refused delete, editing and deleting categories with
 * a substitute and with children, tag create, rename and delete, and payment methods that require
 * a destination account. Each test creates its own records with the TesteFinanceiro helpers, and
 * names carry n so repeated runs do not clash.
 */
package br.com.zalnolio.cronos.financeiro;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * Contas bancárias e transferências, categorias, tags e formas de pagamento das transações.
 */
public class CadastrosFinanceirosTest extends TesteFinanceiro {

    @Test
    public void contasETransferencias() throws Exception {
        // Both accounts start at 1.000,00, as the balances after a 100,00 transfer show: 900,00
        // and 1.100,00.
        int origem = criarConta("Conta Corrente", null);
        int destino = criarConta("Dinheiro", null);
        // Two %d account ids, and the amount as text with comma decimals.
        String transferencia = "{\"idContaEnviar\":%d,\"idContaReceber\":%d,\"valor\":\"%s\",\"data\":\"01/01/2020\",\"hora\":\"12:00:00\"}";
        json(post("/api/transferenciaconta/transferir", String.format(transferencia, origem, destino, "100,00")), 200);
        assertEquals("R$ 900,00", json(get("/api/conta/{id}", origem), 200).getString("saldo"));
        assertEquals("R$ 1.100,00", json(get("/api/conta/{id}", destino), 200).getString("saldo"));
        // The same account on both sides is refused with 412.
        assertEquals("A conta de origem e destino estão iguais.", json(post("/api/transferenciaconta/transferir",
                String.format(transferencia, origem, origem, "1,00")), 412).getString("message"));
        // um valor negativo não inverte a transferência
        assertEquals("O valor da transferência deve ser maior que zero.", json(post("/api/transferenciaconta/transferir",
                String.format(transferencia, origem, destino, "-10,00")), 412).getString("message"));
        // The destination is still at 1.100,00, so the rejected negative amount moved nothing.
        assertEquals("R$ 1.100,00", json(get("/api/conta/{id}", destino), 200).getString("saldo"));

        // The rename body repeats the id from the path and sends name, type and ativo.
        json(post("/api/modificarconta/{id}", "{\"idConta\":" + destino + ",\"nome\":\"Caixa " + n
                + "\",\"tipo\":\"Dinheiro\",\"ativo\":true}", destino), 200);
        assertEquals("Caixa " + n, json(get("/api/conta/nome").param("search", "Caixa " + n).param("page", "1"), 200)
                .getJSONArray("searchList").getJSONObject(0).getString("nome"));
        // a conta guarda a transação de abertura, por isso não pode ser apagada
        json(delete("/api/modificarconta/{id}", destino), 412);
    }

    @Test
    public void categoriasETags() throws Exception {
        int categoria = criarCategoria("Receita");
        // The Ambas category is the replacement passed as idSubstituir when the others are
        // deleted.
        int substituta = criarCategoria("Ambas");
        json(post("/api/categoriatransacao/{id}", "{\"idCategoriaTransacao\":" + categoria + ",\"nome\":\"Vendas " + n
                + "\",\"tipo\":\"Receita\"}", categoria), 200);
        // The rename is checked directly in the table.
        assertEquals("Vendas " + n, jdbc.queryForObject("SELECT nome FROM categoriatransacao WHERE idCategoriaTransacao = ?",
                String.class, categoria));
        // Deleting with idSubstituir returns the removed ids, here only the category itself.
        assertEquals(categoria, json(delete("/api/categoriatransacao/{id}", categoria).param("idSubstituir", "" + substituta), 200)
                .getJSONArray("excluidos").getInt(0));
        // a categoria que só tem filhas (nenhuma transação) sai com as filhas
        int pai = criarCategoria("Despesa");
        // Children JSON is built by joining objects with commas, skipping the comma before the
        // first.
        String filhas = "";
        for (String nome : new String[]{"Cimento ", "Areia "}) {
            int filha = json(post("/api/categoriatransacao", "{\"nome\":\"" + nome + n + "\",\"tipo\":\"Despesa\"}"), 200).getInt("id");
            filhas += (filhas.isEmpty() ? "" : ",") + "{\"idCategoriaTransacao\":" + filha + ",\"idPai\":" + pai + "}";
        }
        // definir places both children under pai.
        json(post("/api/categoriatransacao/definir", "[{\"idCategoriaTransacao\":" + pai + ",\"filhas\":[" + filhas + "]}]"), 200);
        // Deleting the parent removes it and both children, giving three ids.
        assertEquals(3, json(delete("/api/categoriatransacao/{id}", pai).param("idSubstituir", "" + substituta), 200)
                .getJSONArray("excluidos").length());

        // The tag goes through create, rename, read and delete.
        int tag = json(post("/api/tagtransacao", "{\"nome\":\"Tag " + n + "\"}"), 200).getInt("id");
        json(post("/api/tagtransacao/{id}", "{\"idTagTransacao\":" + tag + ",\"nome\":\"Etiqueta " + n + "\"}", tag), 200);
        assertEquals("Etiqueta " + n, json(get("/api/tagtransacao/{id}", tag), 200).getString("nome"));
        json(delete("/api/tagtransacao/{id}", tag), 200);
    }

    @Test
    public void formasDePagamento() throws Exception {
        int conta = criarConta("Conta Corrente", null);
        // All fields except idConta, which is added only on the second save.
        JSONObject forma = new JSONObject().put("nome", "Pix " + n).put("tipo", "Pix").put("tipoTransacao", "Receita")
                .put("tipoJuros", "Sem Juros").put("tipoAjusteMaximo", "Zero").put("qtdMaxParcela", 1).put("qtdDiasPagamento", 0);
        // Without idConta, the save is refused with 412.
        assertEquals("Selecione a conta de destino da forma de pagamento.",
                json(post("/api/formapagamento", forma.toString()), 412).getString("message"));
        // forma.put changes the same object, so idConta also stays in the later edit body.
        int id = json(post("/api/formapagamento", forma.put("idConta", conta).toString()), 200).getInt("idFormaPagamento");
        JSONObject detalhes = json(get("/api/formapagamento/{id}", id), 200);
        // The detail reports the linked account by its name.
        assertEquals("Conta " + n, detalhes.getString("nomeConta"));
        // The rename reuses the same object with only nome replaced.
        json(post("/api/formapagamento/{id}", forma.put("nome", "Pix loja " + n).toString(), id), 200);
        assertEquals("Pix loja " + n, json(get("/api/formapagamento/nome").param("search", "Pix loja " + n).param("page", "1"), 200)
                .getJSONArray("searchList").getJSONObject(0).getString("nome"));
        json(delete("/api/formapagamento/{id}", id), 200);
    }
}
