/*
 * Bills the order that each test's setup creates and checks what follows from the resulting sales.
 * This covers order status, reserved stock, loadings, cancellation with its approval step, PDFs,
 * the public evaluation and returns. Before each test the setup builds the client, a cash payment
 * method, two products, a closed order and a seller with an open cash register. faturar then bills
 * the order as that seller. Some checks read the database through JdbcTemplate to get values that
 * only leave the server by e-mail or are never returned.
 */
package br.com.zalnolio.cronos.vendas;

import static org.hamcrest.Matchers.hasSize;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.time.LocalDate;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Faturamento de pedidos (FaturamentoWSController) e vendas (VendaWSController): lista, detalhe,
 * carregamentos, cancelamento e sua negação, os PDFs do pedido e do carnê, a avaliação pública,
 * devoluções (DevolucaoWSController) e o histórico da venda.
 */
public class VendaTest extends VendasTesteBase {

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Ids created in dados. pedido is the closed order of 100 + 50 units that every test bills
     * from.
     */
    private int cliente, dinheiro, produto1, produto2, vendedor, pedido;

    @BeforeEach
    public void dados() throws Exception {
        configurar();
        cliente = cliente("Cliente " + marca);
        dinheiro = formaPagamento("Dinheiro " + marca, "Dinheiro");
        produto1 = produto("Bloco " + marca);
        produto2 = produto("Piso " + marca);
        pedido = pedido(corpoProposta(cliente, dinheiro, produto1, produto2));
        vendedor = funcionario("Vendedor " + marca, true);
        // The seller's cash register must be open, or billing fails with the 412 shown in
        // faturamentoDoPedido.
        json(como(vendedor, post("/api/venda/caixafuncionario/abrir", "")));
    }

    /** Venda à vista de 50 unidades do primeiro produto, sem frete. */
    private int vendaDinheiro() throws Exception {
        // 50 × 3,50 = 175,00. The second product is billed at 0 units and freight at 0,00, so the
        // total and its single parcel are both 175,00.
        return faturar(vendedor, pedido, dinheiro, produto1, "50", produto2, "0", "175,00", "0,00", "175,00", 1, "175,00");
    }

    @Test
    public void faturamentoDoPedido() throws Exception {
        mvc.perform(get("/api/venda/faturamento/cliente/{id}/pedidos", cliente)).andExpect(jsonPath("$.searchList[0].id").value(pedido));
        mvc.perform(get("/api/venda/faturamento/pedido/{id}", pedido)).andExpect(jsonPath("$.listaItens", hasSize(2)));
        // An ICMS-ST calculation with an empty item list still answers 200.
        mvc.perform(post("/api/venda/faturamento/icmsst", "{\"idCliente\":" + cliente + ",\"listaItens\":[]}")).andExpect(status().isOk());

        int semCaixa = funcionario("Sem Caixa " + marca, true);
        // A new employee has no open cash register, so billing as that employee is refused before
        // any sale is made.
        mvc.perform(como(semCaixa, post("/api/venda/faturamento", "{\"idPedido\":" + pedido + "}"))).andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value("Para faturar você precisa estar com o caixa aberto"));

        int venda1 = vendaDinheiro();
        // Billing half the first product leaves the order in Pedido status.
        mvc.perform(get("/api/proposta?page=1&id={id}", pedido)).andExpect(jsonPath("$.searchList[0].status").value("Pedido"));
        // This bills the rest: 50 × 3,50 + 50 × 3,20 = 335,00 plus the 1.532,50 freight gives
        // 1.867,50. With all units billed, the order becomes Pedido Faturado.
        faturar(vendedor, pedido, dinheiro, produto1, "50", produto2, "50", "335,00", "1.532,50", "1.867,50", 1, "1.867,50");
        mvc.perform(get("/api/proposta?page=1&id={id}", pedido)).andExpect(jsonPath("$.searchList[0].status").value("Pedido Faturado"));
        // The two sales each reserve 50 units of the first product, giving two list entries and
        // 100 reserved.
        mvc.perform(get("/api/venda/faturamento/disponibilidadeproduto/{id}", produto1)).andExpect(jsonPath("$.lista", hasSize(2)))
                .andExpect(jsonPath("$.dados.quantidadeReservada").value(100.0));

        LocalDate hoje = LocalDate.now();
        // The monthly goal takes the month and year of today. The JSONPath filter picks the first
        // sale's row by idVenda and expects its 50 units.
        mvc.perform(get("/api/proposta/metaproduto/{id}?type=Mensal&data={m}&dataExtra={a}&page=1", produto1, hoje.getMonthValue(), hoje.getYear()))
                .andExpect(jsonPath("$.searchList[?(@.idVenda == " + venda1 + ")].quantidade").value(50.0));
    }

    @Test
    public void listaDetalheECarregamentos() throws Exception {
        int venda = vendaDinheiro();
        // The sale list is searched by client name, and the amount comes back formatted as R$
        // 175,00.
        mvc.perform(get("/api/venda?page=1&cliente={c}", "Cliente " + marca)).andExpect(jsonPath("$.searchList[0].idVenda").value(venda))
                .andExpect(jsonPath("$.searchList[0].valorFinal").value("R$ 175,00"));
        mvc.perform(get("/api/venda/{id}", venda)).andExpect(jsonPath("$.idProposta").value(pedido)).andExpect(jsonPath("$.status").value("Pendente"));

        // 30 units leave in the client's vehicle. The stated weight of 300,00 equals 30 × the
        // 10,00 unit weight.
        json(post("/api/entrega", "{\"modalidade\":\"Veículo do Cliente\",\"peso\":\"300,00\",\"nomeMotorista\":\"José\",\"cpfMotorista\":\"\","
                + "\"telefoneMotorista\":\"\",\"placaVeiculo\":\"CLI1A23\",\"produtos\":[{\"idVenda\":" + venda + ",\"idProduto\":" + produto1 + ",\"quantidade\":\"30\"}]}"));
        mvc.perform(get("/api/venda/{id}/carregamentos", venda)).andExpect(jsonPath("$.carregamentoList[0].itemList[0].quantidadeCarregada").value("30,00"));
        // With 30 of the 50 billed units loaded, the sale moves from Pendente to Parcial.
        mvc.perform(get("/api/venda/{id}", venda)).andExpect(jsonPath("$.status").value("Parcial"));
    }

    @Test
    public void cancelamentoNegadoEDepoisAprovado() throws Exception {
        int venda = vendaDinheiro();
        // Denying a cancellation that was never requested is refused with 412.
        mvc.perform(post("/api/venda/negarcancelamento/{id}", "{}", venda)).andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value("Essa venda não está aguardando cancelamento."));

        int atendente = funcionario("Atendente " + marca, false);
        // When the non-administrator employee asks to cancel, the sale only moves to Aguardando
        // Cancelamento, and a denial returns it to Pendente.
        mvc.perform(como(atendente, post("/api/venda/cancelar/{id}", "{\"justificativa\":\"Cliente desistiu\"}", venda)))
                .andExpect(jsonPath("$.status").value("Aguardando Cancelamento"));
        mvc.perform(post("/api/venda/negarcancelamento/{id}", "{}", venda)).andExpect(jsonPath("$.status").value("Pendente"));
        mvc.perform(como(atendente, post("/api/venda/cancelar/{id}", "{\"justificativa\":\"De novo\"}", venda)))
                .andExpect(jsonPath("$.status").value("Aguardando Cancelamento"));
        // The same call with the default token and an empty justification cancels outright. After
        // that the order goes back to Pedido and the history records the approval.
        mvc.perform(post("/api/venda/cancelar/{id}", "{\"justificativa\":\"\"}", venda)).andExpect(jsonPath("$.status").value("Cancelada"));
        mvc.perform(get("/api/proposta?page=1&id={id}", pedido)).andExpect(jsonPath("$.searchList[0].status").value("Pedido"));
        mvc.perform(get("/api/historicovenda/idvenda?page=1&search={id}", venda))
                .andExpect(jsonPath("$.searchList[0].descricao").value("Aprovou o cancelamento da venda"));
    }

    @Test
    public void pdfsDoPedidoEDoCarne() throws Exception {
        int carne = formaPagamento("Carnê " + marca, "Carnê");
        // Carnê in two parcels: 510,00 + 1.532,50 = 2.042,50, so each parcel is 1.021,25. The
        // whole order is billed.
        int venda = faturar(vendedor, pedido, carne, produto1, "100", produto2, "50", "510,00", "1.532,50", "2.042,50", 2, "1.021,25");
        // Both PDF routes take the sale's idOrcamento and not the sale id.
        int orcamento = json(get("/api/venda/{id}", venda)).getInt("idOrcamento");
        String token = json(get("/api/venda/pdf/token")).getString("token");
        // The same token serves both public routes. Each response must be a PDF that starts with
        // %PDF.
        for (String caminho : new String[]{"/api/venda/public/pdf/{id}?token={t}", "/api/venda/carne/public/pdf/{id}?token={t}"}) {
            byte[] pdf = mvc.perform(get(caminho, orcamento, token)).andExpect(status().isOk())
                    .andExpect(content().contentType("application/pdf")).andReturn().getResponse().getContentAsByteArray();
            assertEquals("%PDF", new String(pdf, 0, 4));
        }
    }

    @Test
    public void avaliacaoPeloUuidDaVenda() throws Exception {
        int venda = vendaDinheiro();
        // o UUID vai ao cliente no e-mail de avaliação (GreenMail)
        mvc.perform(get("/api/venda/reenviaravaliacao/{id}", venda)).andExpect(jsonPath("$.message").value("E-mail enviado com sucesso."));
        // The UUID only reaches the client inside the e-mail, so the test reads it straight from
        // the venda table.
        String uuid = jdbc.queryForObject("SELECT uuid FROM venda WHERE idVenda = ?", String.class, venda);

        // Before any evaluation exists, idAvaliacao comes back as an empty string.
        mvc.perform(get("/api/public/avaliacao/venda?uuid={u}", uuid)).andExpect(jsonPath("$.idAvaliacao").value(""));
        mvc.perform(post("/api/public/avaliacao", "{\"uuidVenda\":\"" + uuid + "\",\"notaAtendimento\":5,\"notaEntrega\":4,\"notaProduto\":5,"
                + "\"observacao\":\"Muito bom\"}")).andExpect(status().isOk());
        // An unknown UUID is refused with 412, so an evaluation can only be posted with the key
        // from the e-mail.
        mvc.perform(post("/api/public/avaliacao", "{\"uuidVenda\":\"outra\",\"notaAtendimento\":1}")).andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value("Chave incorreta. Acesse o link recebido no seu e-mail."));
        mvc.perform(get("/api/venda/avaliacao/{id}", venda)).andExpect(jsonPath("$.notaEntrega").value(4));
    }

    @Test
    public void devolucaoEExclusao() throws Exception {
        int venda = vendaDinheiro();
        json(post("/api/entrega", "{\"modalidade\":\"Veículo do Cliente\",\"peso\":\"300,00\",\"nomeMotorista\":\"José\",\"cpfMotorista\":\"\","
                + "\"telefoneMotorista\":\"\",\"placaVeiculo\":\"CLI1A23\",\"produtos\":[{\"idVenda\":" + venda + ",\"idProduto\":" + produto1 + ",\"quantidade\":\"30\"}]}"));
        String devolucao = "{\"idVenda\":" + venda + ",\"observacao\":\"Quebrados\",\"listaItem\":[{\"idItem\":" + produto1 + ",\"quantidadeDevolvida\":\"%s\"}]}";
        // Of the 30 loaded units, returning 40 is refused with 412 while returning 10 is accepted.
        mvc.perform(post("/api/devolucao", String.format(devolucao, "40"))).andExpect(status().is(412));
        json(post("/api/devolucao", String.format(devolucao, "10")));
        // The 10 returned units at 3,50 become R$ 35,00 of credit for the client.
        mvc.perform(get("/api/orcamento/clientes?page=1&search={n}", "Cliente " + marca)).andExpect(jsonPath("$.searchList[0].valorCredito").value("R$ 35,00"));

        // The return id is read from devolucaovenda because the return post does not yield it
        // here.
        int id = jdbc.queryForObject("SELECT idDevolucaoVenda FROM devolucaovenda WHERE venda_idVenda = ?", Integer.class, venda);
        mvc.perform(delete("/api/exclusaodevolucao/{id}", id)).andExpect(jsonPath("$.message").value("Devolucao excluída com sucesso."));
        // Deleting the return removes the credit it created, bringing it back to R$ 0,00.
        mvc.perform(get("/api/orcamento/clientes?page=1&search={n}", "Cliente " + marca)).andExpect(jsonPath("$.searchList[0].valorCredito").value("R$ 0,00"));
    }
}
