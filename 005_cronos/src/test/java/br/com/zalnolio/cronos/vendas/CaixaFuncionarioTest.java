/*
 * Tests employee cash drawers through the web API, using the helpers of VendasTesteBase. Drawers
 * are opened, closed, checked and reopened, and one vendor's sales are listed by payment. Requests
 * wrapped in como run as the given employee; the others run as the default caller. Each test
 * creates its own employee, since opening a second drawer on the same day is refused.
 */
package br.com.zalnolio.cronos.vendas;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.jupiter.api.Test;

/**
 * Caixa do funcionário: abrir e fechar (CaixaFuncionarioWSController), o próprio caixa do vendedor
 * com as vendas por pagamento (MinhasVendasWSController) e a conferência e reabertura pelo gerente
 * (RelatorioCaixaFuncionarioWSController). Cada teste usa um funcionário novo: só um caixa por dia.
 */
public class CaixaFuncionarioTest extends VendasTesteBase {

    /**
     * Today's date in dd/MM/yyyy, passed as the data filter of the daily reports.
     */
    private final String hoje = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));

    @Test
    public void abrirEFecharCaixa() throws Exception {
        int vendedor = funcionario("Caixa " + marca, true);
        // A new employee has no open drawer, which comes back as an empty body.
        mvc.perform(como(vendedor, get("/api/venda/caixafuncionario/aberto"))).andExpect(content().string(""));
        int caixa = json(como(vendedor, post("/api/venda/caixafuncionario/abrir", ""))).getInt("id");
        // A second open while one is still open gives 412.
        mvc.perform(como(vendedor, post("/api/venda/caixafuncionario/abrir", ""))).andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value("Você já possui um caixa aberto"));
        mvc.perform(como(vendedor, get("/api/venda/caixafuncionario/aberto"))).andExpect(jsonPath("$.id").value(caixa));
        // Closing returns the drawer with its closing time set.
        mvc.perform(como(vendedor, post("/api/venda/caixafuncionario/fechar", ""))).andExpect(jsonPath("$.caixa.dataHoraFechamento").exists());
        // After closing, opening again the same day is refused with a different message than the
        // open-drawer one.
        mvc.perform(como(vendedor, post("/api/venda/caixafuncionario/abrir", ""))).andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value("Você não pode abrir mais de um caixa no mesmo dia"));
    }

    @Test
    public void conferenciaEReaberturaPeloGerente() throws Exception {
        int vendedor = funcionario("Caixa " + marca, true);
        int caixa = json(como(vendedor, post("/api/venda/caixafuncionario/abrir", ""))).getInt("id");
        // The manager's check is refused while the drawer is still open; it must be closed first.
        mvc.perform(post("/api/relatoriocaixafuncionario/conferir", "{\"id\":" + caixa + ",\"observacao\":\"\"}")).andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value("Esse caixa não está fechado, atualize sua página por favor."));
        json(como(vendedor, post("/api/venda/caixafuncionario/fechar", "")));

        // The daily report can list other drawers of the day, so the row is picked by drawer id.
        mvc.perform(get("/api/relatoriocaixafuncionario?type=Diario&data={d}", hoje))
                .andExpect(jsonPath("$.searchList[?(@.id == " + caixa + ")].nomeFuncionario").value("Caixa " + marca));
        mvc.perform(post("/api/relatoriocaixafuncionario/conferir", "{\"id\":" + caixa + ",\"observacao\":\"Sem diferenças\"}"))
                .andExpect(jsonPath("$.caixa.conferido").value(true));
        // The manager's reopen makes the same drawer the employee's open one again, as the next
        // call shows.
        mvc.perform(post("/api/relatoriocaixafuncionario/reabrir", "{\"id\":" + caixa + "}")).andExpect(jsonPath("$.msg").value("Caixa reaberto com sucesso."));
        mvc.perform(como(vendedor, get("/api/venda/caixafuncionario/aberto"))).andExpect(jsonPath("$.id").value(caixa));
    }

    @Test
    public void meuCaixaComAsVendasPorPagamento() throws Exception {
        configurar();
        int cliente = cliente("Cliente " + marca);
        int dinheiro = formaPagamento("Dinheiro " + marca, "Dinheiro");
        int produto1 = produto("Bloco " + marca);
        int produto2 = produto("Piso " + marca);
        int pedido = pedido(corpoProposta(cliente, dinheiro, produto1, produto2));
        int vendedor = funcionario("Vendedor " + marca, true);
        int caixa = json(como(vendedor, post("/api/venda/caixafuncionario/abrir", ""))).getInt("id");
        // The invoice totals 175,00 in a single cash payment, which reappears as 175.0 in the
        // by-payment summary.
        int venda = faturar(vendedor, pedido, dinheiro, produto1, "50", produto2, "0", "175,00", "0,00", "175,00", 1, "175,00");

        mvc.perform(como(vendedor, get("/api/venda/meucaixa?type=Diario&data={d}", hoje))).andExpect(jsonPath("$.searchList[0].id").value(caixa));
        mvc.perform(como(vendedor, get("/api/venda/meucaixa/vendas/pagamento?type=Diario&data={d}&formato=Forma&funcionario=true&idFuncionario={f}", hoje, vendedor)))
                .andExpect(jsonPath("$.searchList[0].idFormaPagamento").value(dinheiro)).andExpect(jsonPath("$.searchList[0].valor").value(175.0));
        mvc.perform(como(vendedor, get("/api/venda/meucaixa/vendas/lista/pagamento?type=Diario&data={d}&tipopagamento=formapagamento&consulta={c}"
                + "&idFuncionario={f}&page=1", hoje, dinheiro, vendedor))).andExpect(jsonPath("$.searchList[0].idVenda").value(venda));

        // Cancelled by the default caller with a justification. The drawer's cancelled list then
        // holds this sale, both for the vendor and in the manager's report with status Cancelada.
        json(post("/api/venda/cancelar/{id}", "{\"justificativa\":\"Erro de digitação\"}", venda));
        mvc.perform(como(vendedor, get("/api/venda/meucaixa/canceladas/{id}", caixa))).andExpect(jsonPath("$.searchList[0].idVenda").value(venda));
        mvc.perform(get("/api/relatoriocaixafuncionario/canceladas/{id}", caixa)).andExpect(jsonPath("$.searchList[0].status").value("Cancelada"));
    }
}
