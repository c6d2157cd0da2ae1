/*
 * Drives proposals through the proposal and order endpoints over MockMvc and checks the status
 * each call leaves behind. Before each test the setup writes the settings and creates a client, a
 * cash payment method and two products, all joined by corpoProposta into one body. The base
 * helpers json, anexar and pedido chain the calls in the order the server accepts, with an
 * attachment before closing. The freight test adds a vehicle, a delivery address and a route tied
 * to the same client.
 */
package br.com.zalnolio.cronos.vendas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Propostas e pedidos (PropostaWSController): o ciclo de aprovação até o pedido, cancelamento,
 * agenda de entrega, frete, anexos no S3Proxy (porta 9106), o PDF da proposta e a exportação.
 */
public class PropostaTest extends VendasTesteBase {

    /**
     * Client id kept for the freight test, which adds a second address to this client and reads it
     * back at index 1.
     */
    private int cliente;
    /**
     * Body shared by every test here; pedido and the regex in the cancellation test reuse it
     * unchanged.
     */
    private String corpo;

    @BeforeEach
    public void dados() throws Exception {
        // Settings are written first so that proposals and the freight information read these
        // prices, such as the R$ 30,00 rural price checked at the end of the freight test.
        configurar();
        cliente = cliente("Cliente " + marca);
        // Every name carries marca, so the name lookups inside cliente and produto find this
        // test's records and not those left by earlier runs.
        corpo = corpoProposta(cliente, formaPagamento("Dinheiro " + marca, "Dinheiro"), produto("Bloco " + marca), produto("Piso " + marca));
    }

    /**
     * Reads the status from the paged list filtered by id and expects the wanted proposal in the
     * first row.
     */
    private void situacao(int id, String status) throws Exception {
        mvc.perform(get("/api/proposta?page=1&id={id}", id)).andExpect(jsonPath("$.searchList[0].status").value(status));
    }

    @Test
    public void cicloDaPropostaAtePedido() throws Exception {
        int id = json(post("/api/proposta", corpo)).getInt("id");
        // 2.042,50 is 100 × 3,50 + 50 × 3,20 = 510,00 in products plus the 1.532,50 freight from
        // corpoProposta.
        mvc.perform(get("/api/proposta/{id}", id)).andExpect(jsonPath("$.valorFinalProposta").value("R$ 2.042,50"))
                .andExpect(jsonPath("$.listaItens", hasSize(2)));
        json(post("/api/proposta/solicitar/aprovacao/{id}", corpo, id));
        situacao(id, "Aguardando Aprovação");
        json(post("/api/proposta/negar", "{\"idProposta\":" + id + ",\"justificativa\":\"Frete alto\"}"));
        situacao(id, "Negada");
        // A denied proposal can still be approved. The test then sends it back to negotiation and
        // approves it again before closing.
        json(post("/api/proposta/aprovar/{id}", "{}", id));
        json(post("/api/proposta/voltarnegociacao/{id}", "{}", id));
        situacao(id, "Em Negociação");
        json(post("/api/proposta/aprovar/{id}", "{}", id));

        // Closing is refused with 412 until a signed copy is attached, which is why pedido calls
        // anexar before fechar.
        mvc.perform(post("/api/proposta/fechar", "{\"idProposta\":" + id + "}")).andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value("Anexe a proposta assinada primeiro."));
        anexar(id);
        json(post("/api/proposta/fechar", "{\"idProposta\":" + id + "}"));
        situacao(id, "Pedido");
        json(post("/api/proposta/inativar/{id}", "{\"justificativa\":\"Cliente sumiu\"}", id));
        situacao(id, "Pedido Inativado");
        // Reactivation returns the new status in its own response, so situacao is not needed here.
        mvc.perform(post("/api/proposta/reativar/{id}", "{}", id)).andExpect(jsonPath("$.status").value("Pedido"));
    }

    @Test
    public void cancelamentoESemFormaDePagamento() throws Exception {
        int id = json(post("/api/proposta", corpo)).getInt("id");
        // The regex removes the idFormaPagamento key together with the comma after it. That comma
        // is there because corpoProposta places observacao after this key. The update without the
        // key is refused with 412.
        mvc.perform(post("/api/proposta/{id}", corpo.replaceAll("\"idFormaPagamento\":\\d+,", ""), id)).andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value("Por favor, selecione uma forma de pagamento."));
        json(post("/api/proposta/cancelar", "{\"idProposta\":" + id + ",\"justificativa\":\"Desistiu\"}"));
        situacao(id, "Proposta Cancelada");
        // The export returns its column names in upper case, so the cancellation justification is
        // read as JUSTIFICATIVA.
        mvc.perform(get("/api/proposta/exportar?page=1&id={id}", id)).andExpect(jsonPath("$.searchList[0].JUSTIFICATIVA").value("Desistiu"));
    }

    @Test
    public void anexosEPdf() throws Exception {
        int id = json(post("/api/proposta", corpo)).getInt("id");
        anexar(id);
        // The attachment id is read from the proposal detail, because anexar only checks the
        // upload status and returns nothing.
        int anexo = json(get("/api/proposta/{id}", id)).getJSONArray("listaAnexo").getJSONObject(0).getInt("idAnexo");
        json(post("/api/proposta/anexo/atualizar", "{\"anexo\":{\"idAnexo\":" + anexo + ",\"descricao\":\"Assinada pelo cliente\"}}"));
        mvc.perform(get("/api/proposta/{id}", id)).andExpect(jsonPath("$.listaAnexo[0].descricao").value("Assinada pelo cliente"));
        json(post("/api/proposta/anexo/excluir", "{\"anexo\":{\"idAnexo\":" + anexo + "}}"));
        // Checking for an empty list after one deletion also shows that anexar added exactly one
        // attachment.
        mvc.perform(get("/api/proposta/{id}", id)).andExpect(jsonPath("$.listaAnexo", hasSize(0)));

        // The public PDF route is reached with a token fetched from the authenticated token route
        // and passed as a query parameter.
        String token = json(get("/api/proposta/pdf/token")).getString("token");
        byte[] pdf = mvc.perform(get("/api/proposta/public/pdf/{id}?token={t}", id, token)).andExpect(status().isOk())
                .andExpect(content().contentType("application/pdf")).andReturn().getResponse().getContentAsByteArray();
        // A PDF starts with the bytes %PDF. new String with offset 0 and length 4 throws if the
        // body is shorter than four bytes.
        org.junit.jupiter.api.Assertions.assertEquals("%PDF", new String(pdf, 0, 4));
    }

    @Test
    public void agendaEFreteDoPedido() throws Exception {
        int id = pedido(corpo);
        // nanoTime modulo 1000000 keeps the plate to at most seven characters while still varying
        // between runs.
        String placa = "V" + (System.nanoTime() % 1000000);
        json(post("/api/veiculo", "{\"modelo\":\"Caminhão " + marca + "\",\"placa\":\"" + placa + "\",\"pesoMaximo\":\"10.000,00\","
                + "\"cidade\":\"Belo Horizonte\",\"estado\":\"MG\",\"disponivelAgendamento\":true,\"qtdMaximaPalete\":10}"));
        // The result of the vehicle post is not used, so the vehicle id is looked up by plate
        // through the paged search.
        int veiculo = json(get("/api/veiculo/placa?page=1&search={p}", placa)).getJSONArray("searchList").getJSONObject(0).getInt("idVeiculo");
        // idAgenda null asks for a new schedule on the given date. The response returns it under
        // agendamento, along with the vehicle plate.
        JSONObject agendamento = json(post("/api/proposta/agenda", "{\"idProposta\":" + id + ",\"idAgenda\":null,\"idVeiculo\":" + veiculo
                + ",\"data\":\"20/12/2099\"}")).getJSONObject("agendamento");
        assertEquals(placa, agendamento.getString("placa"));
        // A weight of 1500,0 is the 150 units of the order (100 + 50) times the 10,00 weight that
        // produto gives each product.
        mvc.perform(get("/api/proposta/agenda?dia=20/12/2099&idVeiculo={v}", veiculo)).andExpect(jsonPath("$.propostas[0].id").value(id))
                .andExpect(jsonPath("$.propostas[0].peso").value(1500.0));
        // outro pedido entra na agenda já existente sem repetir a data
        mvc.perform(post("/api/proposta/agenda", "{\"idProposta\":" + pedido(corpo) + ",\"idAgenda\":" + agendamento.getInt("id") + "}"))
                .andExpect(status().isOk()).andExpect(jsonPath("$.agendamento.data").value("20/12/2099"));

        int endereco = json(post("/api/proposta/frete/endereco/{c}", "{\"descricao\":\"Obra\",\"rua\":\"Rua C\",\"numero\":\"5\","
                + "\"cidade\":\"Curitiba\",\"estado\":\"PR\"}", cliente)).getInt("idEndereco");
        json(post("/api/rotaentrega", "{\"titulo\":\"Rota " + marca + "\",\"valorDiaVarejo\":10,\"valorForaDoDiaVarejo\":20,"
                + "\"valorDiaAtacado\":5,\"valorForaDoDiaAtacado\":15}"));
        int rota = json(get("/api/rotaentrega/nome?page=1&search={n}", "Rota " + marca)).getJSONArray("searchList").getJSONObject(0).getInt("id");
        json(post("/api/proposta/frete/endereco/rota", "{\"idEndereco\":" + endereco + ",\"rota\":{\"id\":" + rota + "}}"));
        // Index 1 holds the new address, since the home address created in cliente sits at index
        // 0.
        mvc.perform(get("/api/proposta/cliente/{id}", cliente)).andExpect(jsonPath("$.enderecos[1].rota.id").value(rota));
        mvc.perform(get("/api/proposta/frete/informacoes")).andExpect(jsonPath("$.precoEntregaRural").value("R$ 30,00"));
    }
}
