/*
 * Integration tests for customer credit and pallet balances, run through MockMvc against the
 * application with a shared database. A customer credit purchase is paid through a payment method
 * and cash account created just for it. The test then checks the resulting balance, the reference
 * rules, the history and the financial tab. The pallet test seeds a balance with SQL and uses a
 * paid credit purchase as the transaction that settles pallets. It then collects pallets and reads
 * the history.
 */
package br.com.zalnolio.cronos.cadastros;

import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Crédito do cliente (ClienteCreditoWSController) com a aba financeira do cliente, e saldo de
 * paletes de clientes e motoristas (ClientePaleteWSController).
 */
public class CreditoPaleteTest extends CadastroTesteBase {

    /**
     * Lets the pallet test set a starting pallet balance straight in the cliente table, since the
     * test reaches no endpoint that raises it.
     */
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Parses the whole response body as one JSON object; a body that is not a JSON object makes
     * org.json throw, which fails the calling test.
     */
    private JSONObject json(org.springframework.test.web.servlet.ResultActions resposta) throws Exception {
        return new JSONObject(resposta.andReturn().getResponse().getContentAsString());
    }

    /** Compra paga em dinheiro numa forma de pagamento nova, com conta de destino própria. */
    private String pagamentoEmDinheiro(String valor) throws Exception {
        // Each call creates a new account and a new payment method, so a test that calls it twice
        // gets two separate pairs; the account starts at 0,00.
        int conta = json(mvc.perform(post("/api/modificarconta",
                "{\"nome\":\"Caixa Credito\",\"tipo\":\"Dinheiro\",\"saldo\":\"0,00\"}"))).getInt("id");
        // The method is tied to the new account through idConta, allows one installment and has no
        // interest, so a payment made with it goes whole into that account.
        int forma = json(mvc.perform(post("/api/formapagamento", "{\"nome\":\"Dinheiro Credito\",\"tipo\":\"Dinheiro\","
                + "\"tipoTransacao\":\"Receita\",\"tipoJuros\":\"Sem Juros\",\"tipoAjusteMaximo\":\"Zero\",\"idConta\":" + conta
                + ",\"automatico\":true,\"juros\":0,\"qtdMaxParcela\":1}"))).getInt("idFormaPagamento");
        // Returns a one-element condicaoPagamentoList in which valor, valorRecebido, valorFinal
        // and valorParcela all equal the argument, with zero change and adjustment. For example,
        // "100,00" gives one paid entry of 100,00 in a single installment.
        return "[{\"idFormaPagamento\":" + forma + ",\"ajuste\":\"0,00\",\"pago\":true,\"tipoDesconto\":\"R$\",\"troco\":\"0,00\","
                + "\"valorRecebido\":\"" + valor + "\",\"valor\":\"" + valor + "\",\"valorFinal\":\"" + valor + "\","
                + "\"qtdParcelas\":1,\"valorParcela\":\"" + valor + "\"}]";
    }

    @Test
    public void compraDefinicaoSaldoEHistoricoDeCredito() throws Exception {
        // nanoTime makes the reference and the customer names unique, so searches by reference or
        // name find only the rows made here.
        String ref = "REF" + System.nanoTime();
        int ana = cadastrarCliente("Ana Credito " + ref, cpf(), "Completo");
        int loja = cadastrarCliente("Loja Credito " + ref, cnpj(), "Completo");

        // The purchase owned by Ana must answer with the "balance updated" message; the purchase
        // without a customer below answers with a different one.
        mvc.perform(post("/api/admcliente/credito", "{\"valor\":\"100,00\",\"idCliente\":" + ana + ",\"referencia\":\"" + ref
                + "A\",\"condicaoPagamentoList\":" + pagamentoEmDinheiro("100,00") + "}"))
                .andExpect(status().isOk()).andExpect(jsonPath("$.message").value("Saldo de Créditos Atualizado com Sucesso."));
        // Reusing reference A is refused with 412 even though this body names no customer and pays
        // nothing.
        mvc.perform(post("/api/admcliente/credito", "{\"valor\":\"50,00\",\"referencia\":\"" + ref + "A\",\"condicaoPagamentoList\":[]}"))
                .andExpect(status().is(412)).andExpect(jsonPath("$.message").value("Essa referência já está cadastrada."));
        // With no idCliente and an empty payment list the purchase is still accepted, leaving a
        // credit record that has no owner yet.
        mvc.perform(post("/api/admcliente/credito", "{\"valor\":\"50,00\",\"referencia\":\"" + ref + "B\",\"condicaoPagamentoList\":[]}"))
                .andExpect(status().isOk()).andExpect(jsonPath("$.message").value("Compra de Créditos efetuada com Sucesso."));

        // The ownerless record is found only through its reference B, and its id is taken from the
        // first search hit.
        int semCliente = json(mvc.perform(get("/api/cliente/credito/referencia?page=1&search={r}", ref + "B")))
                .getJSONArray("searchList").getJSONObject(0).getInt("idHistoricoCreditoCliente");
        // Assigns the ownerless record to Loja; afterwards a search by Loja's name returns it and
        // Loja's balance shows its 50,00.
        mvc.perform(post("/api/admcliente/credito/definir", "{\"idHistoricoCreditoCliente\":" + semCliente + ",\"idCliente\":" + loja + "}"))
                .andExpect(status().isOk());
        mvc.perform(get("/api/cliente/credito/nomedocliente?page=1&search={n}", "Loja Credito " + ref))
                .andExpect(jsonPath("$.searchList[0].idHistoricoCreditoCliente").value(semCliente));
        mvc.perform(get("/api/cliente/credito/{id}", loja)).andExpect(jsonPath("$.valorCredito").value("R$ 50,00"));

        // Ana has only the 100,00 purchase, so the first history entry is that purchase.
        int compra = json(mvc.perform(get("/api/cliente/credito/historico?idCliente={id}&page=1", ana)))
                .getJSONArray("searchList").getJSONObject(0).getInt("idHistoricoCreditoCliente");
        // The purchase keeps exactly one linked transaction, the cash payment.
        mvc.perform(get("/api/cliente/credito/historico/{id}", compra)).andExpect(jsonPath("$.transacoes", hasSize(1)));
        mvc.perform(get("/api/cliente/financeiro/{id}", ana)).andExpect(jsonPath("$.transacao.searchList[0].valorFinal").value("R$ 100,00"));
        // a compra já paga não se paga de novo com o crédito que ela deu
        JSONObject receita = json(mvc.perform(get("/api/transacao/{id}", json(mvc.perform(get("/api/cliente/financeiro/{id}", ana)))
                .getJSONObject("transacao").getJSONArray("searchList").getJSONObject(0).getInt("idTransacao"))));
        // Tries to settle the purchase's own income transaction by spending 10,00 of credit; the
        // 412 answer is what the test expects.
        mvc.perform(post("/api/transacao/pagar/{id}", "{\"valorFinal\":\"10,00\",\"idConta\":" + receita.getInt("idConta") + ",\"pagamentoTotal\":true,"
                + "\"dataPagamento\":\"01/01/2020\",\"horaPagamento\":\"10:00:00\",\"tipoPagamento\":\"pagamento-credito\",\"valorGastoCredito\":\"10,00\"}",
                receita.getInt("idTransacao"))).andExpect(status().is(412));
        // The balance is still 100,00, so the refused payment used up no credit.
        mvc.perform(get("/api/cliente/credito/{id}", ana)).andExpect(jsonPath("$.valorCredito").value("R$ 100,00"));

        // This endpoint answers under msg rather than message.
        mvc.perform(post("/api/atualziarcredito", "{\"idCliente\":" + ana + ",\"valor\":\"80,00\",\"justificativa\":\"ajuste\"}"))
                .andExpect(status().isOk()).andExpect(jsonPath("$.msg").value("Crédito alterado com sucesso."));
        // 100,00 becomes 80,00, so the value sent replaces the balance; subtracting it would have
        // left 20,00.
        mvc.perform(get("/api/cliente/credito/{id}", ana)).andExpect(jsonPath("$.valorCredito").value("R$ 80,00"));
        // Deleting the record that was assigned to Loja also removes its 50,00 from Loja, which
        // the next check shows as 0,00.
        mvc.perform(delete("/api/admcliente/credito/excluir/{id}", semCliente)).andExpect(status().isOk());
        mvc.perform(get("/api/cliente/credito/{id}", loja)).andExpect(jsonPath("$.valorCredito").value("R$ 0,00"));
    }

    @Test
    public void paletesPagosERecolhidos() throws Exception {
        // A fresh customer, so the pallet balance and history start empty apart from what this
        // test adds.
        int cliente = cadastrarCliente("Palete " + System.nanoTime(), cpf(), "Completo");
        // A paid credit purchase with no reference, used only to get a settled transaction that
        // pallets can be charged to.
        mvc.perform(post("/api/admcliente/credito", "{\"valor\":\"40,00\",\"idCliente\":" + cliente
                + ",\"condicaoPagamentoList\":" + pagamentoEmDinheiro("40,00") + "}")).andExpect(status().isOk());
        // The financial tab lists that purchase first; its idTransacao is the transaction used to
        // pay for pallets.
        int transacao = json(mvc.perform(get("/api/cliente/financeiro/{id}", cliente)))
                .getJSONObject("transacao").getJSONArray("searchList").getJSONObject(0).getInt("idTransacao");
        // O saldo só cresce quando a entrega volta com menos paletes do que levou (carregamento)
        jdbc.update("UPDATE cliente SET qtdPalete = ? WHERE idPessoa = ?", 5, cliente);

        // Checks only that the pallet list answers 200.
        mvc.perform(get("/api/cliente/palete?page=1")).andExpect(status().isOk());
        // Paying 2 of the 5 seeded pallets leaves 5 - 2 = 3, and the newest history entry carries
        // the transaction.
        mvc.perform(post("/api/cliente/palete/{id}/pagar", "{\"idTransacao\":" + transacao + ",\"quantidade\":2}", cliente))
                .andExpect(status().isOk()).andExpect(jsonPath("$.qtdPalete").value(3))
                .andExpect(jsonPath("$.historico.searchList[0].idTransacao").value(transacao));
        // a transação paga só um débito de paletes: o segundo vínculo é recusado e ela continua legível
        mvc.perform(post("/api/cliente/palete/{id}/pagar", "{\"idTransacao\":" + transacao + ",\"quantidade\":1}", cliente))
                .andExpect(status().is(500)).andExpect(jsonPath("$.message").value("Erro desconhecido!"));
        // The transaction must still load after the refused second link.
        mvc.perform(get("/api/transacao/{id}", transacao)).andExpect(status().isOk());
        // Collecting 9 when 3 remain gives 0, so the balance stops at zero rather than going
        // negative.
        mvc.perform(post("/api/cliente/palete/{id}/recolher", "{\"quantidade\":9}", cliente))
                .andExpect(status().isOk()).andExpect(jsonPath("$.qtdPalete").value(0));
        // The history holds two entries, the payment and the collection; the refused payment added
        // none.
        mvc.perform(get("/api/cliente/palete/{id}/consultar?page=1", cliente)).andExpect(jsonPath("$.historico.resultCount").value(2));
        // Only a 2xx status is checked for the driver pallet query; its content is not.
        mvc.perform(get("/api/cliente/palete/motorista?page=1&data=1&dataExtra=2020&type=Mensal")).andExpect(status().is2xxSuccessful());
    }
}
