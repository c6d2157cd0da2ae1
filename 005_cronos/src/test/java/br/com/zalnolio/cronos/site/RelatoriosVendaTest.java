/*
 * Checks the sales reports and dashboards against the two-sale fixture from vendas. Each test
 * queries the single day diaTexto, the month and year of dia, or the Diario period built by
 * periodo. The array from vendas supplies the ids asserted: v[1] the item, v[3] the unbilled
 * order, v[4] and v[5] sales. Amounts come back as rendered text such as "R$ 150,00" and counts as
 * "2,00", so the assertions compare those strings.
 */
package br.com.zalnolio.cronos.site;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * Relatórios e painéis de vendas sobre as duas vendas (R$ 100 + R$ 50, 15 un.) gravadas no dia do
 * teste.
 */
public class RelatoriosVendaTest extends TesteSite {

    /**
     * Query fragment for one day with type Diario. Callers put it right after "?" and append any
     * further parameters with "&".
     */
    private String periodo() {
        return "data=" + diaTexto + "&type=Diario";
    }

    @Test
    public void vendasPorDiaMesEAno() throws Exception {
        vendas();
        JSONObject diario = json(get("/api/relatoriovenda/geral/diario?data={d}", diaTexto), 200);
        // Venda is the count of the two sales, written with a decimal comma, and valorFinal is
        // their sum, 100 + 50 = 150.
        assertEquals("2,00", diario.getString("Venda"));
        assertEquals("R$ 150,00", diario.getString("valorFinal"));
        assertEquals(2, json(get("/api/relatoriovenda/geral/lista/diario?data={d}&page=1", diaTexto), 200).getInt("resultCount"));
        JSONObject mensal = json(get("/api/relatoriovenda/geral/mensal?mes={m}&ano={a}", dia.getMonthValue(), dia.getYear()), 200);
        // The monthly chart should hold an entry whose dataCadastro is the test day. The yearly
        // chart should hold an entry whose mes is dia's month as an unquoted number.
        assertTrue(mensal.getJSONArray("grafico").toString().contains("\"dataCadastro\":\"" + diaTexto + "\""));
        JSONArray anual = json(get("/api/relatoriovenda/geral/anual?ano={a}", dia.getYear()), 200).getJSONArray("grafico");
        assertTrue(anual.toString().contains("\"mes\":" + dia.getMonthValue()));
    }

    @Test
    public void avaliacoesDasVendas() throws Exception {
        int[] v = vendas();
        JSONObject diario = json(get("/api/relatoriovenda/avaliacao/diario?data={d}", diaTexto), 200);
        assertEquals("4,00", diario.getString("notaEntrega"));
        JSONArray lista = json(get("/api/relatoriovenda/avaliacao/lista/diario/5?tipo=notaProduto&data={d}&page=1", diaTexto), 200)
                .getJSONArray("searchList");
        assertEquals(v[4], lista.getJSONObject(0).getInt("idVenda"));
    }

    @Test
    public void produtosVendidos() throws Exception {
        int[] v = vendas();
        JSONObject primeiro = json(get("/api/relatoriovenda/produto/diario?data={d}", diaTexto), 200).getJSONObject("primeiro");
        assertEquals("Produto " + n, primeiro.getString("nome"));
        // Both sales together sold 15 units of one product, so it is expected first by quantity,
        // with a total value of R$ 150,00.
        assertEquals(15, primeiro.getInt("quantiadade"));
        JSONObject lista = json(get("/api/relatoriovenda/produto/lista/diario?data={d}&page=1", diaTexto), 200)
                .getJSONArray("searchList").getJSONObject(0);
        assertEquals("15,00", lista.getString("quantidade"));
        JSONObject maisVendidos = json(get("/api/relatoriovenda/vendas/produtos?" + periodo() + "&ordenar=quantidade&page=1"), 200)
                .getJSONArray("searchList").getJSONObject(0);
        assertEquals("R$ 150,00", maisVendidos.getString("valor"));
        JSONArray linhas = json(get("/api/relatoriovenda/vendasproduto/lista?" + periodo() + "&page=1"), 200).getJSONArray("searchList");
        // Two rows are expected in the per-product sales list, the first for item v[1].
        assertEquals(2, linhas.length());
        assertEquals(v[1], linhas.getJSONObject(0).getInt("idItem"));
    }

    @Test
    public void resumoEVendedores() throws Exception {
        int[] v = vendas();
        JSONObject resumo = json(get("/api/relatoriovenda/vendas/resumo?" + periodo()), 200);
        // Two proposals and two sales fall on the day. The first seller's product commission, R$
        // 15,00, is a tenth of the R$ 150,00 sold.
        assertEquals(2, resumo.getJSONArray("propostas").getJSONObject(0).getInt("qtdProposta"));
        assertEquals(2, resumo.getJSONArray("faturamento").getJSONObject(0).getInt("qtdVendas"));
        JSONObject vendedor = json(get("/api/relatoriovenda/vendas/funcionarios?" + periodo()), 200)
                .getJSONArray("listaFuncionarios").getJSONObject(0);
        assertEquals("R$ 150,00", vendedor.getString("valorFinal"));
        assertEquals("R$ 15,00", vendedor.getString("comissaoProdutos"));
        assertEquals(2, json(get("/api/relatoriovenda/vendas/funcionarios/1?" + periodo() + "&page=1"), 200).getInt("resultCount"));
        assertEquals(2, json(get("/api/relatoriovenda/vendas/lista?" + periodo() + "&page=1"), 200).getInt("resultCount"));
        JSONObject naoFaturado = json(get("/api/relatoriovenda/pedidos/naofaturados?" + periodo() + "&page=1"), 200)
                .getJSONArray("searchList").getJSONObject(0);
        assertEquals(v[3], naoFaturado.getInt("id"));
        assertEquals("R$ 150,00", json(get("/api/relatoriovenda/vendas/grafico?" + periodo()), 200)
                .getJSONArray("searchList").getJSONObject(0).getString("valorTotal"));
    }

    @Test
    public void paineisERentabilidade() throws Exception {
        int[] v = vendas();
        JSONArray especiais = json(get("/api/dashboardvenda/vendascondespecial?" + periodo()), 200).getJSONArray("lista");
        // Only v[5] is expected among sales with special conditions, and the retention total
        // counts one client for the period.
        assertEquals(1, especiais.length());
        assertEquals(v[5], especiais.getJSONObject(0).getInt("idVenda"));
        JSONObject retencao = json(get("/api/dashboardvenda/retencaocliente?" + periodo()), 200);
        assertEquals(1, retencao.getJSONArray("totalPeriodo").getJSONObject(0).getInt("Cliente"));
        // The rentability list has item v[1] first, with all 15 units.
        JSONObject vendido = json(get("/api/rentabilidadeprodutos?" + periodo()), 200).getJSONArray("vendas").getJSONObject(0);
        assertEquals(v[1], vendido.getInt("idItem"));
        assertEquals(15, vendido.getInt("quantidade"));
    }
}
