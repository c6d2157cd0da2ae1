/*
 * Tests the production registries: item categories, production stages, raw materials, produced
 * products with recipe, price profiles and tax, machines and forms. Each test creates its rows
 * with names built from n and gets their ids back through name searches. It then updates, reads
 * back and checks the refusal rules. Rows in use cannot be deleted: a category that holds items
 * and a stage assigned to a machine. Raw materials, products, machines and forms come from helpers
 * inherited from TesteProducao.
 */
package br.com.zalnolio.cronos.producao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * Cadastros da produção: categorias de itens, etapas, matérias-primas, produtos produzidos (receita,
 * perfis de preço e imposto), máquinas e formas.
 */
public class CadastrosProducaoTest extends TesteProducao {

    @Test
    public void categoriasDeItens() throws Exception {
        json(post("/api/categoriaitem", "{\"nome\":\"Blocos " + n + "\"}"), 200);
        json(post("/api/categoriaitem", "{\"nome\":\"Pisos " + n + "\"}"), 200);
        // Searching by n alone has to return exactly the two categories posted above.
        mvc.perform(get("/api/categoriaitem/nome?search={s}&page=1", n)).andExpect(jsonPath("$.resultCount").value(2));
        int id = primeiro("/api/categoriaitem/nome?search={s}&page=1", "idCategoriaitem", "Blocos " + n);
        // Renaming sends the id both in the body and in the path.
        json(post("/api/categoriaitem/{id}", "{\"idCategoriaitem\":" + id + ",\"nome\":\"Blocos de concreto " + n + "\"}", id), 200);
        mvc.perform(get("/api/categoriaitem/{id}", id)).andExpect(jsonPath("$.nome").value("Blocos de concreto " + n));
        // uma categoria com itens não pode ser apagada
        json(post("/api/almoxarifado", "{\"nome\":\"Martelo " + n + "\",\"unidadeMedida\":\"Unidade(s)\",\"descricao\":\"\","
                + "\"codigoTipoProduto\":\"07\",\"idCategoriaitem\":" + id + ",\"tempoValidade\":30,\"descartavel\":false}"), 200);
        // The category now holds the item created just before, so deleting it is refused with 412.
        mvc.perform(delete("/api/categoriaitem/{id}", id)).andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value("Esta categoria já possui algum item, portanto não pode ser apagada."));
        // The category that never received an item can be deleted.
        int vazia = primeiro("/api/categoriaitem/nome?search={s}&page=1", "idCategoriaitem", "Pisos " + n);
        json(delete("/api/categoriaitem/{id}", vazia), 200);
    }

    @Test
    public void etapasDeProducao() throws Exception {
        json(post("/api/etapaproducao", "{\"nome\":\"Mistura " + n + "\",\"tempo\":30}"), 200);
        // The time is sent as the string "600" here and as the number 30 above; both are accepted.
        json(post("/api/etapaproducao", "{\"nome\":\"Cura " + n + "\",\"tempo\":\"600\"}"), 200);
        mvc.perform(get("/api/etapaproducao/nome?search={s}&page=1", n)).andExpect(jsonPath("$.resultCount").value(2));
        int id = primeiro("/api/etapaproducao/nome?search={s}&page=1", "idEtapaproducao", "Mistura " + n);
        json(post("/api/etapaproducao/{id}", "{\"idEtapaproducao\":" + id + ",\"nome\":\"Mistura seca " + n + "\",\"tempo\":35}", id), 200);
        // The read-back time is a JSON number, 35.
        mvc.perform(get("/api/etapaproducao/{id}", id)).andExpect(jsonPath("$.tempo").value(35));
        json(delete("/api/etapaproducao/{id}", id), 200);
        // After "Mistura" is deleted, the machine-stage search by "Cura " + n still finds exactly
        // one stage.
        mvc.perform(get("/api/maquina/etapaproducao?search={s}", "Cura " + n)).andExpect(jsonPath("$.resultCount").value(1));
    }

    @Test
    public void materiasPrimas() throws Exception {
        int cimento = criarMateriaPrima("Cimento " + n);
        criarMateriaPrima("Areia " + n);
        mvc.perform(get("/api/materiaprima/nome?search={s}&page=1", n)).andExpect(jsonPath("$.resultCount").value(2));
        // The regulating quantity uses a dot as the thousands separator, and it comes back in the
        // same "1.000,00" form.
        json(post("/api/materiaprima/{id}", "{\"idItem\":" + cimento + ",\"nome\":\"Cimento CP-II " + n + "\",\"unidadeMedida\":\"kg\","
                + "\"descricao\":\"saco\",\"quantidadeReguladora\":\"1.000,00\"}", cimento), 200);
        mvc.perform(get("/api/materiaprima/{id}", cimento)).andExpect(jsonPath("$.quantidadeReguladora").value("1.000,00"))
                .andExpect(jsonPath("$.descricao").value("saco"));
        json(delete("/api/materiaprima/{id}", cimento), 200);
    }

    @Test
    public void produtoComReceitaPerfisEImposto() throws Exception {
        int cimento = criarMateriaPrima("Cimento " + n);
        int areia = criarMateriaPrima("Areia " + n);
        // The PIS rate is built from n as "0," + (n % 100000) + "1"; for example 4567 gives
        // "0,45671". This keeps the category's data unique per run. The new category's id is taken
        // from the response.
        int pis = json(post("/api/categoriatributaria/pis", "{\"nome\":\"PIS " + n + "\",\"cst\":\"01\",\"tipoCalculo\":\"Percentual\","
                + "\"aliquotaPIS\":\"0," + (n % 100000) + "1\",\"configRegra\":{\"todosOsCasos\":true,\"listaTipoRegra\":[]}}"), 200).getInt("id");
        int id = criarProduto("Bloco " + n, cimento);
        // a quantidade por palete não pode ser zero
        JSONObject errado = new JSONObject().put("nome", "Zero " + n).put("unidadeMedida", "Unidade").put("imposto", new JSONObject())
                .put("mediaCusto", "1").put("peso", "1").put("valorMinimoAdminstracao", "1").put("precoAlvo", "1")
                .put("quantidadePorVolume", "0").put("tabelaPrecoList", new JSONArray());
        // A product whose quantity per pallet is "0" is refused with 412 and the pallet message.
        mvc.perform(post("/api/produtoproduzido", errado.toString())).andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value("A quantidade por pallet não pode ser zero."));

        // Starts from the product as stored and adds a recipe of two raw materials, 1,20 of cement
        // and 8,50 of sand. It also sets a tax block marked modificado, in which only the PIS
        // category created above is selected.
        JSONObject corpo = json(get("/api/produtoproduzido/{id}", id), 200).put("idItem", id).put("disponivel", true)
                .put("materiaprimaList", new JSONArray().put(new JSONObject().put("idItem", cimento).put("quantidade", "1,20"))
                        .put(new JSONObject().put("idItem", areia).put("quantidade", "8,50")))
                .put("imposto", new JSONObject().put("modificado", true).put("categoriaICMSList", new JSONArray())
                        .put("categoriaPISList", new JSONArray().put(new JSONObject().put("id", pis).put("selecionado", true)))
                        .put("categoriaCOFINSList", new JSONArray()).put("categoriaCFOPList", new JSONArray())
                        .put("categoriaItemList", new JSONArray()));
        // The whole modified product is posted back to the same id.
        json(post("/api/produtoproduzido/{id}", corpo.toString(), id), 200);
        JSONObject produto = json(get("/api/produtoproduzido/{id}", id), 200);
        // Both recipe lines are kept.
        assertEquals(2, produto.getJSONArray("materiaprimaList").length());
        // The first price-table entry still reads "R$ 3,50" after the update.
        assertEquals("R$ 3,50", produto.getJSONArray("tabelaPrecoList").getJSONObject(0).getString("valor"));
        // The tax id is read from the product and then used to query the tax block directly.
        int imposto = produto.getJSONObject("imposto").getInt("id");
        // The created PIS category comes back selected, with the flag as the string "true".
        mvc.perform(get("/api/produtoproduzido/imposto?id={id}", imposto))
                .andExpect(jsonPath("$.categoriaPISList[?(@.id == " + pis + ")].selecionado").value("true"));
        // The price profile with idTipocliente 1 is named Varejo.
        mvc.perform(get("/api/produtoproduzido/perfis")).andExpect(jsonPath("$.searchList[?(@.idTipocliente == 1)].nome").value("Varejo"));
    }

    @Test
    public void maquinasEFormas() throws Exception {
        // Each product gets its own raw material created inline.
        int bloco = criarProduto("Bloco " + n, criarMateriaPrima("Cimento " + n));
        int piso = criarProduto("Piso " + n, criarMateriaPrima("Areia " + n));
        // Element 0 of the returned array is used as the machine id and element 1 as the form id.
        int[] maquinaForma = criarMaquinaEForma(bloco);
        json(post("/api/etapaproducao", "{\"nome\":\"Prensagem " + n + "\",\"tempo\":15}"), 200);
        int etapa = primeiro("/api/etapaproducao/nome?search={s}&page=1", "idEtapaproducao", "Prensagem " + n);
        // Updates the machine with the second product, an ideal quantity of 200 and the new stage
        // at position 1.
        json(post("/api/maquina/{id}", "{\"idMaquina\":" + maquinaForma[0] + ",\"nome\":\"Vibro prensa " + n + "\",\"modelo\":\"VP-2\","
                + "\"descricao\":\"linha 1\",\"ativo\":true,\"produtoList\":[{\"idItem\":" + piso + ",\"qtdIdealProducao\":\"200\","
                + "\"custoAdicional\":\"1,00\",\"etapaList\":[{\"idEtapaproducao\":" + etapa + ",\"ordem\":1}]}]}", maquinaForma[0]), 200);
        // The machine's form list includes the form made with it.
        mvc.perform(get("/api/maquina/{id}", maquinaForma[0])).andExpect(jsonPath("$.modelo").value("VP-2"))
                .andExpect(jsonPath("$.formaList[0].id").value(maquinaForma[1]));
        // a etapa em uso numa máquina não pode ser excluída
        mvc.perform(delete("/api/etapaproducao/{id}", etapa)).andExpect(status().is(412));

        // forma com os dois produtos, em grupos diferentes
        json(post("/api/forma/{id}", "{\"nome\":\"Forma " + n + "\",\"status\":\"Ativa\",\"quantidadeMinimaDias\":1,\"quantidadeMaximaDias\":2,"
                + "\"ciclosReserva\":60,\"maquinaForma\":{\"idMaquina\":" + maquinaForma[0] + "},\"produtoFormaList\":[{\"idProduto\":" + bloco
                + ",\"quantidadeCiclo\":\"6\",\"grupo\":1},{\"idProduto\":" + piso + ",\"quantidadeCiclo\":\"2\",\"grupo\":2}]}", maquinaForma[1]), 200);
        // Both product lines are stored, along with the reserve cycles.
        mvc.perform(get("/api/forma/{id}", maquinaForma[1])).andExpect(jsonPath("$.ciclosReserva").value(60))
                .andExpect(jsonPath("$.produtoFormaList.length()").value(2));
        // A minimum of 5 days against a maximum of 2 is refused with 412.
        mvc.perform(post("/api/forma", "{\"nome\":\"Errada " + n + "\",\"status\":\"Ativa\",\"quantidadeMinimaDias\":5,\"quantidadeMaximaDias\":2,"
                + "\"ciclosReserva\":1,\"maquinaForma\":{\"idMaquina\":" + maquinaForma[0] + "},\"produtoFormaList\":[]}"))
                .andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value("A quantidade mínima de dias não pode ser maior que a quantidade máxima."));
        // The form is deleted before the machine it belongs to.
        json(delete("/api/forma/{id}", maquinaForma[1]), 200);
        json(delete("/api/maquina/{id}", maquinaForma[0]), 200);
    }
}
