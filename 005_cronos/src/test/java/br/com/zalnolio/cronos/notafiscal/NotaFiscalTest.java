/*
 * Emits invoices with the inherited emitir helpers and drives each later step by the idNotaAPI and
 * idNotaFiscal that emission returns: status, listing, DANFE and XML downloads, e-mail, copy and
 * cancellation by event. Most calls reuse the body that emissao builds from the emitted note, so
 * each test works on its own fresh invoice. Import and recipient manifestation need no emission;
 * they build their 44-digit access keys from n instead.
 */
package br.com.zalnolio.cronos.notafiscal;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.startsWith;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * NF-e pelo NotaFiscalWSController e pelos endpoints de nota da venda, contra o substituto da API:
 * emissão, status, DANFE, XML, e-mail, cópia, cancelamento, importação e manifestação do destinatário.
 */
public class NotaFiscalTest extends TesteNotaFiscal {

    /**
     * Used only to move the notafiscal table's auto-increment counter in the copy test.
     */
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Body that most note endpoints accept: both ids of the emitted note, nfce false for an NF-e,
     * and a recipient e-mail and name derived from n.
     */
    private String emissao(JSONObject nota) {
        return new JSONObject().put("idNotaAPI", nota.getInt("idNotaAPI")).put("idNotaFiscal", nota.getInt("idNotaFiscal"))
                .put("nfce", false).put("email", "cliente" + n + "@exemplo.com").put("nomeCliente", "Cliente " + n).toString();
    }

    @Test
    public void emitirEConsultarStatus() throws Exception {
        JSONObject nota = emitir();
        // Emission returns the note already authorized, with codigoRespostaSefaz 100.
        assertTrue(nota.getBoolean("autorizada"));
        assertEquals(100, nota.getInt("codigoRespostaSefaz"));
        // The status query echoes the recipient name sent in the body.
        mvc.perform(post("/api/notafiscal/status?carregarEventos=false", emissao(nota))).andExpect(status().isOk())
                .andExpect(jsonPath("$.autorizada").value(true)).andExpect(jsonPath("$.nomeCliente").value("Cliente " + n));
        // The listing filtered by document type and API id must contain the client name.
        mvc.perform(get("/api/notafiscal?page=1&tipodedocumento=NF-e&id=" + nota.getInt("idNotaAPI"))).andExpect(status().isOk())
                .andExpect(content().string(containsString("Cliente " + n)));
    }

    @Test
    public void danfeEXml() throws Exception {
        JSONObject nota = emitir();
        int id = nota.getInt("idNotaAPI");
        // The DANFE is served as a PDF by both the note controller and the sales route.
        mvc.perform(get("/api/notafiscal/danfe?nfce=false&idNotaAPI=" + id)).andExpect(status().isOk())
                .andExpect(content().contentType("application/pdf"));
        mvc.perform(get("/api/venda/notafiscal/danfe?nfce=false&idNotaAPI=" + id)).andExpect(status().isOk())
                .andExpect(content().contentType("application/pdf"));
        // The XML must carry the recipient name in xNome and 100 in cStat.
        String xml = mvc.perform(post("/api/notafiscal/xml", emissao(nota))).andExpect(status().isOk())
                .andReturn().getResponse().getContentAsString();
        assertTrue(xml.contains("<xNome>Cliente " + n + "</xNome>") && xml.contains("<cStat>100</cStat>"));
        mvc.perform(post("/api/venda/notafiscal/xml", emissao(nota))).andExpect(status().isOk())
                .andExpect(content().string(containsString("Cliente " + n)));
    }

    @Test
    public void outrasDespesasDoItemNaNota() throws Exception {
        // Starts from the inherited note body and adds 5,00 of other expenses to the first item.
        JSONObject corpo = notaFiscal("Cliente " + n);
        corpo.getJSONArray("itensNotaFiscal").getJSONObject(0).put("valorOutrasDespesas", "5,00");
        // Sets the first payment condition to 25,00 along with that extra.
        corpo.getJSONObject("pagamento").getJSONArray("listaCondicao").getJSONObject(0).put("valor", "25,00");
        JSONObject nota = json(post("/api/notafiscal/emitir", corpo.toString()), 200);
        String xml = mvc.perform(post("/api/notafiscal/xml", emissao(nota))).andReturn().getResponse().getContentAsString();
        // The item's other expenses must reach the XML as vOutro; the XML is passed as the failure
        // message so it is shown if the check fails.
        assertTrue(xml.contains("<vOutro>5"), xml);
    }

    @Test
    public void enviarEmail() throws Exception {
        JSONObject nota = emitir();
        // The confirmation message names the address the note was sent to.
        mvc.perform(post("/api/notafiscal/email", emissao(nota))).andExpect(status().isOk())
                .andExpect(jsonPath("$.message").value(containsString("cliente" + n + "@exemplo.com")));
        // Without an email field the request is refused with 412.
        mvc.perform(post("/api/notafiscal/email", "{\"idNotaAPI\":" + nota.getInt("idNotaAPI") + ",\"nfce\":false}"))
                .andExpect(status().is(412)).andExpect(jsonPath("$.message").value("Informe o e-mail do destinatário."));
    }

    /** A cópia acha a nota pelo id da API, mesmo quando outra nota tem esse número como id no sistema. */
    @Test
    public void copiarInformacoes() throws Exception {
        // The API id the next emission is expected to take. Setting the system counter one past it
        // makes the two id sequences overlap. For example, after API id 10, the other note gets
        // API 11 and system 12, and the target note gets API 12.
        int proximoIdAPI = emitir().getInt("idNotaAPI") + 1;
        // os ids do sistema passam à frente dos da API, como depois de a API reiniciar
        jdbc.execute("ALTER TABLE notafiscal AUTO_INCREMENT = " + (proximoIdAPI + 1));
        // This note takes API id proximoIdAPI and system id proximoIdAPI + 1.
        emitir("Outro cliente " + n);
        // The target note's API id equals the other note's system id.
        int id = emitir("Cliente " + n).getInt("idNotaAPI");
        // Copy looks notes up by API id, so it must return this client and its item "Caneta" n,
        // not the other note.
        mvc.perform(post("/api/notafiscal/copiarinformacoes?idNotaFiscal=" + id, "{}")).andExpect(status().isOk())
                .andExpect(jsonPath("$.nomeCliente").value("Cliente " + n)).andExpect(jsonPath("$.itensNotaFiscal[0].nome").value("Caneta " + n));
        // Id 0 matches no note and answers 412.
        mvc.perform(post("/api/notafiscal/copiarinformacoes?idNotaFiscal=0", "{}")).andExpect(status().is(412))
                .andExpect(jsonPath("$.message").value("Nota fiscal 0 não encontrada."));
    }

    @Test
    public void cancelarPorEvento() throws Exception {
        JSONObject nota = emitir();
        int id = nota.getInt("idNotaAPI");
        // emissao's JSON has no nested object, so its last brace is its only one, and replace
        // appends an empty cancelamento object there. The event carries the API id and a
        // placeholder for the justification.
        String corpo = "{\"notaFiscal\":" + emissao(nota).replace("}", ",\"cancelamento\":{}}")
                + ",\"evento\":{\"tipo\":\"cancelamento-NF-e\",\"idNota\":" + id + ",\"justificativa\":\"%s\"}}";
        // "curta" has fewer than 15 characters, so the event is refused with 412.
        mvc.perform(post("/api/notafiscal/evento?carregarEventos=false", String.format(corpo, "curta")))
                .andExpect(status().is(412)).andExpect(jsonPath("$.message").value("A justificativa do evento deve ter ao menos 15 caracteres."));
        // A 24-character justification passes; through the sales route with carregarEventos=true,
        // the answer lists the cancellation event and marks the note cancelled.
        mvc.perform(post("/api/venda/notafiscal/evento?carregarEventos=true", String.format(corpo, "Dados do cliente errados")))
                .andExpect(status().isOk()).andExpect(jsonPath("$.cancelamento.cancelada").value(true))
                .andExpect(jsonPath("$.listaEvento[0].tipo").value("cancelamento-NF-e"));
        // The status endpoint then reports the cancellation as well.
        mvc.perform(post("/api/notafiscal/status?carregarEventos=false", emissao(nota))).andExpect(status().isOk())
                .andExpect(jsonPath("$.cancelamento.cancelada").value(true));
    }

    @Test
    public void importarXml() throws Exception {
        // n cut to nine digits and zero-padded to nine, used as the note number inside the key.
        String numero = String.format("%09d", n % 1000000000L);
        // 25 fixed digits, the nine-digit number, one digit, eight digits from n and a final digit
        // make 44 in all.
        String chave = "3126121144477700016155001" + numero + "1" + String.format("%08d", n % 100000000L) + "7";
        // Minimal XML with one item of three units at 25.00; the infNFe Id is "NFe" followed by
        // the key.
        String xml = "<nfeProc><NFe><infNFe Id=\"NFe" + chave + "\"><ide><natOp>Compra " + n + "</natOp><mod>55</mod>"
                + "<dhEmi>2026-12-01T10:00:00-03:00</dhEmi></ide><emit><CNPJ>11444777000161</CNPJ><xNome>Fornecedor</xNome></emit>"
                + "<det nItem=\"1\"><prod><cProd>A1</cProd><xProd>Papel</xProd><CFOP>5102</CFOP><qCom>3</qCom><vUnCom>25.00</vUnCom>"
                + "</prod></det></infNFe></NFe></nfeProc>";
        // The "body" parameter is "true"; the answer counts one imported note.
        mvc.perform(MockMvcRequestBuilders.multipart("/api/notafiscal/importar/upload")
                .file(new MockMultipartFile("file", "nota.xml", "text/xml", xml.getBytes(StandardCharsets.UTF_8)))
                .param("body", "true").header("Authorization", token()))
                .andExpect(status().isOk()).andExpect(jsonPath("$.quantidadeImportada").value(1));
        // The imported note is found by its key among imported notes only, with natOp returned as
        // naturezaOperacao.
        mvc.perform(get("/api/notafiscal?page=1&notasimportadas=apenas-importadas&chave=" + chave)).andExpect(status().isOk())
                .andExpect(jsonPath("$.lista[0].naturezaOperacao").value("Compra " + n));
        // The same content under a .txt name and text/plain type is refused with 412 because of
        // its extension.
        mvc.perform(MockMvcRequestBuilders.multipart("/api/notafiscal/importar/upload")
                .file(new MockMultipartFile("file", "nota.txt", "text/plain", xml.getBytes(StandardCharsets.UTF_8)))
                .header("Authorization", token()))
                .andExpect(status().is(412)).andExpect(jsonPath("$.message").value(startsWith("Extensão .txt não suportada.")));
    }

    @Test
    public void manifestarDestinatario() throws Exception {
        // 25 fixed digits plus n cut below 10^18 and zero-padded to 19 digits give a 44-digit key.
        String chave = "3126121144477700016155001" + String.format("%019d", n % 1000000000000000000L);
        // A "ciencia" manifestation answers with code 135 and the company CNPJ formatted with
        // punctuation.
        JSONObject resposta = json(post("/api/notafiscal/manifestacao/emitir", "{\"chave\":\"" + chave + "\",\"tipo\":\"ciencia\"}"), 200);
        assertEquals(135, resposta.getInt("codigoResposta"));
        assertEquals("11.222.333/0001-81", resposta.getString("cnpj"));
        // Both the listing by key and the read by the returned id find the manifestation.
        mvc.perform(get("/api/notafiscal/manifestacao?page=1&chave=" + chave)).andExpect(status().isOk())
                .andExpect(jsonPath("$.lista[0].tipo").value("ciencia"));
        mvc.perform(get("/api/notafiscal/manifestacao/" + resposta.getInt("id"))).andExpect(status().isOk())
                .andExpect(jsonPath("$.chave").value(chave));
        // A three-digit key fails the 44-digit rule, so the call answers 412.
        mvc.perform(post("/api/notafiscal/manifestacao/emitir", "{\"chave\":\"123\",\"tipo\":\"ciencia\"}"))
                .andExpect(status().is(412)).andExpect(jsonPath("$.message").value("A manifestação precisa da chave (44 dígitos) da nota e do tipo."));
    }
}
