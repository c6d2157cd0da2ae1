/*
 * Base for the invoice tests. It provides a per-instance stamp n and a matching rate string, a
 * json helper that runs a request, asserts its status and parses the body, and builders for a
 * one-item NF-e. emitir builds the note with notaFiscal, posts it to the emit endpoint and
 * requires status 200. Subclasses use n as a suffix for names and numbers so their rows differ
 * from those of other instances and earlier runs.
 */
package br.com.zalnolio.cronos.notafiscal;

import br.com.zalnolio.cronos.TesteBase;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Base dos testes da nota fiscal: lê as respostas JSON e emite pelo endpoint do sistema uma NF-e
 * (autorizada pelo substituto da API de nota fiscal) para a empresa 5590 do data.sql.
 */
public abstract class TesteNotaFiscal extends TesteBase {

    /**
     * Taken once per instance from System.nanoTime. Names, document numbers and the rate string
     * derive from it, so two instances created at different times produce different data.
     */
    protected final long n = System.nanoTime();

    /** Alíquota única por execução ("12,34"), para os cadastros que recusam categorias com os mesmos dados. */
    protected final String aliquota = String.format("%d,%02d", 1 + n % 89, n / 100 % 100);

    /**
     * The status check runs before any parsing, so a mismatch fails with the MockMvc assertion
     * rather than a JSON error. An empty body becomes an empty JSONObject, and any getX call on it
     * then throws.
     */
    protected JSONObject json(MockHttpServletRequestBuilder requisicao, int situacao) throws Exception {
        String corpo = mvc.perform(requisicao).andExpect(status().is(situacao)).andReturn().getResponse()
                .getContentAsString();
        return corpo.isEmpty() ? new JSONObject() : new JSONObject(corpo);
    }

    /** NF-e de um item digitado à mão (impostos -2), para um cliente de nome único. */
    protected JSONObject emitir() throws Exception {
        // Uses a client name built from n, so each instance emits to its own client.
        return emitir("Cliente " + n);
    }

    protected JSONObject emitir(String cliente) throws Exception {
        return json(post("/api/notafiscal/emitir", notaFiscal(cliente).toString()), 200);
    }

    /**
     * The figures agree with each other: 2 × 10,00 = 20,00 with no discount, freight or other
     * charges, which equals the single payment condition of 20,00 with zero change.
     */
    protected JSONObject notaFiscal(String cliente) {
        JSONObject item = new JSONObject().put("id", 1).put("nome", "Caneta " + n).put("unidadeMedida", "UN")
                .put("idCategoriaCFOP", -2).put("cfop", "5102").put("idCategoriaItem", -2).put("ncm", "96081000")
                .put("quantidade", "2,00").put("valorUnitario", "10,00").put("valorDesconto", "0,00").put("valorFrete", "0,00")
                .put("valorOutrasDespesas", "0,00").put("icms", new JSONObject().put("id", -2).put("CSOSN", "102").put("origem", "0"))
                .put("pis", new JSONObject().put("id", -2).put("CST", "07")).put("cofins", new JSONObject().put("id", -2).put("CST", "07"))
                .put("ipi", new JSONObject().put("id", -10));
        // The note is an NF-e (nfce false) to a legal-entity final consumer, and it carries
        // exactly the one item built above.
        JSONObject nota = new JSONObject().put("nfce", false).put("tipoCFOPNota", "Simples").put("naturezaOperacao", "Venda de Mercadorias")
                .put("pessoaJuridica", true).put("nomeCliente", cliente).put("cnpjCliente", "11.444.777/0001-61")
                .put("indicadorIE", "9").put("consumidorFinal", true)
                .put("enderecoCliente", new JSONObject().put("rua", "Rua A").put("numero", "10").put("bairro", "Centro")
                        .put("cidade", "Belo Horizonte").put("estado", "MG").put("cep", "30110-000").put("codigoMunicipio", "3106200"))
                .put("identificacao", new JSONObject().put("tipoOperacao", "1").put("destinoOperacao", "1").put("indicadorPresenca", "1")
                        .put("finalidadeEmissao", "1"))
                .put("transporte", new JSONObject().put("modalidadeFrete", "9").put("informacoesTransporte", "SEM_DADOS"))
                .put("pagamento", new JSONObject().put("valorTroco", "0,00")
                        .put("listaCondicao", new JSONArray().put(new JSONObject().put("tipoPagamento", "01").put("valor", "20,00"))))
                .put("itensNotaFiscal", new JSONArray().put(item));
        return nota;
    }
}
