/*
 * Drives the production workflow end to end through the HTTP API with MockMvc, checking status
 * codes, error messages and JSON fields. Each test first calls prepararProduto, which uses the
 * base-class helpers to build a uniquely named raw material, product, machine and mould and stores
 * their ids in fields the later calls read. The tests then create productions and cover count
 * approval, quality control, lots and labels, token-protected PDFs, the machine schedule,
 * stand-alone reports and the production report.
 */
package br.com.zalnolio.cronos.producao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Produções: cadastro, contagem final, controle de qualidade, lote e etiqueta, laudos em PDF,
 * agenda das máquinas e relatório.
 */
public class ProducaoTest extends TesteProducao {

    /**
     * Set by prepararProduto and read by every test, so it must run before any production or
     * schedule call.
     */
    private int idProduto;
    /**
     * Search value passed to the production and produced-product listings to find this test's
     * rows.
     */
    private String nomeProduto;
    /**
     * Two ids from criarMaquinaEForma: index 0 is the machine, index 1 the mould.
     */
    private int[] maquinaForma;

    private void prepararProduto() throws Exception {
        // n comes from System.nanoTime, so the names differ between runs and name searches return
        // only this test's data.
        idProduto = criarProduto("Bloco " + n, criarMateriaPrima("Cimento " + n));
        nomeProduto = "Bloco " + n + " #" + idProduto;
        maquinaForma = criarMaquinaEForma(idProduto);
    }

    /** PDF público pedido com o token que a rota autenticada devolve. */
    private void pdf(String urlToken, String urlPdf, Object... variaveis) throws Exception {
        // The authenticated route must answer 200 and its JSON carries the token for the public
        // route.
        String token = json(get(urlToken), 200).getString("token");
        // The public route gets the token only as the token query parameter and must return 200
        // with application/pdf.
        mvc.perform(MockMvcRequestBuilders.get(urlPdf, variaveis).param("token", token))
                .andExpect(status().isOk()).andExpect(content().contentType("application/pdf"));
    }

    @Test
    public void producaoContadaAprovadaComLoteEtiquetaELaudo() throws Exception {
        prepararProduto();
        // criarProducao asks for 50 cycles of a mould holding 6 pieces each, so 300 pieces dated
        // tomorrow.
        int id = criarProducao(maquinaForma, 1, nomeProduto);
        // matéria-prima gasta: 300 peças x 1,5 kg
        mvc.perform(get("/api/materiaprima/nome?search={s}&page=1", "Cimento " + n)).andExpect(jsonPath("$.searchList[0].quantidade").value("-450,00"));

        // 301 exceeds the 300 initial pieces, so the count is refused with 412.
        mvc.perform(post("/api/aprovarcontagemproducao/{id}", "{\"quantidadeFinal\":\"301\"}", id)).andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value("A contagem final não pode ser maior que a quantidade inicial."));
        // 290 is accepted, leaving 10 pieces unaccounted for, which the observation records.
        json(post("/api/aprovarcontagemproducao/{id}", "{\"quantidadeFinal\":\"290\",\"observacao\":\"10 quebrados\"}", id), 200);
        // Approval without an attachment is refused, so the upload below must come first.
        mvc.perform(post("/api/controlequalidade/aprovar/{id}", "{\"quantidadeFinal\":\"290\"}", id)).andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value("Anexe o relatório primeiro."));
        int anexo = json(anexo("/api/controlequalidade/anexo/upload", new JSONObject().put("idProducao", id)), 200).getInt("idAnexo");
        // Renames the upload from "anexo n" to "Ensaio", which the production read-back checks.
        json(post("/api/controlequalidade/anexo/atualizar", "{\"anexo\":{\"idAnexo\":" + anexo + ",\"descricao\":\"Ensaio\"}}"), 200);
        json(post("/api/controlequalidade/aprovar/{id}", "{\"quantidadeFinal\":\"290\"}", id), 200);

        JSONObject producao = json(get("/api/producao/{id}", id), 200);
        assertEquals("Aprovado", producao.getString("status"));
        assertEquals("Ensaio", producao.getJSONArray("listaAnexo").getJSONObject(0).getString("descricao"));
        // Approval creates a lot, and its id feeds the lot, label and stock checks below.
        int lote = producao.getInt("idLoteItem");
        // aprovar de novo não soma a produção ao estoque outra vez
        mvc.perform(post("/api/controlequalidade/aprovar/{id}", "{\"quantidadeFinal\":\"290\"}", id)).andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value("Não é possível aprovar nessa etapa."));
        // Stock equals the 290 counted pieces once, because the repeated approval was refused.
        mvc.perform(get("/api/produtoproduzido/nome?search={s}&page=1", nomeProduto)).andExpect(jsonPath("$.searchList[0].quantidade").value("290,00"));

        // lote: 10 peças saem do restante; a página manda os valores que leu
        JSONObject corpo = json(get("/api/loteitem/{id}", lote), 200).put("restante", "280,00");
        // Restante drops from 290 to 280, taking out 10 pieces.
        json(post("/api/loteitem/{id}", corpo.toString(), lote), 200);
        // Sending the same body a second time is refused with 412.
        mvc.perform(post("/api/loteitem/{id}", corpo.toString(), lote)).andExpect(status().is(412));
        // Restante is still 280, so the refused request did not take another 10 pieces.
        mvc.perform(get("/api/loteitem/iddolote?search={id}&page=1", lote)).andExpect(jsonPath("$.searchList[0].restante").value("280,00"));
        // Both label token routes take the lot id, not the production id.
        pdf("/api/loteitem/etiqueta/token/" + lote, "/api/loteitem/public/etiqueta/pdf");
        pdf("/api/producao/etiqueta/token/" + lote, "/api/producao/public/etiqueta/pdf");

        // rompimentos de 7 e 28 dias, um deles fora do laudo
        JSONArray rompimentos = new JSONArray()
                .put(new JSONObject().put("data", data(8)).put("carga", "30.000").put("visivelLaudo", true))
                .put(new JSONObject().put("data", data(29)).put("carga", "40.000").put("visivelLaudo", true));
        // Saves two rupture tests, 8 and 29 days from today, with 3 pieces per test.
        json(post("/api/producao/{id}", new JSONObject().put("idProducao", id).put("qtdProdutosRompimento", 3)
                .put("rompimentoList", rompimentos).toString(), id), 200);
        // Both entries are stored.
        assertEquals(2, json(get("/api/producao/{id}", id), 200).getJSONArray("rompimentoList").length());
        // Integer.MAX_VALUE stands for a rupture id that is not among this production's ruptures,
        // so the save is refused.
        mvc.perform(post("/api/producao/{id}", new JSONObject().put("idProducao", id).put("rompimentoList",
                new JSONArray().put(new JSONObject().put("id", Integer.MAX_VALUE))).toString(), id)).andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value("O rompimento informado não pertence a esta produção."));
        pdf("/api/producao/laudo/token/" + id, "/api/producao/public/laudo/pdf");

        // The range runs from today to today+2 and takes in the production dated tomorrow. The
        // report shows the 300 initial pieces, not the 290 counted.
        mvc.perform(get("/api/relatorioproducao?data={d}&dataExtra={d2}&type=Entre Datas&page=1", data(0), data(2)))
                .andExpect(jsonPath("$.searchList[?(@.idProducao == " + id + ")].quantidade").value(300.0));
        // Stock is 290 approved minus the 10 taken from the lot, which gives 280.
        mvc.perform(get("/api/relatorioproducao/{id}", idProduto)).andExpect(jsonPath("$.estoque").value("280,00"));
        mvc.perform(get("/api/relatorioproducao/historicoproducao/{id}", idProduto)).andExpect(jsonPath("$.list[0].valor").value(300.0));
    }

    @Test
    public void producaoReprovadaRetornadaEExcluida() throws Exception {
        prepararProduto();
        // Dated tomorrow, 300 pieces.
        int id = criarProducao(maquinaForma, 1, nomeProduto);
        json(post("/api/aprovarcontagemproducao/{id}", "{\"quantidadeFinal\":\"280\"}", id), 200);
        // Sends the production back to counting with a notice.
        json(post("/api/controlequalidade/retornarcontagem/{id}", "{\"aviso\":\"recontar\"}", id), 200);
        // After the return the production is no longer in quality control, so a second return is
        // refused.
        mvc.perform(post("/api/controlequalidade/retornarcontagem/{id}", "{}", id)).andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value("Não é possível retornar dessa etapa."));
        json(post("/api/aprovarcontagemproducao/{id}", "{\"quantidadeFinal\":\"285\"}", id), 200);
        // Two attachments are uploaded, then only the first is deleted.
        int anexo = json(anexo("/api/controlequalidade/anexo/upload", new JSONObject().put("idProducao", id)), 200).getInt("idAnexo");
        json(anexo("/api/controlequalidade/anexo/upload", new JSONObject().put("idProducao", id)), 200);
        json(post("/api/controlequalidade/anexo/excluir", "{\"anexo\":{\"idAnexo\":" + anexo + "}}"), 200);
        json(post("/api/controlequalidade/reprovar", "{\"idProducao\":" + id + ",\"observacao\":\"trincas\"}"), 200);
        mvc.perform(get("/api/producao?status=Reprovado&produto={p}&page=1", nomeProduto)).andExpect(jsonPath("$.resultCount").value(1));
        // The rejected production cannot be deleted.
        mvc.perform(delete("/api/controlequalidade/{id}", id)).andExpect(status().is(412));

        // A second production dated the day after tomorrow. Its id is the first entry in the
        // product's listing.
        int segunda = criarProducao(maquinaForma, 2, nomeProduto);
        // Deleting the uncounted production succeeds, leaving only the rejected one.
        json(delete("/api/controlequalidade/{id}", segunda), 200);
        mvc.perform(get("/api/producao?produto={p}&page=1", nomeProduto)).andExpect(jsonPath("$.resultCount").value(1));
    }

    @Test
    public void agendaDasMaquinas() throws Exception {
        prepararProduto();
        // The %s receives the date. The machine, mould and group stay fixed.
        String agenda = "{\"idMaquina\":" + maquinaForma[0] + ",\"idForma\":" + maquinaForma[1] + ",\"grupoForma\":1,\"data\":\"%s\"}";
        // Schedules at today+10 and today+12.
        json(post("/api/producao/agenda?page=0", String.format(agenda, data(10))), 200);
        json(post("/api/producao/agenda?page=0", String.format(agenda, data(12))), 200);
        int primeira = json(get("/api/producao/maquina/agenda?idMaquina={m}&data={d}", maquinaForma[0], data(10)), 200)
                .getJSONObject("agenda").getInt("id");
        // adiar 2 dias empurra a agenda e as seguintes da mesma máquina
        json(post("/api/producao/agenda/adiar?page=0", "{\"idAgenda\":" + primeira + ",\"quantidadeDias\":2}"), 200);
        // 10+2 lands on 12, which is taken, so the later entry moves 2 days as well, from 12 to
        // 14.
        assertEquals(List.of(data(12), data(14)), datasAgenda());
        // Today+14 is already taken by the other entry.
        mvc.perform(post("/api/producao/agenda/mover?page=0", "{\"idAgenda\":" + primeira + ",\"data\":\"" + data(14) + "\"}"))
                .andExpect(status().is(412)).andExpect(jsonPath("$.message").value("Já existe um agendamento para essa data, por favor escolha uma data livre."));
        // A date in the past is refused.
        mvc.perform(post("/api/producao/agenda/mover?page=0", "{\"idAgenda\":" + primeira + ",\"data\":\"" + data(-1) + "\"}"))
                .andExpect(status().is(412));
        // Today+11 is free. The later entry stays at 14, so moving does not shift other entries.
        json(post("/api/producao/agenda/mover?page=0", "{\"idAgenda\":" + primeira + ",\"data\":\"" + data(11) + "\"}"), 200);
        assertEquals(List.of(data(11), data(14)), datasAgenda());
        json(delete("/api/producao/agenda?idAgenda={id}&page=0", primeira), 200);
        assertEquals(List.of(data(14)), datasAgenda());
    }

    /** Datas agendadas da máquina do teste nas próximas quatro semanas. */
    private List<String> datasAgenda() throws Exception {
        // Collects dates in page order, then day order, which is the order the assertions compare.
        List<String> datas = new ArrayList<>();
        for (int semana = 0; semana < 4; semana++) {
            // Page index p is the week offset, so pages 0 to 3 reach about 28 days, beyond
            // today+14.
            JSONArray maquinas = json(get("/api/producao/agenda?page={p}", semana), 200).getJSONArray("maquinas");
            for (int i = 0; i < maquinas.length(); i++) {
                // The listing includes every machine, so only the entry for this test's machine is
                // read.
                if (maquinas.getJSONObject(i).getInt("idMaquina") == maquinaForma[0]) {
                    JSONArray dias = maquinas.getJSONObject(i).getJSONArray("agenda");
                    for (int d = 0; d < dias.length(); d++) {
                        // Days without an id are free slots and are skipped.
                        if (dias.getJSONObject(d).has("id")) {
                            datas.add(dias.getJSONObject(d).getString("data"));
                        }
                    }
                }
            }
        }
        return datas;
    }

    @Test
    public void laudoAvulso() throws Exception {
        prepararProduto();
        // The body names the product, machine and date directly, so no production record is
        // needed.
        String corpo = new JSONObject().put("idItem", idProduto).put("idMaquina", maquinaForma[0]).put("dataProducao", data(0))
                .put("qtdProdutosRompimento", 2).put("rompimentoList", new JSONArray()
                        .put(new JSONObject().put("data", data(7)).put("carga", "35.000"))).toString();
        // The token is obtained with a POST of the report data, not from an id in the path.
        String token = json(post("/api/laudoproducao/laudo/token", corpo), 200).getString("token");
        mvc.perform(MockMvcRequestBuilders.get("/api/laudoproducao/public/laudo/pdf").param("token", token))
                .andExpect(status().isOk()).andExpect(content().contentType("application/pdf"));
        // The machine created for this test appears in the report machine list.
        mvc.perform(get("/api/laudoproducao/maquinas")).andExpect(jsonPath("$.searchList[?(@.idMaquina == " + maquinaForma[0] + ")]").exists());
    }
}
