package br.com.zalnolio.cronos.producao;

import br.com.zalnolio.cronos.TesteBase;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Base dos testes de produção, expedição e almoxarifado: cria pelos próprios endpoints, com nomes
 * únicos, as matérias-primas, produtos, máquinas, formas e produções de que cada teste precisa.
 */
public abstract class TesteProducao extends TesteBase {

    /**
     * Taken once per test instance and appended to every name, so records from other tests or
     * earlier runs in the same database never share a name. Name searches then find only this
     * test's rows.
     */
    protected final long n = System.nanoTime();

    /**
     * Fails unless the status equals situacao. An empty body, as with 204, becomes an empty
     * JSONObject instead of a parse error.
     */
    protected JSONObject json(MockHttpServletRequestBuilder requisicao, int situacao) throws Exception {
        String corpo = mvc.perform(requisicao).andExpect(status().is(situacao)).andReturn().getResponse()
                .getContentAsString();
        return corpo.isEmpty() ? new JSONObject() : new JSONObject(corpo);
    }

    /** Campo do primeiro resultado de uma consulta paginada. */
    protected int primeiro(String url, String campo, Object... variaveis) throws Exception {
        // Throws if the search is empty. Relies on the unique name to put the record just created
        // in the first row.
        return json(get(url, variaveis), 200).getJSONArray("searchList").getJSONObject(0).getInt(campo);
    }

    /** Data de hoje mais os dias pedidos, em dd/MM/yyyy. */
    protected String data(int dias) {
        // The L makes the product long, so large day counts can't overflow int. For example, dias
        // = 2 adds 172,800,000 ms. Uses the JVM default time zone and 24-hour days.
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() + dias * 86400000L));
    }

    /** Upload de um anexo de texto com o corpo {"data": dados, "anexo": {"descricao": ...}}. */
    protected MockHttpServletRequestBuilder anexo(String url, JSONObject dados) throws Exception {
        return MockMvcRequestBuilders.multipart(url)
                .file(new MockMultipartFile("file", "laudo.txt", "text/plain", "relatorio".getBytes()))
                .param("body", new JSONObject().put("data", dados).put("anexo", new JSONObject().put("descricao", "anexo " + n)).toString())
                .header("Authorization", token());
    }

    /**
     * The id is not taken from the create response. It is read back with a name search on the
     * unique name.
     */
    protected int criarMateriaPrima(String nome) throws Exception {
        json(post("/api/materiaprima", new JSONObject().put("nome", nome).put("unidadeMedida", "kg").put("descricao", "")
                .put("quantidadeReguladora", "100,00").toString()), 200);
        return primeiro("/api/materiaprima/nome?search={nome}&page=1", "idItem", nome);
    }

    /** Produto com uma matéria-prima na receita, preço para o perfil Varejo e dimensões do laudo. */
    protected int criarProduto(String nome, int idMateriaPrima) throws Exception {
        JSONObject corpo = new JSONObject().put("nome", nome).put("unidadeMedida", "Unidade").put("descricao", "")
                .put("codigoTipoProduto", "04").put("mediaCusto", "1,00").put("imposto", new JSONObject())
                .put("peso", "12,50").put("valorMinimoAdminstracao", "2,00").put("precoAlvo", "3,00")
                .put("quantidadePorVolume", "90").put("valorComissao", "2").put("tipoComissao", "Porcentagem")
                .put("diasFinalizacao", 7).put("altura", "190").put("comprimento", "390").put("largura", "140")
                .put("resistenciaArea", "546,00").put("resistenciaMPA", "6,00")
                .put("materiaprimaList", new org.json.JSONArray().put(new JSONObject().put("idItem", idMateriaPrima).put("quantidade", "1,5")))
                .put("tabelaPrecoList", new org.json.JSONArray().put(new JSONObject().put("idTipocliente", 1).put("valor", "3,50").put("descontoMaximo", "5")));
        json(post("/api/produtoproduzido", corpo.toString()), 200);
        return primeiro("/api/produtoproduzido/nome?search={nome}&page=1", "idItem", nome);
    }

    /** Máquina que produz o item e forma ativa com ele no grupo 1, 6 peças por ciclo: {máquina, forma}. */
    protected int[] criarMaquinaEForma(int idProduto) throws Exception {
        // Both names depend only on n, so a second call in the same test creates a duplicate name,
        // and the lookup returns whichever row comes first.
        String nome = "Vibro prensa " + n;
        json(post("/api/maquina", "{\"nome\":\"" + nome + "\",\"modelo\":\"VP\",\"descricao\":\"\",\"ativo\":true,\"produtoList\":[{\"idItem\":"
                + idProduto + ",\"qtdIdealProducao\":\"3.000\",\"custoAdicional\":\"0,10\",\"etapaList\":[]}]}"), 200);
        int idMaquina = primeiro("/api/maquina/nome?search={nome}&page=1", "idMaquina", nome);
        json(post("/api/forma", "{\"nome\":\"Forma " + n + "\",\"status\":\"Ativa\",\"quantidadeMinimaDias\":1,\"quantidadeMaximaDias\":3,"
                + "\"ciclosReserva\":100,\"maquinaForma\":{\"idMaquina\":" + idMaquina + "},\"produtoFormaList\":[{\"idProduto\":"
                + idProduto + ",\"quantidadeCiclo\":\"6\",\"grupo\":1}]}"), 200);
        return new int[]{idMaquina, primeiro("/api/forma/nome?search={nome}&page=1", "id", "Forma " + n)};
    }

    /** Produção de 50 ciclos (300 peças) na data de hoje mais os dias pedidos; devolve o id. */
    protected int criarProducao(int[] maquinaForma, int dias, String nomeProduto) throws Exception {
        // 50 cycles times the 6 pieces per cycle set in criarMaquinaEForma gives 300 pieces.
        // grupoForma 1 must match the group given to the form there.
        json(post("/api/producao", "{\"idMaquina\":" + maquinaForma[0] + ",\"idForma\":" + maquinaForma[1]
                + ",\"grupoForma\":1,\"quantidadeCiclos\":50,\"dataProducao\":\"" + data(dias) + "\"}"), 200);
        // Looked up by product name, so if one product has several productions, this returns the
        // first row of the list.
        return primeiro("/api/producao?produto={nome}&page=1", "idProducao", nomeProduto);
    }
}
