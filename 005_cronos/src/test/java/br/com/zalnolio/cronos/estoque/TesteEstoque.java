package br.com.zalnolio.cronos.estoque;

import br.com.zalnolio.cronos.TesteBase;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Base dos testes de estoque: cria itens (matéria-prima) com nomes únicos pelos próprios
 * endpoints, movimenta o estoque e lê as respostas JSON. Os grupos de estoque 1 e 2 vêm do
 * data.sql.
 */
public abstract class TesteEstoque extends TesteBase {

    @Autowired
    protected JdbcTemplate jdbc;

    /**
     * JUnit 5 builds a new instance for each test method, so every test gets its own suffix for
     * names.
     */
    protected final long n = System.nanoTime();

    /**
     * This asserts the status first. An empty body turns into an empty object, so endpoints with
     * no response body can go through here too.
     */
    protected JSONObject json(MockHttpServletRequestBuilder requisicao, int situacao) throws Exception {
        String corpo = mvc.perform(requisicao).andExpect(status().is(situacao)).andReturn().getResponse()
                .getContentAsString();
        return corpo.isEmpty() ? new JSONObject() : new JSONObject(corpo);
    }

    /** Cadastra uma matéria-prima com estoque vazio e devolve o id achado pelo typeahead de itens. */
    protected int criarItem(String nome) throws Exception {
        // The first search hit is taken, which relies on the name being unique in this run.
        json(post("/api/materiaprima", new JSONObject().put("nome", nome).put("unidadeMedida", "Unidade").toString()), 200);
        return json(get("/api/estoque/itens").param("search", nome).param("page", "1"), 200)
                .getJSONArray("searchList").getJSONObject(0).getInt("idItem");
    }

    /** Corpo de api/estoque/operar para um item, sem lotes, no grupo dado (ou nenhum). */
    protected JSONObject operacao(int idItem, Integer idGrupo, String inicial, String finalSemLote) {
        // The change is given as initial and final quantities rather than an amount. The initial
        // quantity must match the current stock.
        JSONObject op = new JSONObject().put("idItem", idItem).put("entrada", true).put("quantidadeOperacao", "0")
                .put("idGrupoestoque", idGrupo == null ? JSONObject.NULL : idGrupo).put("quantidadeEstoqueInicial", inicial)
                .put("quantidadeEstoqueFinalSemLote", finalSemLote).put("lotes", new JSONArray());
        return new JSONObject().put("observacao", "Teste " + n).put("operacaoList", new JSONArray().put(op));
    }

    /**
     * With no group this reads the item's whole stock. With a group it reads only that group. The
     * value comes formatted with four decimals, as in "10,0000".
     */
    protected String quantidade(int idItem, Integer idGrupo) throws Exception {
        MockHttpServletRequestBuilder consulta = get("/api/estoque/quantidadeitem").param("idItem", "" + idItem);
        if (idGrupo != null) {
            consulta.param("idGrupoEstoque", "" + idGrupo);
        }
        return json(consulta, 200).getString("quantidade");
    }
}
