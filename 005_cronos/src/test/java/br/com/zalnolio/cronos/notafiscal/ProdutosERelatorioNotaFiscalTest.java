/*
 * Covers the tax settings of products used in notes and the note report. Products are found by
 * scanning the product list for a name prefix and are then linked to a newly created ICMS rule.
 * The report test emits a note and lists it and its products for the current month. It then
 * downloads that month's XML files as a ZIP, using a token fetched beforehand.
 */
package br.com.zalnolio.cronos.notafiscal;

import static org.hamcrest.Matchers.containsString;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * Produtos usados nas notas (api/produtonotafiscal) e relatório de notas com o download dos XML
 * (api/notafiscal/relatorio).
 */
public class ProdutosERelatorioNotaFiscalTest extends TesteNotaFiscal {

    /**
     * Scans searchList from a single GET and returns the first product whose nomeProduto starts
     * with the given name, or null when none does.
     */
    private JSONObject produto(String nome) throws Exception {
        for (Object o : json(get("/api/produtonotafiscal"), 200).getJSONArray("searchList")) {
            if (((JSONObject) o).getString("nomeProduto").startsWith(nome)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    @Test
    public void impostosDosProdutos() throws Exception {
        String nome = "Produto NF " + n;
        // Creates a produced product with a name containing n; its imposto starts as an empty
        // object, and only the name is used afterwards.
        mvc.perform(post("/api/produtoproduzido", new JSONObject().put("nome", nome).put("unidadeMedida", "Unidade")
                .put("codigoTipoProduto", "04").put("imposto", new JSONObject()).put("mediaCusto", "1,00").put("idCategoriaitem", JSONObject.NULL)
                .put("peso", "1,00").put("valorMinimoAdminstracao", "0,00").put("precoAlvo", "10,00").put("quantidadePorVolume", "1")
                .put("valorComissao", "0,00").put("tipoComissao", "Porcentagem").put("diasFinalizacao", 0)
                .put("tabelaPrecoList", new JSONArray()).toString())).andExpect(status().isOk());
        // The product list gives the new product's idItem, which the link below needs.
        int idItem = produto(nome).getInt("idItem");
        // ICMS rule with the same fields as the ICMS case in the category tests; only its id is
        // used here.
        int idICMS = json(post("/api/categoriatributaria/icms", "{\"nome\":\"ICMS " + n + "\",\"csosn\":\"102\",\"origem\":\"0\","
                + "\"codigoRegimeTributario\":\"1\",\"aliquotaICMS\":\"" + aliquota + "\",\"padrao\":false,\"configRegra\":{\"todosOsCasos\":true,\"listaTipoRegra\":[]}}"), 200).getInt("id");
        // Links the item to the rule, sending idICMSOriginal empty.
        mvc.perform(post("/api/produtonotafiscal", "{\"lista\":[{\"idItem\":" + idItem + ",\"idICMS\":" + idICMS + ",\"idICMSOriginal\":\"\"}]}"))
                .andExpect(status().isOk()).andExpect(jsonPath("$.msg").value("Dados atualizados com sucesso."));
        // Reading the list again shows the product pointing at the new rule.
        assertEquals(idICMS, produto(nome).getInt("idICMS"));
    }

    @Test
    public void relatorioEDownloadDosXml() throws Exception {
        JSONObject nota = emitir();
        // The period is the current month and year, the month the just-emitted note is expected to
        // fall in.
        LocalDate hoje = LocalDate.now();
        String periodo = "&tipo=Mensal&mes=" + hoje.getMonthValue() + "&ano=" + hoje.getYear();
        // The report uses page=0 and includes unauthorized and cancelled notes.
        mvc.perform(get("/api/notafiscal/relatorio/lista?ambiente=2&page=0" + periodo + "&carregarEventos=false&apenasCanceladas=false"
                + "&carregarNaoAutorizadas=true&carregarCanceladas=true&carregarPagamento=false")).andExpect(status().isOk())
                .andExpect(content().string(containsString("Cliente " + n)));
        // The product report must list the emitted note's item.
        mvc.perform(get("/api/notafiscal/relatorio/produtos?ambiente=2&page=0" + periodo + "&apenasCanceladas=false"
                + "&carregarNaoAutorizadas=true&carregarCanceladas=true")).andExpect(status().isOk())
                .andExpect(content().string(containsString("Caneta " + n)));
        // The public download needs the token from this call, which also returns the company id,
        // 5590 here, repeated in the download URL.
        JSONObject token = json(get("/api/notafiscal/relatorio/token"), 200);
        assertEquals(5590, token.getInt("empresaIDPessoa"));
        // The token is passed as a URI variable, so it is encoded into the query string.
        byte[] zip = mvc.perform(get("/api/notafiscal/relatorio/public/download/xml?empresaIDPessoa=5590&ambiente=2" + periodo
                + "&carregarEventos=false&carregarNaoAutorizadas=true&carregarCanceladas=true&token={token}", token.getString("token")))
                .andExpect(status().isOk()).andExpect(content().contentType("application/zip")).andReturn().getResponse().getContentAsByteArray();
        // Joins the text of every ZIP entry, so the check below passes whichever entry holds the
        // note.
        String xml = "";
        try (ZipInputStream entrada = new ZipInputStream(new ByteArrayInputStream(zip))) {
            while (entrada.getNextEntry() != null) {
                xml += new String(entrada.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        // The failure message names the API id of the note missing from the ZIP.
        assertTrue(xml.contains("Cliente " + n), "o ZIP traz o XML da nota " + nota.getInt("idNotaAPI"));
    }
}
