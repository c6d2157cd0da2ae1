/*
 * Tests cash-flow views, closing and reopening the cash register, collection rules and the
 * collection list, and financial reports with the projection. It also calls the two
 * automatic-payment routines directly. Dates come from dia, relative to today, so due-date
 * conditions hold on any day the suite runs. The closing test works on a fixed 2001 period and
 * reopens it in a finally block. The routine test flips the morning flag on the
 * FinanceiroConfigDTO bean and restores it afterwards.
 */
package br.com.zalnolio.cronos.financeiro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.zalnolio.cronos.dto.FinanceiroConfigDTO;
import br.com.zalnolio.cronos.service.DataService;
import br.com.zalnolio.cronos.service.RotinaFinanceiroService;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Fluxo de caixa, fechamento e reabertura do caixa, lista e régua de cobrança, relatórios
 * financeiros com a projeção e as duas rotinas agendadas de pagamento automático.
 */
public class CaixaTest extends TesteFinanceiro {

    /**
     * The routines are called directly instead of waiting for their schedule.
     */
    @Autowired
    private RotinaFinanceiroService rotinaFinanceiroService;

    /**
     * A shared bean: the flag changed below is set back to false in finally, so later tests see it
     * off.
     */
    @Autowired
    private FinanceiroConfigDTO configFinanceiro;

    @Autowired
    private DataService dataService;

    /**
     * Today plus dias as dd/MM/yyyy; negative values give past dates, so dia(-1) is yesterday.
     */
    private String dia(int dias) {
        return dataService.formatarData(dataService.somarDias(new Date(), dias), "dd/MM/yyyy");
    }

    @Test
    public void fluxoDeCaixaERelatorios() throws Exception {
        int conta = criarConta("Conta Corrente", null);
        // An unpaid receivable due in two days, so it counts as pending.
        criarTransacao("Receita", "70,00", conta, criarCategoria("Receita"), dia(2), false, 1);
        JSONArray contas = json(get("/api/fluxocaixa/informacoes").param("data", dia(0)).param("type", "Diario"), 200)
                .getJSONArray("contasList");
        // Matching the id followed by a comma avoids a false hit on a longer id with the same
        // prefix.
        assertTrue(contas.toString().contains("\"idConta\":" + conta + ","));
        JSONObject extrato = json(get("/api/fluxocaixa/extrato").param("data", dia(0)).param("type", "Diario")
                .param("pagamento", "todos").param("tipo", "todos").param("transferencia", "true")
                .param("idConta", "" + conta).param("page", "1"), 200);
        // The first extract entry is the opening transaction created with the account.
        assertEquals("Abertura da conta #" + conta + " - Conta " + n,
                extrato.getJSONArray("searchList").getJSONObject(0).getString("descricao"));
        json(get("/api/fluxocaixa/saldo").param("data", dia(0)).param("type", "Diario").param("page", "1"), 200);

        // Month and year are cut from dd/MM/yyyy, so 10/12/2026 gives 12 and 2026.
        String mes = dia(0).substring(3, 5), ano = dia(0).substring(6);
        // Each report only has to answer 200 for the current month.
        for (String relatorio : new String[]{"resumo", "graficocomparativo", "categorias", "tags", "pessoas", "formapagamento"}) {
            json(get("/api/relatoriofinanceiro/" + relatorio).param("data", mes).param("type", "Mensal").param("dataExtra", ano), 200);
        }
        JSONObject projecao = json(get("/api/relatoriofinanceiro/projetar").param("type", "Semana")
                .param("pularDataAtual", "false"), 200);
        // The weekly projection returns eight labels.
        assertEquals(8, projecao.getJSONArray("labels").length());
        // This account's pending receivable appears among pendentes.
        assertTrue(projecao.getJSONArray("pendentes").toString().contains("\"idConta\":" + conta + ","));
        // tipo de projeção desconhecido: sem data final, a consulta de saldo falha
        json(get("/api/relatoriofinanceiro/projetar").param("type", "Semanal").param("pularDataAtual", "false"), 500);
    }

    @Test
    public void fechamentoEAberturaDoCaixa() throws Exception {
        int conta = criarConta("Conta Corrente", null);
        // A 30,00 expense dated 10/03/2001, inside the period being closed.
        int agendada = criarTransacao("Despesa", "30,00", conta, criarCategoria("Despesa"), "10/03/2001", true, null);
        String fechar = "{\"data\":\"15/03/2001\",\"hora\":\"18:00:00\",\"observacao\":\"caixa " + n + "\"}";
        // The first close reports pendencias.
        assertTrue(json(post("/api/fechamentocaixa/fechar", fechar), 200).getBoolean("pendencias"));
        // Settles pendencies up to the end of 15/03/2001, which marks the expense paid.
        json(post("/api/fechamentocaixa/pendencias", "").param("data", "15/03/2001 23:59:59"), 200);
        assertTrue(detalhes(agendada).getBoolean("pago"));
        // The finally block reopens the period, so the fixed 2001 close does not remain for later
        // runs even if an assertion fails.
        try {
            // With nothing pending, the close now goes through.
            assertFalse(json(post("/api/fechamentocaixa/fechar", fechar), 200).getBoolean("pendencias"));
            // A second close for the same period is refused.
            assertEquals("Já existe um fechamento de caixa para este período.",
                    json(post("/api/fechamentocaixa/fechar", fechar), 412).getString("message"));
            // The update is sent with hour 00:00:00, yet the note changes on the close stored at
            // 18:00:00.
            json(post("/api/fechamentocaixa/atualizar", "{\"data\":\"15/03/2001\",\"hora\":\"00:00:00\",\"observacao\":\"revisto\"}"), 200);
            assertEquals("revisto", jdbc.queryForObject("SELECT observacao FROM fechamentocaixa WHERE dataHoraFechamentoCaixa = "
                    + "'2001-03-15 18:00:00'", String.class));
        } finally {
            // Reopening from 15/03/2001 00:00:00 covers the 18:00 close.
            json(post("/api/abrircaixafechado/abrir", "{\"dataFechamentoContas\":\"15/03/2001 00:00:00\"}"), 200);
        }
        // A second reopen gets 412 once the close is gone.
        json(post("/api/abrircaixafechado/abrir", "{\"dataFechamentoContas\":\"15/03/2001 00:00:00\"}"), 412);
        // Closing a date 30 days ahead is refused.
        json(post("/api/fechamentocaixa/fechar", "{\"data\":\"" + dia(30) + "\",\"hora\":\"00:00:00\"}"), 412);
    }

    @Test
    public void listaEReguaDeCobranca() throws Exception {
        // o POST troca a lista inteira: as regras já gravadas vão junto, com id, para ficarem
        JSONArray regras = json(get("/api/reguacobranca/informacoes"), 200).getJSONArray("lista");
        // The earlier count lets the check below expect exactly two more rules.
        int antes = regras.length();
        // The new rules carry no id: one with a positive diasVencimento and one with a negative
        // one.
        regras.put(new JSONObject().put("nome", "Lembrete " + n).put("diasVencimento", 3)
                .put("textoAutomatico", "Sua conta vence em breve")).put(new JSONObject().put("nome", "Atraso " + n).put("diasVencimento", -5));
        JSONArray salvas = json(post("/api/reguacobranca", regras.toString()), 200).getJSONArray("lista");
        assertEquals(antes + 2, salvas.length());
        // Finds the saved Lembrete rule's id by name, with no assumption about list order.
        int regua = 0;
        for (int i = 0; i < salvas.length(); i++) {
            if (salvas.getJSONObject(i).getString("nome").equals("Lembrete " + n)) {
                regua = salvas.getJSONObject(i).getInt("id");
            }
        }

        // A receivable due in two days, which must appear in the collection list.
        int receita = criarTransacao("Receita", "70,00", criarConta("Conta Corrente", null), criarCategoria("Receita"), dia(2), false, 1);
        assertTrue(json(get("/api/listacobranca/extrato").param("page", "1"), 200).getJSONArray("searchList").toString()
                .contains("\"idTransacao\":" + receita + ","));
        // Sending a collection with a text and a rule appends that text to the transaction's
        // observation.
        json(post("/api/listacobranca/enviarcobranca", "{\"texto\":\"Avisado por telefone\",\"lista\":[{\"idTransacao\":"
                + receita + "}],\"regua\":{\"id\":" + regua + "}}"), 200);
        assertTrue(detalhes(receita).getString("observacao").endsWith("Avisado por telefone"));
        json(get("/api/listacobranca/informacoes"), 200);
        // Deleting the receivable requires a justification.
        json(post("/api/excluirtransacao/{id}", "{\"justificativa\":\"fim do teste\"}", receita), 200);
        // regra que não é da lista atual
        json(post("/api/reguacobranca", "[{\"id\":999999999,\"nome\":\"x\",\"diasVencimento\":1}]"), 500);
    }

    @Test
    public void rotinasDePagamentoAutomatico() throws Exception {
        int conta = criarConta("Conta Corrente", null);
        int categoria = criarCategoria("Despesa");
        // An expense due yesterday.
        int meiaNoite = criarTransacao("Despesa", "20,00", conta, categoria, dia(-1), true, null);
        // The midnight routine pays it and uses the due date as the payment date.
        rotinaFinanceiroService.rotinaPagarContasAutomaticasMeiaNoite();
        assertTrue(detalhes(meiaNoite).getBoolean("pago"));
        assertEquals(dia(-1), detalhes(meiaNoite).getString("dataPagamento"));

        int manha = criarTransacao("Despesa", "25,00", conta, categoria, dia(-1), true, null);
        // With the morning flag off, the morning routine leaves the expense unpaid.
        rotinaFinanceiroService.rotinaPagarContasAutomaticasManha();
        assertFalse(detalhes(manha).getBoolean("pago"));
        // The flag is turned on only for one run of the routine, which then pays it.
        configFinanceiro.setExecutarRotinaPagamentoSeisManha(true);
        try {
            rotinaFinanceiroService.rotinaPagarContasAutomaticasManha();
        } finally {
            configFinanceiro.setExecutarRotinaPagamentoSeisManha(false);
        }
        assertTrue(detalhes(manha).getBoolean("pago"));
    }
}
