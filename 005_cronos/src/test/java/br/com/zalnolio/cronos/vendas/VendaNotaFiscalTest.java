/*
 * Bills a cash sale and then runs its electronic invoice through the sale's invoice endpoints in
 * order. The steps are: fetch the prefilled invoice, fill in the fields the screen would, issue,
 * query the status, e-mail, cancel by event and delete. From emission onward, each call posts the
 * JSONObject returned by the call before it, so nota carries the invoice ids to every later step.
 */
package br.com.zalnolio.cronos.vendas;

import static org.hamcrest.Matchers.containsString;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * NF-e da venda (VendaNotaFiscalAdmWSController e api/venda/notafiscal/* do VendaWSController),
 * autorizada pelo substituto da API de nota fiscal: informações, emissão com a categoria padrão de
 * CFOP, status, e-mail, cancelamento por evento e exclusão da nota da venda.
 */
public class VendaNotaFiscalTest extends VendasTesteBase {

    /**
     * Used only at the end, to confirm that no invoice row is left for the sale.
     */
    @Autowired
    private JdbcTemplate jdbc;

    @Test
    public void emitirCancelarEExcluir() throws Exception {
        // Unlike the other sales tests, this one has no @BeforeEach, so the settings and records
        // are built inline.
        configurar();
        int cliente = cliente("Cliente " + marca), dinheiro = formaPagamento("Dinheiro " + marca, "Dinheiro");
        int produto1 = produto("Bloco " + marca), produto2 = produto("Piso " + marca);
        int pedido = pedido(corpoProposta(cliente, dinheiro, produto1, produto2));
        int vendedor = funcionario("Vendedor " + marca, true);
        json(como(vendedor, post("/api/venda/caixafuncionario/abrir", "")));
        // Bills 50 × 3,50 = 175,00 of the first product with no freight, paid in one parcel. This
        // opens the cash register for the seller first, since billing requires it.
        int venda = faturar(vendedor, pedido, dinheiro, produto1, "50", produto2, "0", "175,00", "0,00", "175,00", 1, "175,00");
        // a categoria padrão de CFOP que a emissão procura (num banco que já a tem, a repetida é recusada)
        mvc.perform(post("/api/categoriatributaria/cfop", "{\"nome\":\"Venda padrão\",\"cfop\":\"6101\",\"padrao\":true,"
                + "\"configRegra\":{\"todosOsCasos\":true,\"listaTipoRegra\":[]}}"));

        // informacoesAdicionaisJSON is a JSON string nested inside the body, hence the escaped
        // quotes around idVenda.
        JSONObject nota = json(post("/api/venda/notafiscal/informacoes", "{\"tipoCFOPNota\":\"Faturamento\",\"informacoesAdicionaisJSON\":"
                + "\"{\\\"idVenda\\\":" + venda + "}\",\"transporte\":{\"especificacaoFrete\":\"Especificado\"}}"));
        // o que a tela preenche: o indicador de IE do cliente e os impostos do item à mão
        nota.put("indicadorIE", "9").getJSONArray("itensNotaFiscal").getJSONObject(0).put("idCategoriaItem", -2).put("ncm", "68101900")
                .put("icms", new JSONObject("{\"id\":-2,\"CSOSN\":\"102\",\"origem\":\"0\"}")).put("pis", new JSONObject("{\"id\":-2,\"CST\":\"07\"}"))
                .put("cofins", new JSONObject("{\"id\":-2,\"CST\":\"07\"}")).put("ipi", new JSONObject("{\"id\":-10}"));
        // The emission response replaces nota, so the later calls send the idNotaFiscal and
        // idNotaAPI it holds.
        nota = json(post("/api/venda/notafiscal/emitir", nota.toString()));
        assertTrue(nota.getBoolean("autorizada"));
        mvc.perform(post("/api/venda/notafiscal/status", nota.toString())).andExpect(jsonPath("$.autorizada").value(true))
                .andExpect(jsonPath("$.idNotaFiscal").value(nota.getInt("idNotaFiscal")));
        // The message must name the e-mail address that cliente gives every test client.
        mvc.perform(post("/api/venda/notafiscal/email", nota.toString())).andExpect(jsonPath("$.message").value(containsString("cliente@teste.local")));

        // JSONObject.put changes nota itself, so the delete further down also sends the empty
        // cancelamento object. MOTIVO is a placeholder that is swapped out on each attempt.
        String evento = "{\"notaFiscal\":" + nota.put("cancelamento", new JSONObject()) + ",\"evento\":{\"tipo\":\"cancelamento-NF-e\",\"idNota\":"
                + nota.getInt("idNotaAPI") + ",\"justificativa\":\"MOTIVO\"}}";
        // "Desistiu" has 8 characters, under the 15 the event requires. The justification in the
        // next request has 26.
        mvc.perform(post("/api/venda/notafiscal/evento?carregarEventos=false", evento.replace("MOTIVO", "Desistiu"))).andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value("A justificativa do evento deve ter ao menos 15 caracteres."));
        mvc.perform(post("/api/venda/notafiscal/evento?carregarEventos=false", evento.replace("MOTIVO", "Cliente desistiu da compra")))
                .andExpect(jsonPath("$.cancelamento.cancelada").value(true));

        // After deletion the returned invoice has no idNotaFiscal, and the count query confirms
        // the notafiscal row is gone.
        mvc.perform(post("/api/venda/notafiscal/excluir", nota.toString())).andExpect(jsonPath("$.idNotaFiscal").doesNotExist());
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM notafiscal WHERE venda_idVenda = ?", Integer.class, venda));
    }
}
