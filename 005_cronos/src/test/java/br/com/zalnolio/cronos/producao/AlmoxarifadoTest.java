/*
 * Tests the stock-room endpoints: items, loans to employee 1 with status changes, and the stock
 * movement history. criarItem creates a category and an item, and the tests use the item ids it
 * returns. The loan test follows each item's quantity from zero to negative on loan and back to
 * zero on return. It then checks that a returned item keeps its final status. Names carry the
 * suffix n so that searches by n or by name find only this run's rows.
 */
package br.com.zalnolio.cronos.producao;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;

/**
 * Almoxarifado: itens, empréstimos a funcionários com devolução e histórico de movimentação do
 * estoque.
 */
public class AlmoxarifadoTest extends TesteProducao {

    /**
     * Each call posts a category named "Ferramentas " + n, so two calls in one test post two
     * categories with the same name. The item is then created under the category id that the name
     * search returns.
     */
    private int criarItem(String nome, int tempoValidade) throws Exception {
        json(post("/api/categoriaitem", "{\"nome\":\"Ferramentas " + n + "\"}"), 200);
        int categoria = primeiro("/api/almoxarifado/categoriaalmoxarifado?search={s}&page=1", "idCategoriaitem", "Ferramentas " + n);
        // The item is created with quantidadeReguladora "2", and the category id comes from the
        // lookup above.
        json(post("/api/almoxarifado", "{\"nome\":\"" + nome + "\",\"unidadeMedida\":\"Unidade(s)\",\"descricao\":\"\",\"codigoTipoProduto\":\"07\","
                + "\"idCategoriaitem\":" + categoria + ",\"tempoValidade\":" + tempoValidade + ",\"descartavel\":false,\"quantidadeReguladora\":\"2\"}"), 200);
        // The item id is found by searching for its name, so nome must be unique within the run.
        return primeiro("/api/almoxarifado/nome?search={s}&page=1", "idItem", nome);
    }

    @Test
    public void itensDoAlmoxarifado() throws Exception {
        int furadeira = criarItem("Furadeira " + n, 365);
        criarItem("Esmerilhadeira " + n, 180);
        // Searching by n alone has to find both items created above, and nothing from other runs.
        mvc.perform(get("/api/almoxarifado/nome?search={s}&page=1", n)).andExpect(jsonPath("$.resultCount").value(2));
        // The category is read from the stored item so the full update below can send it back
        // unchanged.
        int categoria = json(get("/api/almoxarifado/{id}", furadeira), 200).getInt("idCategoriaitem");
        json(post("/api/almoxarifado/{id}", "{\"idItem\":" + furadeira + ",\"nome\":\"Furadeira GSB " + n + "\",\"unidadeMedida\":\"Unidade(s)\","
                + "\"descricao\":\"220V\",\"codigoTipoProduto\":\"07\",\"idCategoriaitem\":" + categoria + ",\"tempoValidade\":30,"
                + "\"descartavel\":true,\"quantidadeReguladora\":\"3\"}", furadeira), 200);
        // The regulating quantity sent as "3" comes back formatted with two decimals, "3,00".
        mvc.perform(get("/api/almoxarifado/{id}", furadeira)).andExpect(jsonPath("$.descricao").value("220V"))
                .andExpect(jsonPath("$.descartavel").value(true)).andExpect(jsonPath("$.quantidadeReguladora").value("3,00"));
        json(delete("/api/almoxarifado/{id}", furadeira), 200);
    }

    @Test
    public void emprestimoEDevolucao() throws Exception {
        int furadeira = criarItem("Furadeira " + n, 365);
        int luva = criarItem("Luva " + n, 30);
        // A loan with an empty item list is refused with 412 before anything is stored.
        mvc.perform(post("/api/aluguel", "{\"idFuncionario\":1,\"itemList\":[]}")).andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value("A lista de itens está vazia."));
        // Lends 1 drill with a validity of 7 and 4 gloves with a validity of 3 to employee 1, each
        // sent with estoque "0,00".
        json(post("/api/aluguel", "{\"idFuncionario\":1,\"observacao\":\"obra " + n + "\",\"itemList\":["
                + "{\"idItem\":" + furadeira + ",\"estoque\":\"0,00\",\"quantidade\":\"1\",\"tempoValidade\":\"7\"},"
                + "{\"idItem\":" + luva + ",\"estoque\":\"0,00\",\"quantidade\":\"4\",\"tempoValidade\":\"3\"}]}"), 200);
        // The loan id is found by searching loans for the drill's name.
        int aluguel = primeiro("/api/aluguel/item?search={s}&page=1", "idAluguel", "Furadeira " + n);
        mvc.perform(get("/api/aluguel/{id}", aluguel)).andExpect(jsonPath("$.itemList.length()").value(2))
                .andExpect(jsonPath("$.itemList[0].situacao").value("Emprestado"));
        // The gloves had no stock, so lending 4 leaves "-4,00"; the stock is allowed to go
        // negative.
        mvc.perform(get("/api/almoxarifado/nome?search={s}&page=1", "Luva " + n)).andExpect(jsonPath("$.searchList[0].quantidade").value("-4,00"));

        // Returning the gloves brings their quantity back from -4,00 to 0,00.
        json(post("/api/aluguel/status", "{\"idAluguel\":" + aluguel + ",\"idAlmoxarifado\":" + luva + ",\"situacao\":\"Devolvido\"}"), 200);
        mvc.perform(get("/api/almoxarifado/nome?search={s}&page=1", "Luva " + n)).andExpect(jsonPath("$.searchList[0].quantidade").value("0,00"));
        // Once an item is marked Devolvido, any later status change is refused with 412.
        mvc.perform(post("/api/aluguel/status", "{\"idAluguel\":" + aluguel + ",\"idAlmoxarifado\":" + luva + ",\"situacao\":\"Emprestado\"}"))
                .andExpect(status().is(412)).andExpect(jsonPath("$.message").value("Não é possivel alterar o status de um item devolvido."));
        json(post("/api/aluguel/status", "{\"idAluguel\":" + aluguel + ",\"idAlmoxarifado\":" + furadeira + ",\"situacao\":\"Danificado\"}"), 200);
        // The update body carries only the id and the observation.
        json(post("/api/aluguel/{id}", "{\"idAluguel\":" + aluguel + ",\"observacao\":\"concluída\"}", aluguel), 200);
        mvc.perform(get("/api/aluguel/id?search={id}&page=1", aluguel)).andExpect(jsonPath("$.searchList[0].observacao").value("concluída"));
        // The stock search lists the glove as its first hit.
        mvc.perform(get("/api/aluguel/estoque?search={s}", "Luva " + n)).andExpect(jsonPath("$.searchList[0].idItem").value(luva));
    }

    @Test
    public void historicoDoEstoque() throws Exception {
        int luva = criarItem("Luva " + n, 30);
        // A loan of 2 units of an item with no stock.
        json(post("/api/aluguel", "{\"idFuncionario\":1,\"itemList\":[{\"idItem\":" + luva + ",\"estoque\":\"0,00\",\"quantidade\":\"2\",\"tempoValidade\":\"3\"}]}"), 200);
        // The loan shows up in the history as a Saída of 2,00 with a final quantity of -2,00,
        // which is 0 − 2.
        mvc.perform(get("/api/historicoestoque/nome?search={s}&page=1", "Luva " + n)).andExpect(jsonPath("$.searchList[0].entrada").value("Saída"))
                .andExpect(jsonPath("$.searchList[0].quantidade").value("2,00")).andExpect(jsonPath("$.searchList[0].qtdFinal").value("-2,00"));
    }
}
