/*
 * Tests bank slips against an HTTPS server on localhost:9103, which the boleto settings point to.
 * The settings test reads the configuration, saves it back and checks a body missing a key. The
 * main test creates an account, an unpaid receivable and a payer with an address. It issues slips
 * with a payer lacking a CPF, with no payer and with a valid payer, then generates the remittance
 * file and marks it sent. Finally it marks the slip paid on the 9103 server and uploads the
 * remittance bytes as a return file, checking that the receivable becomes paid and that a second
 * upload only warns.
 */
package br.com.zalnolio.cronos.financeiro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Boletos pela API de boletos (substituto HTTPS da porta 9103): configurações, emissão, painel,
 * arquivo de remessa e o retorno que dá a receita por paga depois que o teste marca o boleto pago
 * no substituto.
 */
public class BoletoTest extends TesteFinanceiro {

    @Test
    public void configuracoes() throws Exception {
        JSONObject config = json(get("/api/configuracoes/boleto"), 200);
        // The configured generation URL points at the local HTTPS server on 9103.
        assertEquals("https://localhost:9103/api/v1/boletos", config.getString("urlAPIGerarBoleto"));
        // Saving the unchanged settings back succeeds.
        json(post("/api/configuracoes/boleto", config.toString()), 200);
        // A body without urlAPIBaixarBoleto gives 500. Its exceptionMessage is org.json's
        // missing-key text, so that key is required.
        assertEquals("JSONObject[\"urlAPIBaixarBoleto\"] not found.",
                json(post("/api/configuracoes/boleto", "{\"apiKeyAPIBoleto\":\"x\"}"), 500).getString("exceptionMessage"));
    }

    @Test
    public void emitirRemessaERetorno() throws Exception {
        int conta = criarConta("Conta Corrente", "conta-" + n);
        // The unpaid 500,00 receivable, due 20/12/2030, that every slip request targets.
        int receita = criarTransacao("Receita", "500,00", conta, criarCategoria("Receita"), "20/12/2030", false, 1);
        int pagador = criarPessoa("Pagador " + n, "123.456.789-09");
        // The address is inserted through SQL, and its generated id goes into the slip body.
        int endereco = inserir("INSERT INTO endereco (descricao, rua, numero, bairro, cidade, estado, cep, pessoa_idPessoa) "
                + "VALUES ('Casa', 'Rua A', '10', 'Centro', 'Curitiba', 'PR', '80000-000', ?)", pagador);
        // The %s for idCliente is filled per request: client 1, null and the new payer.
        String boleto = "{\"idCliente\":%s,\"idTransacao\":" + receita + ",\"idEndereco\":" + endereco
                + ",\"dataVencimento\":\"20/12/2030\",\"valor\":\"500,00\"}";

        // sem CPF o substituto recusa e a mensagem dele volta em erromessage
        assertEquals("<b>Erro boleto.pagador.cprf: </b><br>Informe o CPF ou CNPJ do pagador.<br>",
                json(post("/api/boleto", String.format(boleto, 1)), 200).getString("erromessage"));
        // A null client is refused with 412.
        json(post("/api/boleto", String.format(boleto, "null")), 412);
        // With a payer that has a CPF, the response carries no erromessage.
        assertFalse(json(post("/api/boleto", String.format(boleto, pagador)), 200).has("erromessage"));
        // Slips are listed per account. The newest one has not been registered yet.
        JSONObject emitido = json(get("/api/painelboletos/boletos").param("id", "" + conta).param("page", "1"), 200)
                .getJSONArray("searchList").getJSONObject(0);
        assertEquals("NAO_REGISTRADO", emitido.getString("status"));
        // The last path segment of linkBoleto identifies the slip on the 9103 server.
        String link = emitido.getString("linkBoleto");

        // The remittance download sends a File-Name header and a body starting with 01REMESSA.
        byte[] remessa = mvc.perform(get("/api/painelboletos/remessa/gerar").param("id", "" + conta))
                .andExpect(status().isOk()).andExpect(header().exists("File-Name")).andReturn().getResponse().getContentAsByteArray();
        assertTrue(new String(remessa).startsWith("01REMESSA"));
        // Right after that, the account's remittance endpoint answers 412 for the same account.
        json(get("/api/conta/remessa/gerar").param("id", "" + conta), 412);
        int idRemessa = json(get("/api/conta/remessas").param("id", "" + conta).param("page", "1"), 200)
                .getJSONArray("searchList").getJSONObject(0).getInt("idRemessa");
        // The remittance is marked as sent before any return file is processed.
        json(post("/api/painelboletos/remessa/enviado", "{\"idRemessa\":" + idRemessa + ",\"enviado\":true}"), 200);

        // A direct POST to the 9103 server's test path marks the slip paid, and 204 confirms it.
        HttpURLConnection pago = (HttpURLConnection) new URL("https://localhost:9103/teste/pago/"
                + link.substring(link.lastIndexOf('/') + 1)).openConnection();
        pago.setRequestMethod("POST");
        assertEquals(204, pago.getResponseCode());
        // The remittance bytes are reused as the return file content.
        MockMultipartFile arquivo = new MockMultipartFile("file", "retorno.ret", "text/plain", remessa);
        assertTrue(json(MockMvcRequestBuilders.multipart("/api/conta/retorno/upload").file(arquivo)
                .param("idConta", "" + conta).header("Authorization", token()), 200).getString("message")
                .contains("O boleto foi completamente pago."));
        // Processing the return set the receivable to paid.
        assertTrue(detalhes(receita).getBoolean("pago"));
        // Uploading the same file through the panel endpoint now yields the alert-warning type.
        assertEquals("alert-warning", json(MockMvcRequestBuilders.multipart("/api/painelboletos/retorno/upload").file(arquivo)
                .param("idConta", "" + conta).header("Authorization", token()), 200).getString("type"));
    }
}
