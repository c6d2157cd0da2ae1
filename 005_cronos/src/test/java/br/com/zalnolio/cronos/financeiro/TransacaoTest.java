/*
 * Drives the receivable and payable endpoints through MockMvc, with inherited helpers that create
 * the accounts, categories and transactions each test starts from, and `detalhes`, which reads a
 * transaction back as JSON after each call. Each test builds its own records and then checks both
 * the response status and the stored flags each step leaves behind. Payments reuse the PAGAMENTO
 * template. Reversals, deletions, attachments, receipts, cheques and expense approval are each
 * traced from creation to their final state.
 */
package br.com.zalnolio.cronos.financeiro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import br.com.zalnolio.cronos.service.implementacoes.TokenService;
import br.com.zalnolio.cronos.util.EnumCronosLib;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Contas a receber e a pagar (api/transacao, api/excluirtransacao, api/conferirdespesa): cadastro,
 * pagamento, estorno, exclusão com justificativa, anexos no S3Proxy, recibos em PDF, cheques e a
 * aprovação das despesas lançadas por quem não tem o privilégio de conferi-las.
 */
public class TransacaoTest extends TesteFinanceiro {

    /**
     * Full-payment body filled by String.format with the amount as a comma-decimal string (%s) and
     * the account id (%d). The partial-payment test rewrites its pagamentoTotal field by text
     * replacement, so that exact substring must stay in the template.
     */
    private static final String PAGAMENTO = "{\"valorFinal\":\"%s\",\"idConta\":%d,\"pagamentoTotal\":true,"
            + "\"dataPagamento\":\"01/01/2020\",\"horaPagamento\":\"10:00:00\",\"tipoPagamento\":\"normal\"}";

    /**
     * Used only by the approval test, to build a token for the employee that test inserts.
     */
    @Autowired
    private TokenService tokenService;

    @Test
    public void receberPagarEstornarExcluir() throws Exception {
        int conta = criarConta("Conta Corrente", null);
        // Both transactions fall due in 2030 and start unpaid, so the payment calls below are
        // their first.
        int receita = criarTransacao("Receita", "150,00", conta, criarCategoria("Receita"), "20/12/2030", false, 1);
        int despesa = criarTransacao("Despesa", "80,00", conta, criarCategoria("Despesa"), "20/12/2030", false, null);
        assertEquals("Receita " + n, detalhes(receita).getString("descricao"));

        // Paying the full 150,00 into the same account marks the income as paid.
        json(post("/api/transacao/pagar/{id}", String.format(PAGAMENTO, "150,00", conta), receita), 200);
        assertTrue(detalhes(receita).getBoolean("pago"));
        // A second payment of an already paid transaction still answers 200; the refusal shows
        // only in the msg field.
        assertEquals("Essa transação já foi paga.", json(post("/api/transacao/pagar/{id}",
                String.format(PAGAMENTO, "150,00", conta), receita), 200).getString("msg"));
        // a hora do pagamento corrigida para 12:30 fica 12:30
        json(post("/api/transacao/{id}", detalhes(receita).put("horaPagamento", "12:30:00").put("tagList", new JSONArray()).toString(), receita), 200);
        assertEquals("12:30:00", detalhes(receita).getString("horaPagamento"));
        // Batch payment takes a list of transaction ids plus one account, date and time, and
        // reports how many it paid; one expense here gives "1 transações".
        assertEquals("1 transações pagas com sucesso.", json(post("/api/transacao/pagar", "{\"transacaoList\":[{\"idTransacao\":"
                + despesa + "}],\"idConta\":" + conta + ",\"dataPagamento\":\"01/01/2020\",\"horaPagamento\":\"11:00:00\"}"), 200)
                .getString("message"));

        // receita avulsa estornada é excluída; despesa estornada ganha o lançamento contrário
        json(post("/api/transacao/estornar/{id}", "{\"motivoEstorno\":\"lançada errada\"}", receita), 200);
        // After the reversal the income reads back with ativa false.
        assertFalse(detalhes(receita).getBoolean("ativa"));
        json(post("/api/transacao/estornar/{id}", "{\"motivoEstorno\":\"devolvida\"}", despesa), 200);
        // A second reversal of the same expense is refused with 412, unlike the repeated payment
        // above, which answered 200.
        assertEquals("Essa transação já foi estornada.", json(post("/api/transacao/estornar/{id}",
                "{\"motivoEstorno\":\"de novo\"}", despesa), 412).getString("message"));

        // A fresh expense keeps the deletion apart from the reversed transactions.
        int outra = criarTransacao("Despesa", "10,00", conta, criarCategoria("Despesa"), "20/12/2030", false, null);
        // The deleted record stays readable, with ativa false and the justification stored in
        // justificativaExclusao.
        json(post("/api/excluirtransacao/{id}", "{\"justificativa\":\"duplicada\"}", outra), 200);
        JSONObject excluida = detalhes(outra);
        assertFalse(excluida.getBoolean("ativa"));
        assertEquals("duplicada", excluida.getString("justificativaExclusao"));
        // Deleting an id with no record answers 412.
        json(post("/api/excluirtransacao/{id}", "{\"justificativa\":\"x\"}", 999999999), 412);
    }

    @Test
    public void pagamentoParcialComVencimentoDoRestante() throws Exception {
        int conta = criarConta("Conta Corrente", null);
        // Expense of 200,00, to be paid in part.
        int despesa = criarTransacao("Despesa", "200,00", conta, criarCategoria("Despesa"), "20/12/2030", false, null);
        // Turns the full-payment template into a partial one by setting pagamentoTotal to false
        // and adding the due date for the unpaid remainder.
        String parcial = String.format(PAGAMENTO, "50,00", conta).replace("\"pagamentoTotal\":true",
                "\"pagamentoTotal\":false,\"dataVencimentoPendente\":\"15/02/2031\"");
        // The partial payment answers with the id of a new transaction that holds the rest: 200,00
        // minus 50,00 gives the R$ 150,00 checked below, due on 15/02/2031.
        JSONObject restante = detalhes(json(post("/api/transacao/pagar/{id}", parcial, despesa), 200).getInt("id"));
        assertEquals("R$ 150,00", restante.getString("valor"));
        assertEquals("15/02/2031", restante.getString("dataVencimento"));
    }

    @Test
    public void anexosRecibosECheques() throws Exception {
        int conta = criarConta("Conta Corrente", null);
        // Income of 500,00, the ceiling the cheques below are measured against.
        int receita = criarTransacao("Receita", "500,00", conta, criarCategoria("Receita"), "20/12/2030", false, 1);

        // The upload goes in the form field "file"; its content varies with n.
        MockMultipartFile arquivo = new MockMultipartFile("file", "comprovante.txt", "text/plain", ("comprovante " + n).getBytes());
        // The multipart request sends the attachment metadata and the owning transaction id
        // together as one JSON string in the "body" parameter, and sets the Authorization header
        // by hand.
        JSONObject anexo = json(MockMvcRequestBuilders.multipart("/api/transacao/anexo/upload").file(arquivo)
                .param("body", "{\"anexo\":{\"descricao\":\"Comprovante\"},\"data\":{\"idTransacao\":" + receita + "}}")
                .header("Authorization", token()), 200);
        int idAnexo = anexo.getInt("idAnexo");
        // The new attachment appears first in the transaction's listaAnexo.
        assertEquals(idAnexo, detalhes(receita).getJSONArray("listaAnexo").getJSONObject(0).getInt("idAnexo"));
        // Only the description changes; idAnexo selects the attachment.
        json(post("/api/transacao/anexo/atualizar", "{\"anexo\":{\"idAnexo\":" + idAnexo + ",\"descricao\":\"Assinado\"}}"), 200);
        json(post("/api/transacao/anexo/excluir", "{\"anexo\":{\"idAnexo\":" + idAnexo + "}}"), 200);
        assertEquals(0, detalhes(receita).getJSONArray("listaAnexo").length());

        // Each of these four receipt types must produce a PDF from the same query parameters.
        for (String tipo : new String[]{"Receita", "Despesa", "recibo2", "minirecibo"}) {
            mvc.perform(get("/api/transacao/recibo/pdf/{tipo}/{id}", tipo, receita).param("nome", "João " + n)
                    .param("valor", "500,00").param("descricaoTransacao", "Serviço").param("cpfcnpj", "123.456.789-09"))
                    .andExpect(status().isOk()).andExpect(content().contentType("application/pdf"));
        }
        // Any other type, here "outro", ends in status 500; this call also omits cpfcnpj.
        json(get("/api/transacao/recibo/pdf/{tipo}/{id}", "outro", receita).param("nome", "x").param("valor", "1,00")
                .param("descricaoTransacao", "x"), 500);

        // Cheque body template, with number and value filled per call, all tied to the 500,00
        // income.
        String cheque = "{\"idTransacao\":" + receita + ",\"nome\":\"Emitente\",\"banco\":\"001\",\"numeroCheque\":\"%s\",\"valor\":\"%s\"}";
        // The first cheque takes 300,00, leaving 200,00 of the 500,00 available.
        json(post("/api/transacao/cheque/novo", String.format(cheque, "1", "300,00")), 200);
        // 250,00 exceeds the 200,00 left, so the cheque is refused with 412 and the message quotes
        // the remaining amount.
        assertEquals("Não foi possível cadastrar um cheque, pois o valor disponível é R$ 200,00.",
                json(post("/api/transacao/cheque/novo", String.format(cheque, "2", "250,00")), 412).getString("message"));
        // Exactly 200,00 fits and uses up the whole 500,00.
        json(post("/api/transacao/cheque/novo", String.format(cheque, "3", "200,00")), 200);
        // Ordering by idCheque puts the 300,00 cheque at index 0 and the 200,00 cheque at index 1,
        // since the refused cheque is expected not to be stored.
        Integer[] cheques = jdbc.queryForList("SELECT idCheque FROM cheque WHERE idTransacao = ? ORDER BY idCheque",
                Integer.class, receita).toArray(new Integer[0]);
        // Deposits the first cheque, whose status then reads "Depositado".
        json(post("/api/cheque/depositar", "{\"idCheque\":" + cheques[0] + ",\"depositado\":true}"), 200);
        // Returns the second cheque through the transaction endpoint.
        json(post("/api/transacao/cheque/devolver", "{\"idCheque\":" + cheques[1] + ",\"motivoDevolucao\":\"sem fundos\"}"), 200);
        assertEquals("Depositado", json(get("/api/cheque/{id}", cheques[0]), 200).getString("status"));
        // Returning that same cheque again, this time through the cheque endpoint, answers 412.
        json(post("/api/cheque/devolver", "{\"idCheque\":" + cheques[1] + ",\"motivoDevolucao\":\"outra vez\"}"), 412);
    }

    @Test
    public void aprovacaoDeDespesa() throws Exception {
        // funcionário sem privilégio de conferir despesas e sem limite: o que lança fica flutuante
        int funcionario = criarPessoa("Funcionário " + n, null);
        // Creates the login directly in the usuario table and ties it to the new person; the login
        // includes n.
        jdbc.update("INSERT INTO usuario (Pessoa_idPessoa, login, senha, tipo, ativo, visualizouAtualizacao) "
                + "VALUES (?, ?, 'x', 'Ativo', 1, 1)", funcionario, "func" + n);
        // Both the daily and the per-expense limit are 0, and the person's id is reused as
        // idFuncionario.
        jdbc.update("INSERT INTO funcionario (idPessoa, idFuncionario, limiteDiarioDespesa, limitePorDespesa) VALUES (?, ?, 0, 0)",
                funcionario, funcionario);
        // The token names the employee as subject and carries the administrator privilege, yet
        // expenses posted with it still come out floating.
        String tokenFuncionario = tokenService.getJWTValido(600000L, String.valueOf(funcionario),
                Arrays.asList(EnumCronosLib.PRIVILEGIO_ADMINISTRADOR));
        int conta = criarConta("Conta Corrente", null);
        int categoria = criarCategoria("Despesa");
        int[] despesas = new int[2];
        // Posts two 40,00 expenses with the employee's token instead of the helper's, one to
        // approve and one to reject.
        for (int i = 0; i < 2; i++) {
            // The create endpoint answers with an array of ids, one per installment; with vezes 1
            // there is a single id, read from index 0.
            despesas[i] = new JSONObject(mvc.perform(MockMvcRequestBuilders.post("/api/transacao")
                    .header("Authorization", tokenFuncionario).contentType("application/json")
                    .content(new JSONObject().put("descricao", "Despesa " + n).put("valor", "40,00").put("tipo", "Despesa")
                            .put("vezes", 1).put("parcelasList", new JSONArray()).put("tagList", new JSONArray()).put("idConta", conta)
                            .put("idCategoriaTransacao", categoria).put("pago", false).put("automatico", false)
                            .put("dataVencimento", "20/12/2030").put("observacao", "").toString()))
                    .andExpect(status().isOk()).andReturn().getResponse().getContentAsString()).getJSONArray("id").getInt(0);
        }
        // Because a user without the conferral privilege created it, the expense is flagged
        // flutuante.
        assertTrue(detalhes(despesas[0]).getBoolean("flutuante"));
        // A floating expense cannot be paid, so the call answers 412.
        json(post("/api/transacao/pagar/{id}", String.format(PAGAMENTO, "40,00", conta), despesas[0]), 412);

        // Approving it through conferirdespesa clears the flag.
        json(post("/api/conferirdespesa", "{\"transacaoList\":[{\"idTransacao\":" + despesas[0] + "}]}"), 200);
        assertFalse(detalhes(despesas[0]).getBoolean("flutuante"));
        // responde a lista que sobra para aprovar (204 quando vazia)
        mvc.perform(post("/api/conferirdespesa/reprovar", "{\"transacaoList\":[{\"idTransacao\":" + despesas[1]
                + "}],\"justificativa\":\"sem nota\"}"));
        // The rejection stores its justification in justificativaExclusao, the same field deletion
        // uses.
        assertEquals("sem nota", detalhes(despesas[1]).getString("justificativaExclusao"));
    }
}
