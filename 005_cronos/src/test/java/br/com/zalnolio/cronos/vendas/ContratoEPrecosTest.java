/*
 * Runs a sales contract through its lifecycle and checks the computed values along the way. It
 * covers a rejected past expiry, creation, lookup, the remaining value, the contract's product
 * search and a budget priced from the contract. Deletion is refused while a budget points to the
 * contract and allowed once the budget is gone. Two smaller tests check how price-table and
 * payment-form input is parsed, including the error message returned for malformed values.
 */
package br.com.zalnolio.cronos.vendas;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;

/**
 * Contratos de venda (ContratoVendaWSController) e o orçamento feito sobre um deles, a tabela de
 * preços de um produto (TabelaPrecoWSController) e as formas de pagamento liberadas
 * (FormasPagamentoLiberadasWSController).
 */
public class ContratoEPrecosTest extends VendasTesteBase {

    @Test
    public void contratoComOrcamentoEExclusao() throws Exception {
        configurar();
        int cliente = cliente("Cliente " + marca);
        int produto1 = produto("Bloco " + marca);
        int produto2 = produto("Piso " + marca);
        int dinheiro = formaPagamento("Dinheiro " + marca, "Dinheiro");
        String contrato = "{\"idCliente\":" + cliente + ",\"idFormaPagamento\":" + dinheiro + ","
                + "\"observacao\":\"Contrato " + marca + "\",\"dataExpiracao\":\"31/12/2099\",\"quantidadeParcelas\":1,\"precoPorKMEntrega\":\"2,50\","
                + "\"precoFixoCidadeLocalEntrega\":\"50,00\",\"precoEntregaGratis\":\"5.000,00\",\"valorTotal\":\"0\",\"valorTotalDesconto\":\"0\","
                + "\"valorFinal\":\"0\",\"valorRestante\":\"0\",\"listaItens\":[{\"idItem\":" + produto1 + ",\"quantidade\":\"1.000\",\"valorUnitario\":\"3,50\","
                + "\"valorUnitarioFinal\":\"3,20\"},{\"idItem\":" + produto2 + ",\"quantidade\":\"500\",\"valorUnitario\":\"3,50\",\"valorUnitarioFinal\":\"3,50\"}]}";
        // Only the expiry changes, to a past date, so the 412 is caused by that date alone.
        mvc.perform(post("/api/contratovenda", contrato.replace("31/12/2099", "01/01/2020"))).andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value("Uma ordem de venda não pode ser cadastrada com a data de expiração menor que a data de hoje"));
        json(post("/api/contratovenda", contrato));
        // The unique marca in the client name makes the first search hit this test's contract.
        int id = json(get("/api/contratovenda?page=1&nomedocliente={n}", "Cliente " + marca)).getJSONArray("searchList").getJSONObject(0).getInt("idContratoVenda");
        // The discount is 1000 × (3,50 − 3,20) = 300 on the first item plus 500 × 0 on the second,
        // giving R$ 300,00. Nothing has been sold yet, so quantidadeVendida is zero.
        mvc.perform(get("/api/contratovenda/{id}", id)).andExpect(jsonPath("$.valorTotalDesconto").value("R$ 300,00"))
                .andExpect(jsonPath("$.listaItens[0].quantidadeVendida").value("0,00"));
        // The remaining value is 1000 × 3,20 + 500 × 3,50 = 3200 + 1750 = 4950, built from the
        // final unit prices.
        mvc.perform(get("/api/orcamento/contratosvenda/{c}", cliente)).andExpect(jsonPath("$.listaContratoVenda[0].valorRestante").value("R$ 4.950,00"));
        // The name search keeps only the Piso item. Its quantidade comes back as the number 0.0,
        // while the other fields are formatted strings.
        mvc.perform(get("/api/orcamento/contratosvenda/{id}/produto?search={s}&page=1", id, "Piso " + marca))
                .andExpect(jsonPath("$.searchList.length()").value(1)).andExpect(jsonPath("$.searchList[0].idItem").value(produto2))
                .andExpect(jsonPath("$.searchList[0].quantidadeContratoVenda").value("500,00"))
                .andExpect(jsonPath("$.searchList[0].valorUnitarioFinal").value("R$ 3,50")).andExpect(jsonPath("$.searchList[0].quantidade").value(0.0));

        // The item carries no unit price, and fonte "Contrato" plus contratoVenda link the budget
        // to the contract. The 32,00 totals equal 10 × 3,20.
        String orcamento = "{\"observacao\":\"\",\"modalidadeEntrega\":\"Cliente\",\"desconto\":\"0\",\"valorItens\":\"32,00\",\"valorTotal\":\"32,00\","
                + "\"valorAVista\":\"32,00\",\"valorAPrazo\":\"32,00\",\"menorValorAVista\":\"32\",\"menorValorAPrazo\":\"32\",\"idCliente\":" + cliente + ","
                + "\"idFuncionario\":1,\"valorCredito\":\"0,00\",\"fonte\":\"Contrato\",\"contratoVenda\":{\"idContratoVenda\":" + id + "},"
                + "\"itemList\":[{\"idItem\":" + produto1 + ",\"quantidade\":\"10\"}]}";
        int idOrcamento = json(post("/api/orcamento", orcamento)).getInt("id");
        // The unit price comes back as the contract's 3,20 rather than 3,50.
        mvc.perform(get("/api/orcamento/{id}", idOrcamento)).andExpect(jsonPath("$.itemList[0].valorUnitario").value("R$ 3,20"));
        // o orçamento ainda sem venda fica fora das vendas do contrato, mesmo com outra venda ativa
        int vendedor = funcionario("Vendedor " + marca, true);
        // The seller's cashier session is opened before billing, which is done as that seller.
        json(como(vendedor, post("/api/venda/caixafuncionario/abrir", "")));
        // 175,00 is 50 units of produto1 at 3,50 with none of produto2, paid in one installment.
        faturar(vendedor, pedido(corpoProposta(cliente, dinheiro, produto1, produto2)), dinheiro, produto1, "50", produto2, "0",
                "175,00", "0,00", "175,00", 1, "175,00");
        mvc.perform(get("/api/contratovenda/{id}", id)).andExpect(jsonPath("$.vendas.searchList").isEmpty());
        // The linked budget blocks deletion; the expected message is matched exactly as the server
        // writes it.
        mvc.perform(delete("/api/contratovenda/{id}", id)).andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value("Não é possível excluir esse contrato, pois existem orçamentos viculados a ele."));
        // Removing the budget first is what lets the contract deletion on the next line succeed.
        json(delete("/api/orcamento/{id}", idOrcamento));
        json(delete("/api/contratovenda/{id}", id));
        // With the contract gone, the same search answers 204 No Content instead of an empty list.
        mvc.perform(get("/api/contratovenda?page=1&nomedocliente={n}", "Cliente " + marca)).andExpect(status().isNoContent());
    }

    @Test
    public void tabelaDePrecosDoProduto() throws Exception {
        int produto = produto("Bloco " + marca);
        // Only precovarejo is filled in through %s, so the valid call and the invalid call differ
        // only in that field.
        String corpo = "{\"id\":" + produto + ",\"precoalvo\":\"3,10\",\"precoadm\":\"2,10\",\"peso\":\"11,00\",\"precovarejo\":\"%s\",\"precoatacado\":\"3,00\"}";
        json(post("/api/tabelapreco", String.format(corpo, "3,60")));
        mvc.perform(get("/api/proposta/produto/tabelapreco/{id}", produto)).andExpect(jsonPath("$.tabelaPrecoList[0].valor").value("R$ 3,60"));
        // precoalvo "3,10" comes back from the stock search as the number 3.1, not as a formatted
        // string.
        mvc.perform(get("/api/orcamento/estoque?page=1&search={n}", "Bloco " + marca)).andExpect(jsonPath("$.searchList[0].precoAlvo").value(3.1));
        // A non-numeric retail price is reported as a 500 with the number-format message.
        mvc.perform(post("/api/tabelapreco", String.format(corpo, "abc"))).andExpect(status().is(500))
                .andExpect(jsonPath("$.message").value("Erro de formatação de número!"));
    }

    @Test
    public void formasDePagamentoLiberadas() throws Exception {
        int forma = formaPagamento("Pix " + marca, "Pix");
        // An empty string for liberadoTodosClientes is read as false, as the next request shows.
        json(post("/api/condpagamentoliberadas", "[{\"idFormaPagamento\":" + forma + ",\"liberadoTodosClientes\":\"\",\"proibidoEmissaoFiscal\":true}]"));
        mvc.perform(get("/api/proposta/formaspagamento?page=1&search={n}", "Pix " + marca))
                .andExpect(jsonPath("$.searchList[0].liberadoTodosClientes").value(false));
        // "sim" is not accepted as a boolean, so the whole list fails with the JSON-object error.
        mvc.perform(post("/api/condpagamentoliberadas", "[{\"idFormaPagamento\":" + forma + ",\"liberadoTodosClientes\":\"sim\"}]"))
                .andExpect(status().is(500)).andExpect(jsonPath("$.message").value("Erro no objeto JSON!"));
        mvc.perform(get("/api/condpagamentoliberadas?page=1")).andExpect(status().isOk());
    }
}
